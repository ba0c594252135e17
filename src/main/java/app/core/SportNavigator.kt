/*
 * Companion helpers that log sport play events to AnalyticsTracker and open sport screens by
 * Intent, passing the id and name as extras. Each screen-opening method returns early when
 * SwooshChannelChecker.checkAvailable returns true. It also returns early when the id is null or
 * empty, and logs that case. openMatchPage picks the screen from the match status through
 * SportStatus.holder.
 */
package app.core

import android.content.Context
import android.content.Intent
import android.util.ArrayMap
import com.zensatro.livestream.iptv.common.base.BaseKtActivity
import com.zensatro.livestream.iptv.sport.filter.SportRaceDateFilterActivity
import com.zensatro.livestream.iptv.sport.live.SportLivePlayActivity
import com.zensatro.livestream.iptv.sport.video.SportVideoPlayActivity

class SportNavigator {

    companion object NavigatorCompanion {
        /**
         * Analytics are sent before the status check, so a status that matches none of the three
         * branches is tracked but opens nothing. For example, a not-started match opens the live
         * page, just as a live match does.
         */
        fun openMatchPage(context: Context, matchId: String?, matchStatus: Int, matchName: String?, sourceType: Int) {
            // A true result stops here, before any tracking.
            if (SwooshChannelChecker.checkAvailable(context)) return
            
            val params = ArrayMap<String, Any?>()
            params["play_source"] = getPlaySourceLabel(sourceType)
            params["comp_status"] = getCompStatusLabel(matchStatus)
            params["comp_name"] = matchName

            AnalyticsTracker.track("sport_play", params)

            when (matchStatus) {
                SportStatus.holder.live() -> jumpLivePlay(context, matchId, matchName)
                SportStatus.holder.ended() -> jumpVideoPlay(context, matchId, matchName)
                SportStatus.holder.notStarted() -> jumpLivePlay(context, matchId, matchName)
            }
        }

        /**
         * Maps source types 1 to 4 to fixed labels for the play_source field; any other value
         * gives "unknow".
         */
        fun getPlaySourceLabel(sourceType: Int): String {
            return when (sourceType) {
                1 -> "体育banner"
                2 -> "热门赛程"
                3 -> "焦点赛"
                4 -> "赛程页"
                else -> "unknow"
            }
        }

        /**
         * Label for comp_status. The SportStatus.holder values are compared when the method runs,
         * and an unmatched status gives "----".
         */
        fun getCompStatusLabel(matchStatus: Int): String {
            return when (matchStatus) {
                SportStatus.holder.live() -> "直播中"
                SportStatus.holder.ended() -> "已结束"
                SportStatus.holder.notStarted() -> "未开始"
                else -> "----"
            }
        }

        /**
         * Delegates unchanged to VipNavigator.openVip.
         */
        fun jumpByFrom(context: Context, from: String, name: String?, id: String?) {
            VipNavigator.openVip(context, from, name, id)
        }

        fun jumpRaceFilter(context: Context, raceId: String?, backgroundImage: String?) {
            if (SwooshChannelChecker.checkAvailable(context)) return
            
            // The activity starts only with a non-empty race id, and backgroundImage may be null.
            if (raceId.isNullOrEmpty()) {
                Logger.log("jumpRaceFilterAc id =null")
                return
            }
            val intent = Intent(context, SportRaceDateFilterActivity::class.java).apply {
                putExtra("id", raceId)
                // The background image travels under the extra key "image".
                putExtra("image", backgroundImage)
            }
            context.startActivity(intent)
        }

        /**
         * Also reached from openMatchPage, so on that path the availability check runs twice.
         */
        fun jumpLivePlay(context: Context, matchId: String?, matchName: String?) {
            if (SwooshChannelChecker.checkAvailable(context)) return
            
            if (matchId.isNullOrEmpty()) {
                Logger.log("jumpLivePlayAc id =null")
                return
            }
            val intent = Intent(context, SportLivePlayActivity::class.java).apply {
                putExtra("id", matchId)
                putExtra("name", matchName)
            }
            context.startActivity(intent)
        }

        fun jumpVideoPlay(context: Context, matchId: String?, matchName: String?) {
            if (SwooshChannelChecker.checkAvailable(context)) return
            
            if (matchId.isNullOrEmpty()) {
                Logger.log("jumpVideoPlayAc id =null")
                return
            }
            val intent = Intent(context, SportVideoPlayActivity::class.java).apply {
                putExtra("id", matchId)
                putExtra("name", matchName)
            }
            context.startActivity(intent)
        }

        /**
         * On confirm, the sure callback runs before LoginGuide.guide, and cancel only dismisses.
         * The dialog is shown on the activity's dialogFragmentManager under the tag
         * sport_collect_login.
         */
        fun requireLoginForCollect(activity: BaseKtActivity, sure: () -> Unit) {
            val dialog = LogoutConfirmDialog.create()
            dialog.setListener(object : LogoutConfirmDialog.LogoutConfirmListener {
                override fun onConfirm() {
                    sure.invoke()
                    LoginGuide.guide("体育", "收藏", activity)
                    dialog.dismiss()
                }

                override fun cancel() {
                    dialog.dismiss()
                }

            })
            dialog.show(activity.dialogFragmentManager(), "sport_collect_login")
        }
    }
}
