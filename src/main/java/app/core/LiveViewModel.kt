/*
 * Asks the repository about the playing channel and publishes the answers through two LiveData
 * fields that the live screen observes. playChannel fills favState, and only when a user is logged
 * in. addCollect and removeCollect share one private path, which fills collectState on success or
 * shows a toast on failure.
 */
package app.core

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zensatro.livestream.iptv.common.model.bean.CollectRecordData
import com.zensatro.livestream.iptv.common.model.repository.DataCallback
import com.zensatro.livestream.iptv.common.model.repository.ULiveTvDataRepository

/**
 * The live screen's server side: whether the channel playing is collected (favState, on each
 * channel opened) and the result of collecting or un-collecting it (collectState).
 */
class LiveViewModel : ViewModel() {
    @JvmField
    val favState = MutableLiveData<Boolean>()

    @JvmField
    val collectState = MutableLiveData<Boolean>()

    /** Looks up whether the channel now opening is among the user's collected channels. */
    fun playChannel(channelId: String) {
        // When signed out, favState is left untouched, so observers keep whatever it held last.
        if (!UserManager.getInstance().isLogin) return
        ULiveTvDataRepository.getInstance().getLiveCollects(object : DataCallback<CollectRecordData> {
            override fun onSuccess(data: CollectRecordData?) {
                // Ids are compared as strings, so channel "12" matches a collected id 12; a null
                // list gives false.
                favState.value = data?.ids.orEmpty().any { it.toString() == channelId }
            }

            override fun onFail(errCode: Int, errMsg: String?) = Unit
        })
    }

    fun addCollect(channelId: String) = collect(channelId, true)

    fun removeCollect(channelId: String) = collect(channelId, false)

    private fun collect(channelId: String, add: Boolean) {
        // A non-numeric id such as "abc" makes no request, and no callback runs.
        val id = channelId.toIntOrNull() ?: return
        val callback = object : DataCallback<Any> {
            override fun onSuccess(data: Any?) {
                // collectState carries which action succeeded: true after adding, false after
                // removing.
                collectState.value = add
            }

            override fun onFail(errCode: Int, errMsg: String?) = ToastUtils.show(errMsg)
        }
        if (add) {
            ULiveTvDataRepository.getInstance().addLiveCollect(id, callback)
        } else {
            ULiveTvDataRepository.getInstance().removeLiveCollect(id, callback)
        }
    }
}
