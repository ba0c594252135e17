/*
 * Finds the device's Ethernet and Wi-Fi hardware addresses by trying sources in a fixed order and
 * keeping the first usable one. It also reads a serial from /proc/cpuinfo. Sources include sysfs
 * address files, NetworkInterface lookups, WifiManager, getprop run through execCommand, and
 * finally NetworkUtils2. normalizeMac, stripMacSeparators and isZeroMac bring results to one form
 * and reject 02:00:00:00:00:00. Most lookup failures become null instead of exceptions.
 */
package app.core

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager
import java.io.BufferedReader
import java.io.FileReader
import java.io.InputStreamReader
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.util.regex.Pattern
import kotlin.sequences.firstOrNull

object NetworkUtils {
    /**
     * Runs the command without a shell and returns its standard output, with each line ending in a
     * newline. Output is read fully before waitFor so that a full pipe cannot stall the process.
     * The exit code and standard error are ignored, and any exception gives null.
     */
    @JvmStatic
    fun execCommand(command: String): String? {
        return try {
            val process = Runtime.getRuntime().exec(command)
            val result = StringBuilder()
            BufferedReader(InputStreamReader(process.inputStream)).use { reader ->
                var line = reader.readLine()
                while (line != null) {
                    result.append(line).append("\n")
                    line = reader.readLine()
                }
            }
            process.waitFor()
            result.toString()
        } catch (e: java.lang.Exception) {
            null
        }
    }

    @JvmStatic
    fun getSerial(): String? {
        return try {
            val cpuInfo = execCommand("cat /proc/cpuinfo") ?: return null
            // Takes the word after the first 'Serial :' entry, so 'Serial : 00abc123' gives
            // '00abc123'; no match gives null.
            val pattern = Pattern.compile("Serial\\s*:\\s*(\\w+)")
            val matcher = pattern.matcher(cpuInfo)
            if (matcher.find()) matcher.group(1) else null
        } catch (e: java.lang.Exception) {
            null
        }
    }

    /**
     * Returns twelve uppercase characters without separators, so 'AA:BB:CC:DD:EE:FF' becomes
     * 'AABBCCDDEEFF'. If nothing is found, the result does not strip to twelve characters, or it
     * is 02:00:00:00:00:00, NetworkUtils2.getEthMacAddress() is returned unchanged.
     */
    @JvmStatic
    fun getDeviceMac(): String {
        val ethMac = findEthernetMac()
        if (ethMac.isNullOrEmpty()) {
            // Fall back to system API only when no physical Ethernet MAC is exposed.
            NetworkUtils2.ethMacAddress = ""
            return NetworkUtils2.getEthMacAddress()
        }

        val normalized = ethMac.stripMacSeparators()
        // The check is repeated here because findEthernetMac's display-name fallbacks can return
        // 02:00:00:00:00:00 unfiltered.
        if (normalized.length != 12 || normalized == "020000000000") {
            NetworkUtils2.ethMacAddress = ""
            return NetworkUtils2.getEthMacAddress()
        }
        return normalized
    }

    /**
     * Sources are tried in this order: sysfs files for eth0 to eth2, getByName for the same names,
     * any interface named eth*, NetworkUtils2, then display-name matches, exact before loose.
     * Returns null only when all of them fail.
     */
    @JvmStatic
    fun findEthernetMac(): String? {
        val candidates = listOf("eth0", "eth1", "eth2")
        for (iface in candidates) {
            val mac = readLastLine("/sys/class/net/$iface/address")?.trim() ?: continue
            val normalized = mac.normalizeMac()
            if (normalized.isNotEmpty() && !normalized.isZeroMac()) return normalized
        }
        for (iface in candidates) {
            getMacByInterfaceName(iface)?.let { return it }
        }
        findEthMacByName()?.let { return it }
        NetworkUtils2.ethMacAddress = ""
        val systemEth = NetworkUtils2.getEthMacAddress().normalizeMac()
        if (systemEth.isNotEmpty() && !systemEth.isZeroMac()) return systemEth
        return getMacByDisplayNameExact("eth0")
            ?: getMacByDisplayNameExact("eth1")
            ?: getMacByDisplayName("eth0")
            ?: getMacByDisplayName("eth1")
    }

    /**
     * Returns the first listed interface whose lowercased name starts with eth and whose hardware
     * address is non-empty and not 02:00:00:00:00:00, in uppercase colon form; any exception gives
     * null.
     */
    fun findEthMacByName(): String? {
        return try {
            val interfaces = NetworkInterface.getNetworkInterfaces()
            while (interfaces.hasMoreElements()) {
                val networkInterface = interfaces.nextElement()
                val name = networkInterface.name.lowercase()
                if (!name.startsWith("eth")) continue
                val bytes = networkInterface.hardwareAddress
                if (bytes == null || bytes.isEmpty()) continue
                val macHex = formatHexMac(bytes) ?: continue
                if (macHex.isZeroMac()) continue
                return if (macHex.startsWith("0:")) "0$macHex" else macHex
            }
            null
        } catch (e: Exception) {
            null
        }
    }

