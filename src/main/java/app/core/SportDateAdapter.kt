/*
 * Presenter that draws non-focusable, centered date header rows for a sports schedule. The row
 * whose date matches today shows a fixed marker text instead of its showDate.
 */
package app.core

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dianshijia.scale.ScaleTextView
import com.zensatro.livestream.iptv.sport.R
import com.zensatro.livestream.iptv.sport.bean.SportRaceContentDateBean.SportMatchDate

class SportDateAdapter : Presenter() {

    inner class DateViewHolder(itemView: View) : ViewHolder(itemView)

    /**
     * Today is formatted as yyyyMMdd on first use and then cached, so after midnight the previous
     * day keeps the marker for the adapter's life. data.date must use the same pattern to match.
     */
    val todayDate: String by lazy {
        TimeFormatUtils.format("yyyyMMdd",System.currentTimeMillis())
    }

    override fun onCreateViewHolder(parent: ViewGroup): DateViewHolder {
        val context = parent.context
        val dateView = ScaleTextView(context)
        dateView.layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            42
        )
        // Headers take neither focus nor clicks, so they only label the rows around them.
        dateView.isFocusable = false
        dateView.isClickable = false
        dateView.gravity = Gravity.CENTER
        dateView.setTextColorRes(R.color.white_80)
        dateView.textSize = 24f
        return DateViewHolder(dateView)
    }

    override fun onBindViewHolder(vh: ViewHolder, item: Any?) {
        val tv = vh.view as TextView
        val data = item as SportMatchDate
        tv.text = if ((todayDate == data.date)) "----   今天   ----" else
            data.showDate
    }

    /**
     * Nothing to release, because binding only sets text.
     */
    override fun onUnbindViewHolder(vh: ViewHolder) {
    }
}
