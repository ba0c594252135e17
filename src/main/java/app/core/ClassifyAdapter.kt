/*
 * Builds each competition row in code as a focusable, centred TextView 64 dp tall, and tracks
 * which competition last took focus. Focus picks, not a click: the focus listener clears the
 * previous info's isSelected, stores the new info in selectedInfo, and calls the listener with the
 * holder.
 */
package app.core

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.zensatro.livestream.iptv.sport.R
import com.zensatro.livestream.iptv.sport.bean.SportRaceFilterClassifyBean.SportRaceFilterInfo

/**
 * The date filter's competitions. The one that gains focus is the selected one (selectedInfo)
 * and goes to the listener with its holder; a competition marked isSelected stays highlighted.
 */
class ClassifyAdapter : Presenter() {
    var selectedInfo: SportRaceFilterInfo? = null
        private set
    private var onItemSelected: ((SportRaceFilterInfo, Any?) -> Unit)? = null

    fun setOnItemSelectedListener(listener: (SportRaceFilterInfo, Any?) -> Unit) {
        onItemSelected = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        // The height is given in dp, so at density 2.0 a row is 128 px tall.
        val density = parent.resources.displayMetrics.density
        return ViewHolder(TextView(parent.context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (64 * density).toInt())
            setBackgroundResource(R.drawable.selector_sport_item)
            setTextColor(Color.WHITE)
            textSize = 20f
            gravity = Gravity.CENTER
            isFocusable = true
        })
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        val info = item as SportRaceFilterInfo
        val view = viewHolder.view as TextView
        view.text = info.name
        // isSelected is read only at bind time; clearing it later on the data object does not
        // redraw a row that is already bound.
        view.isSelected = info.isSelected
        view.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) return@setOnFocusChangeListener
            // The previous choice loses its mark once another competition is chosen.
            selectedInfo?.takeIf { it !== info }?.isSelected = false
            // Overwritten even when the same competition takes focus again.
            selectedInfo = info
            onItemSelected?.invoke(info, viewHolder)
        }
    }
}
