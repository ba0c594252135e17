/*
 * Retrofit interface for the user points endpoints. It has suspend calls for daily tasks, a popup,
 * the balance, a paged detail list and the exchange list, plus two POST calls that send a prebuilt
 * request body for exchange and report. Every result comes wrapped in ApiCodeResponse, and all
 * calls must run inside a coroutine.
 */
package app.core

import com.zensatro.livestream.iptv.common.bean.JfDetailBean
import com.zensatro.livestream.iptv.common.bean.JfExchangeDetail
import com.zensatro.livestream.iptv.common.bean.JfNumBean
import com.zensatro.livestream.iptv.common.bean.JfTaskDetail
import com.zensatro.livestream.iptv.common.bean.RegisterJfDetail
import com.zensatro.livestream.iptv.network.kt.ApiCodeResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface PointsApi {
    @GET("/user/v1/points/day")
    suspend fun getDailyTasks(): ApiCodeResponse<List<JfTaskDetail>>

    @GET("/user/v1/point/pop")
    suspend fun getPopup(): ApiCodeResponse<RegisterJfDetail>

    /**
     * The body is sent as given, so the caller sets its content and media type.
     */
    @POST("/user/v1/points/exchange")
    suspend fun exchangePoints(@Body requestBody: RequestBody): ApiCodeResponse<Any>

    /**
     * Paging goes out as the pageSize and pageNo query parameters.
     */
    @GET("/user/v1/points/detail_list")
    suspend fun getDetailList(
        @Query("pageSize") pageSize: Int,
        @Query("pageNo") pageNo: Int
    ): ApiCodeResponse<List<JfDetailBean>>

    @GET("/user/v1/mine_points")
    suspend fun getMinePoints(): ApiCodeResponse<JfNumBean>

    @POST("/user/v1/points/report")
    suspend fun reportPoints(@Body requestBody: RequestBody): ApiCodeResponse<Any>

    @GET("/user/v1/points_exchange/list")
    suspend fun getExchangeList(): ApiCodeResponse<List<JfExchangeDetail>>
}
