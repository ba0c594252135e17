/*
 * load fetches every month with its first page of PAGE_SIZE titles and replaces rows. changeMonth
 * fetches one month's next page, appends it to that month's object in place, and posts the month
 * on focusKey. Both run in viewModelScope.
 */
package app.core

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * The new-releases tab: the months with their first page (rows), whether that load failed, and
 * the month whose row grew by a page (focusKey). A month's next page is appended into the same
 * NewReleasesMonth, which the month row redraws in place.
 */
class NewReleasesViewModel : BaseViewModel() {
    val rows = MutableLiveData<List<NewReleasesMonth>>()
    val loadFailed = MutableLiveData<Boolean>()
    val focusKey = MutableLiveData<String>()

    /** Months whose next page is being fetched: the rows ask again while the request runs. */
    private val fetching = HashSet<String>()

    fun load() {
        viewModelScope.launch {
            try {
                val response = ApiClient.getApiService2().getNewReleasesMonths(PAGE_SIZE)
                val data = response.data
                if (response.isSuccess && data != null) {
                    // Replaces every month, dropping the pages added to the old month objects.
                    rows.value = data.monthList().map { it.toMonth() }
                    loadFailed.value = false
                } else {
                    loadFailed.value = true
                }
            } catch (e: Exception) {
                loadFailed.value = true
            }
        }
    }

    fun changeMonth(month: String) {
        val row = rows.value?.firstOrNull { it.month == month } ?: return
        // HashSet.add returns false for a month already being fetched, so a repeated request is
        // dropped; a month without more pages is never fetched.
        if (!row.hasMore || !fetching.add(month)) return
        viewModelScope.launch {
            try {
                // For a month on page 1 with a page size of 6, this asks for page 2 with 6 titles.
                val response = ApiClient.getApiService2().getNewReleasesMonth(month, row.page + 1, row.pageSize)
                val data = response.data
                if (response.isSuccess && data != null) {
                    // rows itself is not posted again; observers learn of the change only through
                    // focusKey.
                    row.items.addAll(data.itemList())
                    row.page = data.page
                    row.total = data.total
                    row.hasMore = data.hasMore
                    focusKey.value = month
                }
            } catch (e: Exception) {
                // A failed page leaves the month as it was, with hasMore still set, so a later
                // call can try again.
                Logger.error("NewReleasesViewModel", e.message)
            } finally {
                // Removed in finally, so the month can be fetched again after either success or
                // failure.
                fetching.remove(month)
            }
        }
    }

    companion object {
        const val PAGE_SIZE = 6
    }
}
