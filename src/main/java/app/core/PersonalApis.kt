package app.core

import android.content.Context
import com.zensatro.livestream.iptv.player.vod.VodActivity
import com.therouter.TheRouter

val primaryPersonalApi: PersonalApi =
    ApiClient.create(PersonalApi::class.java)

val secondaryPersonalApi: PersonalApi =
    ApiClient.create(PersonalApi::class.java)

/** Opens a player for a collected, watched or found item: PersonalApis.openPlayer(...). */
object PersonalApis {
/**
 * 打开直播或点播播放器
 *
 * @param context     上下文对象
 * @param isLive      是否为直播，true 为直播，false 为点播
 * @param contentId   直播频道ID或点播影视ID
 * @param from        来源，默认为“收藏”
 */
@JvmStatic
@JvmOverloads
fun openPlayer(context: Context, isLive: Boolean, contentId: Long, from: String = "收藏") {
    if (isLive) {
        val isLiveBlocked = UserManager.getInstance().isLiveBlocked
        // Live TV opens unless it is closed to this account or channel, as elsewhere in the app.
        if (!isLiveBlocked) {
            try {
                TheRouter.build("live/player")
                    .withString("cid", contentId.toString())
                    .withString("key_from", from)
                    .navigation(context)

            } catch (e: Exception) {
                // Routing failures are printed and swallowed, so the caller gets no signal.
                e.printStackTrace()
            }
        }
    } else {

        // 点播播放
        VodActivity.start(context, contentId, from, "")
    }
}
}
