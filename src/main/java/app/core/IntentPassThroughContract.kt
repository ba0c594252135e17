package app.core

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract

/**
 * Treats the contract input type as an intent, and performs no further processing.
 */
public class IntentPassThroughContract : ActivityResultContract<Intent, ActivityResult>() {

    /**
     * The input is used as is, so the caller must build the complete intent.
     */
    override fun createIntent(context: Context, input: Intent): Intent {
        return input
    }

    /**
     * The result code and data are not interpreted; the data intent may be null.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult {
        return ActivityResult(resultCode, intent)
    }
}
