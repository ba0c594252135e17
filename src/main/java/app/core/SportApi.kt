package app.core

import com.zensatro.livestream.iptv.network.kt.ApiCodeResponse
import com.zensatro.livestream.iptv.sport.bean.SportClassifyBean
import com.zensatro.livestream.iptv.sport.bean.SportHomeHotBean
import com.zensatro.livestream.iptv.sport.bean.SportHomeRaceBean
import com.zensatro.livestream.iptv.sport.bean.SportRaceContentDateBean
import com.zensatro.livestream.iptv.sport.bean.SportRaceFilterClassifyBean
import com.zensatro.livestream.iptv.sport.bean.SportVideoDetailBean
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The sport backend: the home page's lists, the date filter, a match's detail and following a
 * match. Match lists come in SportHomeHotBean; the signed-in user is the one of the token header.
 */
interface SportApi {
    /** The sport projects (football, basketball, ...) of the home page's classify row. */
    @GET("api/sport/classify")
    suspend fun getClassify(): ApiCodeResponse<SportClassifyBean>

    @GET("api/sport/banner")
    suspend fun getBanner(): ApiCodeResponse<SportHomeRaceBean>

    @GET("api/sport/matches/hot")
    suspend fun getHotRace(): ApiCodeResponse<SportHomeHotBean>

    @GET("api/sport/matches/live")
    suspend fun getLiveRace(): ApiCodeResponse<SportHomeHotBean>

    /** The matches the user follows, in matchItemList. */
    @GET("api/sport/matches/focus")
    suspend fun getRaceListExtra(): ApiCodeResponse<SportHomeHotBean>

    /** The competitions of a project. */
    @GET("api/sport/filter/classifies")
    suspend fun getFilterClassifies(@Query("projectId") projectId: String): ApiCodeResponse<SportRaceFilterClassifyBean>

    /** The days (yyyyMMdd) on which the project has matches. */
    @GET("api/sport/filter/dates")
    suspend fun getFilterDates(@Query("projectId") projectId: String): ApiCodeResponse<SportRaceContentDateBean>

    /** The project's matches of one day (date) or one competition (classifyId), in matchItemList. */
    @GET("api/sport/filter/matches")
    suspend fun getFilterMatches(
        @Query("projectId") projectId: String,
        @Query("date") date: String?,
        @Query("classifyId") classifyId: String?
    ): ApiCodeResponse<SportHomeHotBean>

    @GET("api/sport/match/detail")
    suspend fun getMatchDetail(@Query("id") id: String): ApiCodeResponse<SportVideoDetailBean>

    /** Follows the match, or stops following it; answers whether it is followed now. */
    @POST("api/sport/match/focus")
    suspend fun toggleFocus(@Query("id") id: String, @Query("name") name: String?): ApiCodeResponse<Boolean>
}
