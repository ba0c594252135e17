/*
 * Stand-in backend (see StandInBackend): the account area's part. VIP goods and pay types come from
 * data/goods.json; an order is made for a signed-in account and one of its kind's packages, and stays
 * unpaid: billing is not rebuilt here, so only a test's own call (payLatestOrder) marks one paid, which
 * extends the account's expiry by the package's days (super: film and sport). Points: the daily
 * tasks, offers and new-account gift of data/points.json; a new account holds the gift's points.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

final class AccountRoutes {
    private static final long DAY = 24 * 3600;

    private static final class Order {
        final String id;
        final Accounts.Account account;
        final String kind;
        final int days;
        boolean paid;

        Order(String id, Accounts.Account account, String kind, int days) {
            this.id = id;
            this.account = account;
            this.kind = kind;
            this.days = days;
        }
    }

    private final StandInBackend backend;
    private final JsonObject goods;
    private final JsonObject points;
    private final List<Order> orders = new ArrayList<>();

    private AccountRoutes(StandInBackend backend) {
        this.backend = backend;
        try {
            goods = Catalogue.load("goods.json", backend.url()).getAsJsonObject();
            points = Catalogue.load("points.json", backend.url()).getAsJsonObject();
            backend.accounts.welcomePoints = points.getAsJsonObject("registerGift").get("activePoint").getAsInt();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static AccountRoutes register(StandInBackend backend) {
        AccountRoutes routes = new AccountRoutes(backend);
        routes.vip();
        routes.points();
        return routes;
    }

    private void vip() {
        backend.on("GET", "/api/v1/pay/product", call -> products("film"));
        backend.on("GET", "/api/v1/pay/typroduct", call -> products("sport"));
        backend.on("GET", "/api/v1/pay/cjproduct", call -> products("super"));
        backend.on("GET", "/v3/api/pay/type_ways", call -> {
            JsonObject data = new JsonObject();
            data.add("payTypes", goods.get("payTypes"));
            return data;
        });
        backend.on("POST", "/api/v1/pay/qrcode", this::createOrder);
        backend.on("POST", "/api/v1/pay/cools/create", this::createOrder);
        backend.on("POST", "/api/v1/pay/result", call -> {
            Accounts.Account account = backend.signedIn(call);
            String orderId = call.body("orderId");
            synchronized (orders) {
                for (Order order : orders) {
                    if (order.id.equals(orderId) && order.account == account) {
                        JsonObject data = new JsonObject();
                        data.addProperty("result", order.paid ? "success" : "waiting");
                        return data;
                    }
                }
            }
            throw new Call.Fail(404, "no such order");
        });
    }

    private void points() {
        backend.on("GET", "/user/v1/points/day", call -> points.get("tasks"));
        backend.on("GET", "/user/v1/points_exchange/list", call -> points.get("offers"));
        backend.on("GET", "/user/v1/point/pop", call -> points.get("registerGift"));
        backend.on("GET", "/user/v1/mine_points", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("points", backend.signedIn(call).points);
            return data;
        });
        backend.on("POST", "/user/v1/points/report", call -> {
            Accounts.Account account = backend.signedIn(call);
            long today = System.currentTimeMillis() / 1000 / DAY;
            for (JsonElement task : points.getAsJsonArray("tasks")) {
                JsonObject t = task.getAsJsonObject();
                if (t.get("type").getAsString().equals(call.body("type")) && !Long.valueOf(today).equals(account.taskDays.get(t.get("type").getAsInt()))) {
                    account.taskDays.put(t.get("type").getAsInt(), today);
                    account.points += t.get("point").getAsInt();
                }
            }
            return null;
        });
        backend.on("POST", "/user/v1/points/exchange", call -> {
            Accounts.Account account = backend.signedIn(call);
            for (JsonElement offer : points.getAsJsonArray("offers")) {
                JsonObject o = offer.getAsJsonObject();
                if (!o.get("id").getAsString().equals(call.body("id"))) continue;
                int cost = o.get("points").getAsInt();
                if (account.points < cost) throw new Call.Fail(400, "积分不足");
                account.points -= cost;
                long now = System.currentTimeMillis() / 1000;
                backend.setVipExpiry(account.email, Math.max(account.expireTime, now) + o.get("duration").getAsInt() * DAY, account.tyExpireTime);
                return null;
            }
            throw new Call.Fail(404, "no such offer");
        });
    }

    private JsonObject products(String kind) {
        JsonObject data = new JsonObject();
        data.add("products", goods.get(kind));
        return data;
    }

    /** An order for one package of the kind the app asks for (goodType: film, sport or super). */
    private JsonObject createOrder(Call call) throws IOException {
        Accounts.Account account = backend.signedIn(call);
        String kind = call.body("goodType");
        String code = call.body("goodsId");
        JsonElement list = goods.get(kind);
        if (list == null) throw new Call.Fail(400, "unknown goods type: " + kind);
        for (JsonElement item : (JsonArray) list) {
            JsonObject product = item.getAsJsonObject();
            if (product.get("pCode").getAsString().equals(code)) {
                Order order;
                synchronized (orders) {
                    order = new Order("order" + (orders.size() + 1), account, kind, product.get("pCount").getAsInt());
                    orders.add(order);
                }
                JsonObject data = new JsonObject();
                data.addProperty("orderId", order.id);
                data.addProperty("url", backend.url() + "pay/" + order.id);
                data.addProperty("data", backend.url() + "pay/" + order.id + "?mode=" + call.body("mode"));
                return data;
            }
        }
        throw new Call.Fail(400, "no such goods: " + code);
    }

    /** The test's stand-in for a completed payment: the account's newest order is paid. */
    String payLatestOrder(String email) {
        synchronized (orders) {
            for (int i = orders.size() - 1; i >= 0; i--) {
                Order order = orders.get(i);
                if (order.account.email.equals(email) && !order.paid) {
                    order.paid = true;
                    long now = System.currentTimeMillis() / 1000;
                    Accounts.Account a = order.account;
                    long film = order.kind.equals("sport") ? a.expireTime : Math.max(a.expireTime, now) + order.days * DAY;
                    long sport = order.kind.equals("film") ? a.tyExpireTime : Math.max(a.tyExpireTime, now) + order.days * DAY;
                    backend.setVipExpiry(email, film, sport);
                    return order.id;
                }
            }
        }
        return null;
    }
}
