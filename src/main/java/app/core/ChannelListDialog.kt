/*
 * Shows a focusable vertical grid of channels in a full-screen dialog and reports the clicked
 * channel to a listener before closing. Callers build it with create, optionally set the listener,
 * then call show with the list and starting index. show stores both so onCreateView can fill the
 * lazily built adapter and preselect that row. The grid's height grows with the item count up to a
 * cap, and focus changes only trigger refreshFocus.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.dianshijia.tvrecyclerview.widget.TvVerticalGridView
import com.zensatro.livestream.iptv.common.R

class ChannelListDialog : BaseDialogFragment() {
    /**
     * Returns true only when the grid exists, the dialog is visible and at least one row is laid
     * out; only then are both focus requests issued, otherwise nothing is touched.
     */
    fun requestGridFocus(): Boolean {
        return if (gridView?.run {
                this@ChannelListDialog.isVisible && childCount > 0
            } == true) {
            gridView?.run {
                requestFocus()
                requestFocusFromTouch()
            }
            true
        } else false
    }

    private var listener: OnChannelSelectedListener? = null
    private var gridView: TvVerticalGridView? = null
    fun setListener(listener: OnChannelSelectedListener) {
        this.listener = listener
    }


    fun show(manager: FragmentManager, channels: List<ICommonListData>?, index: Int) {
        // A null or empty list returns without showing anything, so the dialog is never opened
        // empty from here. The index and list must be stored before showDialog because
        // onCreateView reads them.
        if (channels.isNullOrEmpty()) return
        selectedIndex = index
        this.channels = channels
        showDialog(manager, "ChannelsDialog")
    }

    private var selectedIndex = 0
    private var channels: List<ICommonListData>? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.core_dialog_common_list, null, true)
        gridView = v.findViewById(R.id.vgv_grid_list)
        gridView?.setVerticalSpacing((ScreenScaler.getInstance().factor * 30).toInt())
        gridView?.setAdapter(adapter)
        adapter.setOnItemFocusChanged { view, holder, item, position, hasFocus ->
            onItemFocusChanged(view, holder, item, position, hasFocus)
        }
        adapter.setOnItemClicked { view, position, holder, item ->
            onItemClicked(view, position, holder, item)
        }
        // The height counts at most nine rows; further rows fall outside the fixed height of the
        // grid.
        var count = 0
        channels?.apply {
            count = size
            if (count > 9) count = 9
        }
        gridView?.layoutParams?.apply {
            // Rows are 60 scaled units with 30 between them. With factor 1 and 5 channels this
            // gives 300 + 120 = 420; with 9 channels it gives 540 + 240 = 780, which a 1080-high
            // screen clips to its two-thirds cap of 720.
            val height = (ScreenScaler.getInstance().factor * 60 * count + (count - 1) * 30 * ScreenScaler.getInstance().factor).toInt()
            val maxHeight = ScreenScaler.getInstance().screenHeight / 3 * 2
            this.height = if (height > maxHeight) maxHeight else height
        }
        adapter.setItems(this.channels)
        // Selection is applied after setItems so the index refers to the list just set.
        gridView!!.setSelectedPosition(selectedIndex)
        return v
    }

    val adapter: ChannelListAdapter by lazy {
        ChannelListAdapter()
    }

    // 聚焦时刷新，点击选择并关闭
    @Suppress("UNUSED_PARAMETER")
    private fun onItemFocusChanged(view: View, holder: Presenter.ViewHolder?, item: Any?, position: Int, hasFocus: Boolean) {
        refreshFocus()
    }

    private fun onItemClicked(view: View, position: Int, holder: Presenter.ViewHolder?, item: Any?) {
        // The cast assumes every grid item is a LiveItem; any other type throws here. The listener
        // runs before dismissal, and dismissAllowingStateLoss closes the dialog even if the host
        // state is already saved.
        val liveItem = item as LiveItem
        // 通过回调通知选中项
        listener?.onItemSelected(liveItem)
        //关闭列表
        dismissAllowingStateLoss()
    }

    inner class ChannelListAdapter : PresenterAdapter() {
        override fun createPresenter(): CommonListAdapter {
            return CommonListAdapter()
        }
    }

    fun interface OnChannelSelectedListener {
        fun onItemSelected(item: LiveItem)
    }


    companion object {
        fun create(): ChannelListDialog {
            return ChannelListDialog().apply {
                // The style only takes effect if set before the dialog is shown, so it is applied
                // at construction.
                setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullScreenDialogTheme)
            }
        }
    }
}
