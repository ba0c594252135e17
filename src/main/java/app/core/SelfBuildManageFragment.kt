/*
 * Shows the user's self-built channel list, or an empty-state layout with an action button. It is
 * driven by a SelfBuildViewModel shared at activity scope. LiveData for the content and the
 * selected index feed updateContent and onSelectionChanged, and onResume refreshes the view model
 * every time the page returns. User actions go back out as view-model calls or events. Clicking a
 * header opens a delete/hide dialog, clicking a child selects it, and moving off the left edge
 * posts leftEvent. Content that arrives before setupAdapter has run still toggles the layouts but
 * submits no rows.
 */
package app.core

import android.util.ArrayMap
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.core.view.isVisible
import by.kirich1409.viewbindingdelegate.viewBinding
import com.zensatro.livestream.iptv.personal.R
import com.zensatro.livestream.iptv.personal.bean.SelfBuiltChannelData
import com.zensatro.livestream.iptv.personal.databinding.PerFragmentSelfBuildManageBinding

class SelfBuildManageFragment :
    BaseFragment(R.layout.per_fragment_self_build_manage) {

    private val binding by viewBinding(PerFragmentSelfBuildManageBinding::bind)

    /**
     * Scoped to the activity, so events posted here reach anyone else observing the same model
     * instance.
     */
    private val viewModel: SelfBuildViewModel by activityViewModels()

    private var adapter: SelfBuildAdapter? = null
    private var dataSource: SelfBuildDataSource? = null

    override fun observeData() {
        viewModel.contentData().observe(this) { updateContent(it) }
        viewModel.indexData().observe(this) { onSelectionChanged(it) }
    }

    override fun initView(view: View) {
        setupAdapter()
        binding.actionButton.setOnClickListener { onActionClick(it) }
    }

    override fun onResume() {
        super.onResume()
        // 每次回到页面刷新数据
        viewModel.refresh()
    }

    /**
     * The focus target depends on which layout updateContent last made visible. The method returns
     * true even if requestFocus fails.
     */
    fun requestInitialFocus(): Boolean {
        // 空状态时聚焦按钮，有数据时聚焦列表
        if (binding.lyEmpty.isVisible) {
            binding.actionButton.requestFocus()
            // The key listener is attached only on the empty-state path, and it is set again on
            // every call.
            binding.actionButton.setOnKeyListener { v, keyCode, event ->
                handleLeftKey(v, keyCode, event)
            }
        } else {
            binding.recyclerView.requestFocus()
        }
        return true
    }

    private fun setupAdapter() {
        val ds = SelfBuildDataSource().apply {
            setOnItemClickListener { _, data ->
                val item = data as SelfBuiltChannelData.SelfBuiltChannelChildData
                // Header rows open the delete/hide dialog, and every other row selects its
                // channel.
                if (item.isHeader) {
                    // 点击 Header，弹出删除/屏蔽选项
                    showDeleteDialog(item)
                } else {
                    // 点击子频道
                    viewModel.selectChannel(item)
                }
            }
        }
        dataSource = ds
        val selfBuildAdapter = SelfBuildAdapter(ds)
        adapter = selfBuildAdapter
        binding.recyclerView.verticalSpacing =
            ScreenScaler.getInstance().scaleHeight(20)
        binding.recyclerView.adapter = BridgeAdapter(selfBuildAdapter)
        binding.recyclerView.setOverstepBorderListener { view, viewHolder, direction ->
            onOverstepBorder(view, viewHolder as? Presenter.ViewHolder, direction)
        }
    }

    /** 列表边界越界 */
    private fun onOverstepBorder(
        view: View,
        viewHolder: Presenter.ViewHolder?,
        direction: Int
    ): Boolean {
        // Only direction 0 is handled, and it posts leftEvent only when the bordering view carries
        // a true header tag. Returning true consumes the overstep for every direction.
        if (direction == 0) {
            val isHeader = view.getTag(R.id.self_build_is_header) as? Boolean
            if (isHeader == true) {
                // 越界的是 Header 时发出左侧事件
                viewModel.leftEvent().value = getTargetIndex()
            }
        }
        return true
    }

    /**
     * The index posted with every left event, from both the list border and the empty-state
     * button.
     */
    fun getTargetIndex(): Int = 2

    /** 点击按钮，发出焦点事件 */
    private fun onActionClick(view: View?) {
        viewModel.focusEvent().value = 0
    }

    /** 按钮上按下左方向键时发出左侧事件 */
    private fun handleLeftKey(view: View?, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            viewModel.leftEvent().value = getTargetIndex()
        }
        // Returning false lets the button still process the key after the event is posted.
        return false
    }

    /** 更新内容区域 */
    private fun updateContent(list: List<SelfBuiltChannelData.SelfBuiltChannelChildData>) {
        // Clearing first means that when an empty list arrives, no stale rows remain behind the
        // empty layout.
        adapter?.clear()
        if (list.isEmpty()) {
            // 空状态：显示空布局
            binding.lyEmpty.setVisible(true)
            binding.groupContent.setVisible(false)
        } else {
            binding.lyEmpty.setVisible(false)
            binding.groupContent.setVisible(true)
            adapter?.submitList(list)
        }
    }

    /** 刷新指定位置的条目 */
    private fun onSelectionChanged(index: Int) {
        // Redraws exactly one row, the one at the given index.
        adapter?.notifyItemRangeChanged(index, 1)
    }

    private fun showDeleteDialog(data: SelfBuiltChannelData.SelfBuiltChannelChildData) {
        val dialog = SelfBuildDeleteDialog.create()
        // Hide mode is turned on when the channel's alive flag is false.
        dialog.setHideMode(!data.alive)
        // true deletes the whole group by parentId, and false hides only this channel. Each choice
        // is tracked before the view model is called.
        dialog.setConfirmListener { isDeleteMode ->
            if (isDeleteMode) {
                // 删除整个 Header 对应的频道组
                trackBonClick(true)
                viewModel.deleteGroup(data.parentId)
            } else {
                // 屏蔽频道
                trackBonClick(false)
                viewModel.deleteChannel(data)
            }
        }
        dialog.show(childFragmentManager, "SelfBuildDelDialog")
    }

    private fun trackBonClick(isDeleteMode: Boolean) {
        val params = ArrayMap<String, Any>()
        params["bon_name"] = if (isDeleteMode) "删除频道组" else "屏蔽频道"
        // Records which dialog option was confirmed as the bon_name parameter of the analytics
        // event.
        AnalyticsTracker.track("importmanage_bonclick", params)
    }
}