    /**
     * resolveMac never returns null, but its last resort '02:00:00:00:00:00' strips to
     * '020000000000', so that case always ends in NetworkUtils2.getWifiMacAddress(context).
     */
    @JvmStatic
    fun getMac(context: Context): String {
        val mac = resolveMac(context)
        val normalized = mac.stripMacSeparators()
        if (normalized.length != 12 || normalized == "020000000000") {
            NetworkUtils2.wifiMacAddress = ""
            return NetworkUtils2.getWifiMacAddress(context)
        }
        return normalized
    }

    /**
     * Sources in priority order are wlan0, the interface of the first IPv4 address, WifiManager,
     * then the sysfs file of the wifi.interface property. arrayOf evaluates all four before the
     * loop, so every lookup, including the getprop command, runs even when the first succeeds.
     */
    @JvmStatic
    fun resolveMac(context: Context): String {
        NetworkUtils2.wifiMacAddress = ""

        val candidates = arrayOf(
            getWlan0Mac(),
            getMacByInetAddress(),
            getWifiInfoMac(context),
            getWifiInterfaceMac()
        )
        for (mac in candidates) {
            if (mac.isNullOrEmpty()) continue
            val normalized = mac.normalizeMac()
            if (normalized.isNotEmpty() && !normalized.isZeroMac()) return normalized
        }

        val systemMac = NetworkUtils2.getWifiMacAddress(context).normalizeMac()
        if (systemMac.isNotEmpty() && !systemMac.isZeroMac()) return systemMac

        return "02:00:00:00:00:00"
    }

    /**
     * Writes lowercase hex pairs joined by colons, so {0x0A, 0xFF} gives '0a:ff'. The loop's
     * trailing colon is cut, and an empty array gives an empty string.
     */
    fun formatColonMac(bytes: ByteArray): String {
        val buf = StringBuilder()
        for (b in bytes) {
            buf.append(String.format("%02x:", b))
        }
        if (buf.isNotEmpty()) {
            buf.setLength(buf.length - 1)
        }
        return buf.toString()
    }

    /**
     * Writes the uppercase form with colons only between bytes, so {0x0A, 0xFF} gives '0A:FF';
     * null or empty input gives null.
     */
    fun formatHexMac(bytes: ByteArray?): String? {
        if (bytes == null || bytes.isEmpty()) return null
        val sb = StringBuilder()
        for (i in bytes.indices) {
            sb.append(String.format("%02X", bytes[i]))
            if (i < bytes.size - 1) sb.append(":")
        }
        return sb.toString()
    }

    /**
     * Returns the first non-loopback address on an up interface whose text has no colon, so IPv6
     * addresses are skipped; a SocketException gives null.
     */
    fun getLocalInetAddress(): InetAddress? {
        return try {
            val en = NetworkInterface.getNetworkInterfaces()
            while (en.hasMoreElements()) {
                val nif = en.nextElement()
                if (nif == null || !nif.isUp) continue
                val inetAddresses = nif.inetAddresses
                while (inetAddresses.hasMoreElements()) {
                    val inetAddress = inetAddresses.nextElement()
                    if (inetAddress == null || inetAddress.isLoopbackAddress) continue
                    val host = inetAddress.hostAddress
                    if (host != null && !host.contains(':')) {
                        return inetAddress
                    }
                }
            }
            null
        } catch (e: SocketException) {
            null
        }
    }

    /**
     * Null or blank input gives an empty string. With separators, dashes become colons and
     * everything is upper-cased, so 'aa-bb-cc-dd-ee-ff' gives 'AA:BB:CC:DD:EE:FF'. Without
     * separators, colons are added only if exactly twelve hex digits remain after filtering, so
     * 'a1b2c3d4e5f6' gives 'A1:B2:C3:D4:E5:F6'; otherwise the trimmed text is just upper-cased.
     */
    fun String?.normalizeMac(): String {
        if (this.isNullOrBlank()) return ""
        val trimmed = trim()
        if (!trimmed.contains(":") && !trimmed.contains("-")) {
            val hex = trimmed.filter { it.isDigit() || it.lowercaseChar() in 'a'..'f' }
            if (hex.length == 12) return hex.chunked(2).joinToString(":").uppercase()
            return trimmed.uppercase()
        }
        return trimmed.replace("-", ":").uppercase()
    }

