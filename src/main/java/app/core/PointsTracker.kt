/*
 * Sends three analytics events through AnalyticsTracker, each with a string property map built
 * from its arguments. The functions sit in the companion, so callers use them on the class without
 * an instance.
 */
package app.core

import com.zensatro.livestream.iptv.common.bean.JfExchangeDetail

class PointsTracker {
    companion object PointsTrackerReporter {

        /**
         * 跟踪我的积分按钮点击
         */
        fun trackPointsButton(source: String?) {
            // A null source sends no event.
            source ?: return

            val eventProperties = hashMapOf<String, String>().apply {
                put("points_button", source)
            }

            AnalyticsTracker.track("points_click", eventProperties)
        }

        /**
         * 跟踪积分兑换
         */
        fun trackExchange(
            data: JfExchangeDetail,
            success: Boolean
        ) {

            val eventProperties = hashMapOf<String, String>().apply {
                put("exchange_time", "${data.duration}")
                // The status text depends on success, so one event name covers both outcomes.
                put("exchange_status", ResourceUtils.choose(success, "兑换成功", "兑换失败"))
            }
            AnalyticsTracker.track("exchange_click", eventProperties)
        }

        /**
         * 跟踪积分页面
         */
        fun trackPointsPage(
            isPop: Boolean,
            name: String
        ) {
            val eventProperties = hashMapOf<String, String>().apply {
                // The source text depends on isPop, so one event name covers both entry points.
                put("points_source",ResourceUtils.choose(isPop, "积分兑换弹窗", "我的页面"))
                put("points_page_name", name)
            }
            AnalyticsTracker.track("points_page", eventProperties)
        }
    }
}
