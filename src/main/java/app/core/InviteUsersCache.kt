/*
 * Keeps a per-account JSON snapshot of invite data in the settings preferences and reports how
 * many reward days were added since the last snapshot. Each update reads the old snapshot,
 * compares summed days, then overwrites it with the new data; clearing removes the account's key.
 */
package app.core

import com.zensatro.livestream.iptv.common.model.bean.InviteUserBean
import com.zensatro.livestream.iptv.common.model.bean.InviteUsersData
import com.google.gson.Gson

object InviteUsersCache {
    private val json: Gson = Gson()

    private fun snapshotKey(account: String): String = "invite_users_snapshot_" + account

    private fun loadSnapshot(account: String): InviteUsersData? {
        if (account.isEmpty()) return null
        val stored = prefs().getString(snapshotKey(account))
        if (stored == null || stored.isEmpty()) return null
        // A stored value that fails to parse yields null, so the next update counts no new days.
        return try { json.fromJson(stored, InviteUsersData::class.java) } catch (e: Exception) { null }
    }

    private fun storeSnapshot(account: String, data: InviteUsersData) {
        if (account.isEmpty()) return
        prefs().put(snapshotKey(account), json.toJson(data))
    }

    @JvmStatic
    fun clearCurrentSnapshot() {
        clearSnapshot(VipManager.getInstance().userId)
    }

    @JvmStatic
    fun clearSnapshot(account: String?) {
        if (account == null || account.isEmpty()) return
        prefs().remove(snapshotKey(account))
    }

    /**
     * With no earlier snapshot this returns zero. Example: old sum 10, new sum 13 returns 3; new
     * sum 8 returns 0 through the clamp. The new data replaces the snapshot in every case.
     */
    @JvmStatic
    fun updateAndCountNewDays(account: String, newData: InviteUsersData): Int {
        val data = loadSnapshot(account)
        var newDays = 0
        val newTotal = totalRewardDays(newData.userList())
        if (data != null) {
            newDays = Math.max(newTotal - totalRewardDays(data.userList()), 0)
        }
        storeSnapshot(account, newData)
        return newDays
    }

    /**
     * Adds registerRewardDays and rewardDays over all users; an empty list gives 0.
     */
    private fun totalRewardDays(users: List<InviteUserBean>): Int {
        var registerDays = 0
        for (user in users) {
            registerDays += user.registerRewardDays
        }
        var rewardDays = 0
        for (user in users) {
            rewardDays += user.rewardDays
        }
        return registerDays + rewardDays
    }

    /**
     * Builds a new PrefsStore on each call, using the VipManager context and the settings file.
     */
    private fun prefs(): PrefsStore = PrefsStore(VipManager.getInstance().context, "settings.prefs")
}
