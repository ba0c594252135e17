/*
 * Presenter whose holders are bare ScaleViews; binding and unbinding do nothing because the spacer
 * shows no data.
 */
package app.core

import android.view.View
import android.view.ViewGroup
import com.dianshijia.scale.ScaleView

// Presenter that fills a row with a blank view 30px high.
class SpacerAdapter : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): SpacerViewHolder {
        val view = ScaleView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 30)
        }
        return SpacerViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
    
    }


    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
    
    }

/**
 * Declared inner, so each holder keeps a reference to its adapter.
 */
inner class SpacerViewHolder(view: View) : ViewHolder(view)

}
