package app.core

import java.io.Serializable

abstract class TimeSource {

    abstract fun nextInt(): Int

    // 伴生对象本身也是一个实现，调用委托给平台默认实现
    companion object : TimeSource(), Serializable {
        /**
         * Resolved once when the companion initializes; every later call reuses it.
         */
        val DEFAULT: TimeSource = PlatformSupport.instance.defaultTimeSource()

        override fun nextInt(): Int = DEFAULT.nextInt()
    }
}
