package app.core

import app.core.gu
import app.core.iz0

open class SuspendUtils : iz0() {
    companion object {
        @JvmStatic
        fun getCOROUTINE_SUSPENDED(): Any {
            return gu.COROUTINE_SUSPENDED
        }
    }
}
