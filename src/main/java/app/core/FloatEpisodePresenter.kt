/*
 * Binds the episode buttons of the player's floating episode list and keeps one remembered
 * selection across binds. Binding a checked episode records its data and view. A click on another
 * episode greys the recorded view and unchecks its data before passing the click on. Focus changes
 * go to the focus listener and restyle the button, with focus styling above checked styling.
 */
package app.core

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dianshijia.scale.ScaleTextView
import com.zensatro.livestream.iptv.common.bean.VodInfoData.VideoEpisode
import com.zensatro.livestream.iptv.player.R

class FloatEpisodePresenter() : Presenter() {
    /**
     * The three backgrounds are loaded once when the presenter is built and reused on every bind.
     */
    private val checkedDrawable =
        ResourceUtils.getDrawable(R.drawable.shape_float_episode_selected)
    private val focusedDrawable =
        ResourceUtils.getDrawable(R.drawable.shape_float_episode_focus)

    private val unselectedDrawable = ColorDrawable(Color.TRANSPARENT)

    override fun onCreateViewHolder(parent: ViewGroup): EpisodeViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.vod_presenter_play_float_item_episode,
                parent,
                false
            )
        return EpisodeViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any?) {
        // The cast requires the root of the item layout to be a ScaleTextView.
        val textView = viewHolder.view as ScaleTextView
        val data = item as VideoEpisode
        // Episode-info mode shows the epInfo text at a smaller size; otherwise the episode number
        // is shown.
        if (useEpInfo()) {
            textView.setTextSize(26f)
            textView.text = data.epInfo
        } else {
            textView.setTextSize(32f)
            textView.text = data.eporder.toString()
        }
        // Binding a checked item records it as the current selection, so a later click on a
        // different episode can clear it.
        if (data.isChecked) {
            selectedEpisode = data
            selectedView = textView
            textView.setTextColorRes(R.color.white)
            textView.background = checkedDrawable
        } else {
            textView.setTextColorRes(R.color.white_60)
            textView.background = unselectedDrawable
        }
        textView.setOnClickListener { view ->
            onEpisodeClick(data, textView, view)
        }
        textView.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            onEpisodeFocusChange(textView, item,data, view, hasFocus)
        }

    }

    /**
     * Set only while a checked episode is being bound; when several episodes are checked, the last
     * one bound wins.
     */
    private var selectedView: ScaleTextView? = null
    private var selectedEpisode: VideoEpisode? = null
    /**
     * Unbinding keeps the listeners and the recorded selection.
     */
    override fun onUnbindViewHolder(holder: ViewHolder) {
    }

    private fun onEpisodeClick(data: VideoEpisode, textView: ScaleTextView, view: View) {
        // A click on a different episode first greys and unchecks the recorded selection; the
        // click listener is called even when the same episode is clicked again.
        if (data != selectedEpisode) {
            selectedView?.setTextColorRes(R.color.white_60)
            // Only the text color is greyed; the old view keeps its checked background until it is
            // rebound or loses focus.
            selectedEpisode?.isChecked = false
        }
        // The recorded selection does not move to the clicked episode here; it moves only when a
        // checked episode is bound.
        clickListener?.invoke(textView, data)
    }

    private fun onEpisodeFocusChange(
        textView: ScaleTextView,
        item: Any?,
        data: VideoEpisode,
        view: View,
        hasFocus: Boolean
    ) {
        textView.setFocused(hasFocus)
        // The listener is told before the restyle, and it gets both the raw item and the view that
        // changed.
        focusChangeListener?.invoke(view,item,hasFocus)
        // Focus styling wins over checked styling; when focus leaves, the look falls back to
        // checked or unselected depending on data.isChecked.
        if (hasFocus) {
            textView.background = focusedDrawable
            textView.setTextColorRes(R.color.color_181818)
        } else if (data.isChecked) {
            textView.background = checkedDrawable
            textView.setTextColorRes(R.color.white)
        } else {
            textView.background = unselectedDrawable
            textView.setTextColorRes(R.color.white_60)
        }
    }

    /**
     * A plain holder that adds nothing to Presenter.ViewHolder.
     */
    inner class EpisodeViewHolder(itemView: View) :
        Presenter.ViewHolder(itemView)

}
