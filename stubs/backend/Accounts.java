/*
 * Stand-in backend (see StandInBackend): the account service, kept in memory. E-mail accounts with
 * passwords and login tokens, one per signed-in device. Nobody is VIP unless a test's own call sets
 * an expiry.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

final class Accounts {
    static final int ACCOUNT_EXISTS = 10002;
    static final int NO_ACCOUNT = 10004;
    static final int LOGIN_EXPIRED = 10018;

    static final class Account {
        final long id;
        final String email;
        String password;
        /** VIP (film) and sport-VIP expiry in epoch seconds; 0 = never bought. */
        long expireTime;
        long tyExpireTime;
        /** Points balance, and the days (epoch day) each task type last earned points. */
        int points;
        /** The number friends register with; who invited this account (0: nobody) and when it registered. */
        final int inviteNo;
        long inviterId;
        final long registerTime = System.currentTimeMillis() / 1000;
        final Map<Integer, Long> taskDays = new HashMap<>();
        /** token → device it was issued to */
        final Map<String, JsonObject> devices = new LinkedHashMap<>();

        Account(long id, String email, String password) {
            this.id = id;
            this.email = email;
            this.password = password;
            this.inviteNo = (int) (id - 10000) * 7 + 100000;
        }
    }

    private final Map<String, Account> byEmail = new HashMap<>();
    private final Map<String, Account> byToken = new HashMap<>();
    private long nextId = 10001;
    /** The points a new account starts with (the register gift). */
    int welcomePoints;

    /** The quick registration, which asks for no code. */
    synchronized Account register(String email, String password) {
        if (email.isBlank() || password.isBlank()) throw new Call.Fail(NO_ACCOUNT, "账号或密码为空");
        if (byEmail.containsKey(email)) throw new Call.Fail(ACCOUNT_EXISTS, "账号已存在");
        Account account = new Account(nextId++, email, password);
        account.points = welcomePoints;
        byEmail.put(email, account);
        return account;
    }

    /** The account of an e-mail, or null. */
    synchronized Account find(String email) {
        return byEmail.get(email);
    }

    synchronized Account byId(long id) {
        for (Account account : byEmail.values()) {
            if (account.id == id) return account;
        }
        return null;
    }

    synchronized Account byInviteNo(int inviteNo) {
        for (Account account : byEmail.values()) {
            if (account.inviteNo == inviteNo) return account;
        }
        return null;
    }

    /** The accounts a given account invited, oldest first. */
    synchronized java.util.List<Account> invitedBy(Account inviter) {
        java.util.List<Account> invited = new java.util.ArrayList<>();
        for (Account account : byEmail.values()) {
            if (account.inviterId == inviter.id) invited.add(account);
        }
        invited.sort(java.util.Comparator.comparingLong(a -> a.id));
        return invited;
    }

    synchronized String issueToken(Account account, String deviceName) {
        String token = UUID.randomUUID().toString().replace("-", "");
        JsonObject device = new JsonObject();
        device.addProperty("token", token);
        device.addProperty("deviceName", deviceName == null ? "" : deviceName);
        device.addProperty("loginTime", System.currentTimeMillis() / 1000);
        account.devices.put(token, device);
        byToken.put(token, account);
        return token;
    }

    /** The account a token signs in; an unknown or signed-out token is the expired login. */
    synchronized Account byToken(String token) {
        Account account = token == null ? null : byToken.get(token);
        if (account == null) throw new Call.Fail(LOGIN_EXPIRED, "登录失效");
        return account;
    }

    /** Signs a device out; only the account's own devices. */
    synchronized void signOut(Account account, String token) {
        if (account.devices.remove(token) == null) throw new Call.Fail(LOGIN_EXPIRED, "设备不存在");
        byToken.remove(token);
    }

    synchronized void setExpiry(String email, long expireTime, long tyExpireTime) {
        Account account = byEmail.get(email);
        account.expireTime = expireTime;
        account.tyExpireTime = tyExpireTime;
    }

    /** UserInfo as the app reads it: expiries and server time in seconds, the signed-in devices. */
    synchronized JsonObject detail(Account account) {
        JsonObject info = new JsonObject();
        info.addProperty("id", account.id);
        info.addProperty("account", account.email);
        info.addProperty("email", account.email);
        info.addProperty("nickname", account.email.split("@")[0]);
        info.addProperty("expireTime", account.expireTime);
        info.addProperty("tyExpireTime", account.tyExpireTime);
        info.addProperty("currTime", System.currentTimeMillis() / 1000);
        JsonArray allLogin = new JsonArray();
        account.devices.values().forEach(allLogin::add);
        info.add("allLogin", allLogin);
        return info;
    }
}
