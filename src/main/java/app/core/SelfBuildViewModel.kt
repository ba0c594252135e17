/*
 * Every SelfBuildApi call carries this device's id, read from DeviceId on each use. The view model
 * runs calls through request, which shows loading, catches any failure, hands a fixed error text
 * to the caller's onError and always hides loading. Import flow: verifyCode sets addState from the
 * answer or sets importResult to the backend's message, and importCode sets importResult to null
 * on success and reloads the live channels. Manage flow: refresh replaces contentData and reloads
 * channels, delete and hide call the backend and then refresh, and selectChannel flips a row and
 * posts its index through indexData.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zensatro.livestream.iptv.network.kt.ApiCodeResponse
import com.zensatro.livestream.iptv.personal.R
import com.zensatro.livestream.iptv.personal.bean.SelfBuiltChannelData
import com.zensatro.livestream.iptv.personal.bean.SelfBuiltChannelData.SelfBuiltChannelChildData
import kotlinx.coroutines.launch
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The backend's self-built channel calls; this device's imports are kept under its id. */
interface SelfBuildApi {
    /** Whether this device has already imported the code; fails for an unknown code. */
    @GET("/v3/api/selfbuild/verify")
    suspend fun verify(@Query("code") code: String, @Query("deviceId") deviceId: String): ApiCodeResponse<Boolean>

    @POST("/v3/api/selfbuild/import")
    suspend fun importCode(@Query("code") code: String, @Query("deviceId") deviceId: String): ApiCodeResponse<Any>

    @GET("/v3/api/selfbuild/list")
    suspend fun list(@Query("deviceId") deviceId: String): ApiCodeResponse<SelfBuiltChannelData>

    @DELETE("/v3/api/selfbuild/group")
    suspend fun deleteGroup(@Query("parentId") parentId: String?, @Query("deviceId") deviceId: String): ApiCodeResponse<Any>

    @POST("/v3/api/selfbuild/hide")
    suspend fun hide(@Query("parentId") parentId: String?, @Query("id") id: String?, @Query("deviceId") deviceId: String): ApiCodeResponse<Any>
}

/**
 * Self-built channels: the import page's own view model, and the manage page's shared with its
 * host, which follows leftEvent and focusEvent. importResult is null on
 * a successful import, else the text to show; addState tells whether a verified code was imported
 * before.
 */
class SelfBuildViewModel : BaseViewModel() {
    private val api by lazy { ApiClient.create(SelfBuildApi::class.java) }
    /**
     * A getter, so the id is read again at every call.
     */
    private val deviceId get() = DeviceId.get(AppContextHolder.getAppContext())
    private val importResult = MutableLiveData<String?>()
    private val addState = MutableLiveData<Boolean>()
    private val contentData = MutableLiveData<List<SelfBuiltChannelChildData>>()
    /**
     * The index of the last row whose selection changed, so the page can redraw just that item.
     */
    private val indexData = MutableLiveData<Int>()
    /**
     * Exposed as MutableLiveData through leftEvent() and focusEvent(), so both the host and the
     * page can set values on them.
     */
    private val leftEvent = MutableLiveData<Int>()
    private val focusEvent = MutableLiveData<Int>()

    fun importResult(): LiveData<String?> = importResult
    fun addState(): LiveData<Boolean> = addState
    fun contentData(): LiveData<List<SelfBuiltChannelChildData>> = contentData
    fun indexData(): LiveData<Int> = indexData
    fun leftEvent(): MutableLiveData<Int> = leftEvent
    fun focusEvent(): MutableLiveData<Int> = focusEvent

    fun verifyCode(code: String) = request({ importResult.value = it }) {
        val response = api.verify(code, deviceId)
        // data == true treats a null answer as not imported before. A failed answer shows its msg
        // and leaves addState unchanged.
        if (response.isSuccess) addState.value = response.data == true else importResult.value = response.msg
    }

    fun importCode(code: String) = request({ importResult.value = it }) {
        val response = api.importCode(code, deviceId)
        // Observers tell success from failure by null: null means the import succeeded.
        importResult.value = if (response.isSuccess) null else response.msg
        // Reloads only after a success, so the live list picks up the new channels.
        if (response.isSuccess) LivePlayerManager.getInstance().reloadChannels()
    }

    /** The list as the backend holds it; the live channel list follows it. */
    fun refresh() = request({ ToastUtils.show(it) }) {
        // A missing list sets an empty one, which clears the page.
        contentData.value = api.list(deviceId).data?.list.orEmpty()
        LivePlayerManager.getInstance().reloadChannels()
    }

    /** Marks or unmarks the channel on this device; only its row changes. */
    fun selectChannel(child: SelfBuiltChannelChildData) {
        child.selected = !child.selected
        // Gives -1 when the list is not loaded or the row is not in it; then no index is posted,
        // though the flag has still flipped.
        val index = contentData.value?.indexOf(child) ?: -1
        if (index >= 0) indexData.value = index
    }

    fun deleteGroup(parentId: String?) = request({ ToastUtils.show(it) }) {
        // The list is reloaded after the call returns, whatever its result code; only a thrown
        // error skips the refresh.
        api.deleteGroup(parentId, deviceId)
        // refresh starts its own request, so loading shows a second time and its errors go to its
        // own toast.
        refresh()
    }

    /** Hides the row (a channel, or a group's header) from the list. */
    fun deleteChannel(child: SelfBuiltChannelChildData) = request({ ToastUtils.show(it) }) {
        api.hide(child.parentId, child.id, deviceId)
        // Reloads the list and live channels the same way deleteGroup does.
        refresh()
    }

    /** A failed request hands the error text to onError. */
    private fun request(onError: (String) -> Unit, block: suspend () -> Unit) {
        viewModelScope.launch {
            // Runs inside the coroutine, on the main dispatcher of viewModelScope.
            showLoading()
            try {
                block()
            } catch (e: Exception) {
                Logger.warn("SelfBuildViewModel", e.toString())
                // The exception's text is only logged; the caller always receives the fixed
                // per_import_self_build_error string.
                onError(ResourceUtils.getString(R.string.per_import_self_build_error))
            } finally {
                hideLoading()
            }
        }
    }
}
