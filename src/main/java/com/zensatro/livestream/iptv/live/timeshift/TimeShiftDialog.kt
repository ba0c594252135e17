/*
 * Loads the current channel's programmes for today into the list once and preselects the one
 * airing now. On a choice it sets the player's back time: now for the airing programme, its start
 * for an earlier one, and nothing for a later one.
 */
package com.zensatro.livestream.iptv.live.timeshift

import app.core.ListDialog
import app.core.LivePlayerManager
import com.zensatro.livestream.iptv.common.model.bean.LiveChannelPlaybillData
import com.zensatro.livestream.iptv.common.model.repository.DataCallback
import com.zensatro.livestream.iptv.common.model.repository.ULiveTvDataRepository
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Today's programme guide of the channel playing; choosing a programme that has begun plays the
 * channel from its start (timeshift), choosing the one on now goes back to live.
 */
class TimeShiftDialog : ListDialog() {
    private val clock = SimpleDateFormat("HH:mm", Locale.getDefault())

    override fun onStart() {
        super.onStart()
        // Loads only while the list is empty, so reopening after a successful load keeps the old
        // list, while a failed or empty load is tried again on the next start.
        if (items.isNotEmpty()) return
        val channel = LivePlayerManager.getInstance().getCurrentChannel() ?: return
        // Locale.US keeps the request date's digits ASCII in any device language.
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        ULiveTvDataRepository.getInstance().getProgrammes(channel.channelId, date, object : DataCallback<LiveChannelPlaybillData> {
            override fun onSuccess(data: LiveChannelPlaybillData?) {
                val now = System.currentTimeMillis()
                val list = data?.programmes.orEmpty()
                items = list
                // indexOfFirst gives -1 when no programme spans now, and maxOf turns that into row
                // 0; the end time is exclusive, so a programme ending exactly now is not current.
                selected = maxOf(0, list.indexOfFirst { now in it.startTime until it.endTime })
                refresh()
            }

            override fun onFail(errCode: Int, errMsg: String?) = Unit
        })
    }

    override fun itemText(item: Any?): String {
        val programme = item as LiveChannelPlaybillData.Programme
        return clock.format(Date(programme.startTime)) + "  " + programme.title
    }

    override fun onItemChosen(item: Any?) {
        val programme = item as LiveChannelPlaybillData.Programme
        val now = System.currentTimeMillis()
        when {
            programme.endTime > now && programme.startTime <= now -> LivePlayerManager.getInstance().setBackTime(now)
            programme.startTime < now -> LivePlayerManager.getInstance().setBackTime(programme.startTime)
        }
    }

    companion object {
        @JvmStatic
        fun create() = TimeShiftDialog()
    }
}
