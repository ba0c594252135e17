/*
 * Shows JfTaskDetail tasks as rows with a title, an optional label and a "+point" value. Each bind
 * replaces the focus and click listeners on the row root, so a recycled view reports only the task
 * it currently shows.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zensatro.livestream.iptv.common.bean.JfTaskDetail
import com.zensatro.livestream.iptv.user.R
import com.zensatro.livestream.iptv.user.databinding.ItemGetJfBinding
import by.kirich1409.viewbindingdelegate.LazyViewBindingProperty

class JfTaskAdapter : Presenter() {

    // 使用 LazyViewBindingProperty
    inner class JfTaskViewHolder(view: View) : Presenter.ViewHolder(view) {
        private val bindingDelegate =
            LazyViewBindingProperty { it: Presenter.ViewHolder -> ItemGetJfBinding.bind(it.view) }
        val binding: ItemGetJfBinding by bindingDelegate
    }

    override fun onCreateViewHolder(parent: ViewGroup): JfTaskViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_get_jf, parent, false)
        return JfTaskViewHolder(itemView)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any?) {
        val vh = viewHolder as JfTaskViewHolder
        val task = item as JfTaskDetail
        vh.binding.tvTitle.text = task.title
        vh.binding.tvLebal.apply {
            // Hidden when iconTitle is null or empty; the text is assigned in both cases.
            setVisible(!task.iconTitle.isNullOrEmpty())
            vh.binding.tvLebal.text = task.iconTitle
        }
        // A point of 5, for example, shows as "+5".
        vh.binding.tvPoint.text = "+${task.point}"

        // Copies the row's focus into the selected state of the title and point views.
        vh.binding.root.setOnFocusChangeListener { view, hasFocus ->
            vh.binding.tvTitle.isSelected = hasFocus
            vh.binding.tvPoint.isSelected = hasFocus
        }

        vh.binding.root.setOnClickListener {
            // With no clickListener set, clicks do nothing; otherwise it receives the clicked view
            // and the bound task.
            clickListener?.invoke(it, task) // 调用回调
        }


    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {

    }

}
