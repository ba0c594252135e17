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
}
