/*
 * Attaches MineFragment while signed out and lays out its settings grid by hand, so every row has
 * a view holder. It then checks the row titles, checks that the rows' types are distinct, and
 * checks which activity each row's click starts.
 */
package com.zensatro.livestream.iptv.user.exchange

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.core.MineFragment
import app.core.UserManager
import app.core.UserSettingViewModel
import com.zensatro.livestream.iptv.user.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The mine tab: its menu rows with their gates, and a row opening its route (login first where needed). */
@RunWith(RobolectricTestRunner::class)
class MineTabTest {
    @Test
    fun rowsOpenTheirRoutesAfterLoginWhereNeeded() {
        // UserManager is a shared singleton, so the signed-out state is set here, not assumed.
        UserManager.getInstance().logout()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val mine = MineFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, mine).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        val grid = mine.requireView().findViewById<RecyclerView>(R.id.setting_grid_view)
        // An explicit measure and layout at 800 by 1600 binds all six rows, so
        // findViewHolderForAdapterPosition returns a holder for each.
        grid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 800, 1600)
        // A row without a tv_title view yields null, which is how the points-exchange row appears
        // in the list.
        val titles = (0 until grid.adapter!!.itemCount).map {
            grid.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_title)?.text?.toString()
        }
        // Signed out, not VIP: user, invite, history, device info, (points exchange row), activation code.
        assertEquals(listOf("登录/注册", host.getString(R.string.invite_get_vip), "观看历史", "设备信息", null, "激活码兑换会员"), titles)
        // Each row's type tells it apart (the device-info and points-exchange rows too).
        val rows = UserSettingViewModel().apply { buildUserItems() }.settingItems
        // The looper runs so that the list built by buildUserItems is in place before settingItems
        // is read.
        shadowOf(Looper.getMainLooper()).idle()
        // Six distinct types among six rows means no two rows share a type.
        assertEquals(6, rows.value!!.map { it.type }.distinct().size)

        // Row 2 needs a login, so while signed out its click starts LoginActivity; row 0, the user
        // row, opens UserInfoActivity directly.
        grid.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals("com.zensatro.livestream.iptv.user.login.LoginActivity", shadowOf(host).nextStartedActivity.component!!.className)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("com.zensatro.livestream.iptv.user.info.UserInfoActivity", shadowOf(host).nextStartedActivity.component!!.className)
    }
}
