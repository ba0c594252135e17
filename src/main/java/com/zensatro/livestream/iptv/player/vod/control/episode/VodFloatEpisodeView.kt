package com.zensatro.livestream.iptv.player.vod.control.episode

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import app.core.EpisodeClassifyPresenter
import app.core.FloatEpisodePresenter
import com.dianshijia.tvrecyclerview.widget.TvHorizontalGridView
import com.zensatro.livestream.iptv.common.bean.VodFastEpisodeData
import com.zensatro.livestream.iptv.common.bean.VodInfoData

/**
 * The episodes of the title panel: a row of episode buttons and, for a long series, a row of
 * ranges of 30 above it that moves the episode row to the range chosen.
 */
class VodFloatEpisodeView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val groupGrid = TvHorizontalGridView(context)
    private val episodeGrid = TvHorizontalGridView(context)
    private val episodePresenter = FloatEpisodePresenter()
    private val groupPresenter = EpisodeClassifyPresenter()
    private val episodeItems = ArrayObjectAdapter(episodePresenter)
    private val groupItems = ArrayObjectAdapter(groupPresenter)

    init {
        orientation = VERTICAL
        groupGrid.adapter = ItemBridgeAdapter(groupItems)
        episodeGrid.adapter = ItemBridgeAdapter(episodeItems)
        addView(groupGrid, LayoutParams(LayoutParams.MATCH_PARENT, 70))
        addView(episodeGrid, LayoutParams(LayoutParams.MATCH_PARENT, 90))
        groupPresenter.clickListener = { _, item ->
            episodeGrid.setSelectedPosition((item as VodFastEpisodeData).startIndex - 1)
        }
    }

    fun setEpisodeClickListener(listener: (View?, Any?) -> Unit) {
        episodePresenter.clickListener = listener
    }

    fun setEpisodes(episodes: List<VodInfoData.VideoEpisode>?) {
        val list = episodes.orEmpty()
        episodePresenter.epInfoMode = list.any { !it.epInfo.isNullOrEmpty() && it.epInfo != "第${it.eporder}集" }
        episodeItems.setItems(list, null)
        val checked = list.indexOfFirst { it.isChecked }.coerceAtLeast(0)
        val groups = (list.indices step GROUP).map { start ->
            VodFastEpisodeData(start + 1, minOf(start + GROUP, list.size), checked in start until start + GROUP)
        }
        groupItems.setItems(if (groups.size > 1) groups else emptyList<VodFastEpisodeData>(), null)
        groupGrid.visibility = if (groups.size > 1) VISIBLE else GONE
        visibility = if (list.size > 1) VISIBLE else GONE
        episodeGrid.setSelectedPosition(checked)
    }

    private companion object {
        const val GROUP = 30
    }
}
