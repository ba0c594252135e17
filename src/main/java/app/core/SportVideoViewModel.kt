package app.core

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zensatro.livestream.iptv.sport.bean.SportVideoDetailBean
import kotlinx.coroutines.launch

/** The replay page's data: the match detail (null when it could not be had) and its follow state. */
class SportVideoViewModel : ViewModel() {
    val detailLiveData = MutableLiveData<SportVideoDetailBean?>()
    val focusLiveData = MutableLiveData<Boolean>()

    val currentDetail: SportVideoDetailBean? get() = detailLiveData.value

    fun requestDetail(id: String) {
        viewModelScope.launch { detailLiveData.value = SportMatches.detail(id) }
    }

    fun toggleFocus(id: String, name: String) {
        viewModelScope.launch {
            SportMatches.toggleFocus(id, name)?.let {
                currentDetail?.isFocus = it
                focusLiveData.value = it
            }
        }
    }
}
