/*
 * Shows a fixed loading text and schedules its own hiding ten seconds later. resetTimer restarts
 * that countdown, and hide cancels it and sets the view to GONE.
 */
package com.zensatro.livestream.iptv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.streamflixtv.brave.retreat.R;

/**
 * The "loading" note over the live player while a channel opens; it hides itself a while after
 * the last reset, so a slow channel does not keep it up.
 */
public class LiveChangeLoadingView extends TextView {
    private static final long AUTO_HIDE_MS = 10000L;
    private final Runnable autoHide = this::hide;

    public LiveChangeLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.live_loading);
        setTextSize(24);
        setTextColor(0xFFFFFFFF);
        // The countdown starts at construction, so the text hides even if resetTimer is never
        // called.
        resetTimer();
    }

    public void resetTimer() {
        // Removing first leaves at most one pending hide, so repeated resets push the deadline out
        // instead of stacking.
        removeCallbacks(autoHide);
        postDelayed(autoHide, AUTO_HIDE_MS);
    }

    public void hide() {
        removeCallbacks(autoHide);
        setVisibility(GONE);
    }
}
