/*
 * Answers membership and channel questions for the screens. Each call reads UserManager's session,
 * ChannelUtils' distribution channel or SportRefresher at the moment it is asked, so nothing held
 * here can go stale. Several methods come in pairs that always give the same answer. A few screen
 * settings and the invite count live in the vip_settings SharedPreferences, the count stored under
 * the user's id.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.zensatro.livestream.iptv.common.model.bean.UserInfo;

/**
 * The account's memberships and the channel rules that gate screens, read from UserManager's
 * session and the distribution channel. Callers reach it as VipManager.instance, get() or
 * getInstance().
 */
public class VipManager {
    /**
     * The single instance behind all three access paths. It has no fields, so every answer comes
     * from its sources.
     */
    public static final VipManager instance = new VipManager();

    public static VipManager getInstance() {
        return instance;
    }

    public static VipManager get() {
        return instance;
    }

    /**
     * Fetched on each use, so whatever UserManager holds at that moment is what is read.
     */
    private UserManager user() {
        return UserManager.getInstance();
    }

    public Context getContext() {
        return AppContextHolder.getAppContext();
    }

    public String getUserToken() {
        return user().getToken();
    }

    public String getUserId() {
        // An id of 0 or below counts as no user and becomes the empty string, so 42 gives "42" and
        // 0 gives "".
        long id = user().getUserId();
        return id > 0 ? String.valueOf(id) : "";
    }

    /** The account name the invite list is kept under: its account, else its e-mail. */
    public String getUserAccount() {
        UserInfo info = user().getUserInfo();
        String account = info == null ? null : info.getAccount();
        // A null user info or an empty account both fall back to the e-mail.
        return TextUtils.isEmpty(account) ? user().getEmail() : account;
    }

    public String getAvatar() {
        return user().getAvatarUrl();
    }

    public boolean isLogin() {
        return user().isLoggedIn();
    }

    public boolean isLoggedIn() {
        return user().isLoggedIn();
    }

    public boolean isVip() {
        return user().isVip();
    }

    public boolean isVipUser() {
        return user().isVip();
    }

    public boolean isSportMember() {
        return user().isSportVip();
    }

    public boolean isSuperVip() {
        return user().isSuperVip();
    }

    public boolean isAnnualVip() {
        return user().isAnnualVip();
    }

    public boolean isLifetimeVip() {
        return user().isLifetimeVip();
    }

    /** A film member whose membership is shorter than a year. */
    public boolean isBasicVip() {
        // Only isVip and isAnnualVip decide this; isLifetimeVip is not consulted.
        return user().isVip() && !user().isAnnualVip();
    }

    public boolean isDeviceVip() {
        UserInfo info = user().getUserInfo();
        // Stored user info counts only while signed in; with no info, the answer is false.
        return info != null && user().isLoggedIn() && info.isDeviceVip();
    }

    public boolean isPointsVip() {
        UserInfo info = user().getUserInfo();
        return info != null && user().isLoggedIn() && info.isPointsVip();
    }

    /** Holds no membership of any kind. */
    public boolean isNormalUser() {
        // A sport or super membership alone makes this false, even with no film membership.
        return !user().isVip() && !user().isSportVip() && !user().isSuperVip();
    }

    public boolean isTrial() {
        return user().isTrial();
    }

    public boolean hasActivateCode() {
        return UserManager.isActivated();
    }

    /** The renewal offer the backend switched on for this account. */
    public boolean isPromoMode() {
        return SportRefresher.isPromoActive();
    }

    /** VOD-only channels run the lite shell: home, welfare and the account, no live or sport. */
    public boolean isLiteMode() {
        return ChannelUtils.isVodChannel();
    }

    public boolean isVodChannel() {
        return ChannelUtils.isVodChannel();
    }

    public boolean isSwooshChannel() {
        return ChannelUtils.isSwooshChannel();
    }

    /** Offline channels play titles only for a signed-in, activated account. */
    public boolean isLoginRequired() {
        return ChannelUtils.isOfflineChannel();
    }

    /** The activation-code page comes before the VIP page on an offline channel. */
    public boolean shouldOpenJhmPage() {
        // All three must hold: an offline channel, no activation and no film membership.
        // Activation or a film membership alone makes this false.
        return ChannelUtils.isOfflineChannel() && !UserManager.isActivated() && !user().isVip();
    }

    /**
     * Points are fetched only when signed in, matching UserSettingConfig's jfNum, which reads 0
     * when signed out.
     */
    public boolean shouldFetchJf() {
        return user().isLoggedIn();
    }

    public int getLastTab() {
        // With nothing stored, the last tab is 1.
        return prefs().getInt("last_tab", 1);
    }

    public void setLastTab(int tab) {
        prefs().edit().putInt("last_tab", tab).apply();
    }

    public boolean isAutoBoot() {
        return prefs().getBoolean("auto_boot", false);
    }

    public boolean hasUpgrade() {
        return prefs().getBoolean("has_upgrade", false);
    }

    public void setInviteCount(int count) {
        // Keyed by getUserId, so each account keeps its own count; while signed out, every count
        // shares one key with no id in it.
        prefs().edit().putInt("invite_count_" + getUserId(), count).apply();
    }

    private android.content.SharedPreferences prefs() {
        // A separate file from UserSettingConfig's settings.prefs, so keys of the same name in the
        // two never clash.
        return getContext().getSharedPreferences("vip_settings", Context.MODE_PRIVATE);
    }
}
