/*
 * Callbacks with empty default bodies, so an implementer overrides only the access changes it
 * cares about.
 */
package app.core;

/**
 * Told when what the user may watch changes (see UserManager). Screens override what they show.
 */
public interface PlayerEventListener {
    default void onVipStateChanged(boolean state) {
    }

    default void onSportVipStateChanged(boolean state) {
    }

    default void onActivationChanged(boolean activated) {
    }
}
