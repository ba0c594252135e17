/*
 * A three-column number pad for TV focus navigation, laid out as four rows: digits one to nine,
 * then delete, zero and confirm. Keys are plain strings fed to an ItemAdapter behind a
 * BridgeAdapter. KeyPresenter draws each key and forwards clicks to the listener set in init,
 * which routes them to deleteCallback, sureCallback or inputCallback. Each callback is optional,
 * and a click on a key whose callback is unset does nothing.
 */
package com.zensatro.livestream.iptv.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.core.BridgeAdapter
import app.core.ItemAdapter
import app.core.Presenter
import app.core.ResourceUtils
import app.core.ScreenScaler
import by.kirich1409.viewbindingdelegate.LazyViewBindingProperty
import app.core.setTextColorRes
import app.core.setVisible
import com.dianshijia.tvrecyclerview.widget.TvVerticalGridView
import com.zensatro.livestream.iptv.common.R
import com.zensatro.livestream.iptv.common.databinding.ItemNumKeyboardBinding

class NumKeyboardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    TvVerticalGridView(context, attrs, defStyleAttr) {
    // "-1" 为删除键，"-2" 为确认键
    private val keys = arrayListOf(
        "1", "2", "3", "4", "5", "6", "7", "8", "9", "-1", "0", "-2"
    )
    private var itemsAdapter: ItemAdapter? = null

    /**
     * Each callback may be null; input receives the digit as a one-character string.
     */
    var deleteCallback: (() -> Unit)? = null
    var sureCallback: (() -> Unit)? = null
    var inputCallback: ((String) -> Unit)? = null

    init {
        setNumColumns(3)
        // Gaps are given in design units and scaled to the screen.
        setHorizontalSpacing(ScreenScaler.getInstance().scaleWidth(20))
        setVerticalSpacing(ScreenScaler.getInstance().scaleHeight(20))

        val presenter = KeyPresenter()
        // Clicks arrive as the bound key string; anything other than the two special codes counts
        // as a digit.
        presenter.clickListener = { _, item ->
            val key = item as String
            if (key == "-1") {
                deleteCallback?.invoke()
            } else if (key == "-2") {
                sureCallback?.invoke()
            } else {
                inputCallback?.invoke(key)
            }
        }
        val listAdapter = ItemAdapter(presenter)
        itemsAdapter = listAdapter
        this.adapter = BridgeAdapter(listAdapter)
        itemsAdapter?.setItems(keys)
    }

    inner class KeyPresenter : Presenter() {
        override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any?) {
            val vh = viewHolder as KeyViewHolder
            val key = item as String
            // The delete key shows only its icon; every other key shows text, and confirm uses the
            // localized sure string.
            if (key == "-1") {
                vh.binding.tvNum.setVisible(false)
                vh.binding.ivDel.setVisible(true)
            } else {
                vh.binding.tvNum.setVisible(true)
                vh.binding.ivDel.setVisible(false)
                vh.binding.tvNum.text = if (key == "-2") {
                    ResourceUtils.getString(R.string.sure)
                } else {
                    key
                }
            }

            // Listeners are reset on every bind so a recycled view reports the key it currently
            // shows.
            vh.binding.root.setOnClickListener {
                clickListener?.invoke(it, key)
            }
            vh.binding.root.setOnFocusChangeListener { _, hasFocus ->
                if (key == "-1") {
                    // Focus swaps the delete icon between its focus and normal drawables, or the
                    // text color between two color resources.
                    vh.binding.ivDel.setImageResource(
                        if (hasFocus) {
                            R.drawable.ic_num_keyboard_del_focus
                        } else {
                            R.drawable.ic_num_keyboard_del
                        }
                    )
                } else {
                    val colorId = if (hasFocus) R.color.color_1A1A1A else R.color.white_80
                    vh.binding.tvNum.setTextColorRes(colorId)
                }
            }
        }

        /**
         * Nothing to release, since the listeners are replaced on the next bind.
         */
        override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) = Unit

        override fun onCreateViewHolder(parent: ViewGroup): KeyViewHolder {
            val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_num_keyboard, parent, false)
            return KeyViewHolder(view)
        }

        inner class KeyViewHolder(view: View) : Presenter.ViewHolder(view) {
            /**
             * The binding is created lazily from the holder's view the first time it is read.
             */
            val binding: ItemNumKeyboardBinding by LazyViewBindingProperty { holder: Presenter.ViewHolder ->
                ItemNumKeyboardBinding.bind(holder.view)
            }
        }
    }

    companion object
}
