/*
 * Builds an asynchronous Handler on the main looper through reflection, and exposes it as a
 * coroutine dispatcher.
 */
package app.core

import android.annotation.SuppressLint
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

internal object MainThreadHandler {
    @SuppressLint("DiscouragedPrivateApi")
    fun createHandlerApi16(looper: Looper, async: Boolean): Handler {
        if (async) {
            // API 28 and above provide Handler.createAsync, which is called reflectively here.
            if (Build.VERSION.SDK_INT >= 28) {
                val createAsync = Handler::class.java.getDeclaredMethod(
                    "createAsync",
                    Looper::class.java
                )
                return createAsync.invoke(null, looper) as Handler
            }
            // Below API 28, the hidden constructor's final boolean requests async messages.
            val constructor = try {
                Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType
                )
            } catch (ignored: NoSuchMethodException) {
                // Hidden constructor absent. Fall back to non-async constructor.
                return Handler(looper)
            }
            return constructor.newInstance(looper, null, true)
        }
        // Non-async requests get an ordinary Handler.
        return Handler(looper)
    }

    /**
     * Any failure during reflection or dispatcher creation leaves this null instead of throwing
     * during object initialisation.
     */
    val mainDispatcher: HandlerDispatcher? = try {
        createHandlerApi16(Looper.getMainLooper(), true).asCoroutineDispatcher()
    } catch (e: Throwable) {
        null
    }

    @Volatile
    private var choreographer: Choreographer? = null

}
