package app.core

import android.os.Looper
import android.widget.Toast
import androidx.annotation.StringRes

/** Short toasts on the application context; a call from another thread is moved to the main one. */
object ToastUtils {
    @JvmStatic
    fun show(text: String?) {
        if (text.isNullOrEmpty()) return
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainThreadExecutor.getInstance().post { show(text) }
            return
        }
        Toast.makeText(AppContextHolder.getAppContext(), text, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun show(@StringRes id: Int) = show(ResourceUtils.getString(id))
}
