/*
 * Builds one query string from the device id, the channel id and the version name. Each value is
 * URL-encoded as UTF-8 through one helper.
 */
package core;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.core.AppInfoUtils;
import app.core.ChannelUtils;
import app.core.DeviceId;

/**
 * Query-string parameters that the start-up hands to the live plug-in and the EP engine.
 */
public final class ParamsUtils {
    private ParamsUtils() {
    }

    /** This device and build: uuid, channel and app version. */
    public static String buildParams(Context context) {
        // Keys come in fixed order: with values a, b c and 1.0 the result is
        // uuid=a&app_channel=b+c&version=1.0, since URLEncoder turns a space into +.
        return "uuid=" + encodeUuid(DeviceId.get(context))
                + "&app_channel=" + encode(ChannelUtils.getChannelId())
                + "&version=" + encode(AppInfoUtils.getVersionName(context));
    }

    /** The device id made safe for a query string. */
    public static String encodeUuid(String uuid) {
        return encode(uuid);
    }

    private static String encode(String value) {
        try {
            // A null value becomes empty, not the text null. UTF-8 is a charset every Java runtime
            // must support, so the catch cannot trigger in practice.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
