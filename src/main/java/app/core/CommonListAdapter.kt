/*
 * Binds ICommonListData items to list rows. onCreateViewHolder inflates the row layout into a
 * CommonListViewHolder, and onBindViewHolder fills in the title, the selection mark and the VIP
 * label. Every bind sets each view it touches again, so recycled rows keep nothing from earlier
 * items.
 */
package app.core

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.toColorInt
import com.zensatro.livestream.iptv.common.R
import com.zensatro.livestream.iptv.common.databinding.CoreItemCommonListBinding
import by.kirich1409.viewbindingdelegate.LazyViewBindingProperty

class CommonListAdapter : Presenter() {

    /**
     * Parsed from the hex string once per adapter instance, not on every bind.
     */
    val vipTitleColor = "#FF8032".toColorInt()
    inner class CommonListViewHolder(view: View) : Presenter.ViewHolder(view) {
        // The binding is built from the holder's view on first access and reused on later binds.
        private val bindingDelegate =
            LazyViewBindingProperty { it: Presenter.ViewHolder -> CoreItemCommonListBinding.bind(it.view) }
        val binding: CoreItemCommonListBinding by bindingDelegate
    }

    override fun onCreateViewHolder(parent: ViewGroup): CommonListViewHolder {
        val layout = LayoutInflater.from(parent.context)
            .inflate(R.layout.core_item_common_list, parent, false)
        return CommonListViewHolder(layout)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any?) {
        // Both casts throw ClassCastException if the presenter receives another holder or item
        // type.
        val myViewHolder = viewHolder as CommonListViewHolder
        val listData = item as ICommonListData
        myViewHolder.binding.tvTitle.text = listData.itemName
        myViewHolder.binding.ivSelected.setVisible(listData.isSelected)

        // The isVip branch below sets this visibility again, so the final visibility follows isVip
        // alone; the label text set here is kept either way.
        myViewHolder.binding.tvVipDesc.setVisible(listData.vipLabel.isNotEmpty())
        myViewHolder.binding.tvVipDesc.text = listData.vipLabel

        if (listData.isVip){
            myViewHolder.binding.tvVipDesc.setVisible(true)
            myViewHolder.binding.tvTitle.setTextColor(vipTitleColor)
            myViewHolder.binding.tvTitle.setBold(true)
        }else{
            myViewHolder.binding.tvVipDesc.setVisible(false)
            myViewHolder.binding.tvTitle.setTextColor(Color.WHITE)
            myViewHolder.binding.tvTitle.setBold(false)
        }
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {}
}
