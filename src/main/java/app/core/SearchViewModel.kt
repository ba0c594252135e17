/*
 * Runs a keyword search off the main thread and publishes the outcome through results, with a
 * loading indicator shown around it. Each call bumps a sequence counter and keeps its own number,
 * so only the newest request hides the loading indicator and writes results, while older responses
 * are dropped. A successful response with data is also reported together with its item ids.
 */
package app.core

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zensatro.livestream.iptv.search.bean.SearchResultBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchViewModel : BaseViewModel() {

    val results = MutableLiveData<SearchResultBean?>()
    private var requestSeq = 0

    fun keyWorksSearch(keyWorks : String?) {
        if (keyWorks.isNullOrBlank()) {
            return
        }
        // Blank or null keywords return before this point, so they neither show loading nor
        // invalidate a request already in flight.
        requestSeq++
        val seq = requestSeq
        showLoading()
        viewModelScope.launch {   // ← viewModelScope：VM 销毁时协程自动取消
            try {
                val response = withContext(Dispatchers.IO) {
                    SearchApiProvider.api.search(keyWorks)
                }
                if (response.isSuccess()) {
                    response.responseData?.let { data ->
                        if (seq != requestSeq) return@launch
                        hideLoading()
                        results.value = data
                        // A null item list is reported as an empty list of ids.
                        val cids = data.data?.map { it.id } ?: emptyList()
                        BusinessReport.reportCids(keyWorks, cids)
                    } ?: run {
                        if (seq != requestSeq) return@launch
                        hideLoading()
                        results.value = null
                    }
                } else {
                    if (seq != requestSeq) return@launch
                    hideLoading()
                    results.value = null
                }
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    if (seq == requestSeq) {
                        hideLoading()
                        results.value = null
                    }
                }
            }
        }
    }
}
