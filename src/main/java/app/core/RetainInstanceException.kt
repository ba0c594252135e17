/*
 * An exception for a fragment whose retain-instance flag is being set, with the fragment in its
 * message.
 */
package app.core

import androidx.fragment.app.Fragment

internal class RetainInstanceException(fragment: Fragment) : FragmentHolder(fragment, "Attempting to set retain instance for fragment $fragment")
