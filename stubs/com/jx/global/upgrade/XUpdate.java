/*
 * Stand-in for the XUpdate update library (com.jx.global.upgrade.XUpdate): asks the app's backend
 * for the newest build at the given path (resolved like the app's own calls, through ApiClient's
 * base URL) and, when its versionCode is above this app's, tells the user in a toast. Downloading
 * and installing a build is the library's part and is not rebuilt.
 */
package com.jx.global.upgrade;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.core.ApiClient;
import okhttp3.Request;
import okhttp3.Response;

public final class XUpdate {
    private final Context context;
    private String url = "";

    private XUpdate(Context context) {
        this.context = context.getApplicationContext();
    }

    /** isAutoMode: the app asked, not the user (the library then stays silent when up to date). */
    public static XUpdate newBuild(Context context, boolean isAutoMode) {
        // isAutoMode is ignored here. In either mode, an up-to-date build or a failed check shows
        // the user nothing; a failure only writes a log line.
        return new XUpdate(context);
    }

    public XUpdate updateUrl(String url) {
        this.url = url;
        return this;
    }

    /** force: a newer build is announced as required. */
    public void update(boolean force) {
        new Thread(() -> {
            try (Response response = ApiClient.getHttpClient().newCall(new Request.Builder().url(ApiClient.url(url)).build()).execute()) {
                JsonObject data = JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("data");
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if (data != null && data.get("versionCode").getAsInt() > info.versionCode) {
                    String text = (force || data.get("force").getAsBoolean() ? "Update required: " : "Update available: ")
                            + data.get("versionName").getAsString();
                    new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, Toast.LENGTH_LONG).show());
                }
            } catch (Exception e) {
                Log.w("XUpdate", "update check failed: " + e);
            }
        }, "xupdate").start();
    }
}
