package app.core

import com.zensatro.livestream.iptv.common.model.bean.InviteUserBean
import com.zensatro.livestream.iptv.common.model.bean.InviteUsersData
import com.google.gson.Gson

object InviteUsersCache {
    private val json: Gson = Gson()

    private fun snapshotKey(s: String): String = "invite_users_snapshot_" + s

    private fun loadSnapshot(s: String): InviteUsersData? {
        // An empty account has no snapshot.
        if (s.isEmpty()) return null
        val s1 = prefs().getString(snapshotKey(s))
        if (s1 == null || s1.isEmpty()) return null
        // An unparsable snapshot counts as missing.
        return try { json.fromJson(s1, InviteUsersData::class.java) } catch (e: Exception) { null }
    }

    private fun storeSnapshot(s: String, data: InviteUsersData) {
        if (s.isEmpty()) return
        prefs().put(snapshotKey(s), json.toJson(data))
    }

    @JvmStatic
    fun saveCurrentSnapshot() {
        saveSnapshot(VipManager.getInstance().userId)
    }

    @JvmStatic
    fun saveSnapshot(s: String?) {
        if (s == null || s.isEmpty()) return
        // Deletes the stored snapshot for this account.
        prefs().remove(snapshotKey(s))
    }

    @JvmStatic
    fun updateAndCountNewDays(account: String, newData: InviteUsersData): Int {
        val data = loadSnapshot(account)
        var i = 0
        val a1 = totalRewardDays(newData.userList())
        if (data != null) {
            // Example: stored total 10 and new total 15 gives 5. A drop clamps to 0. Without a
            // snapshot the result is 0, and the new data is still stored.
            i = Math.max(a1 - totalRewardDays(data.userList()), 0)
        }
        storeSnapshot(account, newData)
        return i
    }

    private fun totalRewardDays(users: List<InviteUserBean>): Int {
        var i1 = 0
        for (user in users) {
            // Total is register reward days plus reward days over all users.
            i1 += user.registerRewardDays
        }
        var i = 0
        for (user in users) {
            i += user.rewardDays
        }
        return i1 + i
    }

    private fun prefs(): PrefsStore = PrefsStore(VipManager.getInstance().context, "settings.prefs")
}
