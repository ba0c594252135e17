/*
 * A Leanback presenter that draws race-filter date cells and tracks which date bean is selected.
 * Each bean carries its own isSelected flag, and every cell reads that flag when it is bound.
 * Focus changes recolour the text and swap among three backgrounds: focused, selected and not
 * selected. A click moves the flag from the previous bean to the clicked one, then notifies the
 * listener registered through setOnItemSelectedListener.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.zensatro.livestream.iptv.sport.R
import com.zensatro.livestream.iptv.sport.bean.SportFilterRaceDateBean
import com.zensatro.livestream.iptv.sport.databinding.LayoutSportRaceFilterDateItemBinding

class RaceDateFilterAdapter : Presenter() {

    /**
     * Set during bind from whichever bound item is selected, and by a click once its listener has
     * run (the listener still sees the date chosen before).
     */
    var selectedDate: SportFilterRaceDateBean? = null
        private set
    /**
     * Optional callback; while it is null, a click only moves the flags and selectedDate.
     */
    private var onItemSelected: ((SportFilterRaceDateBean) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup): DateViewHolder {
        return DateViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_sport_race_filter_date_item, parent, false)
        )
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any?) {
        val holder = viewHolder as DateViewHolder
        val dateBean = item as SportFilterRaceDateBean

        holder.binding.apply {
            tvMonth.text = dateBean.month
            // A null year falls back to a fixed label, so the second text view is never left
            // blank.
            tvYearOrMonth.text = dateBean.year ?: "月"

            // On focus loss the background is chosen from the bean's flag at that moment, so a
            // flag set by a click shows once focus moves away.
            root.setOnFocusChangeListener { v, hasFocus ->
                tvMonth.setTextColorRes(
                    if (hasFocus) R.color.color_1a1a1a else R.color.white_80
                )
                tvYearOrMonth.setTextColorRes(
                    if (hasFocus) R.color.color_1a1a1a else R.color.white_80
                )
                if (hasFocus) {
                    container.setBackgroundResource(R.drawable.shape_sport_date_item_focused)
                } else {
                    if (dateBean.isSelected) {
                        container.setBackgroundResource(R.drawable.shape_sport_date_item_selected)
                    } else {
                        container.setBackgroundResource(R.drawable.shape_sport_date_item_no_selected)
                    }
                }
            }

            // Example: if the bean bound with isSelected true is also focused, it keeps the
            // focused background; once unfocused, it shows the selected one.
            if (dateBean.isSelected) {
                selectedDate = dateBean
                if (root.isFocused) {
                    container.setBackgroundResource(R.drawable.shape_sport_date_item_focused)
                } else {
                    container.setBackgroundResource(R.drawable.shape_sport_date_item_selected)
                }
            } else {
                container.setBackgroundResource(R.drawable.shape_sport_date_item_no_selected)
            }

            // Only the flags change here. Backgrounds update on the next focus change or rebind;
            // the listener still reads the old item from selectedDate, to redraw it.
            root.setOnClickListener {
                selectedDate?.isSelected = false
                dateBean.isSelected = true
                onItemSelected?.invoke(dateBean)
                selectedDate = dateBean
            }
        }
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {}

    fun setOnItemSelectedListener(listener: ((SportFilterRaceDateBean) -> Unit)?) {
        onItemSelected = listener
    }

    inner class DateViewHolder(view: View) : Presenter.ViewHolder(view) {
        /**
         * The binding is created on first access to holder.binding.
         */
        val binding by lazy { LayoutSportRaceFilterDateItemBinding.bind(view) }
    }
}
