package com.zensatro.livestream.iptv;

import android.app.Application;

import app.core.AppContextHolder;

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
    }
}
