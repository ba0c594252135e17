/*
 * Base fragment that shares one HostViewModel across its activity and offers an overridable
 * onSetup hook and a callback slot.
 */
package app.core

import android.view.View
import androidx.fragment.app.activityViewModels

open class ViewModelHostFragment(resId: Int) : BaseFragment(resId) {
    open fun onSetup() {
    }

    var listener: ((childViewPosition: Int, key: Int, value: View?) -> Unit)? = null

    /**
     * Scoped to the activity, so every fragment in it gets the same instance; reading it before
     * the fragment is attached fails.
     */
    val viewModel: HostViewModel by activityViewModels()
}
