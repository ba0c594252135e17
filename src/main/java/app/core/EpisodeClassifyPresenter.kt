/*
 * Presenter for the episode range buttons in the play control panel, where each label reads like
 * "1 - 30" for startIndex 1 and endIndex 30. The presenter keeps one current selection:
 * selectedEpisode and selectedView. Binding, clicks, clearSelection and onEpisodeSelected all read
 * and change this shared pair. Text colour encodes state: dark while focused, orange when selected
 * but unfocused, and 80% white otherwise. Each data item's isSelected flag is the source that the
 * focus listener reads.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dianshijia.scale.ScaleTextView
import com.zensatro.livestream.iptv.common.bean.VodFastEpisodeData
import com.zensatro.livestream.iptv.player.R

/**
 * 集数分类列表的 Presenter：负责渲染单个分类按钮并处理点击/焦点交互。
 */
class EpisodeClassifyPresenter : SelectablePresenter() {
    /**
     * Shared across all items this presenter binds. If several bound items have isSelected true,
     * the last one bound wins.
     */
    private var selectedEpisode: VodFastEpisodeData? = null
    private var selectedView: ScaleTextView? = null

    override fun onCreateViewHolder(parent: ViewGroup): EpisodeViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.vod_presenter_play_control_item_episode_classify, parent, false)
        return EpisodeViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        val itemView = (viewHolder as EpisodeViewHolder).itemView as ScaleTextView
        val episode = item as VodFastEpisodeData
        itemView.text = "${episode.startIndex} - ${episode.endIndex}"

        // Binding a selected item records it as the current selection, so a later click on another
        // item can clear its colour and flag.
        if (episode.isSelected) {
            selectedEpisode = episode
            selectedView = itemView
            ViewExtensions.setTextColorRes(itemView, R.color.color_FF9B66)
        } else {
            ViewExtensions.setTextColorRes(itemView, R.color.white_80)

        }
        // isSelected is read when focus is lost, not when the item is bound. A button that was
        // clicked in the meantime therefore turns back to orange rather than white.
        itemView.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                ViewExtensions.setTextColorRes(itemView, R.color.color_1a1a1a)
            } else {
                ViewExtensions.setTextColorRes(
                    itemView,
                    if (episode.isSelected) R.color.color_FF9B66 else R.color.white_80
                )
            }
        }
        itemView.setOnClickListener {
            // Clicking the current selection does nothing, and the click listener is not invoked.
            if (episode == selectedEpisode) {
                return@setOnClickListener
            }
            // The old button's colour and flag are reset before the new one is marked, so only one
            // item stays highlighted.
            selectedView?.let { ViewExtensions.setTextColorRes(it, R.color.white_80) }
            selectedEpisode?.isSelected = false
            // The listener runs before the fields are updated. During the callback,
            // selectedEpisode still points to the previous item, whose flag is already false.
            clickListener?.invoke(itemView, episode)
            selectedEpisode = episode
            selectedEpisode?.isSelected = true
            selectedView = itemView
            // A button that was clicked while focused keeps the dark focus colour. It turns orange
            // through the focus listener once focus leaves.
            if (itemView.isFocused) {
                ViewExtensions.setTextColorRes(itemView, R.color.color_1a1a1a)
            } else {
                selectedView?.let { ViewExtensions.setTextColorRes(it, R.color.color_FF9B66) }
            }
        }
    }

    override fun onViewRecycled(viewHolder: ViewHolder) {

    }

    /**
     * Resets the flag and colour but keeps both references, so selectedEpisode and selectedView
     * still point to the last item.
     */
    override fun clearSelection() {
        selectedEpisode?.isSelected = false
        selectedView?.let { ViewExtensions.setTextColorRes(it, R.color.white_80) }
    }

    /**
     * Marks data as selected from outside a click and leaves any previous selection untouched. If
     * view is null or not a ScaleTextView, only the data is recorded and selectedView keeps its
     * old value.
     */
    override fun onEpisodeSelected(data: VodFastEpisodeData, view: View?) {
        selectedEpisode = data
        selectedEpisode?.isSelected = true
        val textView = view as? ScaleTextView
        if (textView != null) {
            selectedView = textView
            if (textView.isFocused) {
                ViewExtensions.setTextColorRes(textView, R.color.color_1a1a1a)
            } else {
                ViewExtensions.setTextColorRes(textView, R.color.color_FF9B66)
            }
        }
    }

    inner class EpisodeViewHolder(view: View) : ViewHolder(view)
}
