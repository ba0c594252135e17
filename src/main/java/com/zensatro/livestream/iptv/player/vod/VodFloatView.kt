package com.zensatro.livestream.iptv.player.vod

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import app.core.ListUtils
import app.core.TextItemPresenter
import app.core.UserSessionHolder
import app.core.VipManager
import app.core.VodFloatBinding
import com.zensatro.livestream.iptv.common.bean.VodInfoData
import com.zensatro.livestream.iptv.player.R

/**
 * The title panel over the player: name, tags, cast and story, play, collect and VIP buttons, the
 * episodes and a row of related titles (which open their own player screen).
 */
class VodFloatView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val binding = VodFloatBinding.inflate(LayoutInflater.from(context), this)
    private val recommendItems = ArrayObjectAdapter(TextItemPresenter { (it as ListUtils.CardItem).itemName }.apply {
        clickListener = { _, item ->
            VodActivity.start(context, (item as ListUtils.CardItem).card.id, "相关推荐", "")
        }
    })
    private var detail: VodInfoData? = null

    init {
        binding.recommendGrid.adapter = ItemBridgeAdapter(recommendItems)
        binding.vipButton.setOnClickListener {
            UserSessionHolder.showVipPurchase("点播&详情页", detail?.id?.toString(), detail?.name)
        }
    }

    fun setEpisodeClickListener(listener: (View?, Any?) -> Unit) = binding.episodeView.setEpisodeClickListener(listener)

    fun setPlayClick(click: () -> Unit) = binding.playButton.setOnClickListener { click() }

    fun setCollectClick(click: () -> Unit) = binding.collectButton.setOnClickListener { click() }

    fun setDetailData(data: VodInfoData) {
        detail = data
        binding.titleText.text = data.name
        binding.topTagText.text = listOfNotNull(data.label, data.customLabel).joinToString(" · ")
        binding.topInfoText.text = data.info
        binding.topDirectorText.text = context.getString(R.string.vod_director, data.director.orEmpty())
        binding.topActorText.text = context.getString(R.string.vod_actor, data.actor.orEmpty())
        binding.topDescText.text = data.desc
        binding.vipTagText.visibility = if (data.vip == 1) VISIBLE else GONE
        binding.episodeView.setEpisodes(data.episodes)
        setFavorite(data.isFavorite)
        refreshPermission()
        binding.playButton.requestFocus()
    }

    fun setRecommendData(items: List<ListUtils.CardItem>) {
        recommendItems.setItems(items, null)
        binding.xgtjText.visibility = if (items.isEmpty()) GONE else VISIBLE
    }

    fun setFavorite(favorite: Boolean) {
        binding.collectButton.isSelected = favorite
    }

    /** The VIP button shows only to users without VIP. */
    fun refreshPermission() {
        binding.vipButton.visibility = if (VipManager.getInstance().isVip()) GONE else VISIBLE
    }

    fun onHostResume() = refreshPermission()
}
