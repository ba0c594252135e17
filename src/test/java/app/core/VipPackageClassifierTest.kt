/*
 * Checks how VipPackageClassifier picks a tier from a goods entry: a description naming a tier
 * wins over the day count, and the count decides only when the description names none. A lifetime
 * description or a very long count gives no tier. Last, it checks that the tier texts come from
 * string resources.
 */
package app.core

import android.content.Context
import com.zensatro.livestream.iptv.common.bean.VipGoodsData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VipPackageClassifierTest {

    /**
     * Only the description and the day count are set; the rest of VipGoodsData keeps its defaults.
     */
    private fun goods(desc: String?, count: Int) = VipGoodsData(pDesc = desc, pCount = count)

    @Test
    fun descriptionDecidesBeforeCount() {
        assertEquals(VipPackageClassifier.VipTier.YEAR, VipPackageClassifier.getTier(goods("12个月", 30)))
        assertEquals(VipPackageClassifier.VipTier.QUARTER, VipPackageClassifier.getTier(goods("Quarter pass", 365)))
        assertEquals(VipPackageClassifier.VipTier.MONTH, VipPackageClassifier.getTier(goods("1个月", 365)))
        assertEquals(VipPackageClassifier.VipTier.QUARTER, VipPackageClassifier.getTier(goods("Special", 90)))
        // A count that matches no tier, with no tier in the description, gives null.
        assertNull(VipPackageClassifier.getTier(goods("Special", 10)))
    }

    @Test
    fun lifetimeGoodsHaveNoTier() {
        assertNull(VipPackageClassifier.getTier(goods("Lifetime VIP", 30)))
        // A count of 7300 days gives no tier whatever the description says.
        assertNull(VipPackageClassifier.getTier(goods("年卡", 7300)))
    }

    @Test
    fun tierTextsComeFromTheResourceTable() {
        val context: Context = RuntimeEnvironment.getApplication()
        val year = VipPackageClassifier.VipTier.YEAR
        // Compared with both the resource and a literal, so a changed string table or a wrong
        // resource id fails.
        assertEquals(context.getString(com.streamflixtv.brave.retreat.R.string.vip_renew_package_year_days),
            VipPackageClassifier.getPackageDaysText(context, year))
        assertEquals("365天", VipPackageClassifier.getPackageDaysText(context, year))
        assertEquals("加赠3天",
            VipPackageClassifier.getPackageGiftText(context, VipPackageClassifier.VipTier.MONTH))
    }
}
