/*
 * Shows the user's VOD collection as a paged six-column grid with an empty-state view. initView
 * builds the grid and adapter, and initData asks presenter for the current page. observeData feeds
 * presenter's collectData results to onDataLoaded, which either replaces or appends items
 * depending on page. Reaching the grid's end calls onLoadMore, and onResume reloads from page 1
 * when PlayerStatsManager flags a refresh.
 */
package app.core

import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.leanback.widget.ItemBridgeAdapter
import by.kirich1409.viewbindingdelegate.viewBinding
import com.zensatro.livestream.iptv.common.model.bean.CollectDataNew
import com.zensatro.livestream.iptv.personal.R
import com.zensatro.livestream.iptv.personal.databinding.PerFragmetPersonalVodBinding

class PersonalVodFragment :
    BaseListFragment(R.layout.per_fragmet_personal_vod) {

    private val mBinding by viewBinding { it: Fragment ->
        PerFragmetPersonalVodBinding.bind(
            it.requireView()
        )
    }

    private var adapter: ItemAdapter? = null
    private var totalCount = 0
    private var page = 1


    private fun onLoadMore() {
        // totalCount is the server total from the last non-empty load. Once the adapter holds that
        // many items, no further page is requested. The adapter!! throws if this runs before
        // initView.
        if (adapter!!.size() >= totalCount) {
            return
        }
        page += 1
        presenter?.loadPage(page)
    }

    private fun onOverstep(
        view: View?,
        cardViewHolder: Presenter.ViewHolder?,
        direction: Int
    ): Boolean {
        // Always consumes the overstep and forwards code 0 with the direction.
        directionListener?.invoke(0, direction, view)
        return true
    }

    private fun onDataLoaded(cdn: CollectDataNew?) {
        // An empty result switches to the empty view only on page 1. An empty later page leaves
        // the grid and totalCount as they are.
        if (cdn?.data == null || cdn.data.isEmpty()
        ) {
            if (page == 1) {
                mBinding.flEmpty.setVisible(true)
                mBinding.gridVodContent.setVisible(false)
            }
        } else {
            totalCount = cdn.total
            mBinding.gridVodContent.setVisible(true)
            mBinding.flEmpty.setVisible(false)
            // Page 1 replaces the list, so a refresh from onResume drops old items; later pages
            // append.
            if (page == 1) {
                adapter?.setItems(cdn.data)
            } else {
                adapter?.addAll(cdn.data)
            }
            // 本页不足 30 条：没有更多数据
            if (cdn.data.size < 30) {
                mBinding.gridVodContent.setHasMoreData(false)
            } else {
                mBinding.gridVodContent.setHasMoreData(true)
            }
        }
    }

    override fun observeData() {
        presenter?.collectData?.observe(this) {
            onDataLoaded(it)
        }
    }

    override fun requestInitialFocus() {
        // Focus goes to whichever of the empty-state button or the grid is currently showing.
        if (!isVisible) return
        val binding = mBinding
        if (binding.flEmpty.isVisible) {
            binding.actionButton.requestFocus()
        } else {
            binding.gridVodContent.requestFocus()
        }
    }

    override fun initData() {
        presenter?.loadPage(page)
    }

    override fun initView(view: View) {
        mBinding.gridVodContent.setNumColumns(6)
        mBinding.gridVodContent.setHorizontalSpacing(
            ScreenScaler.getInstance().scaleWidth(40)
        )
        mBinding.gridVodContent.setVerticalSpacing(
            ScreenScaler.getInstance().scaleHeight(40)
        )
        val arrayObjectAdapterMain = ItemAdapter(CardPresenter())
        adapter = arrayObjectAdapterMain
        mBinding.gridVodContent.adapter =
            ItemBridgeAdapter(arrayObjectAdapterMain)
        mBinding.gridVodContent.setOnLoadMoreListener { onLoadMore() }
        // A holder of any other type reaches onOverstep as null.
        mBinding.gridVodContent.setOverstepBorderListener { view, viewHolder, direction ->
            onOverstep(
                view,
                viewHolder as? Presenter.ViewHolder,
                direction
            )
        }
        attachListeners(mBinding.actionButton)
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared first, so each flagged refresh reloads only once. Resetting
        // hasMoreData and page makes onDataLoaded replace the list rather than append to it.
        if (PlayerStatsManager.getInstance().isRefreshNeeded) {
            PlayerStatsManager.getInstance().markRefreshNeeded(false)
            mBinding.gridVodContent.setHasMoreData(true)
            page = 1

            initData()
        }
    }
}
