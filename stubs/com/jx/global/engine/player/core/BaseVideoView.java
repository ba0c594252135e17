package com.jx.global.engine.player.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the player engine's video view, which is not to be had here. It decodes nothing:
 * start() fetches the URL; an answer that can't be had is the error state, an HLS playlist gives
 * the duration (the sum of its #EXTINF, none for a live stream without #EXT-X-ENDLIST), and the
 * position then advances with the clock while playing, to completion. The states and the attached
 * controller follow the engine's numbers: -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing,
 * 4 paused, 5 completed, 6 buffering.
 */
public class BaseVideoView extends FrameLayout {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;

    public interface OnStateChangeListener {
        default void onPlayerStateChanged(int playerState) {
        }

        default void onPlayStateChanged(int playState) {
        }

        default void onCustomizeStateChanged(int customizeState) {
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnStateChangeListener> listeners = new ArrayList<>();
    private VideoController videoController;
    private String url = "";
    private int playState = STATE_IDLE;
    private int screenScaleType;
    private float speed = 1f;
    private long duration;
    /** Position at the last start, pause or seek, and the clock time it was taken at. */
    private long basePosition;
    private long baseClock;
    private int session;
    private final Runnable completionCheck = this::checkCompletion;

    public BaseVideoView(Context context) {
        this(context, null);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoController(VideoController controller) {
        if (videoController != null) removeView(videoController);
        videoController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        listeners.clear();
        if (listener != null) listeners.add(listener);
    }

    public void addOnStateChangeListener(OnStateChangeListener listener) {
        listeners.add(listener);
    }

    public void setUrl(String url) {
        this.url = url == null ? "" : url;
    }

    public String getUrl() {
        return url;
    }

    public void setScreenScaleType(int type) {
        // The scale type is only stored and read back. Nothing is drawn here, so unlike a real
        // video view it changes nothing on screen.
        screenScaleType = type;
    }

    public int getScreenScaleType() {
        return screenScaleType;
    }

    /** Fetches the URL on a worker thread and reports prepared then playing, or the error state. */
    public void start() {
        final int mySession = ++session;
        final String target = url;
        basePosition = 0L;
        duration = 0L;
        setPlayState(STATE_PREPARING);
        new Thread(() -> {
            long found;
            try {
                // probe reads the whole answer before prepared and playing are reported. A large
                // file must therefore download in full first, whereas a real player starts once it
                // has enough data buffered.
                found = probe(target);
            } catch (Exception e) {
                found = -1L;
            }
            final long result = found;
            handler.post(() -> {
                if (mySession != session) return;
                if (result < 0) {
                    setPlayState(STATE_ERROR);
                    return;
                }
                duration = result;
                setPlayState(STATE_PREPARED);
                if (mySession != session || playState != STATE_PREPARED) return;
                baseClock = SystemClock.uptimeMillis();
                setPlayState(STATE_PLAYING);
                scheduleCompletion();
            });
        }, "BaseVideoView").start();
    }

    /** The duration in ms (0 for a live stream), or an exception when the URL can't be had. */
    private static long probe(String target) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try {
            if (connection.getResponseCode() / 100 != 2) throw new Exception("HTTP " + connection.getResponseCode());
            double seconds = 0;
            boolean ended = false;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    if (line.startsWith("#EXTINF:")) {
                        seconds += Double.parseDouble(line.substring(8).split(",")[0].trim());
                    } else if (line.startsWith("#EXT-X-ENDLIST")) {
                        ended = true;
                    }
                }
            }
            // An answer that is not an HLS playlist ending in #EXT-X-ENDLIST, such as a plain MP4
            // file, gives 0 here. It then plays as live with no duration and never completes,
            // whereas a real player reads the length from the media itself.
            return ended ? (long) (seconds * 1000) : 0L;
        } finally {
            connection.disconnect();
        }
    }

    public boolean isPlaying() {
        return playState == STATE_PLAYING;
    }

    public int getCurrentPlayState() {
        return playState;
    }

    public long getDuration() {
        return duration;
    }

    public long getCurrentPosition() {
        if (playState != STATE_PLAYING) return basePosition;
        long position = basePosition + (long) ((SystemClock.uptimeMillis() - baseClock) * speed);
        return duration > 0 ? Math.min(position, duration) : position;
    }

    public void pause() {
        if (playState != STATE_PLAYING) return;
        basePosition = getCurrentPosition();
        handler.removeCallbacks(completionCheck);
        setPlayState(STATE_PAUSED);
    }

    public void resume() {
        if (playState != STATE_PAUSED) return;
        baseClock = SystemClock.uptimeMillis();
        setPlayState(STATE_PLAYING);
        scheduleCompletion();
    }

    /** A seek while playing buffers briefly, then goes on from the new position. */
    public void seekTo(long position) {
        basePosition = Math.max(0L, duration > 0 ? Math.min(position, duration) : position);
        baseClock = SystemClock.uptimeMillis();
        if (playState == STATE_PLAYING) {
            // Both states are reported back to back within this one call, so buffering ends at
            // once and nothing is loaded.
            setPlayState(STATE_BUFFERING);
            setPlayState(STATE_PLAYING);
            scheduleCompletion();
        }
    }

    public void setSpeed(float speed) {
        if (playState == STATE_PLAYING) {
            basePosition = getCurrentPosition();
            baseClock = SystemClock.uptimeMillis();
        }
        this.speed = speed;
        scheduleCompletion();
    }

    public float getSpeed() {
        return speed;
    }

    public void release() {
        session++;
        handler.removeCallbacks(completionCheck);
        basePosition = 0L;
        duration = 0L;
        if (playState != STATE_IDLE) setPlayState(STATE_IDLE);
    }

    /** A state of the app's own (its screens' numbers), handed to the listeners and the controller. */
    public void setCustomizeState(int customizeState) {
        if (videoController != null) videoController.setCustomizeState(customizeState);
        for (OnStateChangeListener l : new ArrayList<>(listeners)) l.onCustomizeStateChanged(customizeState);
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completionCheck);
        if (playState == STATE_PLAYING && duration > 0) {
            handler.postDelayed(completionCheck, Math.max(1L, (long) ((duration - getCurrentPosition()) / speed)));
        }
    }

    private void checkCompletion() {
        if (playState != STATE_PLAYING || duration <= 0) return;
        if (getCurrentPosition() >= duration) {
            basePosition = duration;
            setPlayState(STATE_PLAYBACK_COMPLETED);
        } else {
            scheduleCompletion();
        }
    }

    private void setPlayState(int state) {
        playState = state;
        if (videoController != null) videoController.setPlayState(state);
        for (OnStateChangeListener l : new ArrayList<>(listeners)) l.onPlayStateChanged(state);
    }
}
