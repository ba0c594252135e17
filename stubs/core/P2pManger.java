/*
 * Stand-in for the P2P streaming engine that the start-up initialises (core.P2pManger): the engine
 * itself is not rebuilt here. init() starts it at once and it reports ready; streams play from
 * their own URLs.
 */
package core;

import android.util.Log;

public final class P2pManger {
    private P2pManger() {
    }

    public static void init() {
        Log.i("P2pManger", "P2P engine stand-in ready");
    }
}
