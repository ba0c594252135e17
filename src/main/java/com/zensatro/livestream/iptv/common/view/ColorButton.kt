/*
 * A MaterialButton that scales its text, line spacing, icon and size to the screen and recolors
 * its icon by state. Three tint lists are read from styled attributes in init, and onFocusChanged
 * and setSelected then pick one of them, with selection always beating focus. Loading a remote
 * image through setIconDrawable turns tinting off for good. Sizing of the icon and the view runs
 * only on the first attach.
 */
package com.zensatro.livestream.iptv.common.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.button.MaterialButton
import com.zensatro.livestream.iptv.common.R
import app.core.ScreenScaler

open class ColorButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.google.android.material.R.attr.materialButtonStyle
) : MaterialButton(context, attrs, defStyleAttr) {
    //图标是否随状态变色
    private var tintEnabled = true

    /**
     * One of these three is assigned to iconTint; the defaults are white for normal and black for
     * focused and selected.
     */
    private var normalIconTint: ColorStateList? = null
    private var focusIconTint: ColorStateList? = null
    private var selectedIconTint: ColorStateList? = null
    /**
     * Cleared on first attach so a re-attached button is not scaled again, which would compound
     * the scale.
     */
    private var needsIconSizing = true

    init {
        val array = getContext().obtainStyledAttributes(attrs, R.styleable.ColorButton)
        val normalColor = array.getColor(R.styleable.ColorButton_cb_icon_normal_color, Color.WHITE)
        val focusedColor = array.getColor(R.styleable.ColorButton_cb_icon_focus_color, Color.BLACK)
        val selectedColor =
            array.getColor(R.styleable.ColorButton_cb_icon_selected_color, Color.BLACK)
        normalIconTint = ColorStateList.valueOf(normalColor)
        focusIconTint = ColorStateList.valueOf(focusedColor)
        selectedIconTint = ColorStateList.valueOf(selectedColor)
        array.recycle()

        //字号适配
        textSize = textSize
        //行间距适配
        setLineSpacing(ScreenScaler.getInstance().scaleHeight(lineSpacingExtra.toInt()).toFloat(), lineSpacingMultiplier)
        //图标状态变色
        iconTint = normalIconTint
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // 只在首次attachedToWindow时执行
        if (needsIconSizing) {
            needsIconSizing = false
            // 设置 icon 适配
            iconSize = ScreenScaler.getInstance().scaleWidth(iconSize)

            //控件尺寸适配
            ScreenScaler.getInstance().scaleView(this)
        }
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        if (!tintEnabled) {
            return
        }
        // hasFocus is true while this button holds focus; selection keeps its tint whether the
        // button is focused or not.
        iconTint = if (hasFocus()) {
            if (isSelected) selectedIconTint else focusIconTint
        } else {
            if (isSelected) selectedIconTint else normalIconTint
        }
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        if (!tintEnabled) {
            return
        }
        iconTint = if (selected) {
            selectedIconTint
        } else if (hasFocus()) {
            focusIconTint
        } else normalIconTint
    }

    fun setIconDrawable(imgUrl: String?) {
        if (imgUrl == null || imgUrl.isEmpty()) {
            return
        }

        // The image is cropped to a circle before it becomes the icon; a null or empty URL leaves
        // the icon unchanged.
        val options = RequestOptions.circleCropTransform()

        Glide.with(context)
            .asDrawable()
            .apply(options)
            .load(imgUrl)
            .into(object : SimpleTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    // Tinting is turned off so later focus and selection changes no longer recolor
                    // the loaded image.
                    tintEnabled = false
                    iconTint = null
                    icon = resource
                }
            })
    }

    fun setIconFocusColor(color: Int) {
        // Only the stored tint changes; iconTint picks it up on the next focus or selection
        // change.
        focusIconTint = ColorStateList.valueOf(color)
        invalidate()
    }

    /**
     * Routes the one-argument setter, including the textSize reassignment in init, through the
     * pixel path, so the pixel value from getTextSize is scaled.
     */
    override fun setTextSize(size: Float) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }

    override fun setTextSize(unit: Int, size: Float) {
        var size = size
        try {
            // If scaling throws, the unscaled size is applied instead.
            size = ScreenScaler.getInstance().scaleTextSize(size)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.setTextSize(unit, size)
    }
}
