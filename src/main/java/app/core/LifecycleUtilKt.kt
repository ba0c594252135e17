/*
 * Returns the coroutine scope bound to the provider's lifecycle.
 */
package app.core

import androidx.lifecycle.coroutineScope

fun LifecycleProvider.asLifecycleFlow() = lifecycle.coroutineScope
