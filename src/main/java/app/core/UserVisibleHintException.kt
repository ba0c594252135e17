/*
 * Fragment exception carrying the hint value passed to setUserVisibleHint, which is also included
 * in its message.
 */
package app.core

import androidx.fragment.app.Fragment

class UserVisibleHintException(
    fragment: Fragment,
    /** Hint which was passed to [Fragment.setUserVisibleHint].  */
    val isVisibleToUser: Boolean
) : FragmentException(fragment,  "Attempting to set user visible hint to " + isVisibleToUser + " for fragment " + fragment
)
