/*
 * Stand-in for the EP engine that the start-up initialises with the device's parameters
 * (core.EpManager): the engine itself is not rebuilt here. init(params) keeps the parameters and
 * reports ready.
 */
package core;

import android.util.Log;

public final class EpManager {
    private static final EpManager INSTANCE = new EpManager();

    private volatile String params;

    private EpManager() {
    }

    public static EpManager getInstance() {
        return INSTANCE;
    }

    public void init(String params) {
        this.params = params;
        Log.i("EpManager", "EP engine stand-in ready: " + params);
    }
}
