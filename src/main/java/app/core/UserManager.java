package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zensatro.livestream.iptv.common.model.bean.LoginData;
import com.zensatro.livestream.iptv.common.model.bean.UserInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Who the user is and what they may watch: the login token and the user info the backend last
 * returned, kept in the app's preferences. Every VIP decision is made here from the backend's expiry
 * times against the backend's clock (currTime, advanced by the time since it arrived), so the
 * device clock cannot extend a membership. Callers reach it as UserManager.instance, get() or
 * getInstance().
 */
public class UserManager {
    public static final UserManager instance = new UserManager();
    public static final int LOGIN_TYPE_NONE = 0;
    public static final int LOGIN_TYPE_ACCOUNT = 1;
    public static final int LOGIN_TYPE_QR = 2;
    /** A membership longer than this many seconds counts as lifetime. */
    public static final long LIFETIME_SECONDS = 30L * 365 * 24 * 3600;
    private static final String FILE = "user_session";
    private final Gson gson = new Gson();
    private final List<PlayerEventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<OnToggleListener> sportListeners = new CopyOnWriteArrayList<>();
    private SharedPreferences prefs;
    private Context boundContext;
    private String token;
    private long userId;
    private String email;
    private int loginType;
    private boolean registerSuccess;
    private boolean malaysia;
    private UserInfo userInfo;
    private long infoElapsedMs;
    // Set after the backend confirms a paid order, until the next user info replaces them; they
    // count only while signed in.
    private boolean paidFilm;
    private boolean paidSport;
    private boolean paidSuper;
    private long sportUpdateTime;

    public static UserManager getInstance() {
        return instance;
    }

    public static UserManager get() {
        return instance;
    }

