/*
 * Reads the active network's capabilities from ConnectivityManager and checks them for the VPN
 * transport.
 */
package core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * Whether the device's active network goes through a VPN (reported at every start).
 */
public final class VpnDetector {
    private VpnDetector() {
    }

    public static boolean isVpnConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No service, no active network or no capabilities all count as no VPN.
        if (cm == null) return false;
        Network network = cm.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }
}
