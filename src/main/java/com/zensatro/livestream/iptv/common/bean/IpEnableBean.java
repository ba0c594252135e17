package com.zensatro.livestream.iptv.common.bean;

/**
 * Region check answer (/v4/api/sys/diable): where the caller's address is.
 */
public class IpEnableBean {
    private boolean china;
    private boolean malaysia;

    public boolean isChina() {
        return china;
    }

    public boolean isMalaysia() {
        return malaysia;
    }
}
