/*
 * Stand-in backend (see StandInBackend): the account area's part. VIP goods and pay types come from
 * data/goods.json; an order is made for a signed-in account and one of its kind's packages, and stays
 * unpaid: billing is not rebuilt here, so only a test's own call (payLatestOrder) marks one paid, which
 * extends the account's expiry by the package's days (super: film and sport). Points: the daily
 * tasks, offers and new-account gift of data/points.json; a new account holds the gift's points.
 * Sign-in: a registration or password reset needs the 6-digit code last mailed to the address (the
 * mail is this log line: "mail to <address>: code <code>"); a TV QR session is confirmed by a signed-in
 * phone's POST /v2/api/user/tv/qr/confirm {sessionId}. Invites: every third friend who registers with
 * an account's invite number earns it INVITE_CYCLE_DAYS of VIP, an invited friend's first paid order
 * PURCHASE_REWARD_DAYS; the activation code check refuses every code.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

final class AccountRoutes {
    private static final long DAY = 24 * 3600;
    static final int INVITE_CYCLE_DAYS = 7;
    static final int PURCHASE_REWARD_DAYS = 7;
    private static final long QR_LIFETIME_MS = 5 * 60 * 1000;

    private static final class QrSession {
        final long created = System.currentTimeMillis();
        Accounts.Account confirmedBy;
    }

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
    private final Map<String, String> mailedCodes = new HashMap<>();
    private final Map<String, QrSession> qrSessions = new HashMap<>();
    /** Days each invited account earned its inviter: at registration, at its first paid order. */
    private final Map<Long, Integer> registerRewards = new HashMap<>();
    private final Map<Long, int[]> purchaseRewards = new HashMap<>();
    private final Random random = new Random();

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
        routes.signIn();
        routes.invites();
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

    private void signIn() {
        Accounts accounts = backend.accounts;
        backend.on("GET", "/user/v1/exist/{email}", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("exist", accounts.find(call.path("email")) != null);
            return data;
        });
        backend.on("GET", "/user/v1/getCodeByEmail/{email}", call -> {
            String email = call.path("email");
            String code = String.format("%06d", random.nextInt(1_000_000));
            synchronized (mailedCodes) {
                mailedCodes.put(email, code);
            }
            System.out.println("mail to " + email + ": code " + code);
            return null;
        });
        backend.on("POST", "/user/v4/register", call -> {
            String email = call.body("medium");
            checkCode(email, call.body("code"));
            Accounts.Account inviter = call.body("inviteNO").isEmpty() || call.body("inviteNO").equals("0")
                    ? null : accounts.byInviteNo(Integer.parseInt(call.body("inviteNO")));
            Accounts.Account account = accounts.register(email, call.body("password"));
            if (inviter != null) invited(inviter, account);
            return backend.loginData(call, account);
        });
        backend.on("POST", "/user/v1/login", call -> {
            Accounts.Account account = accounts.find(call.body("medium"));
            if (account == null || !account.password.equals(call.body("password"))) {
                throw new Call.Fail(Accounts.NO_ACCOUNT, "账号或密码错误");
            }
            return backend.loginData(call, account);
        });
        backend.on("POST", "/user/v1/changePwd", call -> {
            String email = call.body("medium");
            Accounts.Account account = accounts.find(email);
            if (account == null) throw new Call.Fail(Accounts.NO_ACCOUNT, "账号不存在");
            checkCode(email, call.body("code"));
            if (call.body("password").isBlank()) throw new Call.Fail(400, "密码为空");
            account.password = call.body("password");
            return backend.loginData(call, account);
        });
        backend.on("GET", "/v2/api/user/tv/qr/create", call -> {
            String id = UUID.randomUUID().toString().replace("-", "");
            synchronized (qrSessions) {
                qrSessions.put(id, new QrSession());
            }
            JsonObject data = new JsonObject();
            data.addProperty("sessionId", id);
            data.addProperty("url", backend.url() + "tvlogin?sessionId=" + id);
            return data;
        });
        backend.on("GET", "/v2/api/user/tv/qr/status", call -> {
            String id = call.query("sessionId");
            QrSession session;
            synchronized (qrSessions) {
                session = qrSessions.get(id);
            }
            if (session == null) throw new Call.Fail(404, "no such session");
            JsonObject data = new JsonObject();
            if (session.confirmedBy != null) {
                synchronized (qrSessions) {
                    qrSessions.remove(id);
                }
                data.addProperty("status", 2);
                JsonObject login = backend.loginData(call, session.confirmedBy);
                data.add("token", login.get("token"));
                data.add("userId", login.get("userId"));
                data.addProperty("email", session.confirmedBy.email);
            } else {
                data.addProperty("status", System.currentTimeMillis() - session.created > QR_LIFETIME_MS ? 3 : 0);
            }
            return data;
        });
        // What the signed-in phone sends after scanning the TV's QR.
        backend.on("POST", "/v2/api/user/tv/qr/confirm", call -> {
            Accounts.Account account = backend.signedIn(call);
            synchronized (qrSessions) {
                QrSession session = qrSessions.get(call.body("sessionId"));
                if (session == null || System.currentTimeMillis() - session.created > QR_LIFETIME_MS) {
                    throw new Call.Fail(404, "session expired");
                }
                session.confirmedBy = account;
            }
            return null;
        });
        // The activation code service refuses every code: no code exists that unlocks the app.
        backend.on("GET", "/v3/api/code/activate", call -> {
            backend.signedIn(call);
            throw new Call.Fail(400, "激活码无效");
        });
    }

    private void checkCode(String email, String code) {
        synchronized (mailedCodes) {
            if (code.isEmpty() || !code.equals(mailedCodes.get(email))) throw new Call.Fail(400, "验证码错误");
            mailedCodes.remove(email);
        }
    }

    /** The code last mailed to an address (what the user reads in the mail), or null. */
    String mailedCode(String email) {
        synchronized (mailedCodes) {
            return mailedCodes.get(email);
        }
    }

    private void invites() {
        backend.on("GET", "/user/v1/invite/users", call -> {
            Accounts.Account account = backend.signedIn(call);
            if (!account.email.equals(call.query("account"))) throw new Call.Fail(403, "not this account");
            JsonArray users = new JsonArray();
            for (Accounts.Account friend : backend.accounts.invitedBy(account)) {
                JsonObject user = new JsonObject();
                user.addProperty("userId", friend.id);
                user.addProperty("email", friend.email.replaceAll("(?<=.).(?=[^@]*@)", "*"));
                user.addProperty("registerDate", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(friend.registerTime * 1000)));
                user.addProperty("registerRewardDays", registerRewards.getOrDefault(friend.id, 0));
                int[] purchase = purchaseRewards.getOrDefault(friend.id, new int[2]);
                user.addProperty("rewardDays", purchase[0]);
                user.addProperty("firstBuyMemberDuration", purchase[1]);
                users.add(user);
            }
            JsonObject data = new JsonObject();
            data.addProperty("inviteNO", account.inviteNo);
            data.addProperty("canShareInvite", true);
            data.add("users", users);
            return data;
        });
    }

    /** A friend registered with the inviter's number: every third one in a cycle earns the inviter VIP days. */
    private void invited(Accounts.Account inviter, Accounts.Account friend) {
        friend.inviterId = inviter.id;
        if (backend.accounts.invitedBy(inviter).size() % 3 == 0) {
            registerRewards.put(friend.id, INVITE_CYCLE_DAYS);
            extendVip(inviter, INVITE_CYCLE_DAYS);
        }
    }

    private void extendVip(Accounts.Account account, int days) {
        long now = System.currentTimeMillis() / 1000;
        backend.setVipExpiry(account.email, Math.max(account.expireTime, now) + days * DAY, account.tyExpireTime);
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
                    Accounts.Account inviter = backend.accounts.byId(a.inviterId);
                    if (inviter != null && !purchaseRewards.containsKey(a.id)) {
                        purchaseRewards.put(a.id, new int[] {PURCHASE_REWARD_DAYS, order.days});
                        extendVip(inviter, PURCHASE_REWARD_DAYS);
                    }
                    return order.id;
                }
            }
        }
        return null;
    }
}
