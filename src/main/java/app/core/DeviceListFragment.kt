/*
 * Shows the user's logged-in devices in a one-column TV grid and lets one be removed. initView
 * builds the grid, presenter and adapter, then initData fetches user info and passes its device
 * list to showDevices. Choosing remove on a row opens a single reused confirm dialog. Confirming
 * posts the device token as JSON and then reloads the list. The device that was last clicked is
 * kept in pendingDevice, because the dialog's callback reads it from there instead of capturing
 * it.
 */
package app.core

import android.view.View
import com.dianshijia.tvrecyclerview.widget.TvVerticalGridView
import com.google.gson.Gson
import com.zensatro.livestream.iptv.common.model.bean.UserInfo
import com.zensatro.livestream.iptv.common.model.repository.DataCallback
import com.zensatro.livestream.iptv.common.model.repository.ULiveTvDataRepository
import com.zensatro.livestream.iptv.user.R

class DeviceListFragment : BaseFragment(R.layout.fragment_device_list) {
    private var deviceGrid: TvVerticalGridView? = null
    private var adapter: ItemAdapter? = null
    private var emptyView: View? = null
    private var devicePresenter: DevicePresenter? = null
    private var removeDialog: RemoveDeviceDialog? = null
    /** The device the remove dialog asks about; the dialog and its callback are made once. */
    private var pendingDevice: UserInfo.Device? = null

    override fun initView(view: View) {
        deviceGrid = view.findViewById(R.id.grid_device_list)
        emptyView = view.findViewById(R.id.fl_empty)
        deviceGrid?.setNumColumns(1)
        // Spacing is 20 base units times the screen scale factor, truncated: a factor of 1.5 gives
        // 30.
        deviceGrid?.setVerticalSpacing((ScreenScaler.getInstance().factor * 20).toInt())
        deviceGrid?.setEnableAutoSelected(false)
        val presenter = DevicePresenter()
        // Each row's remove action routes here with the row's device.
        presenter.setOnRemoveClickListener { device ->
            showRemoveDialog(device)
        }
        devicePresenter = presenter
        val adapter = ItemAdapter(presenter)
        this.adapter = adapter
        deviceGrid?.setAdapter(BridgeAdapter(adapter))
    }

    override fun initData() = loadDevices()

    private fun loadDevices() {
        ULiveTvDataRepository.getInstance().getUserInfo(object : DataCallback<UserInfo> {
            override fun onSuccess(data: UserInfo?) {
                showDevices(data?.allLogin)
            }

            // Failures are ignored, so the grid keeps whatever it showed before.
            override fun onFail(code: Int, message: String?) {
            }
        })
    }

    private fun logoffDevice(device: UserInfo.Device) {
        val token = device.token.orEmpty()
        // A null token becomes empty through orEmpty, so both cases stop here with a toast and
        // send no request.
        if (token.isEmpty()) {
            ToastUtils.show("设备token为空，无法剔除")
            return
        }
        // The request body is the JSON object {"token": "<token>"}.
        val payload = mapOf(pairOf("token", token))
        val json = Gson().toJson(payload)
        val requestBody = ApiClient.createJsonBody(json)
        ULiveTvDataRepository.getInstance().logoffDevice(requestBody, object : DataCallback<Any> {
            override fun onSuccess(data: Any?) {
                ToastUtils.show("剔除设备成功")
                // Reloading from the server drops the removed device from the grid.
                loadDevices()
            }

            override fun onFail(code: Int, message: String?) {
                ToastUtils.show(message ?: "剔除设备失败")
            }
        })
    }

    fun showDevices(allLogin: List<UserInfo.Device>?) {
        val adapter = adapter
        val grid = deviceGrid
        // If the adapter or grid is not set yet, the call is retried on the view's message queue.
        // If the view is null, the call is dropped.
        if (adapter == null || grid == null) {
            view?.post {
                showDevices(allLogin)
            }
            return
        }
        // Clearing first makes each load replace the rows instead of appending to them.
        adapter.clear()
        // A null or empty list hides the grid and shows the empty view.
        if (allLogin.isNullOrEmpty()) {
            grid.setVisible(false)
            emptyView?.setVisible(true)
        } else {
            grid.setVisible(true)
            emptyView?.setVisible(false)
            adapter.addAll(0, allLogin)
        }
    }

    private fun showRemoveDialog(device: UserInfo.Device) {
        val currentDialog = removeDialog
        // When the dialog is already showing, this click closes it and leaves pendingDevice
        // unchanged.
        if (currentDialog != null && currentDialog.isAdded) {
            currentDialog.dismissAllowingStateLoss()
            return
        }
        // Set on every open, so the single callback always acts on the latest device.
        pendingDevice = device
        // The dialog and its callback are created on the first use only and reused after that.
        if (removeDialog == null) {
            removeDialog = RemoveDeviceDialog.newInstance()
            removeDialog?.setCallback(object : RemoveDeviceDialog.Callback {
                override fun onConfirm() {
                    pendingDevice?.let { logoffDevice(it) }
                }

                override fun cancel() {
                }
            })
        }
        removeDialog?.showDialog(parentFragmentManager, "RemoveDeviceDialog")
    }
}
