/*
 * Holds one application Context in a static field: setAppContext rejects null, and getAppContext
 * throws NullPointerException until a non-null context has been stored.
 */
package app.core;

import android.content.Context;

public final class AppContextHolder {

    public static Context appContext;

    public static void setAppContext(Context context) {
        if (context == null) {
            throw new NullPointerException("Can not use null initialized application context");
        }
        appContext = context;
    }

    public static Context getAppContext() {
        if (appContext == null) {
            throw new NullPointerException("Global application uninitialized");
        }
        return appContext;
    }


}
