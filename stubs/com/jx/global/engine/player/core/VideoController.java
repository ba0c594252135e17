package com.jx.global.engine.player.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the player engine's controller base: the layer over a BaseVideoView that shows and
 * hides itself (hidden again a few seconds after the last key) and hears the view's states. The
 * app's own controllers extend it and draw their controls.
 */
public abstract class VideoController extends FrameLayout {
    private static final long FADE_OUT_MS = 5000L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable fadeOut = this::hide;
    protected BaseVideoView mediaPlayer;
    private boolean showing;

    public VideoController(Context context) {
        this(context, null);
    }

    public VideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    void setMediaPlayer(BaseVideoView player) {
        mediaPlayer = player;
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        showing = true;
        setVisibility(VISIBLE);
        startFadeOut();
    }

    public void hide() {
        showing = false;
        handler.removeCallbacks(fadeOut);
        setVisibility(GONE);
    }

    public void startFadeOut() {
        handler.removeCallbacks(fadeOut);
        handler.postDelayed(fadeOut, FADE_OUT_MS);
    }

    /** The view's play state, as BaseVideoView's STATE_ numbers. */
    public void setPlayState(int playState) {
    }

    public void setCustomizeState(int customizeState) {
    }
}
