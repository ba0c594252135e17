/*
 * Builds a vertical column of four focusable buttons in code, tags each with a LiveSettingItemBean
 * type from 0 to 3, and sends every click with its tag to one listener. Only the quality and
 * collect buttons are kept, for later text and visibility changes.
 */
package com.zensatro.livestream.iptv.live.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.streamflixtv.brave.retreat.R;
import com.zensatro.livestream.iptv.live.bean.LiveSettingItemBean;

/**
 * The live screen's setting panel (menu key): quality, feedback, collect and decoder buttons.
 */
public class LiveSettingView extends LinearLayout {
    public interface OnButtonClickListener {
        void onClick(View view, LiveSettingItemBean item);
    }

    private final Button qualityButton;
    private final Button collectButton;
    private boolean collected;
    private OnButtonClickListener listener;

    public LiveSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.color.live_panel_bg);
        setPadding(30, 30, 30, 30);
        qualityButton = addButton(0, R.string.live_setting_quality);
        addButton(1, R.string.live_setting_feedback);
        collectButton = addButton(2, R.string.live_setting_collect);
        addButton(3, R.string.live_setting_decode);
    }

    private Button addButton(int type, int text) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setBackgroundResource(R.drawable.selector_playback_item);
        button.setFocusable(true);
        // One item is made per button and the same item is passed on every click of that button.
        LiveSettingItemBean item = new LiveSettingItemBean(type);
        // The listener field is read at click time, so a listener set after construction, or one
        // cleared to null, takes effect at once.
        button.setOnClickListener(v -> {
            if (listener != null) listener.onClick(v, item);
        });
        LayoutParams params = new LayoutParams(360, LayoutParams.WRAP_CONTENT);
        params.topMargin = 16;
        addView(button, params);
        return button;
    }

    public void setButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
        collectButton.setText(collected ? R.string.live_setting_collected : R.string.live_setting_collect);
    }

    /**
     * Rebuilds from the base label each time, so repeated calls replace the shown quality instead
     * of stacking them.
     */
    public void setQuality(String quality) {
        qualityButton.setText(getContext().getString(R.string.live_setting_quality) + " " + quality);
    }

    /**
     * GONE removes the button's space as well, so the buttons below it move up.
     */
    public void setFavVisible(boolean visible) {
        collectButton.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Focus goes to the quality button each time the panel opens, whatever held focus before.
     */
    public void show() {
        setVisibility(VISIBLE);
        qualityButton.requestFocus();
    }

    public void hide() {
        setVisibility(GONE);
    }
}
