/*
 * Builds the views of a home tab page: card rows, titles, footers and a blank header. Row
 * presenters get the page's BoardListener and ClickListener through setListeners. Each bind
 * creates a fresh leanback adapter whose card presenter the subclass chooses. Card presenters size
 * each card from dp values and fill in its name, info text, badges and poster. The wide variant
 * replaces the info text with a rank.
 */
package app.core

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.ArrayObjectAdapter
import com.streamflixtv.brave.retreat.R
import com.zensatro.livestream.iptv.common.bean.Card
import com.zensatro.livestream.iptv.common.event.NormalVodType
import com.zensatro.livestream.iptv.common.event.TitleType
import com.zensatro.livestream.iptv.common.rv.UtvHorizontalGridView1
import com.zensatro.livestream.iptv.entity.CardGroupType

// The presenters of a home tab page's rows (PageTemplateFragment) and of the cards in them.

/**
 * A card of a home row (card_vertical): poster, name, count, and the 会员/免费 badge for users
 * without VIP. widthDp and posterDp size the card.
 */
open class HomeCardPresenter(private val widthDp: Int, private val posterDp: Int) : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.card_vertical, parent, false)
        val density = parent.resources.displayMetrics.density
        // Converts dp to pixels: 180 dp at density 2.0 gives 360 px, and toInt truncates any
        // fraction.
        view.layoutParams.width = (widthDp * density).toInt()
        // The poster height is set the same way: 250 dp at density 1.5 gives 375 px.
        view.findViewById<View>(R.id.mImagePic).layoutParams.height = (posterDp * density).toInt()
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        // Anything that is not a Card is left unbound, so a recycled view keeps what it showed
        // before.
        val card = item as? Card ?: return
        val view = viewHolder.itemView
        view.findViewById<TextView>(R.id.tv_name).text = card.name
        view.findViewById<TextView>(R.id.tv_info).text = infoText(card)
        val badge = view.findViewById<TextView>(R.id.tv_vip_badge)
        // The VIP state is read at bind time, so cards already on screen change only when they are
        // bound again.
        badge.visibility = if (VipManager.getInstance().isVip) View.GONE else View.VISIBLE
        // Any vip value other than 1 takes the second label and the free background.
        badge.text = if (card.vip == 1) "会员" else "免费"
        badge.setBackgroundResource(if (card.vip == 1) R.drawable.bg_vip_badge else R.drawable.bg_free_badge)
        view.findViewById<View>(R.id.tv_4k_badge).visibility = if (card.is4K == 1) View.VISIBLE else View.GONE
        // A missing image falls back to a placeholder resource id, which Glide also accepts as a
        // model.
        ImageLoader.load(viewHolder.mContext, card.img ?: R.drawable.ic_no_pic, view.findViewById<ImageView>(R.id.mImagePic))
    }

    /**
     * Subclasses replace the info line; the base class shows the count text.
     */
    protected open fun infoText(card: Card): String? = card.countStr
}

/** The cards of a history row (group type 1) and of the banner row for it. */
class CompactCardPresenter : HomeCardPresenter(150, 200)

/** The cards of any other row. */
class DefaultCardPresenter : HomeCardPresenter(180, 250)

/**
 * The wide cards of a hot-top row (group type 3): each shows its rank in the shown list, counted
 * from firstRank + 1.
 */
class WideCardPresenter(
    private val cards: List<Card>, clickListener: ClickListener?,
    tabName: String?, groupName: String?, private val firstRank: Int
) : HomeCardPresenter(320, 180) {
    /**
     * The rank comes from the card's place in cards: with firstRank 0, the third card shows TOP 3.
     * indexOf finds the first equal card, so equal cards share one rank, and a card not in the
     * list gives TOP firstRank.
     */
    override fun infoText(card: Card): String = "TOP ${firstRank + cards.indexOf(card) + 1}"
}

/**
 * A row of cards: clicks go to the page's ClickListener, LEFT past the first card and RIGHT past
 * the last to its BoardListener.
 */
abstract class CardRowPresenter : Presenter() {
    /**
     * navigator is handed to each row when it is bound. pageClickListener is read at click time,
     * so a later setListeners changes clicks but not the rows already bound.
     */
    private var navigator: BoardListener? = null
    private var pageClickListener: ClickListener? = null

    fun setListeners(navigator: BoardListener?, clickListener: ClickListener?) {
        this.navigator = navigator
        this.pageClickListener = clickListener
    }

