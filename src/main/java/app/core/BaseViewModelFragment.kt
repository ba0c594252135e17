package app.core

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.lang.reflect.ParameterizedType

open class BaseViewModelFragment<VM : ViewModel> (layoutId:Int) : BaseFragment(layoutId) {

    /**
     * Scoped to the activity, so sibling fragments share one view model, of the subclass's type
     * argument.
     */
    @Suppress("UNCHECKED_CAST")
    val viewModel: VM by lazy {
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VM>
        ViewModelProvider(requireActivity())[type]
    }

}
