/*
 * A static shortcut that passes the channel id to LivePlayerManager's check and returns its
 * answer.
 */
package app.core;

/**
 * Tells a self-built channel (one the user imported by code) from the service's own channels.
 */
public final class SelfBuildChecker {
    private SelfBuildChecker() {
    }

    public static boolean isSelfBuild(String channelId) {
        return LivePlayerManager.getInstance().isSelfBuiltChannel(channelId);
    }
}
