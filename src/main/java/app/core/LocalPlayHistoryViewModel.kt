/*
 * Loads live and VOD play history from LocalPlayHistoryManager on the IO dispatcher within
 * viewModelScope, then publishes each list through getters over private LiveValue fields. A VOD
 * load keeps its Job so that a new load cancels the previous one, while live loads are not
 * tracked.
 */
package app.core

import androidx.lifecycle.viewModelScope
import com.zensatro.livestream.iptv.common.model.bean.LocalPlayHistory
import com.zensatro.livestream.iptv.common.util.LocalPlayHistoryManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LocalPlayHistoryViewModel : BaseViewModel() {
    val vodHistory: LiveValue<List<LocalPlayHistory>>
        get() = vodHistoryLiveData

    val liveHistory: LiveValue<List<LocalPlayHistory>>
        get() = liveHistoryLiveData

    fun loadLiveHistory() {
        // Live loads are untracked, so overlapping calls each publish and the last one to finish
        // wins.
        viewModelScope.launch {
            val historyList =
                withContext(AppDispatchers.io) {
                    LocalPlayHistoryManager.getInstance().liveHistoryList
                }
            liveHistory.update(historyList)
        }
    }

    fun loadVodHistory() {
        // A newer load (after a clear) wins over one still reading.
        vodLoad?.cancel()
        vodLoad = viewModelScope.launch {
            val historyList =
                withContext(AppDispatchers.io) {
                    LocalPlayHistoryManager.getInstance().vodHistoryList
                }
            vodHistory.update(historyList)
        }
    }

    private val vodHistoryLiveData: LiveValue<List<LocalPlayHistory>> = LiveValue()
    private val liveHistoryLiveData: LiveValue<List<LocalPlayHistory>> = LiveValue()
    private var vodLoad: Job? = null

    companion object
}