    /**
     * Loads the stored session of this application; later calls for the same application keep the
     * loaded state (a new application, as each Robolectric test makes, loads its own).
     */
    public synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        if (prefs != null && app == boundContext) {
            return;
        }
        boundContext = app;
        prefs = app.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        token = prefs.getString("token", "");
        userId = prefs.getLong("user_id", 0L);
        email = prefs.getString("email", "");
        loginType = prefs.getInt("login_type", LOGIN_TYPE_NONE);
        malaysia = prefs.getBoolean("malaysia", false);
        registerSuccess = false;
        paidFilm = false;
        paidSport = false;
        paidSuper = false;
        String json = prefs.getString("user_info", null);
        userInfo = json == null ? null : gson.fromJson(json, UserInfo.class);
        infoElapsedMs = SystemClock.elapsedRealtime();
        sportUpdateTime = userInfo == null ? 0L : userInfo.getCurrTime();
    }

    private SharedPreferences prefs() {
        Context app = AppContextHolder.appContext == null ? null : AppContextHolder.appContext.getApplicationContext();
        if (prefs == null || (app != null && app != boundContext)) {
            init(AppContextHolder.getAppContext());
        }
        return prefs;
    }

    // ---- sign-in ----

    /** Stores a successful sign-in (password, registration or QR). */
    public void login(LoginData data, String email, int loginType, boolean registered) {
        prefs();
        this.email = email == null ? "" : email;
        this.loginType = loginType;
        this.registerSuccess = registered;
        setToken(data.getToken());
        userId = data.getUserId();
        prefs().edit().putLong("user_id", userId).putString("email", this.email)
                .putInt("login_type", loginType).apply();
    }

    /** Signs out here: token, account and user info are dropped, and listeners hear what ended. */
    public void logout() {
        boolean vip = isVip();
        boolean sport = isSportVip();
        boolean activated = isActivatedUser();
        setToken("");
        setUserId("");
        email = "";
        loginType = LOGIN_TYPE_NONE;
        registerSuccess = false;
        prefs().edit().remove("email").remove("login_type").apply();
        applyUserInfo(null);
        notifyChanges(vip, sport, activated);
    }

    public String getToken() {
        prefs();
        return token;
    }

    public void setToken(String token) {
        this.token = token == null ? "" : token;
        prefs().edit().putString("token", this.token).apply();
    }

    public long getUserId() {
        prefs();
        return userId;
    }

    /** Takes the id as text; an empty or non-numeric one clears it. */
    public void setUserId(String id) {
        long value;
        try {
            value = TextUtils.isEmpty(id) ? 0L : Long.parseLong(id);
        } catch (NumberFormatException e) {
            value = 0L;
        }
        userId = value;
        prefs().edit().putLong("user_id", value).apply();
    }

    /** Sets the film VIP expiry (seconds); 0 ends it, as on a login expiry. */
    public void setExpireTime(long expireTime) {
        if (expireTime == 0L) {
            paidFilm = false;
        }
        UserInfo info = getUserInfo();
        if (info != null && info.getExpireTime() != expireTime) {
            com.google.gson.JsonObject json = gson.toJsonTree(info).getAsJsonObject();
            json.addProperty("expireTime", expireTime);
            applyUserInfo(gson.fromJson(json, UserInfo.class));
        }
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getToken());
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    public boolean isGuest() {
        return !isLoggedIn();
    }

    public String getEmail() {
        prefs();
        return email;
    }

    public int getLoginType() {
        prefs();
        return loginType;
    }

    public boolean isAccountLogin() {
        return getLoginType() == LOGIN_TYPE_ACCOUNT;
    }

    /** True in the sign-in flow that registered the account, until the login screen closes. */
    public boolean isRegisterSuccess() {
        return registerSuccess;
    }

    public boolean isNewUser() {
        return registerSuccess;
    }

    /** Ends the sign-in flow's own flags (the session itself stays). */
    public void clearLoginFlow() {
        registerSuccess = false;
    }

    public boolean hasClaimedGift() {
        return prefs().getBoolean("claimed_gift_" + getUserId(), false);
    }

    /** The register gift was exchanged; it is not offered again to this account. */
    public void setClaimedGift() {
        prefs().edit().putBoolean("claimed_gift_" + getUserId(), true).apply();
    }

    /** E-mail-only login would hide the QR tab; both ways are offered. */
    public boolean isEmailMode() {
        return false;
    }

    public void setMalaysia(boolean malaysia) {
        this.malaysia = malaysia;
        prefs().edit().putBoolean("malaysia", malaysia).apply();
    }

    public boolean isMalaysia() {
        prefs();
        return malaysia;
    }

    // ---- user info and the server clock ----

    public UserInfo getUserInfo() {
        prefs();
        return userInfo;
    }

    /** Stores the user info the backend returned and tells listeners what changed. */
    public static void setUserInfo(UserInfo info) {
        if (info != null) {
            instance.applyUserInfo(info);
        }
    }

    private void applyUserInfo(UserInfo info) {
        boolean vip = isVip();
        boolean sport = isSportVip();
        boolean activated = isActivatedUser();
        prefs();
        userInfo = info;
        infoElapsedMs = SystemClock.elapsedRealtime();
        paidFilm = false;
        paidSport = false;
        paidSuper = false;
        if (info != null) {
            sportUpdateTime = info.getCurrTime();
            // A signed-out session keeps no account id (the login-expiry path clears it first).
            if (info.getId() > 0 && isLoggedIn()) {
                userId = info.getId();
            }
            prefs().edit().putString("user_info", gson.toJson(info)).putLong("user_id", userId).apply();
        } else {
            sportUpdateTime = 0L;
            prefs().edit().remove("user_info").apply();
        }
        notifyChanges(vip, sport, activated);
    }

    private void notifyChanges(boolean vip, boolean sport, boolean activated) {
        if (vip != isVip()) {
            for (PlayerEventListener l : listeners) {
                l.onVipStateChanged(isVip());
            }
        }
        if (sport != isSportVip()) {
            for (PlayerEventListener l : listeners) {
                l.onSportVipStateChanged(isSportVip());
            }
            for (OnToggleListener l : sportListeners) {
                l.onToggle(isSportVip());
            }
        }
        if (activated != isActivatedUser()) {
            for (PlayerEventListener l : listeners) {
                l.onActivationChanged(isActivatedUser());
            }
        }
    }

    /** Writes the session to the preferences again (every change already does). */
    public void save() {
        UserInfo info = getUserInfo();
        prefs().edit().putString("token", getToken()).putLong("user_id", userId)
                .putString("user_info", info == null ? null : gson.toJson(info)).apply();
    }

    /**
     * The backend's clock now, in seconds; 0 before any user info arrived. A device clock ahead of
     * it wins (a stored session may be old), one behind it never does.
     */
    public long serverNow() {
        UserInfo info = getUserInfo();
        if (info == null) {
            return 0L;
        }
        long advanced = info.getCurrTime() + (SystemClock.elapsedRealtime() - infoElapsedMs) / 1000L;
        return Math.max(advanced, System.currentTimeMillis() / 1000L);
    }

    public long getFilmExpireTime() {
        UserInfo info = getUserInfo();
        return info == null || !isLoggedIn() ? 0L : info.getExpireTime();
    }

    public long getSportExpireTime() {
        UserInfo info = getUserInfo();
        return info == null || !isLoggedIn() ? 0L : info.getTyExpireTime();
    }

    public long getSuperExpireTime() {
        UserInfo info = getUserInfo();
        return info == null || !isLoggedIn() ? 0L : info.getCjExpireTime();
    }

    /** The server time of the last user info, which also set the sport state. */
    public long getSportUpdateTime() {
        return sportUpdateTime;
    }

    private boolean active(long expireTime) {
        return expireTime > 0L && expireTime > serverNow();
    }

    /** Film VIP: the expiry the backend gave is still ahead of the backend's clock. */
    public boolean isVip() {
        return paidFilm && isLoggedIn() || active(getFilmExpireTime());
    }

    public boolean isVipMember() {
        return isVip();
    }

    public boolean isSportVip() {
        return paidSport && isLoggedIn() || active(getSportExpireTime());
    }

    public boolean isSuperVip() {
        return paidSuper && isLoggedIn() || active(getSuperExpireTime());
    }

    /** Marks a kind of VIP as bought once the backend reported the order paid. */
    public void setPaidVip(boolean film, boolean sport, boolean superVip) {
        boolean vip = isVip();
        boolean sportVip = isSportVip();
        boolean activated = isActivatedUser();
        paidFilm |= film;
        paidSport |= sport;
        paidSuper |= superVip;
        notifyChanges(vip, sportVip, activated);
    }

    public boolean isLifetimeVip() {
        return isVip() && getFilmExpireTime() - serverNow() > LIFETIME_SECONDS;
    }

    public boolean isAnnualVip() {
        return isVip() && getFilmExpireTime() - serverNow() > 365L * 24 * 3600;
    }

    public boolean isTrial() {
        UserInfo info = getUserInfo();
        return info != null && isLoggedIn() && info.isTrial();
    }

    public boolean isBlocked() {
        UserInfo info = getUserInfo();
        return info != null && isLoggedIn() && info.isBlocked();
    }

    /** Live TV is closed to blocked accounts and on VOD-only channels. */
    public boolean isLiveBlocked() {
        return isBlocked() || ChannelUtils.isVodChannel();
    }

    /** The source-fail screen shows the Mars channel's group QR. */
    public boolean isTgQr() {
        return ChannelUtils.isMarsChannel();
    }

    private boolean isActivatedUser() {
        UserInfo info = getUserInfo();
        return info != null && isLoggedIn() && info.isActivated();
    }

    /** Whether the account holds an activation code. */
    public static boolean isActivated() {
        return instance.isActivatedUser();
    }

    public boolean isOfflineChannel() {
        return ChannelUtils.isOfflineChannel();
    }

    /** On an offline channel an activated account may enter without the activation page. */
    public boolean isOfflineExempt() {
        return isActivatedUser();
    }

    public String getNickname() {
        UserInfo info = getUserInfo();
        return info == null ? "" : info.getNickname();
    }

    public String getAvatarUrl() {
        UserInfo info = getUserInfo();
        return info == null ? "" : info.getAvatar();
    }

    /** The name shown for the account: its nickname, else its e-mail. */
    public String userName() {
        String name = getNickname();
        return TextUtils.isEmpty(name) ? getEmail() : name;
    }

    private boolean isPlan(int plan) {
        UserInfo info = getUserInfo();
        return info != null && info.getPlan() == plan;
    }

    /**
     * Reports a VIP prompt the user met, named "page&prompt" as the VIP page's sources are (e.g.
     * "点播&试看结束").
     */
    public static void trackEvent(String source) {
        String[] parts = source.split("&", 2);
        java.util.Map<String, String> params = new java.util.HashMap<>();
        params.put("vippage_source", parts[0]);
        params.put("vip_remind_type", parts.length > 1 ? parts[1] : "");
        params.put("login_type", String.valueOf(instance.isLoggedIn()));
        AnalyticsTracker.track("vip_remind", params);
    }

    public static void addListener(PlayerEventListener listener) {
        if (!instance.listeners.contains(listener)) {
            instance.listeners.add(listener);
        }
    }

    public static void removeListener(PlayerEventListener listener) {
        instance.listeners.remove(listener);
    }

    public void addSportListener(OnToggleListener listener) {
        if (!sportListeners.contains(listener)) {
            sportListeners.add(listener);
        }
    }

    public void removeSportListener(OnToggleListener listener) {
        sportListeners.remove(listener);
    }

    public boolean isPlan1() {
        return isPlan(1);
    }

    public boolean isPlan2() {
        return isPlan(2);
    }

    public boolean isPlan3() {
        return isPlan(3);
    }

    public boolean isPlan4() {
        return isPlan(4);
    }

    public boolean isPlan5() {
        return isPlan(5);
    }

    public boolean isPlan6() {
        return isPlan(6);
    }

    public boolean isPlan7() {
        return isPlan(7);
    }

    public boolean isPlan8() {
        return isPlan(8);
    }

    public boolean isPlan9() {
        return isPlan(9);
    }

    public boolean isPlan10() {
        return isPlan(10);
    }

    public boolean isPlan11() {
        return isPlan(11);
    }

    public boolean isPlan12() {
        return isPlan(12);
    }

    public boolean isPlan13() {
        return isPlan(13);
    }

    public boolean isPlan14() {
        return isPlan(14);
    }

    public boolean isPlan15() {
        return isPlan(15);
    }

    public boolean isPlan16() {
        return isPlan(16);
    }

    public boolean isPlan17() {
        return isPlan(17);
    }

    public boolean isPlan18() {
        return isPlan(18);
    }

    public boolean isPlan19() {
        return isPlan(19);
    }

    public boolean isPlan20() {
        return isPlan(20);
    }

    public boolean isPlan21() {
        return isPlan(21);
    }

    public boolean isPlan22() {
        return isPlan(22);
    }

    public boolean isPlan23() {
        return isPlan(23);
    }
}
