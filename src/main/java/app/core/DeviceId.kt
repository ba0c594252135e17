/*
 * Returns the id stored in the device preferences when there is one. Otherwise it reads
 * ANDROID_ID, falls back to a random UUID without dashes, stores the result and returns it, so
 * later calls give the same value even if ANDROID_ID changes.
 */
package app.core

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import java.util.UUID

/**
 * This device's id: ANDROID_ID where the system has one, else a random id kept in the preferences.
 */
object DeviceId {
    private const val KEY = "device_uuid"

    @SuppressLint("HardwareIds")
    @JvmStatic
    fun get(context: Context): String {
        val prefs = context.applicationContext.getSharedPreferences("device", Context.MODE_PRIVATE)
        prefs.getString(KEY, null)?.let { return it }
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        val id = if (androidId.isNullOrEmpty()) UUID.randomUUID().toString().replace("-", "") else androidId
        prefs.edit().putString(KEY, id).apply()
        return id
    }
}
