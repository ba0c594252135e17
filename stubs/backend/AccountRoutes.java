/*
 * Stand-in backend (see StandInBackend): the account area's part. VIP goods and pay types come from
 * data/goods.json; an order is made for a signed-in account and one of its kind's packages, and stays
 * unpaid: billing is not rebuilt here, so only a test's own call (payLatestOrder) marks one paid, which
 * extends the account's expiry by the package's days (super: film and sport).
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
    private final List<Order> orders = new ArrayList<>();

    private AccountRoutes(StandInBackend backend) {
        this.backend = backend;
        try {
            goods = Catalogue.load("goods.json", backend.url()).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static AccountRoutes register(StandInBackend backend) {
        AccountRoutes routes = new AccountRoutes(backend);
        routes.vip();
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
