package app.core

import com.zensatro.livestream.iptv.network.kt.ApiCodeResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 业务 API 定义
 */
interface BusinessApi {

    /** 提交业务请求 */
    @POST("/v3/api/business")
    suspend fun postBusiness(@Body body: RequestBody): ApiCodeResponse<Any>
}
