/*
 * Chooses one IPv4 address for this device from its network interfaces. findLocalAddress skips
 * interfaces that are down, loopback or have excluded names. It then drops loopback, link-local
 * and reserved addresses and ranks each remaining address by its interface name. The lowest rank
 * wins. If nothing qualifies or enumeration throws, fallbackAddress returns the NetworkUtils2
 * address when it is usable, and "" otherwise.
 */
package app.core

import java.net.Inet4Address
import kotlin.Pair
import java.net.NetworkInterface

internal object LocalIpResolver {

    // Link-local (169.254.0.0/16) and benchmark (198.18.0.0/15) ranges.
    private fun isReservedAddress(value: String): Boolean {
        if (value.startsWith("169.254.")) {
            return true
        }
        return value.startsWith("198.18.") || value.startsWith("198.19.")
    }

    private fun fallbackAddress(): String {
        // Use the legacy lookup only when it yields a non-reserved address; otherwise "".
        val candidate = NetworkUtils2.getLocalIp()
        return candidate?.takeIf { it.isNotBlank() && !isReservedAddress(it) } ?: ""
    }

    private val preferredPrefixes = listOf("wlan", "eth", "en", "ap")
    private val excludedPrefixes = listOf(
        "tun",
        "ppp",
        "clash",
        "dummy",
        "rmnet",
        "vpn",
        "lo"
    )

    fun findLocalAddress(): String {
        val candidates = mutableListOf<Pair<Int, String>>()
        try {
            val interfaces = NetworkInterface.getNetworkInterfaces() ?: return fallbackAddress()
            for (intf in interfaces) {
                if (!intf.isUp || intf.isLoopback) {
                    continue
                }
                val intfName = intf.name?.lowercase() ?: continue
                // The check uses contains, not a prefix match, so a name such as "vpn0" or
                // "mytun1" is skipped.
                if (excludedPrefixes.any { intfName.contains(it) }) {
                    continue
                }
                val addrs = intf.inetAddresses ?: continue
                for (addr in addrs) {
                    if (addr.isLoopbackAddress || addr.isLinkLocalAddress) {
                        continue
                    }
                    if (addr is Inet4Address) {
                        val hostAddr = addr.hostAddress?.trim().orEmpty()
                        if (hostAddr.isNotEmpty()) {
                            if (isReservedAddress(hostAddr)) {
                                continue
                            }
                            val priority = when {
                                preferredPrefixes.any { intfName.startsWith(it) } -> when {
                                    intfName.startsWith("wlan") -> 0
                                    intfName.startsWith("eth") -> 1
                                    else -> 2
                                }
                                else -> 20
                            }
                            candidates += priority to hostAddr
                        }
                    }
                }
            }
        } catch (t: Exception) {
            return fallbackAddress()
        }
        // On a tie, minByOrNull keeps the first candidate found, so enumeration order decides.
        val chosen = candidates.minByOrNull { it.first }?.second
        return chosen ?: fallbackAddress()
    }
}
