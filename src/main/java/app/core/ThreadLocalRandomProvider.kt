package app.core

import java.util.Random

/**
 * 通过 ThreadLocal 为每个线程提供独立的 [Random] 实例。
 */
class ThreadLocalRandomProvider : RandomSource() {

    private val implStorage = RandomThreadLocal()

    /**
     * Each thread creates its own Random on first access, so no instance is shared between
     * threads.
     */
    override val random: Random
        get() = implStorage.get()

    /**
     * 为每个线程初始化随机源的 [ThreadLocal]。
     */
    private class RandomThreadLocal : ThreadLocal<Random>() {
        override fun initialValue(): Random = Random()
    }
}
