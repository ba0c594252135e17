/*
 * Drives a VIP purchase screen: it loads goods per category from a shared provider list and loads
 * pay types once, caching both. It also creates a QR-code order, polls that order's payment result
 * and regenerates the order on a timer. Results reach observers through the LiveData fields, and
 * each Job field holds one running coroutine, which is cancelled before it is replaced.
 * createOrder starts the chain: a created order starts recyclerPayResult and autoRefreshQrCode,
 * and the refresh calls createOrder again. isPayTypeAvailable, set by loadPayData, picks which
 * service creates and polls orders, so it only counts once pay data has loaded.
 */
package app.core

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zensatro.livestream.iptv.common.bean.GoodsBean
import com.zensatro.livestream.iptv.common.bean.OrderInfo
import com.zensatro.livestream.iptv.common.bean.PayRecyclerParam
import com.zensatro.livestream.iptv.common.bean.VipGoodsData
import com.zensatro.livestream.iptv.common.model.bean.PayTypesData
import com.zensatro.livestream.iptv.network.kt.ApiCodeResponse
import com.zensatro.livestream.iptv.user.R
import com.zensatro.livestream.iptv.user.bean.VipQrCodeParam
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class VipViewModel : BaseViewModel() {
    val goodsLiveData = MutableLiveData<List<VipGoodsData>>()
    val orderLiveData = MutableLiveData<OrderInfo?>()
    val typeLiveData = MutableLiveData<GoodsType>()
    val payDataLiveData = MutableLiveData<PayTypesData?>()
    val payPromptLiveData = MutableLiveData<String?>()
    val payWaysLiveData = MutableLiveData<List<PayTypesData.PayWay>>()
    /**
     * Each of these four jobs is cancelled before it is replaced, and a new order, a type change
     * or a paid result cancels the ones that would act on stale data.
     */
    private var createOrderJob: Job? = null
    private var autoRefreshJob: Job? = null
    private var recyclerJob: Job? = null
    private var goodsJob: Job? = null
    /**
     * Set to the goods id of the latest createOrder call and cleared when the goods type changes.
     */
    private var qrCodeText: String = ""
    var goodsType: GoodsType = GoodsType.FILM
        private set
    /**
     * Stays true until pay data shows no active type-2 entry; it then routes order creation and
     * polling to getApiService2 instead of payService.
     */
    var isPayTypeAvailable = true
        private set
    private var payData: PayTypesData? = null
    var isUseQrPay = false
        private set

    /**
     * Returns the provider's own mutable list, which loadGoodsForType uses as its cache and
     * refills in place.
     */
    fun getGoodsForType(wd: GoodsType): ArrayList<VipGoodsData> = when (wd) {
        GoodsType.FILM -> GoodsProvider.getFilmGoods()
        GoodsType.SPORT -> GoodsProvider.getSportGoods()
        GoodsType.SUPER -> GoodsProvider.getSuperGoods()
    }

    private fun getEmptyGoodsTip(wd: GoodsType): Int = when (wd) {
        GoodsType.FILM -> R.string.vip_goods_empty
        GoodsType.SPORT -> R.string.vip_sport_goods_empty
        GoodsType.SUPER -> R.string.vip_super_goods_empty
    }

    private suspend fun fetchGoods(wd: GoodsType): ApiCodeResponse<GoodsBean> = when (wd) {
        GoodsType.FILM -> ApiClient.getApiService2().getProducts() // 电影
        GoodsType.SPORT -> ApiClient.getApiService2().getTyProducts() // 体育
        GoodsType.SUPER -> ApiClient.getApiService2().getCjProducts() // 超级影视
    }

    /**
     * The provider list serves as the cache and is refilled in place. Observers get a copy so
     * later refills don't change lists they hold. Every failure path posts an empty list. A load
     * still running for an earlier type is cancelled, so its late answer can't replace this list.
     */
    fun loadGoodsForType(wd: GoodsType) {
        val dataCache = getGoodsForType(wd)
        goodsJob?.cancel()
        // A non-empty list skips the network, so once a fetch fills it, later calls for that type
        // reuse it.
        if (dataCache.isNotEmpty()) {
            goodsLiveData.value = ArrayList(dataCache)
            return
        }
        goodsJob = viewModelScope.launch {
            try {
                val responseData = withContext(Dispatchers.IO) { fetchGoods(wd) }
                if (responseData.isSuccess) {
                    val data = responseData.responseData
                    if (data == null) {
                        goodsLiveData.value = emptyList()
                        ToastUtils.show("data is null")
                    } else {
                        val goods = data.products
                        if (goods.isNullOrEmpty()) {
                            goodsLiveData.value = emptyList()
                            ToastUtils.show(ResourceUtils.getString(getEmptyGoodsTip(wd)))
                        } else {
                            // Cleared before refilling so a second fetch replaces entries rather
                            // than appending to them.
                            dataCache.clear()
                            dataCache.addAll(data.products)
                            goodsLiveData.value = ArrayList(dataCache)
                        }
                    }
                } else {
                    responseData.responseCode
                    val responseMsg = responseData.responseMsg
                    goodsLiveData.value = emptyList()
                    ToastUtils.show(responseMsg)
                }
            } catch (e: Exception) {
                // CancellationException is also an Exception, so a cancelled load lands here too;
                // withContext then throws again on the cancelled coroutine, so a cancelled load
                // posts nothing.
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    goodsLiveData.value = emptyList()
                    ToastUtils.show(e.message)
                }
            }
        }
    }

    /**
     * payData is kept only after a successful fetch, so a cached call replays the prompt, the pay
     * ways and the data in the same order as a fresh load.
     */
    fun loadPayData() {
        if (payData != null) {
            updatePayPrompt(payData)
            updatePayWays(payData)
            payDataLiveData.value = payData
            return
        }
        viewModelScope.launch {
            try {
                val responseData =
                    withContext(Dispatchers.IO) { ApiClient.getApiService2().getPayTypes() }
                if (responseData.isSuccess) {
                    val data = responseData.responseData
                    if (data == null) {
                        ToastUtils.show("data is null")
                    } else {
                        payData = data as PayTypesData
                        updatePayPrompt(payData)
                        updatePayWays(payData)
                        payDataLiveData.value = payData
                        // Skips the null post below, which is reached only on null data or an
                        // unsuccessful response.
                        return@launch
                    }
                } else {
                    responseData.responseCode
                    ToastUtils.show(responseData.responseMsg)
                }
                payDataLiveData.value = null
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    ToastUtils.show(e.message)
                    payDataLiveData.value = null
                }
            }
        }
    }

    /**
     * Polls every 5 seconds by calling itself at the end of its own coroutine. That call cancels
     * the job running it, but by then the job has no work left. The new job is launched in
     * viewModelScope, not as a child, so polling goes on. Polling stops on "success", on
     * cancellation, or when a request throws, because RecyclerExceptionHandler only logs.
     */
    private fun recyclerPayResult(orderId: String?) {
        if (orderId.isNullOrEmpty()) return
        val exHandler = RecyclerExceptionHandler(CoroutineExceptionHandler)
        val sign = SignUtils.sign(orderId)
        recyclerJob?.cancel()
        recyclerJob = viewModelScope.launch(exHandler) {
            delay(5 * 1000)
            val responseData = withContext(Dispatchers.IO) {
                // Read at query time, so pay data loading between polls changes the service used.
                if (isPayTypeAvailable) {
                    ApiClient.payService().getPayResult(ApiClient.toRequestBody(PayRecyclerParam(orderId, sign)))
                } else {
                    ApiClient.getApiService2().getPayResult(ApiClient.toRequestBody(PayRecyclerParam(orderId, sign)))
                }
            }
            if (responseData.isSuccess && responseData.data != null) {
                if ("success" == responseData.data?.result) {
                    // Paid: the pending QR refresh would create a new order and poll again.
                    autoRefreshJob?.cancel()
                    // Posting the current goodsType is the paid signal to observers.
                    typeLiveData.value = goodsType
                } else {
                    recyclerPayResult(orderId)
                }
            } else {
                recyclerPayResult(orderId)
            }
        }
    }

    /**
     * Picking the same type keeps the running order, polling and refresh and only re-posts goods;
     * a different type cancels all three first.
     */
    fun switchGoodsType(type: GoodsType) {
        val change = goodsType != type
        goodsType = type
        if (change) {
            createOrderJob?.cancel()
            recyclerJob?.cancel()
            autoRefreshJob?.cancel()
            qrCodeText = ""
        }
        loadGoodsForType(goodsType)
    }

    private fun updatePayPrompt(payTypesData: PayTypesData?) {
        // The prompt prefers the active type-2 entry, then the active type-1 entry, else null.
        // With only type 1 active, isPayTypeAvailable becomes false and the prompt comes from type
        // 1.
        val alipay = payTypesData?.payTypes?.find { it.type == 2 && it.status == 1 }
        val wxpay = payTypesData?.payTypes?.find { it.type == 1 && it.status == 1 }
        isPayTypeAvailable = alipay != null
        val tip = alipay?.typePrompt ?: (wxpay?.typePrompt ?: null)
        payPromptLiveData.value = tip
    }

    private fun updatePayWays(payTypesData: PayTypesData?) {
        // Uses the first entry with status 1, whatever its type, and keeps at most its first 6
        // ways; any null along the chain posts an empty list.
        val payWays =
            payTypesData?.payTypes?.find { it.status == 1 }?.payWays?.let { it.take(6) }
        payWaysLiveData.value = payWays ?: emptyList()
    }

    private fun autoRefreshQrCode(goodsId: String) {
        val exHandler = AutoRefreshExceptionHandler(CoroutineExceptionHandler)
        // This does not cancel an earlier refresh itself; createOrder cancels it before each new
        // order. When the refresh calls createOrder, its own job gets cancelled, but createOrder
        // has launched the new order job in viewModelScope first.
        autoRefreshJob = viewModelScope.launch(exHandler) {
            val min = ResourceUtils.choose(isUseQrPay, 5, 3)
            // With 3, the wait is 3 * 60 * 1000 = 180000 ms.
            delay(min * 60 * 1000L)
            createOrder(goodsId)
        }
    }

    fun createOrder(goodsId: String?) {
        if (goodsId.isNullOrEmpty()) return
        qrCodeText = goodsId
        // Cancelling all three jobs first stops the previous order's polling and refresh, so only
        // the newest order is watched.
        cancelRequests()
        createOrderJob?.cancel()
        recyclerJob?.cancel()
        autoRefreshJob?.cancel()
        val exHandler = CreateOrderExceptionHandler(CoroutineExceptionHandler, this)
        createOrderJob = viewModelScope.launch(exHandler) {
            // Calls made within this second cancel the earlier job before it sends a request, so
            // only the last call creates an order.
            delay(1000)
            val sign = SignUtils.sign(goodsId)
            val goodType = goodsType.getCode()
            val responseData = withContext(Dispatchers.Default) {
                if (isUseQrPay) {
                    // Only this branch sends 5 in the third field; both other paths send 0.
                    ApiClient.getApiService2().createCoolsOrder(ApiClient.toRequestBody(VipQrCodeParam(goodsId, sign, 5, goodType)))
                } else {
                    if (isPayTypeAvailable) {
                        ApiClient.payService().createQrCodeOrder(ApiClient.toRequestBody(VipQrCodeParam(goodsId, sign, 0, goodType)))
                    } else {
                        ApiClient.getApiService2().createQrCodeOrder(ApiClient.toRequestBody(VipQrCodeParam(goodsId, sign, 0, goodType)))
                    }
                }
            }
            if (responseData.isSuccess) {
                val orderInfo = responseData.data
                if (orderInfo == null) {
                    // A successful response without data counts as a failure, the same as an
                    // unsuccessful one.
                    handleCreateOrderFailure()
                } else {
                    orderLiveData.value = orderInfo
                    recyclerPayResult(orderInfo.orderId) // 启动查单防漏单线程
                    autoRefreshQrCode(goodsId) // 3 或 5 分钟后刷新二维码
                }
            } else {
                handleCreateOrderFailure()
            }
            // Also reached after handleCreateOrderFailure, so hideLoading runs twice on that
            // path.
            hideLoading()
        }
    }

    /**
     * Posting null clears any QR code observers show for the previous order.
     */
    private fun handleCreateOrderFailure() {
        hideLoading()
        orderLiveData.value = null
        ToastUtils.show(ResourceUtils.getString(R.string.create_order_fail))
    }

    /**
     * Installed on the order job so a thrown request ends as a failed order rather than reaching
     * default uncaught-exception handling. The failure is relaunched on Dispatchers.Main so the
     * LiveData update and toast run there.
     */
    private class CreateOrderExceptionHandler(key: CoroutineExceptionHandler.Key,
                                              private val viewModel: VipViewModel) :
            AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
            viewModel.viewModelScope.launch(Dispatchers.Main) {
                viewModel.handleCreateOrderFailure()
            }
        }
    }

    /**
     * A failed refresh is only logged, so no new order is created and the current QR code stays.
     */
    private class AutoRefreshExceptionHandler(key: CoroutineExceptionHandler.Key) :
            AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }

    /**
     * Re-polling happens only after a normal response, so a thrown request ends polling for that
     * order.
     */
    private class RecyclerExceptionHandler(key: CoroutineExceptionHandler.Key) :
            AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }

}
