/*
 * Checks the sport race-date filter. The activity loads the competitions and months for the sport
 * id it is given. Once a competition keeps focus, it loads that competition's matches. Two more
 * tests run RaceFilterViewModel.toMonths and RaceDateFilterAdapter directly, without an activity.
 */
package com.zensatro.livestream.iptv.sport

import android.content.Intent
import android.widget.FrameLayout
import androidx.leanback.widget.VerticalGridView
import app.core.RaceDateFilterAdapter
import app.core.RaceFilterViewModel
import com.zensatro.livestream.iptv.sport.filter.SportRaceDateFilterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import backend.StandInBackendRule

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land")
class SportFilterTest {
    @get:Rule
    val server = StandInBackendRule()

    @Test
    fun aProjectsMonthsThenTheChosenCompetitionsMatches() {
        // The sport is chosen through the id extra.
        val intent = Intent(RuntimeEnvironment.getApplication(), SportRaceDateFilterActivity::class.java).putExtra("id", "football")
        val activity = Robolectric.buildActivity(SportRaceDateFilterActivity::class.java, intent).setup().get()
        val races = activity.findViewById<VerticalGridView>(R.id.filter_race_grid_view)
        val matches = activity.findViewById<VerticalGridView>(R.id.filter_match_grid_view)
        val dates = activity.findViewById<VerticalGridView>(R.id.filter_date_grid_view)
        // Waits for the backend's two competitions and at least one month.
        idleUntil { races.childCount == 2 && dates.childCount > 0 }
        assertEquals(listOf("英超", "欧冠"), shownTexts(races))

        // The classify that keeps focus for 600 ms gives its matches.
        races.getChildAt(1).requestFocus()
        // Exactly two matches, each naming the focused competition, show that the list came from
        // the second competition.
        idleUntil { shownTexts(matches).size == 2 && shownTexts(matches).all { "欧冠" in it } }
        assertTrue(shownTexts(matches)[0], shownTexts(matches)[0].contains("巴萨 vs 国米"))
    }

    /** Two dates clicked before the grid draws them again: only the second one stays chosen. */
    @Test
    fun theLastOfTwoQuickDateClicksIsTheOnlyChosenDate() {
        // Three match days in three months: 202611, 202612 and 202701.
        val months = RaceFilterViewModel.toMonths(listOf("20261130", "20261201", "20270102"), today = "20261215")
        val presenter = RaceDateFilterAdapter()
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        // Each month gets its own view, bound by the same presenter with no grid, so nothing
        // redraws between the clicks.
        val views = months.map { month -> presenter.onCreateViewHolder(parent).also { presenter.onBindViewHolder(it, month) }.view }
        views[0].performClick()
        views[2].performClick()
        // Selection lives on the month objects, and the second click cleared the first.
        assertEquals(listOf(false, false, true), months.map { it.isSelected })
    }

    @Test
    fun matchDaysGroupIntoMonthsWithTheCurrentOneSelected() {
        // For example, 20261130 gives 202611, 20261201 and 20261215 both give 202612, and 20270102
        // gives 202701.
        val months = RaceFilterViewModel.toMonths(listOf("20261130", "20261201", "20261215", "20270102"), today = "20261215")
        assertEquals(listOf("202611", "202612", "202701"), months.map { it.originDate })
        // The month text drops its leading zero, so 01 becomes 1.
        assertEquals(listOf("11", "12", "1"), months.map { it.month })
        // Only 202701, whose year differs from today's, carries a year.
        assertEquals(listOf(null, null, "2027"), months.map { it.year })
        // The month that contains today, 20261215, is the one selected.
        assertEquals(listOf(false, true, false), months.map { it.isSelected })
    }
}
