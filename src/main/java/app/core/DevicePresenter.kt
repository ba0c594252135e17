/*
 * Binds one UserInfo.Device row and reports remove clicks to a single listener. A row counts as
 * the current device when its token equals the signed-in user's token; that row gets a different
 * date text and a hidden remove button.
 */
package app.core

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.zensatro.livestream.iptv.common.model.bean.UserInfo
import com.zensatro.livestream.iptv.user.R

/**
 * One signed-in device of the account: its name and sign-in date, and a remove button, which this
 * device itself doesn't get (signing out is the user centre's own button).
 */
class DevicePresenter : Presenter() {
    private var removeListener: ((UserInfo.Device) -> Unit)? = null

    fun setOnRemoveClickListener(listener: (UserInfo.Device) -> Unit) {
        removeListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_device, parent, false))

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        val device = item as UserInfo.Device
        val view = viewHolder.itemView
        val current = device.token == UserManager.getInstance().token
        // A null or empty name shows the unknown-device text.
        view.findViewById<TextView>(R.id.tv_device_name).text = device.deviceName.takeUnless { it.isNullOrEmpty() }
            ?: view.context.getString(R.string.device_unknown)
        view.findViewById<TextView>(R.id.tv_login_time).text = view.context.getString(
            if (current) R.string.device_current else R.string.device_login_time, DateFormatter.format(device.loginTime * 1000))
        view.findViewById<TextView>(R.id.btn_remove).apply {
            setVisible(!current)
            // The listener is attached even when the button is hidden.
            setOnClickListener { removeListener?.invoke(device) }
        }
    }
}
