/*
 * Lists point-for-VIP exchange offers in a vertical grid driven by a view model. Loaded offers are
 * wrapped in spacer entries. A click opens a confirmation dialog for signed-in users, or the login
 * guide for others. Confirming calls the view model's exchange. An empty result message then
 * triggers the activity's success hook, a session refresh and a success dialog, and any other
 * message is shown as a toast.
 */
package app.core

import android.view.View
import com.dianshijia.tvrecyclerview.widget.TvVerticalGridView
import com.zensatro.livestream.iptv.common.bean.Empty60Type
import com.zensatro.livestream.iptv.common.bean.JfExchangeDetail
import com.zensatro.livestream.iptv.user.R
import com.zensatro.livestream.iptv.user.exchange.ExchangeVipActivity

class ExchangeJfFragment: BaseFragment(R.layout.fragment_consume_jf) {

    private var gridView: TvVerticalGridView? = null
    private var adapter: ItemAdapter? = null

    override fun initData() {
        viewModel().loadData()
    }

    override fun initView(view: View) {
        gridView = view.findViewById(R.id.exchange_grid_view)
        // Spacing scales with the screen factor, for example 30 × 1.5 gives 45 pixels.
        gridView?.verticalSpacing = (30 * ScreenScaler.getInstance().factor).toInt()
        gridView?.setEnableAutoSelected(false)
        val itemAdapter = ExchangeAdapter()
        val listAdapter = ItemAdapter(itemAdapter)
        adapter = listAdapter
        gridView?.adapter = BridgeAdapter(listAdapter)
        // An overstep in direction 0 sets the view model's overstep flag. Returning true consumes
        // every overstep.
        gridView?.setOverstepBorderListener { v, h, direction ->
            if (direction == 0) viewModel().overstep.value = true
            return@setOverstepBorderListener true
        }
    }

    /**
     * Focus entering this fragment goes straight to the grid, and the fragment reports it as
     * handled.
     */
    override fun onFocusComing(direction: Int): Boolean {
        gridView?.requestFocus()
        return true
    }

    override fun observeData() {
        viewModel().resultMessage.observe(this) {
            // An empty message means the exchange succeeded
            if (it.isEmpty()) {
                (activity as? ExchangeVipActivity)?.onExchangeSuccess()
                UserSessionHolder.refresh()
                showSuccessDialog()
            } else {
                ToastUtils.show(it)
            }
        }
        viewModel().exchangeList.observe(this) {
            // The list is rebuilt with a spacer at each end, so n offers give n + 2 entries.
            adapter?.let {a ->
                a.clear()
                a.add(Empty60Type())
                a.addAll(it)
                a.add(Empty60Type())
            }
        }
    }
    private fun showSuccessDialog() {
        val dialog = ExchangeSuccessDialog()
        dialog.show(childFragmentManager, "ExchangeSuccessDialog")
    }
    private fun showConfirmDialog(detail: JfExchangeDetail) {
        val dialog = TipsDialog.create()
        // The title asks to confirm spending the offer's points, and the message gives its VIP
        // duration in days.
        dialog.setTitle("是否确认使用${detail.points}积分兑换")
        dialog.setMessage("${detail.duration}日VIP会员权益")
        dialog.setConfirmText("确定兑换")
        dialog.setCancelText("取消")
        dialog.setCallback(object: CommonTipsDialog.Callback {
            override fun onCancel() {}
            override fun onConfirm() {
                viewModel().exchange(detail)
            }
        })
        dialog.show(childFragmentManager, "CommonTipsDialog")
    }
    /**
     * Registers one presenter per item class: exchange details use the clickable detail presenter,
     * and spacers use an EmptyPresenter.
     */
    private inner class ExchangeAdapter: TypePresenterSelector() {
        init {
            ExchangeDetailAdapter().apply {
                setOnItemClickListener { v, item ->
                    val bean = item as JfExchangeDetail
                    // Signed-in users reach the confirmation dialog; others get the login guide
                    // instead.
                    if (VipManager.instance.isLogin) {
                        showConfirmDialog(bean)
                    } else {
                        LoginGuide.show("积分", "积分兑换会员", requireContext())
                    }
                }
                register(JfExchangeDetail::class.java, this)
            }
            register(Empty60Type::class.java, EmptyPresenter(0, 110))
        }
    }
}
