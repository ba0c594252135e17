/*
 * Each column has its own LiveData. load wraps a fetch in viewModelScope: it shows loading before
 * and hides it after, and sets either the result or, on any non-cancellation error, an empty list.
 * Classify loads number each item by its position, and date loads collapse days into months
 * through toMonths. Match loads go through loadMatches, which cancels the previous match request
 * so that a slow earlier answer cannot overwrite a newer one. getSelectedDate and getSelectedMatch
 * read the latest values that were set.
 */
package app.core

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zensatro.livestream.iptv.sport.bean.SportFilterRaceDateBean
import com.zensatro.livestream.iptv.sport.bean.SportHomeRaceBean
import com.zensatro.livestream.iptv.sport.bean.SportRaceFilterClassifyBean
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The date filter's three columns: a project's competitions, the months in which it has matches,
 * and the matches of the chosen month or competition. A failed call posts an empty list.
 */
class RaceFilterViewModel : BaseViewModel() {
    val classifyData = MutableLiveData<List<SportRaceFilterClassifyBean.SportRaceFilterInfo>?>()
    val dateData = MutableLiveData<List<SportFilterRaceDateBean>?>()
    val matchData = MutableLiveData<List<SportHomeRaceBean>?>()
    private var matchLoad: Job? = null

    fun loadClassifies(projectId: String) = load(classifyData) {
        // Writes each item's position into its index field; a missing list becomes an empty one.
        SportReporter.sportApi.getFilterClassifies(projectId).data?.list.orEmpty().onEachIndexed { i, info -> info.index = i }
    }

    fun loadDates(projectId: String) = load(dateData) {
        // Entries without a date are dropped before the days are grouped into months.
        toMonths(SportReporter.sportApi.getFilterDates(projectId).data?.list?.mapNotNull { it.date }.orEmpty())
    }

    fun loadMatchesByDate(projectId: String, date: String) = loadMatches {
        SportReporter.sportApi.getFilterMatches(projectId, date, null).data?.matchItemList.orEmpty()
    }

    fun loadMatchesByClassify(projectId: String, classifyId: String) = loadMatches {
        SportReporter.sportApi.getFilterMatches(projectId, null, classifyId).data?.matchItemList.orEmpty()
    }

    /**
     * Null before the dates load. Once at least one month exists, toMonths always selects one.
     */
    fun getSelectedDate(): SportFilterRaceDateBean? = dateData.value?.firstOrNull { it.isSelected }

    /** In a competition's list, the first match that is not over yet, else the last one. */
    fun getSelectedMatch(): IndexedValue<SportHomeRaceBean>? {
        val list = matchData.value
        if (list.isNullOrEmpty()) return null
        // Example: statuses [ended, ended, other] give index 2, and a list where every match has
        // ended gives lastIndex.
        val index = list.indexOfFirst { it.status != SportStatus.holder.ended() }.takeIf { it >= 0 } ?: list.lastIndex
        return IndexedValue(index, list[index])
    }

    /** The newest match list asked for wins: a load still running is dropped. */
    private fun loadMatches(fetch: suspend () -> List<SportHomeRaceBean>) {
        // Cancelling throws CancellationException inside the old fetch, and load rethrows it, so
        // the old job neither sets matchData nor reaches hideLoading.
        matchLoad?.cancel()
        matchLoad = load(matchData, fetch)
    }

    private fun <T> load(target: MutableLiveData<List<T>?>, fetch: suspend () -> List<T>): Job {
        showLoading()
        return viewModelScope.launch {
            // Assigns value directly rather than calling postValue, because viewModelScope runs on
            // the main dispatcher.
            target.value = try {
                fetch()
            } catch (e: CancellationException) {
                // Rethrown so that a cancelled load is not turned into an empty list.
                throw e
            } catch (e: Exception) {
                Logger.error("race filter: $e")
                emptyList()
            }
            // Reached only after a fetch that finished or failed, never after a cancelled one.
            hideLoading()
        }
    }

    companion object {
        /**
         * One item per month (yyyyMM) of the match days (yyyyMMdd), in order; the year shows in place
         * of "月" for a month outside the current year. The current month is selected, else the
         * first month after it, else the last.
         */
        fun toMonths(days: List<String>, today: String = TimeFormatUtils.format("yyyyMMdd", System.currentTimeMillis())): List<SportFilterRaceDateBean> {
            // Keeps only 8-character days, takes their first six characters, removes duplicates
            // and sorts. Fixed-width digit strings sort in time order, so three days, two of them
            // in the same month, give two ascending months.
            val months = days.filter { it.length == 8 }.map { it.substring(0, 6) }.distinct().sorted()
            // Selection compares each yyyyMM against today's yyyyMM: the first month not earlier
            // than today wins, the last month is used when all are earlier, and an empty list
            // selects nothing.
            val items = months.mapIndexed { i, m ->
                SportFilterRaceDateBean().apply {
                    index = i
                    originDate = m
                    // Drops the leading zero, so "03" becomes "3".
                    month = m.substring(4).trimStart('0')
                    // Null for months in today's year, so only months of another year carry a
                    // year.
                    year = m.substring(0, 4).takeIf { it != today.substring(0, 4) }
                }
            }
            (items.firstOrNull { it.originDate >= today.substring(0, 6) } ?: items.lastOrNull())?.isSelected = true
            return items
        }
    }
}
