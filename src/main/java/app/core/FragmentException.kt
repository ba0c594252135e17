/*
 * Gives fragment misuse errors one unchecked base type that carries the fragment involved.
 */
package app.core

import androidx.fragment.app.Fragment

/**
 * Base of the fragment misuse exceptions (FragmentHolder, InvalidTargetFragmentException,
 * NoTargetFragmentException, UserVisibleHintException); the fragment library on the class path
 * has no strict-mode Violation to extend.
 */
abstract class FragmentException(val fragment: Fragment, message: String?) : RuntimeException(message)

/**
 * Both aliases name this same class, so code written against either name resolves here.
 */
typealias FragmentHost = FragmentException

typealias FragmentViolation = FragmentException
