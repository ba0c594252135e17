/*
 * Caches one clip per URL in the cache directory. download fetches it on a single background
 * thread, and getLocalPath reports it only once a non-empty file is in place. Because the executor
 * has one thread, downloads run one after another.
 */
package app.core

import java.io.File
import java.util.concurrent.Executors

/**
 * The short clip the player loops while a title loads, downloaded once into the app's cache.
 */
class LoadingVideoCache private constructor() {
    private val worker = Executors.newSingleThreadExecutor()

    /**
     * The name is built from the URL's hashCode, so the same URL always maps to the same file.
     */
    private fun file(url: String) = File(AppContextHolder.getAppContext().cacheDir, "loading_" + url.hashCode() + ".mp4")

    /** The cached clip's path, or null until it has been downloaded. */
    fun getLocalPath(url: String?): String? {
        if (url.isNullOrEmpty()) return null
        // A missing or zero-length file counts as not cached.
        return file(url).takeIf { it.isFile && it.length() > 0 }?.absolutePath
    }

    fun download(url: String?) {
        if (url.isNullOrEmpty()) return
        worker.execute {
            // Any network or file error is swallowed; the clip simply stays uncached, and a later
            // download call may try again.
            runCatching {
                val request = okhttp3.Request.Builder().url(url).build()
                ApiClient.getHttpClient().newCall(request).execute().use { response ->
                    val body = response.body()
                    if (response.isSuccessful && body != null) {
                        // The copy goes into a .part file that is renamed only when complete, so
                        // getLocalPath never reports a half-written clip.
                        val part = File(file(url).path + ".part")
                        part.outputStream().use { body.byteStream().copyTo(it) }
                        part.renameTo(file(url))
                    }
                }
            }
        }
    }

    companion object {
        private val instance = LoadingVideoCache()

        @JvmStatic
        fun getInstance() = instance
    }
}
