/*
 * Gathers network and device identifiers: hex and MAC formatting, MAC lookups that read sysfs
 * address files and fall back to platform APIs, local IPv4 discovery and a connectivity check.
 * reportNetworkInfo runs on its own thread, fetches the outer IP and area as JSON from the given
 * URL, and stores a CRLF-separated summary in PrefsStore under InfoKeys.networkInfo. Both MAC
 * getters cache non-empty results in static fields, so later calls skip file and interface reads.
 * remoteIp and areaInfo are filled only after a report whose JSON parse succeeds.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.zensatro.livestream.iptv.base.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.json.JSONObject;

public class NetworkUtils2 {

    /**
     * Set by reportNetworkInfo from its worker thread; it stays "" until a fetch parses.
     */
    public static String remoteIp = "";
    public static String areaInfo = "";
    /**
     * Interface name used both in the sysfs path and when matching interfaces in getEthMacAddress.
     */
    public static String ethInterfaceName = "eth0";
    /**
     * Cache for getWifiMacAddress; an empty value makes the next call read again.
     */
    public static String wifiMacAddress = "";
    public static String ethMacAddress = "";

    /**
     * Each byte is masked to 0..255 and padded to two hex digits, then the whole string is
     * upper-cased; for example {0x0A, 0xFF} gives "0a", then "ff", then "0AFF". Null input returns
     * null.
     */
    @SuppressLint("DefaultLocale")
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        String ret = "";
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (1 == hex.length()) {
                ret += "0" + hex;
            } else {
                ret += hex;
            }
        }
        return ret.toUpperCase();
    }

    /**
     * Removes colons and upper-cases, so "aa:bb:cc" becomes "AABBCC"; null or empty input returns
     * "".
     */
    public static String formatMac(String origin) {
        if (TextUtils.isEmpty(origin)) {
            return "";
        }
        return origin.replace(":", "").toUpperCase();
    }

    public static void reportNetworkInfo(String netIpInfoUrl, Context context, String productId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The store is opened before the request so both the success and the failure path
                // can write the summary.
                PrefsStore requestApi = new PrefsStore(context, InfoKeys.FILE);
                try {
                    String ipInfoResult = HttpHelper.get(netIpInfoUrl).asString();
                    JSONObject ipInfoObj = new JSONObject(ipInfoResult);
                    // getString throws when either key is missing, which sends control to the
                    // fallback below.
                    String outIp = ipInfoObj.getString("remote");
                    String area = ipInfoObj.getString("desc");

                    // These statics are assigned before the strings are built, so a later failure
                    // in this block still leaves them set.
                    remoteIp = outIp;
                    areaInfo = area;

                    String inIp = getLocalIp();
                    String localIpInfo = context.getString(R.string.local_ip) + inIp;
                    String netIpInfo = context.getString(R.string.out_ip) + outIp;
                    String areaIpInfo = context.getString(R.string.area_info) + area;
                    String deviceInfo = context.getString(R.string.device_info) + Build.MODEL + "_" + Build.BRAND + "_" + Build.VERSION.RELEASE + "_" + productId;
                    String versionInfo = context.getString(R.string.version_info) + AppInfoUtils.getVersionName(context);

                    // The full summary has five CRLF-terminated lines: local IP, outer IP, area,
                    // device and version.
                    String info = localIpInfo + "\r\n" + netIpInfo + "\r\n" + areaIpInfo + "\r\n" + deviceInfo + "\r\n" + versionInfo + "\r\n";
                    requestApi.put(InfoKeys.networkInfo,info);
                } catch (Throwable e) {
                    // Any failure of the fetch, JSON parse or formatting stores only the three
                    // lines that need no network answer.
                    String inIp = getLocalIp();
                    String localIpInfo = context.getString(R.string.local_ip) + inIp;
                    String deviceInfo = context.getString(R.string.device_info) + Build.MODEL + "_" + Build.BRAND + "_" + Build.VERSION.RELEASE + "_" + productId;
                    String versionInfo = context.getString(R.string.version_info) + AppInfoUtils.getVersionName(context);

                    String info = localIpInfo + "\r\n" + deviceInfo + "\r\n" + versionInfo + "\r\n";
                    requestApi.put(InfoKeys.networkInfo,info);
                }
            }
        }).start();
    }

    //地址缓存
    public static String getEthMacAddress() {
        // A cached non-empty MAC is returned at once; an empty result is stored but read again on
        // the next call.
        if (!TextUtils.isEmpty(ethMacAddress)) {
            return ethMacAddress;
        }
        String macSerial = "";
        try {
            macSerial = readAddressFile("/sys/class/net/" + ethInterfaceName + "/address");
            // Falls back to scanning interfaces only when the sysfs file gave nothing, and takes
            // the first one whose name matches case-insensitively and has a hardware address.
            if (macSerial.isEmpty() && NetworkInterface.getNetworkInterfaces() != null) {
                Enumeration<NetworkInterface> localEnum = NetworkInterface.getNetworkInterfaces();
                while (localEnum.hasMoreElements()) {
                    NetworkInterface localNetworkInterface = localEnum.nextElement();
                    byte[] arrayOfByte = localNetworkInterface.getHardwareAddress();
                    if (arrayOfByte != null && arrayOfByte.length > 0) {
                        if (ethInterfaceName.equalsIgnoreCase(localNetworkInterface.getName())) {
                            macSerial = bytesToHex(arrayOfByte);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e1) {
            Log.e("NetworkUtils", "", e1);
        }
        Log.d("NetworkUtils", "getEthMacAddr:" + macSerial);
        // Whatever was found, including "", passes through formatMac before caching, so colons are
        // gone and letters are upper case.
        ethMacAddress = formatMac(macSerial);
        return ethMacAddress;
    }

    public static String getLocalIp() {
        String localIP = "";
        try {
            // Returns the first address, in enumeration order, that is IPv4 and neither loopback
            // nor link-local; it returns "" when none matches or the enumeration throws.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && !inetAddress.isLinkLocalAddress()
                            && inetAddress instanceof Inet4Address
                    ) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return localIP;
    }

    public static boolean isNetworkAvailable(Context paramContext) {
        try {
            ConnectivityManager manager = (ConnectivityManager) paramContext.getSystemService("connectivity");
            if (manager == null) {
                return false;
            } else {
                NetworkInfo info = manager.getActiveNetworkInfo();
                return info != null && info.isAvailable();
            }
        } catch (Exception e) {
            Log.e("NetworkUtils", "", e);
            return false;
        }
    }

    /**
     * Returns the last line read, so a one-line file "aa:bb" yields "aa:bb"; a missing or
     * unreadable file yields "".
     */
    public static String readAddressFile(String fileName) {
        String readAddr = "";
        try {
            FileReader fstream = null;
            BufferedReader in = null;
            // The inner catch covers opening and reading, and its finally closes both readers; the
            // outer catch covers errors thrown while closing.
            try {
                fstream = new FileReader(fileName);
                in = new BufferedReader(fstream, 8192);
                {
                    String addrLine = null;
                    while ((addrLine = in.readLine()) != null) {
                        readAddr = addrLine;
                    }
                }
            } catch (Exception e) {
                Log.i("NetworkUtils", "readAddress err:" + e.toString());
            } finally {
                if (in != null) {
                    in.close();
                }
                if (fstream != null) {
                    fstream.close();
                }
            }
        } catch (Exception e2) {
            Log.i("NetworkUtils", "readAddress error:" + e2.toString());
        }
        return readAddr;
    }

    public static String getWifiMacAddress(Context context) {
        if (!TextUtils.isEmpty(wifiMacAddress)) {
            return wifiMacAddress;
        }
        String macPath = "/sys/class/net/wlan0/address";
        String macAdd = readAddressFile(macPath);
        Log.d("NetworkUtils", "read wifi mac" + macAdd);
        try {
            // WifiManager is asked only when the wlan0 file gave nothing, and any exception there
            // leaves macAdd as read from the file.
            if (macAdd.isEmpty()) {
                WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = manager.getConnectionInfo();
                macAdd = info.getMacAddress();
            }
        } catch (Exception e) {
            Log.d("NetworkUtils", "getMacaddress err:" + e);
        }
        Log.d("NetworkUtils", "getWifiMacAddr:" + macAdd);
        // The cache holds the formatted value, so later calls return it without colons and in
        // upper case.
        wifiMacAddress = formatMac(macAdd);
        return wifiMacAddress;
    }

    /**
     * Returns the connection info's MAC address string, or "" when the context, the connection
     * info or its address is null.
     */
    public static String getWifiBssid(Context context) {
        if (context == null) {
            return "";
        }
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        if (info == null || info.getMacAddress() == null) {
            return "";
        }
        return info.getMacAddress();
    }

}
