package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zensatro.livestream.iptv.sport.bean.SportVideoDetailBean
import kotlinx.coroutines.launch

/**
 * The live match page's data: the detail (null when it could not be had), the detail again for the
 * control bar's team info, and the follow state after a toggle.
 */
class SportLiveViewModel : ViewModel() {
    private val detail = MutableLiveData<SportVideoDetailBean?>()
    private val teamInfo = MutableLiveData<SportVideoDetailBean?>()
    private val collect = MutableLiveData<Boolean>()

    fun detailLiveData(): LiveData<SportVideoDetailBean?> = detail

    fun teamInfoLiveData(): LiveData<SportVideoDetailBean?> = teamInfo

    fun collectLiveData(): LiveData<Boolean> = collect

    fun loadDetail(id: String) {
        viewModelScope.launch { detail.value = SportMatches.detail(id) }
    }

    fun refreshTeamInfo(id: String) {
        viewModelScope.launch { SportMatches.detail(id)?.let { teamInfo.value = it } }
    }

    fun collect(id: String, name: String) {
        viewModelScope.launch { SportMatches.toggleFocus(id, name)?.let { collect.value = it } }
    }
}
