package app.core

import android.content.Context

/** The application context (App sets it in AppContextHolder before any screen starts). */
val appContext: Context
    get() = AppContextHolder.getAppContext()
