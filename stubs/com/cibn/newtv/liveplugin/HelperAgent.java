package com.cibn.newtv.liveplugin;

import android.app.Application;

/**
 * Stand-in for the live plug-in host, which is not to be had here: it only keeps what the app
 * hands it (the host class it names, the server, the parameters) and whether it is up. Live
 * playback itself runs through app.core.LivePlayerManager on the player engine stand-in.
 */
public final class HelperAgent {
    private static volatile boolean up;
    private static volatile String hostClass;
    private static volatile String serverUrl;
    private static volatile String params;

    private HelperAgent() {
    }

    public static void startUp(Application app, String hostClassName, String server, boolean debug) {
        hostClass = hostClassName;
        serverUrl = server;
        up = true;
    }

    public static void initParams(String values) {
        params = values;
    }

    public static void stopPlay() {
    }

    public static void shutDown() {
        up = false;
    }
}
