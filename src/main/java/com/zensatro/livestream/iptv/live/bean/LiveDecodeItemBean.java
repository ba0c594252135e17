/*
 * Immutable chooser row for a decoder, holding its name, whether it is checked, and its number,
 * read by the chooser through the LiveItem interface.
 */
package com.zensatro.livestream.iptv.live.bean;

import app.core.LiveItem;

/**
 * A decoder in the decoder chooser; its position is the decoder number.
 */
public class LiveDecodeItemBean implements LiveItem {
    private final String title;
    private final boolean checked;
    private final int position;

    public LiveDecodeItemBean(String title, boolean checked, int position) {
        this.title = title;
        this.checked = checked;
        this.position = position;
    }

    @Override
    public String getItemName() {
        return title;
    }

    @Override
    public int getItemPosition() {
        return position;
    }

    @Override
    public boolean isSelected() {
        return checked;
    }

    /**
     * Decoder rows never carry a label or VIP mark: the label is always empty and isVip always
     * false.
     */
    @Override
    public String getVipLabel() {
        return "";
    }

    @Override
    public boolean isVip() {
        return false;
    }
}
