package app.core

import com.dianshijia.player.R

/**
 * The live screen's general settings at a glance: the channel, its quality and the decoder in use.
 */
class SettingsDialog : ListDialog() {
    override fun onStart() {
        val manager = LivePlayerManager.getInstance()
        val quality = manager.getQualityList()?.getOrNull(manager.getStreamIndex())?.title.orEmpty()
        val decoders = intArrayOf(R.string.video_decode_sys, R.string.video_decode_ijly, R.string.video_decode_ijkr)
        items = listOf(
            manager.getCurrentChannel()?.name.orEmpty(),
            getString(R.string.live_setting_quality) + " " + quality,
            getString(R.string.live_setting_decode) + " " + getString(decoders[manager.getDecode().coerceIn(0, 2)])
        )
        refresh()
        super.onStart()
    }

    override fun itemText(item: Any?): String = item as String

    override fun onItemChosen(item: Any?) = Unit

    companion object {
        @JvmStatic
        fun create() = SettingsDialog()
    }
}
