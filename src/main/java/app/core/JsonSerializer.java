/*
 * Serializes any object to JSON text with one Gson instance kept for reuse.
 */
package app.core;

import com.google.gson.Gson;

/**
 * Turns a bean into its JSON text (Gson).
 */
public class JsonSerializer {
    private final Gson gson = new Gson();

    public String toJson(Object value) {
        return gson.toJson(value);
    }
}
