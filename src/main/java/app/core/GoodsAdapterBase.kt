/*
 * Binds a VIP goods entry into item_vip_goods and hides the discount and gift lines when they have
 * nothing to show. The promo flag decides whether the tier classifier is asked at all. Because
 * setPromo sends no change notice, items bound before the call keep their old gift line until they
 * are bound again. Focus changes are passed on with the goods entry attached.
 */
package app.core

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.zensatro.livestream.iptv.common.bean.VipGoodsData
import com.zensatro.livestream.iptv.user.R

/**
 * One VIP package of the VIP page's goods list: name, price, discount mark and, while the renewal
 * promotion runs, the days and gift of its tier. Focus is reported through setOnItemFocus.
 */
class GoodsAdapterBase : Presenter() {
    private var promo = false

    fun setPromo(active: Boolean) {
        promo = active
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_vip_goods, parent, false))

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        // Items must be VipGoodsData; any other type throws at this cast.
        val goods = item as VipGoodsData
        val view = viewHolder.itemView
        view.findViewById<TextView>(R.id.tv_goods_name).text = goods.pDesc
        view.findViewById<TextView>(R.id.tv_goods_price).text =
            view.context.getString(R.string.vip_selected_goods_price, String.format("%.1f", goods.usdPrice / 100f))
        view.findViewById<TextView>(R.id.tv_goods_discount).apply {
            text = goods.discountMark
            setVisible(!goods.discountMark.isNullOrEmpty())
        }
        // Without the promotion no tier is looked up, so the gift line stays hidden. A goods entry
        // with no tier also hides it.
        val tier = if (promo) VipPackageClassifier.getTier(goods) else null
        view.findViewById<TextView>(R.id.tv_goods_gift).apply {
            text = tier?.let {
                VipPackageClassifier.getPackageDaysText(context, it) + " " + VipPackageClassifier.getPackageGiftText(context, it)
            }
            setVisible(tier != null)
        }
        // The listener is set again on every bind, so a recycled view reports the goods it shows
        // now. focusChangeListener is read when focus changes, so a listener set after binding
        // still applies.
        view.setOnFocusChangeListener { v, hasFocus -> focusChangeListener?.invoke(v, goods, hasFocus) }
    }
}
