/*
 * Lays out login tabs so that focus arriving from outside lands only on the tab at currTabIndex,
 * not on the nearest tab. Once a tab inside holds focus, or the index matches no child, the normal
 * focus search applies.
 */
package com.zensatro.livestream.iptv.user.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.dianshijia.scale.ScaleLinearLayout

class LoginTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null,
                                               defStyleAttr: Int=0) : ScaleLinearLayout(context, attrs, defStyleAttr){

    /**
     * The starting value -1 matches no child, so getChildAt returns null and every focusable is
     * offered as usual.
     */
    var currTabIndex = -1

    override fun addFocusables(
        views: ArrayList<View>?,
        direction: Int,
        focusableMode: Int
    ) {
        if(this.focusedChild != null){
            super.addFocusables(views, direction, focusableMode)
        }else{
            // If the tab at currTabIndex exists, it is offered alone and the other tabs are
            // skipped.
            val quickFocusView = this.getChildAt(currTabIndex)
            if(null == quickFocusView){
                super.addFocusables(views, direction, focusableMode)
            }else{
                views?.add(quickFocusView)
            }
        }

    }
}
