/*
 * Java-static helper that puts a nullable IBinder into a Bundle under a key.
 */
package app.core

import android.os.Bundle
import android.os.IBinder

object BundleUtils {
    @JvmStatic
    fun putBinder(bundle: Bundle, key: String, binder: IBinder?) {
        bundle.putBinder(key, binder)
    }
}
