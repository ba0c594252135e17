/*
 * Mutable chooser row for a stream quality, filled through setters and read by the chooser through
 * LiveItem; the item position is the quality's index.
 */
package com.zensatro.livestream.iptv.live.bean;

import app.core.LiveItem;

/**
 * A quality in the quality chooser; index is its place in the channel's quality list.
 */
public class LiveQualityItemBean implements LiveItem {
    private int index;
    /**
     * Starts as an empty string, not null, so getItemName returns a string before setTitle is
     * called.
     */
    private String title = "";
    private boolean checked;
    private boolean fav;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setFav(boolean fav) {
        this.fav = fav;
    }

    @Override
    public String getItemName() {
        return title;
    }

    @Override
    public int getItemPosition() {
        return index;
    }

    @Override
    public boolean isSelected() {
        return checked;
    }

    /** The quality the user chose last is marked as such. */
    @Override
    public String getVipLabel() {
        // The fixed label is returned only when fav is set; otherwise the label is empty.
        return fav ? "\u5e38\u7528" : "";
    }

    @Override
    public boolean isVip() {
        return false;
    }
}
