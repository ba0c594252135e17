/*
 * Loads the sport home screen data in two chained coroutine stages and posts each result to
 * LiveData for observers. loadBannerData shows the loading state, fetches the classify list if it
 * has none yet, then fetches the banner, attaches the list and starts loadRaceList. loadRaceList
 * fetches hot and live races concurrently, plus an extra race list for VIP users, then hides
 * loading and posts loadingDone. Each stage has its own exception handler, so a banner-stage
 * failure stops before the race stage starts.
 */
package app.core

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.BaseViewModel
import app.core.ListUtils
import app.core.SportReporter
import app.core.VipManager
import com.zensatro.livestream.iptv.sport.bean.SportClassifyBean
import com.zensatro.livestream.iptv.sport.bean.SportHomeHotBean
import com.zensatro.livestream.iptv.sport.bean.SportHomeRaceBean
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class SportHomeViewModel : BaseViewModel() {
    /**
     * 赛程导航
     */
    private var classifyList: List<SportClassifyBean.SportClassifyInfo>? = null

    /**
     * Banner数据加载失败的状态
     */
    val bannerErrorState = MutableLiveData<Boolean>()

    /**
     * Banner分类数据
     */
    val bannerData = MutableLiveData<SportHomeRaceBean>()

    /**
     * 热门赛事数据
     */
    val hotRaceData = MutableLiveData<SportHomeHotBean>()

    /**
     * 直播赛事数据
     */
    val liveRaceData = MutableLiveData<SportHomeHotBean>()

    /**
     * 赛程数据
     */
    val matchListData = MutableLiveData<SportHomeHotBean>()

    /**
     * 标记列表数据加载完成
     */
    val loadingDone = MutableLiveData<Boolean>()


    fun loadBannerData() {
        // On any exception in the banner stage it hides loading and raises bannerErrorState; the
        // race lists are then not requested.
        val coroutineExceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                hideLoading()
                bannerErrorState.value = true
                Logger.error("CoroutineExceptionHandler got $exception")
            }
        }
        showLoading()
        viewModelScope.launch(coroutineExceptionHandler) {
            // The list is fetched only while it is null or empty. A failed response stores null,
            // so the next call retries.
            if (classifyList.isNullOrEmpty()) {
                val sportClassifyDeferred = async {
                    SportReporter.sportApi.getClassify()
                }
                val classifyResponse = sportClassifyDeferred.await()
                val classifyData = classifyResponse.data
                val classifyList = if (classifyResponse?.code == 0 && classifyData != null) {
                    classifyData.projectList
                } else {
                    null
                }
                this@SportHomeViewModel.classifyList = classifyList
            }

            val bannerDeferred = async {
                SportReporter.sportApi.getBanner()
            }
            val bannerResponse = bannerDeferred.await()
            val bannerData = bannerResponse.data
            // A non-zero code or missing data skips posting the banner but sets no error state;
            // loading goes on to the race lists.
            if (bannerResponse?.code == 0 && bannerData != null) {
                bannerData.sportClassifyInfo = classifyList
                this@SportHomeViewModel.bannerData.postValue(bannerData)
            }
            // This starts a separate coroutine, so race-stage errors go to that stage's own
            // handler rather than the banner handler.
            loadRaceList()
        }
    }

    private fun loadRaceList() {
        val coroutineExceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {

                // Posting false tells observers the race stage ended by an exception rather than
                // normally.
                loadingDone.postValue(false)
                hideLoading()
                Logger.error("CoroutineExceptionHandler got $exception")
            }
        }
        viewModelScope.launch(coroutineExceptionHandler) {
            //获取热门比赛列表
            val hotRaceDeferred = async {
                SportReporter.sportApi.getHotRace()
            }
            //获取直播比赛列表
            val liveRaceDeferred = async {
                SportReporter.sportApi.getLiveRace()
            }

            // Both requests were started before either await, so they run at the same time.
            val hotRaceResponse = hotRaceDeferred.await()
            val liveRaceResponse = liveRaceDeferred.await()
            // The extra list is requested only for VIP users, and only after hot and live have
            // finished. For other users it stays null, so matchListData is never posted.
            val raceListExtraResponse = if (VipManager.getInstance().isVip()) {
                async {
                    SportReporter.sportApi.getRaceListExtra()
                }.await()
            } else {
                null
            }


            val hotRaceData = hotRaceResponse.data
            if (hotRaceResponse?.code == 0 && hotRaceData != null) {
                this@SportHomeViewModel.hotRaceData.postValue(hotRaceData)
            }

            val liveRaceData = liveRaceResponse.data
            if (liveRaceResponse?.code == 0 && liveRaceData != null) {
                val filterLiveRaceData = selectNonEmptyMatches(liveRaceData)
                if (filterLiveRaceData != null) {
                    this@SportHomeViewModel.liveRaceData.postValue(filterLiveRaceData)
                }
            }

            val raceListExtraData = raceListExtraResponse?.data
            // The extra list is posted only when the hot-race response also succeeded.
            if (hotRaceResponse?.code == 0 && hotRaceData != null &&
                raceListExtraResponse?.code == 0 && raceListExtraData != null
            ) {
                // Every item in the extra list is flagged as collected before the list is posted.
                val matchItems = ListUtils.toIterable(raceListExtraData.matchItemList)
                if (matchItems != null) {
                    for (matchItem in matchItems) {
                        //我的收藏
                        matchItem.isCollectedItem = true
                    }
                }
                matchListData.postValue(raceListExtraData)
            }

            // Reached only when no request threw; a failed response code still counts as a normal
            // finish.
            hideLoading()
            loadingDone.postValue(true)
        }

    }


    /**
     * Returns the first non-empty list, checked in the order live, then hot, then match items,
     * always placed in hotMatchList. Example: live is empty and hot has three matches, so it
     * returns a bean with those three as hotMatchList. If all three lists are empty, it returns
     * null and the caller posts nothing.
     */
    private fun selectNonEmptyMatches(liveRaceData: SportHomeHotBean): SportHomeHotBean? {
        return when {
            ListUtils.isNotEmpty(liveRaceData.liveMatchList) -> {
                SportHomeHotBean(hotMatchList = liveRaceData.liveMatchList)
            }

            ListUtils.isNotEmpty(liveRaceData.hotMatchList) -> {
                SportHomeHotBean(hotMatchList = liveRaceData.hotMatchList)
            }

            ListUtils.isNotEmpty(liveRaceData.matchItemList) -> {
                SportHomeHotBean(hotMatchList = liveRaceData.matchItemList)
            }

            else -> {
                null
            }
        }
    }
}
