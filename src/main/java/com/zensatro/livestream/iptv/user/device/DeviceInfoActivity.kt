/*
 * Gives the device list a screen of its own: initView puts one DeviceListFragment into the list
 * container.
 */
package com.zensatro.livestream.iptv.user.device

import app.core.DeviceListFragment
import com.zensatro.livestream.iptv.common.base.BaseKtActivity
import com.zensatro.livestream.iptv.user.R

/** The account's signed-in devices on a page of their own (route user/deviceInfo): hosts DeviceListFragment. */
class DeviceInfoActivity : BaseKtActivity(R.layout.activity_device_info) {
    override fun initView() {
        // After a recreation the fragment manager already holds the old fragment, so this check
        // keeps a second list from stacking on it; commitNow attaches it before initView returns.
        if (supportFragmentManager.findFragmentById(R.id.list_fragment_online) == null) {
            supportFragmentManager.beginTransaction().add(R.id.list_fragment_online, DeviceListFragment()).commitNow()
        }
    }
}
