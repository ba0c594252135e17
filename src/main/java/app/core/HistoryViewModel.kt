/*
 * Clears history for the page shown and publishes that page's index through cleared; the pages
 * observe it to reload. Page 0 is cleared at once, on the calling thread. Page 1 deletes
 * collection entries over the network on the IO dispatcher, between showLoading and hideLoading.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zensatro.livestream.iptv.common.util.LocalPlayHistoryManager
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The watch-history screen's action button: it clears the page shown, this device's watch history
 * (page 0) or the user's collection (page 1). cleared then tells which page to reload.
 */
class HistoryViewModel : BaseViewModel() {
    private val clearedPage = MutableLiveData<Int>()
    val cleared: LiveData<Int> get() = clearedPage

    fun onFirstPageAction() {
        LocalPlayHistoryManager.getInstance().clearVodHistory()
        // setValue must run on the main thread, so this action must be called from it.
        clearedPage.value = 0
    }

    fun onSecondPageAction() {
        viewModelScope.launch {
            showLoading()
            try {
                withContext(AppDispatchers.io) {
                    val api = ApiClient.getApiService()
                    // A page at a time until none is left, or the backend removed nothing.
                    var left = Int.MAX_VALUE
                    while (true) {
                        // Always page 1: deleted entries drop out, so each request returns the
                        // ones that remain.
                        val page = api.getVodCollects(1, VodPresenter.PAGE_SIZE).blockingFirst().data
                        // Stops on an empty page, or when total has not gone down since the last
                        // round. For example, totals of 50 then 30 go on, but 50 then 50 stop,
                        // ending a loop in which nothing is removed.
                        if (page?.data.isNullOrEmpty() || page!!.total >= left) break
                        left = page.total
                        page.data!!.forEach { api.deleteVodCollect(it.id).blockingFirst() }
                    }
                }
                // After withContext returns, the coroutine is back on viewModelScope's main
                // dispatcher, so setValue is allowed. A failure skips this, and nothing reloads.
                clearedPage.value = 1
            } catch (e: Exception) {
                Logger.warn("HistoryViewModel", e.toString())
            } finally {
                hideLoading()
            }
        }
    }
}
