/*
 * Each loadPage call launches in the given scope, runs the request on the io dispatcher and blocks
 * there for its first emission. It then stores the answer's data in the LiveData that list pages
 * observe. Calls are independent, so answers arrive in the order they finish, not in page order.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zensatro.livestream.iptv.common.model.bean.CollectDataNew
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Loads the signed-in user's VOD collection a page of PAGE_SIZE at a time for a list page
 * (BaseListFragment.presenter); each answer, or null on failure, goes to collectData.
 */
class VodPresenter(private val scope: CoroutineScope) {
    private val data = MutableLiveData<CollectDataNew?>()
    val collectData: LiveData<CollectDataNew?> get() = data

    fun loadPage(page: Int) {
        scope.launch {
            // A failed request and an answer whose data is null both reach observers as null.
            data.value = try {
                withContext(AppDispatchers.io) { ApiClient.getApiService().getVodCollects(page, PAGE_SIZE).blockingFirst().data }
            } catch (e: Exception) {
                Logger.warn("VodPresenter", e.toString())
                null
            }
        }
    }

    companion object {
        const val PAGE_SIZE = 30
    }
}
