/*
 * Sets itself up as an opaque black cover with centred white tip text. show and hide only switch
 * between VISIBLE and GONE, so hiding also frees its space in the layout.
 */
package com.zensatro.livestream.iptv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.streamflixtv.brave.retreat.R;

/**
 * Covers the live player when the user may not watch the channel, saying what would open it.
 */
public class LiveNoVipNoPlayView extends TextView {
    public LiveNoVipNoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText(R.string.live_no_vip_tip);
        setTextSize(28);
        setTextColor(0xFFFFFFFF);
        // The opaque black keeps the player beneath from showing through while the tip is up.
        setBackgroundColor(0xFF000000);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
