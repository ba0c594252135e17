/*
 * Runs a D-pad-driven sports home screen that fills one vertical list from view-model LiveData and
 * manages a "more detail" button above it. Banner data clears the list and puts the banner at
 * index 0, the hot schedule goes in after it, and the live and focus-match sections are appended
 * at the end. Whenever the list is rebuilt, focus is put back on the row it was on. The view that
 * last had focus is stored in SharedInstanceHolder so that onFocusComing can return to it. Showing
 * the fragment or resuming it after a VIP change reloads the banner, which starts the whole
 * sequence again, and SportStatusManager is started and stopped along the way.
 */
package com.zensatro.livestream.iptv.sport.home

import android.util.ArrayMap
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.core.AnalyticsTracker
import app.core.BaseFragment
import app.core.BaseViewModel
import com.zensatro.livestream.iptv.common.loading.PagLoadingView
import app.core.SharedInstanceHolder
import app.SportAdapterWrapper
import app.SportFocusListener
import app.SportHomeAdapter
import app.core.SportHomeViewModel
import app.core.SportNavigator
import app.SportStatusManager
import app.core.VipManager
import app.core.setDrawableRes
import app.core.setTextColorRes
import app.core.setVisibleAnimated
import by.kirich1409.viewbindingdelegate.viewBinding
import com.zensatro.livestream.iptv.sport.R
import com.zensatro.livestream.iptv.sport.bean.SportHomeBottomBean
import com.zensatro.livestream.iptv.sport.bean.SportHomeHotBean
import com.zensatro.livestream.iptv.sport.bean.SportHomeRaceBean
import com.zensatro.livestream.iptv.sport.bean.SportHomeTitleBean
import com.zensatro.livestream.iptv.sport.databinding.FragmentSportHomeBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SportHomeFragment : BaseFragment(R.layout.fragment_sport_home) {

    /**
     * The binding is taken from the fragment's view, so it is only usable between view creation
     * and destruction.
     */
    private val mBinding: FragmentSportHomeBinding by viewBinding(FragmentSportHomeBinding::bind)

    private val sportViewModel: SportHomeViewModel by viewModels()

    override fun getViewModel(): BaseViewModel {
        return sportViewModel
    }

    /**
     * Created in initView, so the data callbacks reach it through safe calls and do nothing if it
     * is still null.
     */
    private var adapter: SportHomeAdapter? = null

    private var focusListener: SportFocusListener? = null

    /**
     * Set when the focus-match section arrives and cleared on reload; while it is set, pressing
     * down in a vertical row hides the more-detail button.
     */
    var hasFocusRaces = false

    /**
     * The most recent banner race; clicking more detail does nothing while this is null.
     */
    var bannerRace: SportHomeRaceBean? = null

    override fun observeData() {
        sportViewModel.bannerErrorState.observe(this, this::onBannerErrorState)
        sportViewModel.bannerData.observe(this, this::onBannerData)
        sportViewModel.hotRaceData.observe(this, this::onHotRaceData)
        sportViewModel.liveRaceData.observe(this, this::onLiveRaceData)
        sportViewModel.matchListData.observe(this, this::onMatchListData)
        sportViewModel.loadingDone.observe(this, this::onLoadingDone)
    }

    /**
     * Acts only while the fragment is visible and the status manager reports STOPPED. The focus
     * request comes 200 ms later and checks visibility again, because the fragment may have been
     * hidden in the meantime.
     */
    private fun focusMoreDetail() {
        if (!isVisible) return
        val state = SportStatusManager.get().getState()
        if (state != SportStatusManager.STOPPED) {
            return
        }
        mBinding.tvMoreDetail.setVisibleAnimated(true)
        mBinding.tvMoreDetail.postDelayed({ onFocusMoreDetail() }, 200)
    }

    private fun onFocusMoreDetail() {
        if (!isVisible) return
        mBinding.tvMoreDetail.requestFocus()
    }

    private fun initListeners() {
        mBinding.tvMoreDetail.setOnClickListener { onMoreDetailClick(it) }
        mBinding.tvMoreDetail.setOnFocusChangeListener { v, hasFocus ->
            onMoreDetailFocusChange(v, hasFocus)
        }
        mBinding.tvMoreDetail.setOnKeyListener { _, keyCode, event ->
            onMoreDetailKey(keyCode, event)
        }
    }

    /**
     * Opens the banner race's match page with its id, status, title and 1, then logs the click
     * with the title as comp_name.
     */
    private fun onMoreDetailClick(view: View) {
        bannerRace?.also {
            SportNavigator.openMatchPage(
                requireContext(),
                it.matchID,
                it.status,
                it.title,
                1
            )
            AnalyticsTracker.track("sport_banner_click", ArrayMap<String, Any?>().apply {
                put("comp_name", it.title)
            })
        }
    }

    /**
     * On gaining focus, this view is stored as the pending focus so onFocusComing can return to
     * it; the text colour and icon change with the focus state.
     */
    private fun onMoreDetailFocusChange(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            SharedInstanceHolder.get().setPendingFocus(view)
        }
        mBinding.tvMoreDetail.setTextColorRes(if (hasFocus) R.color.color_1A1A1A else R.color.white_80)
        mBinding.tvMoreDetail.setDrawableRes(if (hasFocus) R.drawable.ic_more_focus else R.drawable.ic_more_normal)
    }

    /**
     * Works only on key-down. Right and up are consumed so focus stays put, and left passes focus
     * on through onFocusLeave. Down enters the list only if it has children but is consumed either
     * way, and any other key or key-up returns false.
     */
    private fun onMoreDetailKey(keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            //右键
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                return true
            }
            //左键
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                onFocusLeave()
                return true
            }
            //上键
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                return true
            }
            //下键
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (mBinding.rvContent.childCount != 0) {
                    mBinding.rvContent.requestFocus()
                }
                return true
            }
        }
        return false
    }

    /**
     * The error flag is ignored. The focus request runs in the view lifecycle scope, so it is
     * cancelled if the view is destroyed during the 200 ms delay.
     */
    private fun onBannerErrorState(error: Boolean) {
        SportStatusManager.get().stop()
        viewLifecycleOwner.lifecycleScope.launch {
            delay(200)
            mBinding.tvMoreDetail.requestFocus()
        }
    }

    /**
     * Rebuilds the list from scratch with only the banner, clearing the stored pending focus. It
     * also ends first-load mode and records the VIP baseline that onResume compares against.
     */
    private fun onBannerData(race: SportHomeRaceBean) {
        this.bannerRace = race
        mBinding.tvMoreDetail.setVisibleAnimated(true)
        focusMoreDetail()
        adapter?.clear()
        SharedInstanceHolder.get().setPendingFocus(null)
        adapter?.insert(0, race)
        isFirstLoad = false
        lastVip = VipManager.get().isVip()
        SharedInstanceHolder.get().release()
    }

    /**
     * With an empty list the title goes to 0 and the row to 1; otherwise they go after the banner,
     * so [banner] becomes [banner, title, hot]. Focus is read before inserting so it can be
     * restored.
     */
    private fun onHotRaceData(hot: SportHomeHotBean) {
        val hasFocus = mBinding.rvContent.hasFocus()
        val position = mBinding.rvContent.selectedPosition
        val i = if (adapter?.size() == 0) 0 else 1
        adapter?.insert(i, SportHomeTitleBean("热门赛程"))
        adapter?.insert(i + 1, hot)
        restoreFocus(hasFocus, position)
    }

    /**
     * Nothing is appended when the live list is null or empty, so no header is left without
     * content.
     */
    private fun onLiveRaceData(hot: SportHomeHotBean) {
        if (hot.hotMatchList.isNullOrEmpty()) {
            return
        }
        val hasFocus = mBinding.rvContent.hasFocus()
        val position = mBinding.rvContent.selectedPosition
        adapter?.append(SportHomeTitleBean("正在直播"))
        adapter?.append(hot)
        restoreFocus(hasFocus, position)
    }

    /**
     * The bottom bean is added only together with a non-empty focus-match list, so it closes that
     * section.
     */
    private fun onMatchListData(hot: SportHomeHotBean) {
        if (hot.matchItemList.isNullOrEmpty()) {
            return
        }
        hasFocusRaces = true
        val hasFocus = mBinding.rvContent.hasFocus()
        val position = mBinding.rvContent.selectedPosition
        adapter?.append(SportHomeTitleBean("我的焦点赛事"))
        adapter?.append(hot)
        adapter?.append(SportHomeBottomBean())
        restoreFocus(hasFocus, position)
    }

    /**
     * The event value is ignored; any emission stops the status manager.
     */
    private fun onLoadingDone(event: Boolean) {
        SportStatusManager.get().stop()
    }

    /**
     * Runs from a posted runnable, so it checks that the view still exists. The position is
     * clamped to the list: with 3 items, 5 becomes 2 and -1 becomes 0.
     */
    private fun onSelectPosition(position: Int) {
        if (!isAdded || view == null) return
        val size = adapter?.size() ?: 0
        if (size <= 0) return
        val index = position.coerceIn(0, size - 1)
        mBinding.rvContent.setSelectedPosition(index)
        mBinding.rvContent.requestFocus()
    }

    override fun getLoadingView(): PagLoadingView = mBinding.loadingView

    override fun initData() {
        sportViewModel.loadBannerData()
    }

    /**
     * Both handlers are given to SportFocusListener. Each ends with Unit so that the lambda
     * returns Unit rather than the value of its if/else chain.
     */
    override fun initView(rootView: View) {
        val onVerticalKey = { view: View, key: Int ->
            if (KeyEvent.KEYCODE_DPAD_LEFT == key) {
                onFocusLeave()
            } else if (KeyEvent.KEYCODE_DPAD_UP == key) {
                mBinding.tvMoreDetail.requestFocus()
            } else if (KeyEvent.KEYCODE_DPAD_DOWN == key) {
                if (hasFocusRaces) {
                    mBinding.tvMoreDetail.setVisibleAnimated(false)
                }
            }
            Unit
        }
        // In horizontal rows, pressing up brings the more-detail button back after 200 ms;
        // pressing down does nothing here.
        val onHorizontalKey = { view: View, key: Int ->
            if (KeyEvent.KEYCODE_DPAD_LEFT == key) {
                onFocusLeave()
            } else if (KeyEvent.KEYCODE_DPAD_UP == key) {
                mBinding.tvMoreDetail.postDelayed({ mBinding.tvMoreDetail.setVisibleAnimated(true) }, 200)
            }
            Unit
        }
        focusListener = SportFocusListener(onVerticalKey, onHorizontalKey)
        adapter = SportHomeAdapter(focusListener!!)
        // Keeps the selected row 45% of the way down the grid's window.
        mBinding.rvContent.windowAlignmentOffsetPercent = 45f
        mBinding.rvContent.adapter = SportAdapterWrapper(adapter)
        initListeners()
    }

    /**
     * Focus is restored only if the list had it before the change. The work is posted so it runs
     * after the adapter change has been queued.
     */
    private fun restoreFocus(hadFocus: Boolean, position: Int) {
        if (!hadFocus)
            return
        mBinding.rvContent.post {
            onSelectPosition(position) }
    }

    /**
     * Clears the pending focus so the holder does not keep a view from the destroyed hierarchy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        SharedInstanceHolder.get().setPendingFocus(null)
    }

    /**
     * A stored view is used only if it is attached and shown; otherwise it is discarded and the
     * more-detail button is tried. Returns true even if that fallback does nothing, and false only
     * when an exception is caught and printed.
     */
    override fun onFocusComing(keyCode: Int): Boolean {
        try {
            val focusView = SharedInstanceHolder.get().getPendingFocus()
            if (focusView != null) {
                if (focusView.isAttachedToWindow && focusView.isShown) {
                    focusView.requestFocus()
                    return true
                } else {
                    SharedInstanceHolder.get().setPendingFocus(null)
                }
            }
            focusMoreDetail()
            return true;
        } catch (e: Exception) {
            e.printStackTrace()
            return false;
        }
    }

    /**
     * Stays true until the first banner data arrives, and onResume does nothing until then.
     */
    private var isFirstLoad = true

    /**
     * Null until the first banner data, so the first comparison in onResume never counts as a
     * change.
     */
    private var lastVip: Boolean? = null

    /**
     * Reloads only when takeIfChanged(isVisible) returns true. Reloading clears hasFocusRaces,
     * starts the status manager and fetches the banner, whose callback rebuilds the list.
     */
    private fun refreshOnVisible(isVisible: Boolean) {
        if (SharedInstanceHolder.get().takeIfChanged(isVisible)) {
            hasFocusRaces = false
            SportStatusManager.get().start()
            sportViewModel.loadBannerData()
        }
    }

    /**
     * Becoming shown asks for a refresh, and becoming hidden stops the status manager.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            refreshOnVisible(true)
        } else {
            SportStatusManager.get().stop()
        }
    }

    /**
     * Acts only when the status manager is STOPPED. For example, lastVip false and isVip true
     * means a change: the holder is refreshed and refreshOnVisible(true) runs. If lastVip is still
     * null, there is no change.
     */
    override fun onResume() {
        super.onResume()
        if (isFirstLoad) return
        val state = SportStatusManager.get().getState()
        if (state == SportStatusManager.STOPPED) {
            val premium = VipManager.get().isVip()
            val isPremiumChanged = lastVip != null && lastVip != premium
            lastVip = premium
            if (isPremiumChanged) {
                SharedInstanceHolder.get().refresh();
            }
            refreshOnVisible(isPremiumChanged)
        }
    }

    /**
     * Stopping the fragment always stops the status manager, whatever state it is in.
     */
    override fun onStop() {
        super.onStop()
        SportStatusManager.get().stop()
    }

}
