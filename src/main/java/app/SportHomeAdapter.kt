/*
 * Builds the sport home as a vertical list of rows whose presenter is chosen by the item's class:
 * a race bean becomes the banner, a title bean a heading, a hot bean a card row of matches and a
 * bottom bean an empty spacer. Card rows are one-line grids that keep their own item adapter in
 * the view tag, which each presenter's bind fills from its bean. Every card row hands the keys
 * that step past its edge to one SportFocusListener, which decides whether the page's list moves
 * focus itself or a callback takes it.
 */
package app

import android.graphics.Color
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.leanback.widget.ClassPresenterSelector
import androidx.recyclerview.widget.RecyclerView
import app.core.BridgeAdapter
import app.core.ItemAdapter
import app.core.MatchPresenter
import app.core.Presenter
import app.core.SportClassifyAdapter
import com.dianshijia.tvrecyclerview.widget.TvGridKeys
import com.dianshijia.tvrecyclerview.widget.TvHorizontalGridView
import com.zensatro.livestream.iptv.sport.bean.SportHomeBottomBean
import com.zensatro.livestream.iptv.sport.bean.SportHomeHotBean
import com.zensatro.livestream.iptv.sport.bean.SportHomeRaceBean
import com.zensatro.livestream.iptv.sport.bean.SportHomeTitleBean

/**
 * The sport home's rows: the banner (its match's title and the classify row), section titles,
 * match rows (hot, live now, my focus matches) and the bottom placeholder.
 */
class SportHomeAdapter(focusListener: SportFocusListener) : ItemAdapter(ClassPresenterSelector().apply {
    /**
     * The selector matches on the item's class, so a bean's class decides its presenter; the
     * banner and match rows share one focus listener.
     */
    addClassPresenter(SportHomeRaceBean::class.java, BannerRowPresenter(focusListener))
    addClassPresenter(SportHomeTitleBean::class.java, TitleRowPresenter())
    addClassPresenter(SportHomeHotBean::class.java, MatchRowPresenter(focusListener))
    addClassPresenter(SportHomeBottomBean::class.java, BottomRowPresenter())
}) {
    // Thin names over ItemAdapter's add, for callers that place rows by position or at the end.
    fun insert(index: Int, item: Any) = add(index, item)

    fun append(item: Any) = add(item)
}

/** The home's rows in its grid. */
class SportAdapterWrapper(adapter: SportHomeAdapter?) : BridgeAdapter(adapter)

/**
 * Where D-pad keys that leave a row go: onVerticalKey gets Left (back to the menu), Up out of the
 * first row (to the page's button) and Down; onHorizontalKey gets Up from a lower row.
 */
class SportFocusListener(
    private val onVerticalKey: (View, Int) -> Unit,
    private val onHorizontalKey: (View, Int) -> Unit
) {
    fun attach(row: TvHorizontalGridView) {
        // first is worked out on each key press, so a row that later moves to position 0 of the
        // page's list counts as the top row; a row whose parent is not a RecyclerView never counts
        // as first.
        row.setOverstepBorderListener { view, _, direction ->
            val first = (row.parent as? RecyclerView)?.getChildAdapterPosition(row) == 0
            // True keeps focus in place; false lets the page's grid move it to the next row.
            when (direction) {
                TvGridKeys.LEFT -> {
                    onVerticalKey(view, KeyEvent.KEYCODE_DPAD_LEFT)
                    true
                }
                TvGridKeys.UP -> {
                    // Up from the first row goes to the vertical callback and is consumed; from
                    // any other row the horizontal callback is told and the page's grid still
                    // moves focus to the row above.
                    if (first) onVerticalKey(view, KeyEvent.KEYCODE_DPAD_UP) else onHorizontalKey(view, KeyEvent.KEYCODE_DPAD_UP)
                    first
                }
                TvGridKeys.DOWN -> {
                    // Down is reported but not consumed, so the page's grid also moves focus to
                    // the next row.
                    onVerticalKey(view, KeyEvent.KEYCODE_DPAD_DOWN)
                    false
                }
                else -> false
            }
        }
    }
}

/**
 * Truncates toward zero: at density 1.5, 150 gives 225 px; at 1.33, 16 gives 21 px.
 */
private fun dp(view: View, value: Int) = (value * view.resources.displayMetrics.density).toInt()

/** A row of cards: a one-line grid whose border keys go to the focus listener; its items in its tag. */
private fun cardRow(parent: ViewGroup, focusListener: SportFocusListener, presenter: androidx.leanback.widget.Presenter): TvHorizontalGridView =
    TvHorizontalGridView(parent.context).apply {
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(parent, 150))
        setHorizontalSpacing(dp(parent, 16))
        setPadding(dp(parent, 48), 0, dp(parent, 48), 0)
        // Lets cards draw into the side padding while the row scrolls.
        clipToPadding = false
        // The item adapter rides in the view tag so onBindViewHolder can reach it from the
        // holder's view alone; binders cast the tag back to ItemAdapter.
        val items = ItemAdapter(presenter)
        tag = items
        adapter = BridgeAdapter(items)
        focusListener.attach(this)
    }

private class BannerRowPresenter(private val focusListener: SportFocusListener) : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val column = LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        column.addView(TextView(parent.context).apply {
            setTextColor(Color.WHITE)
            textSize = 28f
            setPadding(dp(parent, 48), 0, 0, dp(parent, 16))
        })
        // Child order matters: onBindViewHolder reads the title at index 0 and the card row's tag
        // at index 1.
        column.addView(cardRow(parent, focusListener, SportClassifyAdapter()))
        return ViewHolder(column)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        val race = item as SportHomeRaceBean
        val column = viewHolder.view as LinearLayout
        (column.getChildAt(0) as TextView).text = race.title
        (column.getChildAt(1).tag as ItemAdapter).setItems(race.sportClassifyInfo)
    }
}

private class TitleRowPresenter : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder = ViewHolder(TextView(parent.context).apply {
        setTextColor(Color.WHITE)
        textSize = 24f
        setPadding(dp(parent, 48), dp(parent, 24), 0, dp(parent, 8))
    })

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        (viewHolder.view as TextView).text = (item as SportHomeTitleBean).name
    }
}

/** Hot and live-now rows come in hotMatchList, my focus matches in matchItemList. */
private class MatchRowPresenter(private val focusListener: SportFocusListener) : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder = ViewHolder(cardRow(parent, focusListener, MatchPresenter(2)))

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        val hot = item as SportHomeHotBean
        (viewHolder.view.tag as ItemAdapter).setItems(hot.hotMatchList ?: hot.matchItemList)
    }
}

private class BottomRowPresenter : Presenter() {
    /**
     * One pixel wide and 120 dp tall, it only adds space below the last row, so there is nothing
     * to bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder =
        ViewHolder(View(parent.context).apply { layoutParams = ViewGroup.MarginLayoutParams(1, dp(parent, 120)) })

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {}
}
