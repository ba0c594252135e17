/*
 * Shows the channel number and name in a styled text bar; each update restarts a five-second timer
 * that hides the bar, and hiding cancels any pending timer.
 */
package com.zensatro.livestream.iptv.live;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.streamflixtv.brave.retreat.R;
import com.zensatro.livestream.iptv.common.model.bean.NewLiveChannel;

/**
 * The bar at the foot of the live screen naming the channel playing; it hides itself after a few
 * seconds.
 */
public class LivePlayControlView extends TextView {
    private static final long AUTO_HIDE_MS = 5000L;
    /**
     * Kept as one instance so that removeCallbacks finds and cancels the same runnable that was
     * posted.
     */
    private final Runnable autoHide = this::hide;

    public LivePlayControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(26);
        setTextColor(0xFFFFFFFF);
        setBackgroundResource(R.color.live_panel_bg);
        setPadding(60, 30, 60, 30);
    }

    public void update(NewLiveChannel.ChannelInfo channel) {
        // A null channel leaves the bar and its timer as they are.
        if (channel == null) return;
        setText(channel.getChannelId() + "  " + channel.getName());
        setVisibility(VISIBLE);
        removeCallbacks(autoHide);
        postDelayed(autoHide, AUTO_HIDE_MS);
    }

    public void hide() {
        removeCallbacks(autoHide);
        setVisibility(GONE);
    }
}