    /**
     * Matches the exact display name or the name ignoring case, whereas getMacByDisplayNameExact
     * accepts only the exact display name.
     */
    fun getMacByDisplayName(displayName: String): String? {
        return try {
            val interfaces = NetworkInterface.getNetworkInterfaces()
            while (interfaces.hasMoreElements()) {
                val networkInterface = interfaces.nextElement()
                if (displayName != networkInterface.displayName &&
                    !displayName.equals(networkInterface.name, ignoreCase = true)
                ) {
                    continue
                }
                val bytes = networkInterface.hardwareAddress ?: continue
                val macHex = formatHexMac(bytes) ?: continue
                return if (macHex.startsWith("0:")) "0$macHex" else macHex
            }
            null
        } catch (e: SocketException) {
            null
        }
    }

    fun getMacByDisplayNameExact(displayName: String): String? {
        return try {
            val interfaces = NetworkInterface.getNetworkInterfaces()
            while (interfaces.hasMoreElements()) {
                val networkInterface = interfaces.nextElement()
                if (displayName != networkInterface.displayName) continue
                val bytes = networkInterface.hardwareAddress ?: continue
                val macHex = formatHexMac(bytes) ?: continue
                return if (macHex.startsWith("0:")) "0$macHex" else macHex
            }
            null
        } catch (e: SocketException) {
            null
        }
    }

    /**
     * True only for 02:00:00:00:00:00, in any case and written with colons, dashes or no
     * separators.
     */
    fun String.isZeroMac(): Boolean {
        val stripped = this.stripMacSeparators()
        return stripped == "020000000000"
    }

    /**
     * Returns the file's last line, or null when the file is empty, ends in an empty line, or
     * cannot be read.
     */
    fun readLastLine(fileName: String): String? {
        try {
            BufferedReader(FileReader(fileName), 8192).use { reader ->
                var line = ""
                var nextLine = reader.readLine()
                while (nextLine != null) {
                    line = nextLine
                    nextLine = reader.readLine()
                }
                return if (line.isNotEmpty()) line else null
            }
        } catch (e: java.lang.Exception) {
            return null
        }
    }

    /**
     * Returns the hardware address of the interface that holds getLocalInetAddress's address, in
     * lowercase colon form.
     */
    fun getMacByInetAddress(): String? {
        return try {
            val localAddress = getLocalInetAddress() ?: return null
            val networkInterface = NetworkInterface.getByInetAddress(localAddress) ?: return null
            val bytes = networkInterface.hardwareAddress ?: return null
            if (bytes.isNotEmpty()) formatColonMac(bytes) else null
        } catch (e: java.lang.Exception) {
            null
        }
    }

    /**
     * Matches wlan0 ignoring case and returns its address in lowercase colon form; exceptions give
     * null.
     */
    fun getWlan0Mac(): String? {
        try {
            val interfaces = NetworkInterface.getNetworkInterfaces()
            while (interfaces.hasMoreElements()) {
                val networkInterface = interfaces.nextElement() ?: continue
                if (!"wlan0".equals(networkInterface.name, ignoreCase = true)) continue
                val bytes = networkInterface.hardwareAddress ?: continue
                if (bytes.isNotEmpty()) return formatColonMac(bytes)
            }
        } catch (ignored: Exception) {
        }
        return null
    }

    /**
     * A missing service or connection info, a blank address, or an exception gives null.
     */
    @SuppressLint("HardwareIds", "WifiManagerLeak")
    fun getWifiInfoMac(context: Context): String? {
        return try {
            val wm = context.applicationContext
                .getSystemService(Context.WIFI_SERVICE) as? WifiManager ?: return null
            val info = wm.connectionInfo ?: return null
            info.macAddress?.trim()?.takeIf { it.isNotEmpty() }
        } catch (ignored: Exception) {
            null
        }
    }

    /**
     * Uses the first line of getprop's trimmed output as the interface name and reads its sysfs
     * address. A failed command or an empty name gives null.
     */
    fun getWifiInterfaceMac(): String? {
        val prop = execCommand("getprop wifi.interface")?.trim() ?: return null
        val ifaceName = prop.lineSequence().firstOrNull()?.trim().orEmpty()
        if (ifaceName.isEmpty()) return null
        return readLastLine("/sys/class/net/$ifaceName/address")?.trim()
    }

    /**
     * Looks the interface up directly by name. Returns null when it is absent, has no non-empty
     * address, equals 02:00:00:00:00:00, or the lookup throws.
     */
    fun getMacByInterfaceName(ifaceName: String): String? {
        return try {
            val networkInterface = NetworkInterface.getByName(ifaceName) ?: return null
            val bytes = networkInterface.hardwareAddress ?: return null
            if (bytes.isEmpty()) return null
            val mac = formatHexMac(bytes) ?: return null
            if (mac.isZeroMac()) null else if (mac.startsWith("0:")) "0$mac" else mac
        } catch (ignored: Exception) {
            null
        }
    }

    /**
     * For example, 'aa:bb-cc' gives 'AABBCC'.
     */
    fun String.stripMacSeparators(): String =
        replace(":", "").replace("-", "").uppercase()
}
