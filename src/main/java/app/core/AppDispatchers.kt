package app.core

import kotlinx.coroutines.Dispatchers

/**
 * Gives one shared place for the dispatchers that HomeBannerMergeHelper and others switch to.
 */
object AppDispatchers {
    val main = Dispatchers.Main
    val io = Dispatchers.IO
    val defaultDispatcher = Dispatchers.Default
    val unconfined = Dispatchers.Unconfined
    // Callers read these both as properties and through getter calls.
    @JvmField val default = Dispatchers.Default
    // Read on use: .immediate throws where no main dispatcher is loaded.
    @get:JvmName("mainImmediateDispatcher") val mainImmediate get() = Dispatchers.Main.immediate
    fun getDefault() = default
    fun getMainImmediate() = mainImmediate
}
