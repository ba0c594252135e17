/*
 * Builds a one-shot GET for a URL and runs it synchronously on the shared client, returning the
 * body text. get only stores the URL; nothing is sent until asString. Because asString blocks, it
 * cannot run on Android's main thread.
 */
package app.core;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * A plain GET on the app's one HTTP client, for addresses outside the API interfaces.
 */
public final class HttpHelper {
    private final String url;

    private HttpHelper(String url) {
        this.url = url;
    }

    public static HttpHelper get(String url) {
        return new HttpHelper(url);
    }

    /** The body as text; a status other than 2xx is an error. */
    public String asString() throws IOException {
        Request request = new Request.Builder().url(url).build();
        // try-with-resources closes the response, and its body with it, on every path.
        try (Response response = ApiClient.getHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                // The message carries the status code and the URL.
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            return response.body().string();
        }
    }
}
