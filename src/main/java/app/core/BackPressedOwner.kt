package app.core

import android.view.View
import androidx.activity.R
import androidx.activity.OnBackPressedDispatcherOwner

/**
 * Sets the [OnBackPressedDispatcherOwner] associated with this view.
 */
fun View.setViewTreeOnBackPressedDispatcherOwner(
    onBackPressedDispatcherOwner: OnBackPressedDispatcherOwner
): Unit = setTag(
    R.id.view_tree_on_back_pressed_dispatcher_owner,
    onBackPressedDispatcherOwner
)
