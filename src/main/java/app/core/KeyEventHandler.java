/*
 * Turns remote key-down events into actions on the live activity. It returns true for every key it
 * acts on, so the activity does not pass that key on. Up and down redraw the play control bar with
 * the current channel instead of switching channels. Key-up events are never consumed.
 */
package app.core;

import android.view.KeyEvent;
import android.view.View;

import com.zensatro.livestream.iptv.activity.LiveActivity;
import com.zensatro.livestream.iptv.live.LivePlayControlView;

/**
 * The live screen's remote keys: OK opens the channel chooser, menu the setting panel, left the
 * programme guide (timeshift) of the playing channel, right the general settings, up/down show the channel bar. While
 * the setting panel is open the keys move through it and Back closes it. Every key counts as
 * user activity.
 */
public class KeyEventHandler {
    private final LiveActivity activity;
    private final LivePlayControlView playControlView;

    public KeyEventHandler(LiveActivity activity, LivePlayControlView playControlView) {
        this.activity = activity;
        this.playControlView = playControlView;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        activity.onUserActivity();
        // With the setting panel open, Menu closes it just as Back does. Any other key returns
        // false, so the panel's own views can take it.
        if (activity.isSettingVisible()) {
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
                activity.getSettingView().hide();
                return true;
            }
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                activity.onMenuKey();
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                activity.showChannelChooser();
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // The guide is a playing channel's: none without one (the no-VIP view).
                if (LivePlayerManager.get().getCurrentChannel() != null && activity.noVipView.getVisibility() != View.VISIBLE) {
                    activity.showTimeShiftDialog();
                }
                // Left is consumed even when no guide opens, so focus never moves on it.
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                activity.showSettingsDialog();
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                playControlView.update(LivePlayerManager.get().getCurrentChannel());
                return true;
            // Keys not listed here return false and keep their default handling.
            default:
                return false;
        }
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }
}
