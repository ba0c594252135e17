/*
 * Every lookup goes through the context that AppContextHolder returns, read at call time.
 */
package app.core

import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

/** Resources read through the application context, for code that holds no context of its own. */
object ResourceUtils {
    fun getString(@StringRes id: Int): String = AppContextHolder.getAppContext().getString(id)

    fun getDrawable(@DrawableRes id: Int): Drawable? =
        ContextCompat.getDrawable(AppContextHolder.getAppContext(), id)

    /** The first value when the flag is set, else the second. */
    @JvmStatic
    fun <T> choose(flag: Boolean, whenTrue: T, whenFalse: T): T = if (flag) whenTrue else whenFalse
}
