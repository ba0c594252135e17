/*
 * Stand-in backend (see StandInBackend): one request to it, with what the handlers read from it
 * (path values, JSON body, headers, the caller's address) and the failure they answer with.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class Call {
    /** A refusal in the backend's envelope: any code but 0 (10018 = login expired). */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    final HttpExchange exchange;
    final Map<String, String> pathValues = new HashMap<>();
    private JsonObject body;

    Call(HttpExchange exchange) {
        this.exchange = exchange;
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    String path(String name) {
        return pathValues.get(name);
    }

    /** A query parameter, "" when absent. */
    String query(String name) {
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && decode(pair.substring(0, eq)).equals(name)) return decode(pair.substring(eq + 1));
            }
        }
        return "";
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** A field of the JSON body, "" when absent; the app sends its params classes as JSON. */
    String body(String name) throws IOException {
        if (body == null) {
            try (InputStreamReader in = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                JsonElement parsed = JsonParser.parseReader(in);
                body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException notJson) {
                body = new JsonObject();
            }
        }
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** The caller's address, which the region table decides on. */
    String callerAddress() {
        return exchange.getRemoteAddress().getAddress().getHostAddress();
    }
}
