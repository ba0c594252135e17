/*
 * VolumeService declares the volume calls. VolumeController performs them on the music stream
 * through one eagerly created instance.
 */
package app.core

import android.content.Context
import android.media.AudioManager

/**
 * The device's media volume, as a service other modules can ask for (TheRouter).
 */
interface VolumeService {
    fun setVolume(volume: Int): Boolean

    fun getVolume(): Int
}

/** The media stream's volume through the platform's audio manager. */
class VolumeController private constructor() {
    /**
     * Fetched from AppContextHolder on every use, so calls only work after App.onCreate has stored
     * the context.
     */
    private val audio get() = AppContextHolder.getAppContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager

    fun setVolume(volume: Int) = audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0)

    fun getVolume(): Int = audio.getStreamVolume(AudioManager.STREAM_MUSIC)

    companion object {
        private val instance = VolumeController()

        @JvmStatic
        fun getInstance() = instance
    }
}
