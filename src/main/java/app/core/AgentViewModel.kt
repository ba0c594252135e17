/*
 * Keeps the title screen's state and talks to the shared repository: loadDetail fetches the title
 * and, for signed-in users, their play record, then calls selectEpisode, which picks a line and
 * calls playVideoLine, whose LiveData the page observes to start playback. The record decides
 * where playback resumes and is kept current in memory by reportPlayProgress, so a later
 * selectEpisode of the same episode starts at the newest position. Failed lines are collected per
 * episode so getNextVideoLine can walk the rest. setContentId must come before loadDetail,
 * toggleFavorite or any report, since they all send contentId, which starts at -1.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zensatro.livestream.iptv.common.bean.VideoRecommendData
import com.zensatro.livestream.iptv.common.bean.VodInfoData
import com.zensatro.livestream.iptv.common.model.pagedata.WatchHistory
import com.zensatro.livestream.iptv.common.model.repository.DataCallback
import com.zensatro.livestream.iptv.common.model.repository.ULiveTvDataRepository

/**
 * The title screen's server side: the title with its episodes and lines, the user's play record
 * (episode and position to resume at), recommendations, collecting, and which line plays.
 */
class AgentViewModel : ViewModel() {
    /**
     * A getter, so the repository singleton is looked up on each use rather than held.
     */
    private val repository get() = ULiveTvDataRepository.getInstance()
    private var contentId = -1L
    private var tabName = ""
    private var detail = VodInfoData()
    private var currentEpisode: VodInfoData.VideoEpisode? = null
    private var currentVideo: VodInfoData.Videos? = null
    private var lastPosition = 0L
    private var record = WatchHistory()
    /**
     * Line ids that failed in the current episode; cleared whenever an episode is selected.
     */
    private val failedLines = HashSet<String>()

    private val detailLoaded = MutableLiveData<Boolean>()
    private val favoriteData = MutableLiveData<Boolean>()
    private val videoLineData = MutableLiveData<VodInfoData.Videos>()
    private val recommendData = MutableLiveData<VideoRecommendData>()
    private val releaseState = MutableLiveData<Int>()
    private val customizeState = MutableLiveData<Int>()
    private val resumeEvent = MutableLiveData<Boolean>()

    fun getDetailData(): VodInfoData = detail
    fun getCurrentEpisode(): VodInfoData.VideoEpisode? = currentEpisode
    fun getCurrentVideo(): VodInfoData.Videos? = currentVideo
    fun getLastPosition(): Long = lastPosition

    /** The id of the user's play record that lets a line play outright (VIP), -1 without one. */
    fun getPlayRecordId(): Long = record.id

    fun getDetailLoaded(): LiveData<Boolean> = detailLoaded
    fun getFavoriteData(): LiveData<Boolean> = favoriteData
    fun getVideoLineData(): LiveData<VodInfoData.Videos> = videoLineData
    fun getRecommendData(): LiveData<VideoRecommendData> = recommendData

    /** 1887 the title can't be had, 1888 the episode has no line: the player is released. */
    fun getReleaseState(): LiveData<Int> = releaseState

    /** 1895: the line needs an activated device and this one is not. */
    fun getCustomizeState(): LiveData<Int> = customizeState

    /** The title resumes where the user's play record left it. */
    fun getResumeEvent(): LiveData<Boolean> = resumeEvent

    fun setContentId(id: Long) {
        contentId = id
    }

    fun setTabName(name: String) {
        tabName = name
    }

    /** Title, then the play record (signed-in users), then the episode to play; recommendations beside. */
    fun loadDetail() {
        repository.getVodDetail(contentId, object : DataCallback<VodInfoData> {
            override fun onSuccess(data: VodInfoData?) {
                // A title with no episodes is treated like a failed load.
                if (data == null || data.episodes.isNullOrEmpty()) {
                    releaseState.value = 1887
                    return
                }
                detail = data
                detailLoaded.value = true
                // Guests skip the record request and start at episode 1.
                if (!UserManager.getInstance().isLogin) {
                    selectEpisode(1)
                    return
                }
                repository.getWatchHistory(contentId, object : DataCallback<WatchHistory> {
                    override fun onSuccess(data: WatchHistory?) {
                        // A null record becomes a fresh one; a failed request keeps the record
                        // already held and falls back to episode 1.
                        record = data ?: WatchHistory()
                        if (record.position > 0) resumeEvent.value = true
                        selectEpisode(if (record.ep > 0) record.ep else 1)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) = selectEpisode(1)
                })
            }

            override fun onFail(errCode: Int, errMsg: String?) {
                ToastUtils.show(errMsg)
                releaseState.value = 1887
            }
        })
        // Issued alongside the detail request, not after it, so recommendations may arrive first;
        // a null result or a failure leaves recommendData unchanged.
        repository.getVodRecommend(contentId, object : DataCallback<VideoRecommendData> {
            override fun onSuccess(data: VideoRecommendData?) {
                if (data != null) recommendData.value = data
            }

            override fun onFail(errCode: Int, errMsg: String?) = Unit
        })
    }

