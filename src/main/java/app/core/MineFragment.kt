/*
 * Two tab views switch the single grid between the mine and settings menus as they gain focus.
 * showMenu asks the view model to rebuild the list, which arrives through settingItems and
 * replaces the adapter's rows. The menu is rebuilt on resume and whenever the fragment is shown
 * again, because its rows depend on the account. Each row's click goes through open, which picks
 * the user centre, nothing, login, or the row's own route.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.dianshijia.tvrecyclerview.widget.TvGridKeys
import com.dianshijia.tvrecyclerview.widget.TvVerticalGridView
import com.therouter.TheRouter
import com.zensatro.livestream.iptv.user.R
import com.zensatro.livestream.iptv.user.bean.UserSettingExchangeItem
import com.zensatro.livestream.iptv.user.bean.UserSettingItem
import com.zensatro.livestream.iptv.user.bean.UserSettingTwoLineItem

/**
 * The main screen's mine tab (tab 4): the "mine" and "settings" menus of UserSettingViewModel,
 * one at a time under their two tabs. A row opens its route (login first where it needs an
 * account); the user row opens the user centre.
 */
class MineFragment : BaseFragment(R.layout.fragment_mine) {
    private val viewModel: UserSettingViewModel by viewModels()
    private var grid: TvVerticalGridView? = null
    private var mineTab: View? = null
    private var showingSettings = false
    /**
     * Exchange rows and plain setting rows each get their own presenter but share one click
     * handler, so both are opened by open().
     */
    private val rows = ItemAdapter(TypePresenterSelector().apply {
        val click: (View?, Any?) -> Unit = { _, item -> open(item as UserSettingItem) }
        register(UserSettingExchangeItem::class.java, ExchangeItemAdapter().apply { setOnItemClickListener(click) })
        register(UserSettingItem::class.java, SettingRowPresenter().apply { setOnItemClickListener(click) })
    })

    override fun initView(view: View) {
        mineTab = view.findViewById(R.id.tab_mine)
        val settingTab = view.findViewById<View>(R.id.tab_setting)
        // Moving focus onto a tab is what switches the menu; no click is needed.
        mineTab?.setOnFocusChangeListener { _, focused -> if (focused) showMenu(false) }
        settingTab.setOnFocusChangeListener { _, focused -> if (focused) showMenu(true) }
        grid = view.findViewById<TvVerticalGridView>(R.id.setting_grid_view).apply {
            adapter = BridgeAdapter(rows)
            // Handles keys that run off the grid: left leaves the fragment, and up returns to the
            // tab of the menu being shown.
            setOverstepBorderListener { _, _, direction ->
                when (direction) {
                    TvGridKeys.LEFT -> onFocusLeave()
                    TvGridKeys.UP -> (if (showingSettings) settingTab else mineTab)?.requestFocus()
                }
                // Every direction is reported as handled, including right and down, where nothing
                // is done.
                true
            }
        }
    }

    override fun observeData() {
        // Each list the view model builds replaces all the rows.
        viewModel.settingItems.observe(viewLifecycleOwner) { rows.setItems(it) }
    }

    override fun onResume() {
        super.onResume()
        // Back from another screen (user centre, token-out, points exchange): the account may have changed there.
        if (!isHidden) showMenu(showingSettings, true)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Sign-in, VIP or points may have changed on another page.
        if (!hidden) showMenu(showingSettings, true)
    }

    /**
     * The mine tab takes focus by default, and through its focus listener that shows the mine
     * menu.
     */
    override fun getDefaultFocusView(): View? = mineTab

    private fun showMenu(settings: Boolean, force: Boolean = false) {
        // Without force, focusing the tab of the menu already shown does no work; with force, the
        // same menu is rebuilt.
        if (settings == showingSettings && !force) return
        showingSettings = settings
        if (settings) viewModel.buildSettingItems() else viewModel.buildUserItems()
    }

    private fun open(item: UserSettingItem) {
        val context = requireContext()
        when {
            // The user row is matched first, so it opens the user centre even when its route is
            // empty; any other row with no route does nothing.
            item.type == UserSettingItem.ITEM_MINE_TYPE_USER -> TheRouter.build("user/center").navigation(context)
            item.routeUrl.isEmpty() -> Unit
            // Login is requested only for rows that need it; the row's name goes to the login page
            // as the feature the user wanted.
            item.needLogin && !UserManager.getInstance().isLoggedIn -> LoginGuide.startLogin("我的", item.name, context)
            else -> TheRouter.build(item.routeUrl).navigation(context)
        }
    }

    /** A menu row: icon, name and, for two-line rows, the line under it. */
    private class SettingRowPresenter : Presenter() {
        override fun onCreateViewHolder(parent: ViewGroup): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_user_setting, parent, false))

        override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
            val row = item as UserSettingItem
            val view = viewHolder.itemView
            view.findViewById<ImageView>(R.id.iv_icon).setImageResource(row.icon)
            view.findViewById<TextView>(R.id.tv_title).text = row.name
            view.findViewById<TextView>(R.id.tv_subtitle).apply {
                // secondName is set only for two-line rows; for other rows the line is cleared and
                // hidden.
                text = (row as? UserSettingTwoLineItem)?.secondName
                setVisible(row is UserSettingTwoLineItem)
            }
            view.findViewById<View>(R.id.tv_badge).setVisible(row.showBadge)
            // The click listener is set again on every bind, so it carries the current row.
            view.setOnClickListener { clickListener?.invoke(it, row) }
        }
    }
}
