/*
 * A fragment violation whose message reports an attempt to get a target fragment.
 */
package app.core

import androidx.fragment.app.Fragment

class NoTargetFragmentException(fragment: Fragment) :
        FragmentViolation(fragment, "Attempting to get target fragment from fragment $fragment")
