/*
 * Holds process-wide playback settings in one singleton: the current video, playback speed with
 * its index and label, and the seek step with its label. Callers read and write the fields
 * directly; loadSeekOnceTime refreshes the seek step from stored preferences, and reset restores
 * the speed fields and clears the video.
 */
package app.core

import com.zensatro.livestream.iptv.common.bean.VodInfoData
import com.zensatro.livestream.iptv.player.R

/**
 * 播放期间的可变状态
 */
object PlayerState {

    /** 空文本占位 */
    val nullText: String = ResourceUtils.getString(R.string.text_null)

    /** 当前播放视频 */
    private var currentVideo: VodInfoData.Videos? = null

    /* ── 倍速 ── */
    var speedIndex = 5
    var speed      = 1.0f
    var speedLabel = "1.0X"

    /* ── 快进 / 快退时长 ── */
    var seekOnceTime  = 15
    var seekOnceLabel = "15s"

    fun getCurrentVideo(): VodInfoData.Videos? = currentVideo

    fun setCurrentVideo(video: VodInfoData.Videos?) {
        currentVideo = video
    }

    /** The picture fills the screen, the engine's default scale. */
    fun getScreenScaleType(): Int = 0

    /** 从本地存储加载快进/快退时长 */
    fun loadSeekOnceTime() {
        // Passes 10 as the default, unlike the initial 15; the label is rebuilt next so it matches
        // the loaded step, e.g. 10 gives "10s".
        seekOnceTime  = PreferenceStore.decodeInt("key_player_seek_once_time", 10)
        seekOnceLabel = "${seekOnceTime}s"
    }

    /** 重置倍速并清空当前视频 */
    fun reset() {
        speedIndex = -1
        speed      = 1.0f
        speedLabel = "1.0X"
        currentVideo = null
    }
}
