/*
 * Turns an input into a launch Intent and parses the returned result code and Intent into an
 * output. makeOptions returns null unless a subclass overrides it.
 */
package app.core

import android.content.Context
import android.content.Intent

abstract class ActivityContract<Input, Output> {

    class ContractResult<T>(val value: T)

    abstract fun createIntent(context: Context, input: Input): Intent

    open fun makeOptions(context: Context, input: Input): ContractResult<Output>? {
        return null
    }

    abstract fun parseResult(resultCode: Int, intent: Intent?): Output
}
