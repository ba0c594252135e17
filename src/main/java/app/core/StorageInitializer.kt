package app.core

import android.content.Context

/** Once storage access is granted: the app's folder on shared storage, made ready for its files. */
class StorageInitializer private constructor() {

    fun init(context: Context) {
        context.getExternalFilesDir(null)?.mkdirs()
    }

    companion object {
        private val instance = StorageInitializer()

        @JvmStatic
        fun getInstance(): StorageInitializer = instance
    }
}
