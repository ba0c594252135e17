/*
 * Resolves a color resource id to an ARGB int through ContextCompat, so it works on every API
 * level the library supports.
 */
package app.core

import android.content.Context
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

object ColorResources {
    @ColorInt
    fun getColor(context: Context, @ColorRes id: Int): Int = ContextCompat.getColor(context, id)
}
