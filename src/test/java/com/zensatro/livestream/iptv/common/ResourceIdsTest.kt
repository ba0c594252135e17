/*
 * Checks that ids fixed as constants in R classes point to resources with those names in the app's
 * resource table. getIdentifier returns 0 for a name the table lacks, so a missing resource also
 * fails the comparison.
 */
package com.zensatro.livestream.iptv.common

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The hand-written R classes give ids by number; the resource table must hold those resources there. */
@RunWith(RobolectricTestRunner::class)
class ResourceIdsTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    private fun tableId(type: String, name: String) =
        context.resources.getIdentifier(name, type, context.packageName)

    @Test
    fun pinnedIdsMatchTheTable() {
        assertEquals(tableId("id", "fragment_container_view_tag"), androidx.fragment.R.id.fragment_container_view_tag)
        assertEquals(tableId("id", "visible_removing_fragment_view_tag"),
            androidx.fragment.R.id.visible_removing_fragment_view_tag)
        assertEquals(tableId("drawable", "ic_num_keyboard_del_focus"), R.drawable.ic_num_keyboard_del_focus)
        // Checks the other direction: the constant resolves back to its expected entry name.
        assertEquals("ic_num_keyboard_del", context.resources.getResourceEntryName(R.drawable.ic_num_keyboard_del))
    }
}
