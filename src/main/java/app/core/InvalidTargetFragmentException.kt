/*
 * Fragment error that keeps the target fragment and request code and repeats both in its message.
 */
package app.core

import androidx.fragment.app.Fragment

class InvalidTargetFragmentException(fragment: Fragment, val targetFragment: Fragment, val requestCode: Int) :
    FragmentException(
        fragment,
        "Attempting to set target fragment $targetFragment with request code $requestCode for fragment $fragment"
    )