    /**
     * Called once per bind with that row's cards, which WideCardPresenter needs for its ranks.
     */
    protected abstract fun cardPresenter(cards: List<Card>): androidx.leanback.widget.Presenter

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val row = UtvHorizontalGridView1(parent.context)
        row.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The row is as tall as its cards: leanback's default row height (0) leaves it none inside the page.
        row.setRowHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        // The gap of 20 between cards is scaled for the screen.
        row.setHorizontalSpacing(ScreenScaler.getInstance().scale(20))
        row.setPadding(ScreenScaler.getInstance().startOffset(), 0, 0, 0)
        // Start padding lines the first card up with the page. With clipToPadding off, scrolled
        // cards still draw inside that padding.
        row.clipToPadding = false
        return ViewHolder(row)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        // Accepts a group type or a normal VOD row; a null cardList gives an empty row. Any other
        // item leaves the row as it was.
        val cards = when (item) {
            is CardGroupType -> item.cards
            is NormalVodType -> item.cardList.orEmpty()
            else -> return
        }
        val row = viewHolder.itemView as UtvHorizontalGridView1
        row.setBoardListener(navigator)
        // A new adapter on every bind, so a recycled row never shows its former cards.
        val adapter = ArrayObjectAdapter(cardPresenter(cards))
        adapter.addAll(0, cards)
        row.adapter = object : BridgeAdapter(adapter) {
            // The page receives only the card; the first two arguments are ignored.
            override fun getOnItemClickListener() = OnItemClickListener { _, _, card -> pageClickListener?.onItemClick(card) }
        }
    }
}

class HistoryVodPresenter : CardRowPresenter() {
    /**
     * Every card presenter here ignores the cards except the wide one.
     */
    override fun cardPresenter(cards: List<Card>) = CompactCardPresenter()
}

class HotTopVodPresenter : CardRowPresenter() {
    /**
     * firstRank 0 makes the ranks start at TOP 1.
     */
    override fun cardPresenter(cards: List<Card>) = WideCardPresenter(cards, null, null, null, 0)
}

class NormalVodPresenter : CardRowPresenter() {
    override fun cardPresenter(cards: List<Card>) = DefaultCardPresenter()
}

/** The title above a named group. */
class TitlePresenter : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val title = TextView(parent.context)
        title.setTextColor(android.graphics.Color.WHITE)
        // Size 20 uses TextView's default unit, sp. The 16 and 8 vertical paddings are raw pixels,
        // unlike the scaled start offset.
        title.textSize = 20f
        title.setPadding(ScreenScaler.getInstance().startOffset(), 16, 0, 8)
        return ViewHolder(title)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        (viewHolder.itemView as TextView).text = (item as? TitleType)?.title
    }
}

/** The page's end line. */
class FooterPresenter : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val footer = TextView(parent.context)
        footer.setText(R.string.home_page_footer)
        footer.gravity = Gravity.CENTER
        footer.setPadding(0, 24, 0, 24)
        return ViewHolder(footer)
    }

    /**
     * Nothing to bind: the text is fixed when the view is created.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {}
}

/** The "find more" button of a long page: a click goes to the page's ClickListener. */
class FooterFindPresenter : Presenter() {
    /**
     * Both values are read when a key or click happens, so setListeners also applies to buttons
     * already bound.
     */
    private var navigator: BoardListener? = null
    private var pageClickListener: ClickListener? = null

    fun setListeners(navigator: BoardListener?, clickListener: ClickListener?) {
        this.navigator = navigator
        this.pageClickListener = clickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val button = Button(parent.context)
        button.setText(R.string.home_page_find_more)
        return ViewHolder(button)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        // The click passes the bound item on to the page.
        viewHolder.itemView.setOnClickListener { pageClickListener?.onItemClick(item) }
        viewHolder.itemView.setOnKeyListener { v, keyCode, event ->
            val left = keyCode == android.view.KeyEvent.KEYCODE_DPAD_LEFT && event.action == android.view.KeyEvent.ACTION_DOWN
            if (left) navigator?.onKeyAtTab(View.FOCUS_LEFT, v)
            // Left is consumed only when a navigator exists; otherwise normal focus search handles
            // it.
            left && navigator != null
        }
    }
}

/** Row 0 of a page without banners: a blank strip. */
class HeaderEmptyPresenter : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val blank = View(parent.context)
        // A fixed height of 40, scaled, whatever item it binds.
        blank.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenScaler.getInstance().scale(40))
        return ViewHolder(blank)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {}
}

/** Settings for a pool of recycled views. */
object ViewPools {
    class Options(val maxSize: Int, val shared: Boolean)
}
