/*
 * Carries the signed-in account's profile, membership flags, expiry times and signed-in devices as
 * read-only data. Every field is private with a getter and no setter, so only reflection-based
 * parsing fills it. The expiry times and currTime come from the same answer and share one unit, so
 * they compare directly: with expireTime 1000 and currTime 400, 600 seconds of film VIP remain,
 * and an expiry of 0 is never later than a positive currTime.
 */
package com.zensatro.livestream.iptv.common.model.bean;

import java.util.List;

/**
 * The signed-in user (/user/v1/detail). Times are in seconds: currTime is the server's clock, the
 * expiry times say until when film (expireTime), sport (tyExpireTime) and super (cjExpireTime) VIP
 * last; 0 means never bought.
 */
public class UserInfo {
    private long id;
    private String account;
    private String email;
    private String nickname;
    private String avatar;
    private long expireTime;
    private long tyExpireTime;
    private long cjExpireTime;
    /**
     * Compare expiries with this value rather than the device clock; both come from the same
     * answer.
     */
    private long currTime;
    private boolean renewalBonusEnabled;
    private boolean activated;
    private boolean trial;
    private boolean blocked;
    private boolean deviceVip;
    private boolean pointsVip;
    private int plan;
    /**
     * Stays null until filled, so check it before iterating.
     */
    private List<Device> allLogin;

    public long getId() {
        return id;
    }

    public String getAccount() {
        return account;
    }

    public String getEmail() {
        return email;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public long getTyExpireTime() {
        return tyExpireTime;
    }

    public long getCjExpireTime() {
        return cjExpireTime;
    }

    public long getCurrTime() {
        return currTime;
    }

    public boolean isRenewalBonusEnabled() {
        return renewalBonusEnabled;
    }

    /** Whether the account holds an activation code (the "jhm" page grants one). */
    public boolean isActivated() {
        return activated;
    }

    public boolean isTrial() {
        return trial;
    }

    public boolean isBlocked() {
        return blocked;
    }

    /** A membership bound to this device rather than to the account. */
    public boolean isDeviceVip() {
        return deviceVip;
    }

    /** A membership bought with points. */
    public boolean isPointsVip() {
        return pointsVip;
    }

    /** The default-poster plan the account is in, 0 for none. */
    public int getPlan() {
        return plan;
    }

    public List<Device> getAllLogin() {
        return allLogin;
    }

    /** A device signed in to the account; its token removes it. */
    public static class Device {
        /**
         * This token is what the body sent to logoffDevice carries to sign this device out.
         */
        private String token;
        private String deviceName;
        private long loginTime;

        public String getToken() {
            return token;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public long getLoginTime() {
            return loginTime;
        }
    }
}
