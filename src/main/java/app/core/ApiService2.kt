/*
 * Declares the Retrofit endpoints the app calls for ad config, TV QR login, email sign-up and
 * login, user profile, invitations, products and payment orders, banners, on-demand catalog data,
 * play and collection records, favorites, exchange codes and upgrade checks. Each method is a
 * suspend function, so callers run it from a coroutine while Retrofit performs the request and
 * converts the body. Every method except checkUpgrade wraps its data in ApiCodeResponse with the
 * declared type. The paths start with a slash, so Retrofit resolves them from the host root of the
 * base URL and drops any path that base URL carries.
 */
package app.core

import com.zensatro.livestream.iptv.common.bean.GoodsBean
import com.zensatro.livestream.iptv.common.bean.HasRegisterData
import com.zensatro.livestream.iptv.common.bean.ImageConfigResult
import com.zensatro.livestream.iptv.common.bean.OrderInfo
import com.zensatro.livestream.iptv.common.bean.PayResult
import com.zensatro.livestream.iptv.common.bean.VideoRecommendData
import com.zensatro.livestream.iptv.common.bean.VodInfoData
import com.zensatro.livestream.iptv.common.model.bean.InviteUsersData
import com.zensatro.livestream.iptv.common.model.bean.LoginData
import com.zensatro.livestream.iptv.common.model.bean.NewReleasesMonthData
import com.zensatro.livestream.iptv.common.model.bean.NewReleasesMonthsData
import com.zensatro.livestream.iptv.common.model.bean.OperationsBannerResult
import com.zensatro.livestream.iptv.common.model.bean.PayTypesData
import com.zensatro.livestream.iptv.common.model.bean.TvQrCreateData
import com.zensatro.livestream.iptv.common.model.bean.TvQrStatusData
import com.zensatro.livestream.iptv.common.model.bean.UserInfo
import com.zensatro.livestream.iptv.common.model.bean.UtvAdConfig
import com.zensatro.livestream.iptv.common.model.pagedata.WatchHistory
import com.zensatro.livestream.iptv.network.kt.ApiCodeResponse

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService2 {
    @GET("/v3/api/ad/config")
    suspend fun getAdConfig(): ApiCodeResponse<UtvAdConfig>


    @GET("/v2/api/user/tv/qr/create")
    suspend fun createTvQrCode(): ApiCodeResponse<TvQrCreateData>

    /**
     * sessionId goes in the query string, so a value of abc produces
     * /v2/api/user/tv/qr/status?sessionId=abc.
     */
    @GET("/v2/api/user/tv/qr/status")
    suspend fun getTvQrStatus(@Query("sessionId") sessionId: String): ApiCodeResponse<TvQrStatusData>

    /**
     * The email fills a path segment and encoded is not set, so Retrofit escapes it; a '/' inside
     * the value becomes %2F rather than a new segment.
     */
    @GET("/user/v1/getCodeByEmail/{email}")
    suspend fun getEmailCode(@Path("email") email: String): ApiCodeResponse<Any>

    @GET("/user/v1/exist/{email}")
    suspend fun checkEmailExists(@Path("email") email: String): ApiCodeResponse<HasRegisterData>

    /**
     * Registration takes extra headers per call through HeaderMap plus a prebuilt RequestBody, so
     * the caller picks both the headers and the body's content type.
     */
    @POST("/user/v4/register")
    suspend fun register(
        @HeaderMap headers: Map<String, String>,
        @Body body: RequestBody
    ): ApiCodeResponse<LoginData>

    @POST("/user/v4/quickRegister")
    suspend fun quickRegister(
        @HeaderMap headers: Map<String, String>,
        @Body body: RequestBody
    ): ApiCodeResponse<LoginData>

    /**
     * Unlike the two register calls, login sends only a body and no per-call headers.
     */
    @POST("/user/v1/login")
    suspend fun login(@Body body: RequestBody): ApiCodeResponse<LoginData>

    @GET("/user/v1/detail")
    suspend fun getUserInfo(): ApiCodeResponse<UserInfo>

    @POST("/user/v1/changePwd")
    suspend fun changePassword(@Body body: RequestBody): ApiCodeResponse<LoginData>

    @GET("/user/v1/invite/users")
    suspend fun getInviteUsers(
        @Query("account") account: String
    ): ApiCodeResponse<InviteUsersData>


    /**
     * The three product calls return the same GoodsBean type and differ only in path.
     */
    @GET("/api/v1/pay/product")
    suspend fun getProducts(): ApiCodeResponse<GoodsBean>

    @GET("/api/v1/pay/typroduct")
    suspend fun getTyProducts(): ApiCodeResponse<GoodsBean>

    @GET("/api/v1/pay/cjproduct")
    suspend fun getCjProducts(): ApiCodeResponse<GoodsBean>

    @GET("/v3/api/config/operate")
    suspend fun getOperateBanners(): ApiCodeResponse<List<ImageConfigResult>>

    /**
     * type is sent as an integer query value that selects the banner set, whereas
     * getOperateBanners takes no parameters.
     */
    @GET("/v3/api/config/operations_banners")
    suspend fun getOperationsBanners(
        @Query("type") type: Int
    ): ApiCodeResponse<List<OperationsBannerResult>>

    @GET("/v4/api/dianbo/collection/{cid}")
    suspend fun getVodInfo(
        @Path("cid") cid: Long
    ): ApiCodeResponse<VodInfoData>

    /**
     * Pages through one month's releases: month is sent as a string, with page and pageSize as
     * integers.
     */
    @GET("/v3/api/discover/newReleases/month")
    suspend fun getNewReleasesMonth(
        @Query("month") month: String,
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int
    ): ApiCodeResponse<NewReleasesMonthData>

    @GET("/v3/api/discover/newReleases/months")
    suspend fun getNewReleasesMonths(
        @Query("pageSize") pageSize: Int
    ): ApiCodeResponse<NewReleasesMonthsData>

    @GET("/v3/api/dianbo/recommend/{cid}")
    suspend fun getRecommendVideos(
        @Path("cid") cid: Long
    ): ApiCodeResponse<VideoRecommendData>

    /**
     * encoded = true inserts ids exactly as given, so the caller must pre-encode it; a '/' in ids
     * stays a path separator instead of becoming %2F.
     */
    @GET("/v3/api/dianbo/recommendforuser/{ids}")
    suspend fun getRecommendForUser(
        @Path("ids",encoded = true) ids: String
    ): ApiCodeResponse<VideoRecommendData>

    @POST("/v3/api/dianbo/play/record")
    suspend fun recordPlay(@Body body: RequestBody): ApiCodeResponse<Any>

    @GET("/v3/api/pay/type_ways")
    suspend fun getPayTypes(): ApiCodeResponse<PayTypesData>


    @POST("/metadata/v1/collection/video/record")
    suspend fun recordVideoCollection(@Body body: RequestBody): ApiCodeResponse<Any>

    /**
     * Sends a POST with no body at all.
     */
    @POST("/api/v1/pay/cools/clean")
    suspend fun cleanCoolsOrder(): ApiCodeResponse<Any>

    @POST("/api/v1/pay/cools/create")
    suspend fun createCoolsOrder(@Body body: RequestBody): ApiCodeResponse<OrderInfo>

    @POST("/api/v1/pay/result")
    suspend fun getPayResult(@Body body: RequestBody): ApiCodeResponse<PayResult>

    /**
     * The data of the response is a bare Int rather than an object.
     */
    @POST("/v4/api/exchange_code")
    suspend fun exchangeCode(@Body body: RequestBody): ApiCodeResponse<Int>

    @GET("/user/v1/dianbo/recordByCid")
    suspend fun getWatchHistory(@Query("cid") cid: Long): ApiCodeResponse<WatchHistory>

    @POST("/user/v1/dianbo/collect")
    suspend fun addCollect(@Body body: RequestBody): ApiCodeResponse<Any>

    /**
     * Removal sends the id as a query parameter on DELETE, while addCollect sends its data as a
     * POST body.
     */
    @DELETE("/user/v1/dianbo/collect")
    suspend fun removeCollect(@Query("id") id: Long): ApiCodeResponse<Any>

    @POST("/user/v1/dianbo/record")
    suspend fun saveRecord(@Body body: RequestBody): ApiCodeResponse<Any>

    @POST("/api/v1/pay/qrcode")
    suspend fun createQrCodeOrder(@Body body: RequestBody): ApiCodeResponse<OrderInfo>

    /**
     * Returns the raw ResponseBody with no conversion and no ApiCodeResponse wrapper, so the
     * caller parses it itself and must close it.
     */
    @GET("/v3/api/sys/upgrade")
    suspend fun checkUpgrade(): ResponseBody
}
