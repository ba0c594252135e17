/*
 * Loads the points tasks and exchange offers into LiveData and performs exchanges. Every call
 * fails soft: a thrown error or an unsuccessful response becomes an empty list or a message. All
 * work runs on viewModelScope, so results are set on the main thread and are dropped once the
 * model is cleared.
 */
package app.core

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.zensatro.livestream.iptv.common.bean.JfExchangeDetail
import com.zensatro.livestream.iptv.common.bean.JfTaskDetail
import kotlinx.coroutines.launch

/**
 * The points pages' view model, shared through the activity by the welfare page and the exchange
 * list it hosts (ViewModelHostFragment, ExchangeJfFragment): the daily tasks, the exchange offers,
 * an exchange's outcome (an empty message is success) and the exchange list's left overstep.
 */
class HostViewModel : BaseViewModel() {
    /**
     * Created on first use, then reused by every call of this model.
     */
    private val pointsApi by lazy { ApiClient.create(PointsApi::class.java) }
    val tasks = MutableLiveData<List<JfTaskDetail>>()
    val exchangeList = MutableLiveData<List<JfExchangeDetail>>()
    val resultMessage = MutableLiveData<String>()
    val overstep = MutableLiveData<Boolean>()

    /** The exchange offers. */
    fun loadData() {
        viewModelScope.launch {
            val list = runCatching { pointsApi.getExchangeList() }.getOrNull()
            // A failure and an empty answer look the same to observers: both give an empty list.
            exchangeList.value = if (list?.isSuccess == true) list.data.orEmpty() else emptyList()
        }
    }

    fun loadTasks() {
        viewModelScope.launch {
            val list = runCatching { pointsApi.getDailyTasks() }.getOrNull()
            tasks.value = if (list?.isSuccess == true) list.data.orEmpty() else emptyList()
        }
    }

    /** Spends the offer's points on its VIP days. */
    fun exchange(detail: JfExchangeDetail) {
        // Shown before the launch, so the loading state appears at once.
        showLoading()
        viewModelScope.launch {
            val body = ApiClient.toRequestBody(mapOf("id" to detail.id))
            val result = runCatching { pointsApi.exchangePoints(body) }
            // Hidden before the result is published, on success and failure alike.
            hideLoading()
            // A rejected exchange gives the server's msg and a thrown error gives its message;
            // either falls back to empty text.
            resultMessage.value = result.fold({ if (it.isSuccess) "" else it.msg ?: "" }, { it.message ?: "" })
        }
    }
}

/** The exchange list's view model: its host activity's, shared with the page around it. */
internal fun ExchangeJfFragment.viewModel(): HostViewModel =
    ViewModelProvider(requireActivity())[HostViewModel::class.java]
