package app.core

import androidx.fragment.app.activityViewModels

open class BaseViewModelFragment (layoutId:Int) : BaseFragment(layoutId) {

    /**
     * Scoped to the activity, so sibling fragments share one PageViewModel.
     */
    val viewModel by activityViewModels<PageViewModel>()

}
