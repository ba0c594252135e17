/*
 * Binds episode items to ScaleTextView cells and remembers the checked episode's view so that a
 * later click can reset it. Each bind sets the text, colour and click and focus listeners. Clicks
 * and focus changes are passed to the presenter's clickListener and focusChangeListener.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dianshijia.scale.ScaleTextView
import com.zensatro.livestream.iptv.common.bean.VodInfoData.VideoEpisode
import com.zensatro.livestream.iptv.player.R

class EpisodePresenter : Presenter() {

    private var selectedView: ScaleTextView? = null

    private var selectedEpisode: VideoEpisode? = null

    override fun onCreateViewHolder(parent: ViewGroup): EpisodePresenter.EpisodeViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.vod_presenter_play_control_item_episode, parent, false)
        return EpisodeViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any?) {
        // The holder's root view must itself be a ScaleTextView, and the item must be a
        // VideoEpisode, or these casts throw.
        val textView = (viewHolder as EpisodeViewHolder).itemView as ScaleTextView
        val episode = item as VideoEpisode
        with(textView) {
            // Episode info text uses the smaller 24 size, and the plain episode number uses 28.
            if (useEpInfo()) {
                setTextSize(24f)
                setText(episode.epInfo)
            } else {
                setTextSize(28f)
                setText(episode.eporder.toString())
            }
        }
        // Binding a checked episode makes it the current selection, so a later click can undo its
        // highlight.
        if (episode.isChecked) {
            selectedView = textView
            selectedEpisode = episode
            textView.setTextColorRes(R.color.color_FF9B66)
        } else {
            textView.setTextColorRes(R.color.white_80)
        }
        textView.setOnClickListener { view ->
            if (episode == selectedEpisode) return@setOnClickListener
            selectedView?.apply {
                setTextColorRes(R.color.white_80)
            }
            selectedEpisode?.apply {
                this.isChecked = false
            }
            clickListener?.invoke(textView, episode)
        }
        textView.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            focusChangeListener?.invoke(view, item, hasFocus)
            textView.setFocused(hasFocus)
            if (hasFocus) {
                // A focused cell takes the dark text colour. On losing focus it goes back to
                // orange if checked, otherwise to 80% white.
                textView.setTextColorRes(R.color.color_1a1a1a)
            } else {
                textView.setTextColorRes(if(episode.isChecked) R.color.color_FF9B66 else R.color.white_80)
            }
        }
    }

    override fun onViewRecycled(viewHolder: Presenter.ViewHolder) {
    }

    inner class EpisodeViewHolder(view: View) : Presenter.ViewHolder(view)
}
