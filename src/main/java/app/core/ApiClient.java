/*
 * Builds the HTTP stack lazily: every getter calls init, which under the class lock builds the
 * OkHttp client, the Retrofit on it and the two cached service proxies once, and returns at once
 * afterwards. reset clears them so the next getter rebuilds with whatever base URL the property
 * then holds. Each request passes the header interceptor, then the login-expiry check, then text
 * conversion, in the order they are added.
 */
package app.core;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's one HTTP client: every API interface is created from the Retrofit built here, so all calls
 * share the token header, the login-expiry check and the text conversion.
 */
public final class ApiClient {
    /** The one setting that points the app at its backend (tests and the start command set it). */
    public static final String BASE_URL_PROPERTY = "api.base.url";
    public static final String DEFAULT_BASE_URL = "https://api.streamhost.example/";
    private static final MediaType JSON = MediaType.get("application/json; charset=UTF-8");
    private static final Gson GSON = new Gson();
    private static OkHttpClient httpClient;
    private static Retrofit retrofit;
    private static ApiService2 apiService2;
    private static ApiService apiService;

    /** Whether the call running on this thread carries a session token. */
    private static final ThreadLocal<Boolean> SIGNED_IN_CALL = new ThreadLocal<>();

    private ApiClient() {
    }

    public static String getBaseUrl() {
        String url = System.getProperty(BASE_URL_PROPERTY);
        if (TextUtils.isEmpty(url)) {
            url = DEFAULT_BASE_URL;
        }
        // The property is read on each call and a trailing slash is added when missing, which
        // Retrofit requires of a base URL.
        return url.endsWith("/") ? url : url + "/";
    }

    /** A backend address for the given path, resolved against the base URL. */
    public static String url(String path) {
        // One leading slash is dropped so it does not double the base's own: paths /v1/list and
        // v1/list give the same address.
        return getBaseUrl() + (path.startsWith("/") ? path.substring(1) : path);
    }

    public static synchronized void init() {
        // Built once per reset; the class lock makes concurrent first calls share one client.
        if (retrofit != null) {
            return;
        }
        LoginExpiryInterceptor loginExpiry = new LoginExpiryInterceptor();
        // A session the backend ends (code 10018) signs the user out and shows the token-out screen;
        // a guest's call answered 10018 ended no session.
        loginExpiry.setLogoutListener(() -> {
            // Reads the flag the header interceptor set on this thread for the call in progress;
            // when no token was sent, nothing is shown.
            if (Boolean.TRUE.equals(SIGNED_IN_CALL.get())) RemindManager.showTokenOut();
        });
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    // The backend finds the account by this header while a user is signed in.
                    String token = UserManager.getInstance().getToken();
                    Request request = chain.request();
                    // A token header the caller set is kept; only requests without one get the
                    // user's.
                    if (!TextUtils.isEmpty(token) && request.header("token") == null) {
                        request = request.newBuilder().header("token", token).build();
                    }
                    // The backend keeps some things per device (the imported self-built channels).
                    if (AppContextHolder.appContext != null) {
                        // header() replaces any deviceId the caller set; without an application
                        // context the header is left out.
                        request = request.newBuilder().header("deviceId", DeviceId.get(AppContextHolder.appContext)).build();
                    }
                    // Read from the request as it will be sent, so an explicit token header counts
                    // as signed in too.
                    SIGNED_IN_CALL.set(request.header("token") != null && !request.header("token").isEmpty());
                    try {
                        return chain.proceed(request);
                    } finally {
                        // Cleared in finally so a pooled thread does not carry the flag into its
                        // next call, even when proceed throws.
                        SIGNED_IN_CALL.remove();
                    }
                })
                .addInterceptor(loginExpiry)
                .addInterceptor(new TextConvertInterceptor())
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create(GSON))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        // These two proxies are cached; create below makes a fresh one on every call.
        apiService2 = retrofit.create(ApiService2.class);
        apiService = retrofit.create(ApiService.class);
    }

    /** Drops the client so the next call builds it again from the current base URL. */
    public static synchronized void reset() {
        httpClient = null;
        retrofit = null;
        apiService2 = null;
        apiService = null;
    }

    /** The one HTTP client, for calls outside the API interfaces (e.g. the IP-info lookup). */
    public static synchronized OkHttpClient getHttpClient() {
        init();
        return httpClient;
    }

    public static synchronized <T> T create(Class<T> service) {
        init();
        return retrofit.create(service);
    }

    public static synchronized ApiService2 getApiService2() {
        init();
        return apiService2;
    }

    /** The pay calls' service; the same client serves them. */
    public static ApiService2 payService() {
        // Not synchronized itself, but getApiService2 is, so it still waits for init.
        return getApiService2();
    }

    public static synchronized ApiService getApiService() {
        init();
        return apiService;
    }

    public static RequestBody toRequestBody(Object body) {
        // Serializes with the shared Gson and sends the same JSON media type as createJsonBody.
        return createJsonBody(GSON.toJson(body));
    }

    public static RequestBody createJsonBody(String json) {
        return RequestBody.create(JSON, json);
    }
}
