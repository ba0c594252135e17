package com.zensatro.livestream.iptv;

import android.app.Application;

import app.core.AppContextHolder;
import app.core.UserManager;

/**
 * The application: hands its context to the shared holders before any screen starts.
 */
public class App extends Application {

    /** Set by MainActivity once the main shell is up. */
    public static boolean ready;

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.setAppContext(this);
        // Loads the stored session before any screen asks who the user is.
        UserManager.getInstance().init(this);
    }
}
