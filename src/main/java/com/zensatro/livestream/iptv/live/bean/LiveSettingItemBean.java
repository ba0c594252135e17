/*
 * Immutable tag telling which setting button was clicked; the panel passes it to its listener with
 * each click.
 */
package com.zensatro.livestream.iptv.live.bean;

/**
 * A button of the live setting panel: 0 quality, 1 feedback, 2 collect, 3 decoder.
 */
public class LiveSettingItemBean {
    private final int type;

    public LiveSettingItemBean(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
