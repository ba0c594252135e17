/*
 * Turns an ad creative's jump type into in-app navigation. isJumpable checks that the type is
 * supported and that its target id is present. handleJump repeats that check, then sends the user
 * to a VOD screen, the live player route or the VIP page. Each handler returns whether navigation
 * was started, so a false result lets callers fall back.
 */
package app.core

import android.content.Context
import com.zensatro.livestream.iptv.common.model.bean.UtvAdCreative
import com.zensatro.livestream.iptv.player.vod.VodActivity
import com.therouter.TheRouter
import kotlin.text.toLongOrNull

object AdJumpRouter {

    fun isJumpable(creative: UtvAdCreative?): Boolean {
        if (creative == null) return false
        // Jump type matches case-insensitively; "url" is recognized but never jumpable, so URL
        // creatives return false just like unknown or null types.
        when (creative.jumpType?.lowercase() ?: return false) {
            "url" -> return false
            "vod" -> return !creative.vodId.isNullOrBlank()
            "live" -> return !creative.liveChannelId.isNullOrBlank()
            "member" -> return true
            else -> return false
        }
    }

    fun handleJump(context: Context?, creative: UtvAdCreative?): Boolean {
        if (context == null || creative == null || !isJumpable(creative)) {
            return false
        }
        return when (creative.jumpType?.lowercase()) {
            "vod" -> openVod(context, creative.vodId)
            "live" -> openLive(context, creative.liveChannelId)
            "member" -> reportMemberAd(context, creative.memberType)
            else -> false
        }
    }

    private fun openVod(context: Context, vodId: String?): Boolean {
        // A non-numeric id such as "abc" fails toLongOrNull and ends the jump with false before
        // any screen lookup.
        val parsedVodId = vodId?.toLongOrNull() ?: return false
        return runCatching {
            // VodActivity.start is looked up by name at runtime
            VodActivity::class.java
                .getMethod(
                    "start",
                    Context::class.java,
                    Long::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java
                )
                .invoke(null, context, parsedVodId, "广告", "")
            // Any reflection failure, such as a missing start method with this signature, is
            // caught by runCatching and reported as false.
            true
        }.getOrDefault(false)
    }

    private fun openLive(context: Context, liveChannelId: String?): Boolean {
        if (liveChannelId.isNullOrBlank()) {
            return false
        }
        TheRouter.build("live/player")
            .withString("cid", liveChannelId)
            .withString("key_from", "广告")
            .navigation(context)
        return true
    }

    private fun reportMemberAd(context: Context, memberType: String?): Boolean {
        // A null or unrecognized member type falls back to the film category.
        val category = when (memberType?.lowercase()) {
            "film" -> ProgramCategory.FILM
            "sport" -> ProgramCategory.SPORT
            "super" -> ProgramCategory.SUPER
            else -> ProgramCategory.FILM
        }
        VipNavigator.openVipWithType(context, "广告&点击", null, "广告", category)
        return true
    }
}
