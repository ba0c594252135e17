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
     * Computed once on first use, so an adapter kept past midnight still treats the earlier day as
     * today.
     */
    val todayDate: String by lazy {
        TimeFormatUtils.format("yyyyMMdd",System.currentTimeMillis())
    }

    override fun onCreateViewHolder(parent: ViewGroup): DateViewHolder {
        val context = parent.context
        val holder = ScaleTextView(context)
        // The height of 42 is in raw pixels, not scaled.
        holder.layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            42
        )
        // Rows are labels only and never take focus or clicks.
        holder.isFocusable = false
        holder.isClickable = false
        holder.gravity = Gravity.CENTER
        holder.setTextColorRes(R.color.white_80)
        holder.textSize = 24f
        return DateViewHolder(holder)
    }

    override fun onBindViewHolder(vh: ViewHolder, item: Any?) {
        val tv = vh.view as TextView
        val data = item as SportMatchDate
        // Compared as yyyyMMdd text, so data.date must use that same format to match.
        tv.text = if ((todayDate == data.date)) "----   今天   ----" else
            data.showDate
    }

    override fun onUnbindViewHolder(vh: ViewHolder) {
    }
}
