/*
 * Checks NewReleasesViewModel against StandInBackend: the months and their first page, a next page
 * requested twice but appended once into the same row object, and the TabDataUtils helpers that
 * split a month key. idleUntil drains the main looper and sleeps 5 ms of real time between checks,
 * until the condition holds or 10 s pass.
 */
package app.core

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import backend.StandInBackendRule

/**
 * The rules the new-releases tab rests on, against the stand-in backend: months and their first
 * page, a month's next page appended into the same row (once, however often the row asks), and the
 * month labels TabDataUtils cuts from the month key.
 */
@RunWith(RobolectricTestRunner::class)
class NewReleasesRulesTest {
    @get:Rule
    val server = StandInBackendRule()

    private fun idleUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertTrue(what, done())
    }

    @Test
    fun monthPagesAppendIntoTheSameRowOnce() {
        val model = NewReleasesViewModel()
        model.load()
        idleUntil("months loaded") { model.rows.value != null }
        val december = model.rows.value!!.first()
        assertEquals(listOf("2026年-12", "2026年-11"), model.rows.value!!.map { it.month })
        assertEquals(NewReleasesViewModel.PAGE_SIZE, december.items.size)
        assertTrue(december.hasMore)

        // The row asks again and again as the selection nears its end: one request follows.
        model.changeMonth(december.month)
        // Two calls in a row before the looper runs. The row still ends with seven distinct ids,
        // so the second call added no duplicate page.
        model.changeMonth(december.month)
        // focusKey is set to the month once its next page has arrived.
        idleUntil("next page") { model.focusKey.value == december.month }
        // assertSame: the row object is appended to, not replaced.
        assertSame(december, model.rows.value!!.first())
        assertEquals(7, december.items.size)
        assertEquals(7, december.items.map { it.id }.distinct().size)
        assertFalse(december.hasMore)
        assertEquals(2, december.page)

        // A complete month asks for nothing more.
        model.focusKey.value = null
        model.changeMonth(december.month)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, model.focusKey.value)
    }

    @Test
    fun monthKeysSplitIntoYearAndMonth() {
        assertEquals("2026年", TabDataUtils.extractNamePart("2026年-12"))
        assertEquals("12", TabDataUtils.extractIdPart("2026年-12"))
        // Leading zeros are dropped. A month part that is not digits gives an empty string, and so
        // does a key without the dash for its name part.
        assertEquals("7", TabDataUtils.extractIdPart("2026年-007"))
        assertEquals("", TabDataUtils.extractIdPart("2026年-十二"))
        assertEquals("", TabDataUtils.extractNamePart("2026年"))
        assertTrue(TabDataUtils.isNewReleasesTab(TabDataUtils.prependNewReleasesTab(null)[0]))
    }
}
