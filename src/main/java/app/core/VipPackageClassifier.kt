/*
 * Sorts VIP goods into month, quarter or year tiers and maps each tier to its days and gift
 * strings. getTier drops lifetime goods first, which it detects by a count of at least 7300 or by
 * lifetime words in the description. It then tries keyword and "N months" patterns on the
 * description, checking year before quarter before month. If the description gives no tier, it
 * falls back to thresholds on pCount.
 */
package app.core

import android.content.Context
import com.zensatro.livestream.iptv.common.R
import com.zensatro.livestream.iptv.common.bean.VipGoodsData
import java.util.Locale

internal object VipPackageClassifier {

    /**
     * A pCount of 7300 or more counts as lifetime on its own. Otherwise the trimmed description
     * decides, and a null description becomes an empty one.
     */
    private fun isLifetimeGoods(data: VipGoodsData): Boolean {
        if (data.pCount >= 7300) return true
        return isLifetimeDesc(data.pDesc?.trim().orEmpty())
    }

    private fun isLifetimeDesc(desc: String): Boolean {
        // The Chinese words are matched on the original text; the English words are matched on a
        // lowercase copy made with the root locale, so the match does not change with the device
        // language.
        val lower = desc.lowercase(Locale.ROOT)
        return desc.contains("终身") ||
            desc.contains("終身") ||
            desc.contains("永久") ||
            lower.contains("lifetime") ||
            lower.contains("permanent") ||
            lower.contains("forever")
    }

    /**
     * The description wins over the count. "季卡" with pCount 365 gives QUARTER. An empty
     * description with pCount 90 falls back to the count and also gives QUARTER. Lifetime goods
     * always give null.
     */
    fun getTier(goods: VipGoodsData): VipTier? {
        if (isLifetimeGoods(goods)) return null
        return tierByDesc(goods.pDesc) ?: tierByCount(goods.pCount)
    }

    /**
     * The when covers every VipTier, so adding a tier means adding its string here and in
     * getPackageGiftText.
     */
    fun getPackageDaysText(context: Context, tier: VipTier): String {
        return context.getString(
            when (tier) {
                VipTier.MONTH -> R.string.vip_renew_package_month_days
                VipTier.QUARTER -> R.string.vip_renew_package_quarter_days
                VipTier.YEAR -> R.string.vip_renew_package_year_days
            }
        )
    }

    fun getPackageGiftText(context: Context, tier: VipTier): String {
        return context.getString(
            when (tier) {
                VipTier.MONTH -> R.string.vip_renew_package_month_gift
                VipTier.QUARTER -> R.string.vip_renew_package_quarter_gift
                VipTier.YEAR -> R.string.vip_renew_package_year_gift
            }
        )
    }

    private fun isYearPlan(name: String, lowerName: String): Boolean {
        // The regex matches 10 to 12 months, so "12个月" is a year. Year is checked first, so such
        // text never reaches the quarter or month checks.
        return name.contains("年") || lowerName.contains("year") || lowerName.contains("annual") ||
            Regex("(1[0-2])\\s*个?月").containsMatchIn(name)
    }

    private fun isQuarterPlan(name: String, lowerName: String): Boolean {
        return name.contains("季") || lowerName.contains("quarter") ||
            Regex("3\\s*个?月").containsMatchIn(name)
    }

    /**
     * The month regex needs a non-digit or the start of the text before the 1, so "11个月" does not
     * count as one month.
     */
    private fun isMonthPlan(name: String, lowerName: String): Boolean {
        return name.contains("月卡") || lowerName.contains("month") ||
            name == "月" ||
            Regex("(^|[^0-9])1\\s*个?月").containsMatchIn(name)
    }

    private fun tierByDesc(desc: String?): VipTier? {
        val trimmed = desc?.trim().orEmpty()
        // Empty and lifetime descriptions give null, which sends getTier on to the count
        // thresholds.
        if (trimmed.isEmpty() || isLifetimeDesc(trimmed)) return null
        val lower = trimmed.lowercase(Locale.ROOT)
        return when {
            isYearPlan(trimmed, lower) -> VipTier.YEAR
            isQuarterPlan(trimmed, lower) -> VipTier.QUARTER
            isMonthPlan(trimmed, lower) -> VipTier.MONTH
            else -> null
        }
    }

    private fun tierByCount(count: Int): VipTier? {
        if (count >= 7300) return null
        // The checks run from the highest threshold down: 365 gives YEAR, 90 gives QUARTER, 30
        // gives MONTH, and 7 gives null.
        return when {
            count >= 300 -> VipTier.YEAR
            count >= 80 -> VipTier.QUARTER
            count >= 20 -> VipTier.MONTH
            else -> null
        }
    }

    enum class VipTier {
        MONTH,
        QUARTER,
        YEAR
    }
}
