/*
 * Retrofit service that posts a league report body as a suspend call returning ApiCodeResponse.
 */
package app.core

import com.zensatro.livestream.iptv.network.kt.ApiCodeResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface LeagueReportApi {
    @POST("/api/sys/league/report")
    suspend fun reportLeague(@Body body: RequestBody): ApiCodeResponse<Any>
}
