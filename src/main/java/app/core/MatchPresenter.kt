/*
 * Builds each card in code as a plain, focusable TextView holding three lines of text. The click
 * listener, set again on every bind, passes the match id, state and title, along with a source
 * number, to SportNavigator, which picks the page.
 */
package app.core

import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import com.zensatro.livestream.iptv.sport.R
import com.zensatro.livestream.iptv.sport.bean.SportHomeRaceBean

/**
 * A match card: competition and state, title, start time. OK opens the match (live page or
 * replay, by its state); a followed match counts as opened from the focus list (source 3), any
 * other from sourceType (2 hot and live lists, 4 the date filter).
 */
class MatchPresenter(private val sourceType: Int = 4) : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val density = parent.resources.displayMetrics.density
        val card = TextView(parent.context).apply {
            // The card is 320 by 120 dp converted to pixels; at density 2 it is 640 by 240 px.
            layoutParams = ViewGroup.MarginLayoutParams((320 * density).toInt(), (120 * density).toInt())
            setBackgroundResource(R.drawable.selector_sport_item)
            setTextColor(Color.WHITE)
            textSize = 18f
            isFocusable = true
            isClickable = true
            val pad = (12 * density).toInt()
            setPadding(pad, pad, pad, pad)
        }
        return ViewHolder(card)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        val race = item as SportHomeRaceBean
        (viewHolder.view as TextView).text = label(race)
        viewHolder.view.setOnClickListener {
            SportNavigator.openMatchPage(
                viewHolder.mContext, race.matchID, race.status, race.title,
                if (race.isCollectedItem) 3 else sourceType
            )
        }
    }

    companion object {
        fun label(race: SportHomeRaceBean): String {
            // The first line joins the competition and its state label with a middle dot, the
            // second is the title, and the third is the start time as MM-dd HH:mm.
            return "${race.competition} · ${SportNavigator.getCompStatusLabel(race.status)}\n${race.title}\n" +
                TimeFormatUtils.format("MM-dd HH:mm", race.startTime)
        }
    }
}
