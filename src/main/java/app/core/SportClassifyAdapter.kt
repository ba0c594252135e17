/*
 * Binds sport category items into a presenter-based row that is driven by focus.
 * onCreateViewHolder inflates the item layout. onBindViewHolder sets the name and the default
 * icon, switches to the selected icon while the item has focus, and on click opens the race filter
 * for that category and logs an analytics event. The holder's view binding is created lazily on
 * first access.
 */
package app.core

import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zensatro.livestream.iptv.sport.R
import com.zensatro.livestream.iptv.sport.bean.SportClassifyBean
import com.zensatro.livestream.iptv.sport.databinding.LayoutSportHomeBannerClassifyBinding
import by.kirich1409.viewbindingdelegate.LazyViewBindingProperty

class SportClassifyAdapter : Presenter() {

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {

    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        val holder = viewHolder as SportClassifyViewHolder
        val data = item as SportClassifyBean.SportClassifyInfo
        holder.binding.tvName.text = data.name
        // Starts with the unfocused icon; the focus listener below swaps it from then on.
        ImageLoader.load(
            holder.binding.root.context,
            data.icon,
            holder.binding.ivIcon
        )
        // Focus drives the icon: gaining focus shows selectedIcon, and losing it restores icon.
        // Because the listener is set on every bind, a recycled row swaps the icons of its current
        // item.
        holder.binding.layoutItem.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                // Passes the focused view to the shared instance before the icon changes.
                SharedInstanceHolder.get().onViewFocused(v)
                ImageLoader.load(
                    holder.binding.root.context,
                    data.selectedIcon,
                    holder.binding.ivIcon
                )
            } else {
                ImageLoader.load(
                    holder.binding.root.context,
                    data.icon,
                    holder.binding.ivIcon
                )
            }
        }
        holder.binding.layoutItem.setOnClickListener {

            // Navigates first and then logs the event. Both use the item captured at bind time:
            // its id and background go to the race filter screen.
            SportNavigator.jumpRaceFilter(
                viewHolder.mContext, data.id, data.background
            )
            // The map holds non-null Any values, so a null name is stored as an empty string
            // instead.
            val map: MutableMap<String, Any> = ArrayMap()
            map["project_name"] = data.name.orEmpty()
            AnalyticsTracker.track("sport_project_click", map)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): SportClassifyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.layout_sport_home_banner_classify, parent, false
        )
        return SportClassifyViewHolder(view)
    }

    inner class SportClassifyViewHolder(
        view: View,
    ) : ViewHolder(view) {
        /**
         * Binds to the holder's itemView on first access and is then reused for the holder's whole
         * life.
         */
        private val bindingProperty =  LazyViewBindingProperty { it: ViewHolder ->
            LayoutSportHomeBannerClassifyBinding.bind(
                it.itemView
            )
        }
        val binding: LayoutSportHomeBannerClassifyBinding by bindingProperty
    }

}
