/*
 * Volume service registered with TheRouter through @ServiceProvider. It forwards both calls to the
 * VolumeController singleton.
 */
package app.core

import com.therouter.inject.ServiceProvider

@ServiceProvider
class VolumeServiceProvider : VolumeService {
    override fun setVolume(volume: Int): Boolean {
        // Returns true on success; any exception is printed and reported as false. getVolume has
        // no such catch.
        try {
            VolumeController.getInstance().setVolume(volume)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    override fun getVolume(): Int {
        return VolumeController.getInstance().getVolume()
    }
}
