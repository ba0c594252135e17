/*
 * Abstract FragmentHost subclass that takes a fragment and an optional name and adds no members.
 */
package app.core

import androidx.fragment.app.Fragment

abstract class FragmentHolder(fragment: Fragment, name: String?) : FragmentHost(fragment, name) {

}