    /** Plays an episode by its order, on the line the user was on if it has one, else its first. */
    fun selectEpisode(order: Int) {
        val episodes = detail.episodes ?: return
        // An order that matches no episode falls back to the list's first entry; afterwards
        // exactly one episode is checked.
        val episode = episodes.firstOrNull { it.eporder == order } ?: episodes.first()
        episodes.forEach { it.isChecked = it === episode }
        currentEpisode = episode
        failedLines.clear()
        val lines = episode.videoLine
        if (lines.isNullOrEmpty()) {
            releaseState.value = 1888
            return
        }
        // Keeps the viewer on the same line id across episodes when the new episode has it;
        // otherwise its first line plays.
        val line = lines.firstOrNull { it.lid == currentVideo?.lid } ?: lines.first()
        // Resumes only in the recorded episode: with a record of episode 3 at 120000 ms, selecting
        // 3 starts at 120000 and selecting 4 at 0.
        val start = if (record.ep == episode.eporder) record.position else 0L
        playVideoLine(line, start, true)
    }

    /** Plays a line of the current episode from a position (ms). */
    fun playVideoLine(video: VodInfoData.Videos, startTime: Long, isFull: Boolean): Boolean {
        currentEpisode?.videoLine?.forEach { it.isChecked = it === video }
        currentVideo = video
        lastPosition = startTime
        PlayerState.setCurrentVideo(video)
        // For permission 0 or 3 on a device that is not activated, customizeState is raised as
        // well; the line is posted in every case and the method always returns true.
        if (video.playPermission == 0 || video.playPermission == 3) {
            if (!UserManager.isActivated()) customizeState.value = 1895
        }
        videoLineData.value = video
        return true
    }

    fun markCurrentLineFailed() {
        // Works with getNextVideoLine: with lines A, B, C and A failing, the next is B; after B
        // fails too, C; once all have failed, null.
        currentVideo?.lid?.let { failedLines.add(it) }
    }

    /** The next line of the episode that has not failed, or null. */
    fun getNextVideoLine(): VodInfoData.Videos? =
        currentEpisode?.videoLine?.firstOrNull { it.lid !in failedLines && it !== currentVideo }

    /** The line to go on with once the device is activated: the one playing, else the episode's first. */
    fun getFallbackVideoLine(): VodInfoData.Videos? = currentVideo ?: currentEpisode?.videoLine?.firstOrNull()

    fun toggleFavorite() {
        if (!UserManager.getInstance().isLogin) {
            ToastUtils.show("登录后才能收藏")
            return
        }
        // The new value is computed up front but stored only after the server accepts it, so a
        // failure leaves detail and favoriteData unchanged.
        val favorite = !detail.isFavorite
        repository.setVodCollect(contentId, favorite, object : DataCallback<Any> {
            override fun onSuccess(data: Any?) {
                detail.isFavorite = favorite
                favoriteData.value = favorite
            }

            override fun onFail(errCode: Int, errMsg: String?) = ToastUtils.show(errMsg)
        })
    }

    /** Saves the user's play record (episode, position) so the title resumes there. */
    fun reportPlayProgress(isContinue: Boolean, position: Long, duration: Long) {
        // Guests and non-positive positions report nothing; lastPosition is updated even with no
        // current episode, but the record and upload need one.
        if (position <= 0L || !UserManager.getInstance().isLogin) return
        lastPosition = position
        val episode = currentEpisode?.eporder ?: return
        // Updating the in-memory record lets selectEpisode resume at this position without
        // refetching; upload results are ignored.
        record.ep = episode
        record.position = position
        val body = ApiClient.createJsonBody(
            """{"cid":$contentId,"ep":$episode,"position":$position,"duration":$duration,"continue":$isContinue}"""
        )
        repository.uploadVodRecord(body, object : DataCallback<Any> {
            override fun onSuccess(data: Any?) = Unit

            override fun onFail(errCode: Int, errMsg: String?) = Unit
        })
    }

    /** Play quality of the title (stalls, load and play times) to the analytics. */
    fun reportPlayStats(isContinue: Boolean, bufferingCount: Int, playStart: Long, lastAction: Long, loadStart: Long, lastStateChange: Long, position: Long) {
        val params = HashMap<String, Any>()
        params["content_id"] = contentId
        params["t_tag"] = tabName
        params["continue"] = isContinue
        params["buffering_count"] = bufferingCount
        // Each span is clamped at 0, e.g. loadStart 1000 and playStart 1800 give load_ms 800,
        // while a playStart still 0 gives 0 rather than a negative value.
        params["load_ms"] = (playStart - loadStart).coerceAtLeast(0L)
        params["play_ms"] = (lastAction - playStart).coerceAtLeast(0L)
        params["since_state_ms"] = (lastAction - lastStateChange).coerceAtLeast(0L)
        params["position"] = position
        AnalyticsTracker.track("vod_play_stats", params)
    }

    /** Sends the problem the viewer chose for the line playing. */
    fun reportError(type: Int) {
        // Sends the id of the line current at the moment of the call.
        val body = ApiClient.createJsonBody("""{"type":$type,"cid":$contentId,"lid":"${currentVideo?.lid.orEmpty()}"}""")
        repository.reportVodError(body, object : DataCallback<Any> {
            override fun onSuccess(data: Any?) = ToastUtils.show(com.zensatro.livestream.iptv.player.R.string.feedback_success)

            override fun onFail(errCode: Int, errMsg: String?) = ToastUtils.show(errMsg)
        })
    }
}
