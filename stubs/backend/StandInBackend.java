/*
 * Stand-in for the app's backend (the host app.core.ApiClient's base URL names): a small HTTP
 * server on 127.0.0.1 on the JDK's own server, answering the paths of app.core.ApiService and
 * ApiService2 that the jobs call, in the backend's envelope {"code": 0, "msg": .., "data": ..}.
 * It works on the data files in stubs/backend/data (Catalogue, Regions) and keeps accounts and
 * tokens in memory (Accounts); the signed-in account is the one of the "token" header.
 * Tests: StandInBackend backend = StandInBackend.start(0);
 *        System.setProperty("api.base.url", backend.url()); ... backend.stop();
 * Start command: java backend.StandInBackend [port]. Later endpoints go into routes().
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class StandInBackend {
    interface Handler {
        Object handle(Call call) throws IOException;
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final boolean enveloped;
        final Handler handler;

        Route(String method, String path, boolean enveloped, Handler handler) {
            this.method = method;
            this.segments = path.split("/");
            this.enveloped = enveloped;
            this.handler = handler;
        }

        /** Matches segment by segment; a "{name}" segment takes any value into the call. */
        boolean matches(String method, String[] path, Call call) {
            if (!this.method.equals(method) || path.length != segments.length) return false;
            call.pathValues.clear();
            for (int i = 0; i < path.length; i++) {
                String s = segments[i];
                if (s.startsWith("{")) call.pathValues.put(s.substring(1, s.length() - 1), path[i]);
                else if (!s.equals(path[i])) return false;
            }
            return true;
        }
    }

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final List<Route> routes = new ArrayList<>();
    private final HttpServer server;
    private final Catalogue catalogue;
    private final Regions regions;
    final Accounts accounts = new Accounts();
    private AccountRoutes accountRoutes;
    private PlaybackRoutes playbackRoutes;

    private StandInBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        catalogue = new Catalogue(url());
        regions = new Regions(catalogue.regions);
        routes();
        server.createContext("/", this::serve);
    }

    public static StandInBackend start(int port) throws IOException {
        StandInBackend backend = new StandInBackend(port);
        backend.server.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StandInBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stand-in backend at " + backend.url());
    }

    /** Marks an address range as a region (e.g. "127.0.0.1/32", "CN") ahead of the table's own. */
    public void markRegion(String cidr, String country) {
        regions.mark(cidr, country);
    }

    /** Drops the marks, back to the table alone. */
    public void clearRegionMarks() {
        regions.clearMarks();
    }

    /** A test's own call, standing in for the payment: marks the account's newest order paid (its id, or null). */
    public String payLatestOrder(String email) {
        return accountRoutes.payLatestOrder(email);
    }

    /** The code last mailed to an address, as the user would read it in the mail (also in the log). */
    public String mailedCode(String email) {
        return accountRoutes.mailedCode(email);
    }

    /** What a paid order would do: sets an account's VIP and sport-VIP expiry (epoch seconds). */
    public void setVipExpiry(String email, long expireTime, long tyExpireTime) {
        accounts.setExpiry(email, expireTime, tyExpireTime);
    }

    private void routes() throws IOException {
        // start-up
        on("GET", "/v4/api/sys/diable", call -> {
            String country = regions.country(call.callerAddress());
            JsonObject data = new JsonObject();
            data.addProperty("china", "CN".equals(country));
            data.addProperty("malaysia", "MY".equals(country));
            return data;
        });
        raw("GET", "/mobile/ipinfo/city", call -> {
            String address = call.callerAddress();
            JsonObject info = new JsonObject();
            info.addProperty("remote", address);
            info.addProperty("desc", regions.name(regions.country(address)));
            return info;
        });
        raw("GET", "/app/config/appconfig.json", call -> catalogue.appConfig);
        on("GET", "/v3/api/ad/config", call -> catalogue.ads);
        // live
        on("GET", "/v3/api/zhibo/page", call -> catalogue.livePage());
        on("GET", "/v3/api/zhibo/errlog/type", call -> catalogue.feedback.get("live"));
        on("GET", "/v3/api/dianbo/errlog/type", call -> catalogue.feedback.get("vod"));
        // video on demand
        on("GET", "/v3/api/dianbo/tabs", call -> catalogue.tabData());
        on("GET", "/v3/api/dianbo/pages/{id}", call -> catalogue.vodPage(Long.parseLong(call.path("id"))));
        // accounts
        on("POST", "/user/v4/quickRegister", call -> loginData(call,
                accounts.register(call.body("medium"), call.body("password"))));
        on("GET", "/user/v1/detail", call -> accounts.detail(signedIn(call)));
        on("GET", "/user/v1/logout", call -> {
            accounts.signOut(signedIn(call), call.header("token"));
            return null;
        });
        on("POST", "/user/v1/logoff", call -> {
            accounts.signOut(signedIn(call), call.body("token"));
            return null;
        });
        ShellRoutes.register(this);
        SportRoutes.register(this);
        HomeBackend.register(this, catalogue);
        accountRoutes = AccountRoutes.register(this);
        playbackRoutes = PlaybackRoutes.register(this, catalogue);
        new Personal(url(), catalogue, playbackRoutes).register(this);
        // last, so the playlists under /media/ go to their own routes
        raw("GET", "/media/{folder}/{file}", call -> Catalogue.image(call.path("folder"), call.path("file")));
    }

    /** The problem reports viewers sent ("live" or "vod"), oldest first, as the app sent them. */
    public List<JsonObject> feedbackReports(String kind) {
        return playbackRoutes.reports(kind);
    }

    void on(String method, String path, Handler handler) {
        routes.add(new Route(method, path, true, handler));
    }

    /**
     * A path whose body is the data itself, not the envelope (plain files, the IP-info call); a
     * String answer goes out as text (playlists), a byte[] as the image it holds.
     */
    void raw(String method, String path, Handler handler) {
        routes.add(new Route(method, path, false, handler));
    }

    Accounts.Account signedIn(Call call) {
        return accounts.byToken(call.header("token"));
    }

    /** LoginData: a new token for this device, and who it signs in. */
    JsonObject loginData(Call call, Accounts.Account account) {
        JsonObject data = new JsonObject();
        data.addProperty("token", accounts.issueToken(account, call.header("User-Agent")));
        data.addProperty("userId", account.id);
        return data;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Call call = new Call(exchange);
        // Split before decoding, so an escaped "/" inside a path value stays in that value.
        String[] path = exchange.getRequestURI().getRawPath().split("/");
        for (int i = 0; i < path.length; i++) path[i] = Call.decode(path[i].replace("+", "%2B"));
        int status = 200;
        Object reply;
        try {
            Route route = null;
            for (Route r : routes) {
                if (r.matches(exchange.getRequestMethod(), path, call)) {
                    route = r;
                    break;
                }
            }
            if (route == null) {
                status = 404;
                reply = envelope(404, "no such endpoint: " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath(), null);
            } else {
                Object data = route.handler.handle(call);
                reply = route.enveloped ? envelope(0, "success", data) : data;
            }
        } catch (FileNotFoundException missing) {
            status = 404;
            reply = envelope(404, missing.getMessage(), null);
        } catch (Call.Fail fail) {
            reply = envelope(fail.code, fail.getMessage(), null);
        } catch (RuntimeException e) {
            status = 500;
            reply = envelope(500, String.valueOf(e), null);
        }
        boolean text = reply instanceof String;
        byte[] body = reply instanceof byte[] ? (byte[]) reply : (text ? (String) reply : gson.toJson(reply)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(body))
                : text ? "text/plain; charset=UTF-8" : "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject envelope(int code, String msg, Object data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("msg", msg);
        envelope.add("data", gson.toJsonTree(data));
        return envelope;
    }
}
