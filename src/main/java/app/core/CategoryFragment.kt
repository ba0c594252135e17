/*
 * Shows a row of filter labels over a five-column grid of title cards, both filled from
 * ULiveTvDataRepository. initData requests the labels and, without waiting for them, filters by ""
 * so the grid starts with all titles. A label click calls filter, which stores shownLabel, rebinds
 * the labels so only the matching button is activated, and replaces the grid with the titles for
 * that label.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.VerticalGridView
import com.streamflixtv.brave.retreat.R
import com.zensatro.livestream.iptv.common.model.bean.DiscoverData
import com.zensatro.livestream.iptv.common.model.bean.FilterData
import com.zensatro.livestream.iptv.common.model.repository.DataCallback
import com.zensatro.livestream.iptv.common.model.repository.ULiveTvDataRepository

/**
 * The category tab (MainActivity tab 2): the labels the backend filters titles by, "all" first,
 * and the titles of the chosen label as VOD cards (CardPresenter; a card opens the title).
 */
class CategoryFragment : BaseFragment(R.layout.fragment_category) {
    private lateinit var labelList: HorizontalGridView
    private val labels = ArrayObjectAdapter(LabelPresenter())
    private val titles = ArrayObjectAdapter(CardPresenter())
    /**
     * The label whose titles the grid shows; LabelPresenter compares each bound label with it, so
     * it must be set before the labels are rebound.
     */
    private var shownLabel = ""

    override fun initView(view: View) {
        labelList = view.findViewById(R.id.category_labels)
        labelList.adapter = ItemBridgeAdapter(labels)
        val titleGrid = view.findViewById<VerticalGridView>(R.id.category_titles)
        titleGrid.setNumColumns(5)
        titleGrid.adapter = ItemBridgeAdapter(titles)
    }

    override fun initData() {
        ULiveTvDataRepository.getInstance().getFilterCondition("", object : DataCallback<FilterData> {
            override fun onSuccess(data: FilterData?) {
                // "" always comes first, so the all-titles button is offered even when the data or
                // its labels are null.
                labels.setItems(listOf("") + data?.labels.orEmpty(), null)
            }

            override fun onFail(errCode: Int, errMsg: String?) {
                // A failed fetch still leaves the all-titles button, so the default grid stays
                // reachable.
                labels.setItems(listOf(""), null)
            }
        })
        filter("")
    }

    override fun getDefaultFocusView(): View? = labelList

    private fun filter(label: String) {
        shownLabel = label
        // Rebinds every label button so the old one loses and the new one gains the activated
        // state; changing shownLabel alone would not redraw them.
        labels.notifyArrayItemRangeChanged(0, labels.size())
        ULiveTvDataRepository.getInstance().filterDiscover(label, object : DataCallback<DiscoverData> {
            override fun onSuccess(data: DiscoverData?) {
                titles.setItems(data?.list.orEmpty(), null)
            }

            override fun onFail(errCode: Int, errMsg: String?) {
                // A failed fetch empties the grid rather than leaving the previous label's titles
                // under the newly activated label.
                titles.clear()
            }
        })
    }

    /** A label button; "" is all titles. A click shows that label's titles; the shown label is activated. */
    private inner class LabelPresenter : Presenter() {
        override fun onCreateViewHolder(parent: ViewGroup): ViewHolder = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_category_label, parent, false))

        override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
            val label = item as String
            val button = viewHolder.itemView as Button
            // The empty label shows the localized all-titles text but still filters by "".
            button.text = label.ifEmpty { getString(R.string.category_all) }
            button.isActivated = label == shownLabel
            button.setOnClickListener { filter(label) }
        }
    }
}
