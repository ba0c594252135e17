package app.core

import android.view.View
import android.view.ViewGroup
import com.dianshijia.scale.ScaleView
import app.core.p52

// Presenter that fills a row with a blank view 30px high.
class SpacerAdapter : p52() {

    override fun i(parent: ViewGroup): SpacerViewHolder {
        val view = ScaleView(parent.context).apply {
            // Fills the parent's width with a height of 30 raw pixels.
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 30)
        }
        return SpacerViewHolder(view)
    }

    /**
     * The spacer holds no data, so binding ignores the item.
     */
    override fun d(viewHolder: p52.a_2, item: Any?) {
    
    }


    override fun j(viewHolder: p52.a_2) {
    
    }

inner class SpacerViewHolder(view: View) : p52.a_2(view)

}
