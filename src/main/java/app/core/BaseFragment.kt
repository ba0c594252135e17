/*
 * The context field tracks attachment, set in onAttach and nulled in onDetach, so it is null
 * whenever the page is detached. By default every hook is empty, no loading view is bound, and
 * keys, back presses and focus requests are declined unless a subclass overrides them.
 */
package app.core

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.zensatro.livestream.iptv.common.loading.PagLoadingView

/**
 * Base of the app's pages. With a layout id the page inflates it; once its view exists the hooks
 * run in this order: initView, observeData, initData. While the view model from getViewModel is
 * loading, the view from getLoadingView shows. The host activity hands keys and focus in through
 * onHandleKeyEvent and onFocusComing; onFocusLeave gives focus back to the host's menu.
 */
open class BaseFragment @JvmOverloads constructor(@LayoutRes layoutId: Int = 0) : Fragment(layoutId) {

    /** The attached context, kept as a field for the Java pages; null while detached. */
    @JvmField
    var context: Context? = null

    var fragmentCallback: FragmentCallback? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context = context
    }

    override fun onDetach() {
        super.onDetach()
        context = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        // Wired only when the page gives both a loading view and a view model; it follows
        // viewLifecycleOwner, so it stops with the view rather than the fragment, and runs after
        // initView, which can create the loading view.
        getLoadingView()?.let { loadingView ->
            getViewModel()?.loading?.observe(viewLifecycleOwner) {
                if (it) loadingView.show() else loadingView.hide()
            }
        }
        observeData()
        initData()
    }

    open fun initView(view: View) {}

    open fun observeData() {}

    open fun initData() {}

    open fun getViewModel(): BaseViewModel? = null

    open fun getLoadingView(): PagLoadingView? = null

    open fun getPageName(): String = ""

    open fun getDefaultFocusView(): View? = null

    /** Focus arrives from the host, moving in direction; true when the page took it. */
    open fun onFocusComing(direction: Int): Boolean = getDefaultFocusView()?.requestFocus() ?: false

    /** A key the host hands on before its own handling; true when the page used it. */
    open fun onHandleKeyEvent(event: KeyEvent): Boolean = false

    open fun onFocusLeave() {
        // With no callback set, leaving does nothing and focus stays where it is.
        fragmentCallback?.onFocusMenu()
    }

    /** Back on the page; true when the page used it. */
    open fun onBackPressed(): Boolean = false

    open fun onQuit() {}
}
