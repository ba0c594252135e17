/*
 * Names the device-info preferences file and the one key kept in it.
 */
package app.core

/**
 * Where device information is kept: the preferences file and its keys.
 */
object InfoKeys {
    const val FILE = "device_info"

    /** The network summary (local and outer IP, area, device, version) NetworkUtils2 saves. */
    const val networkInfo = "network_info"
}
