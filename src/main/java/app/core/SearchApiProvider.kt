/*
 * The Retrofit interface sends the keyword as the word query parameter. The provider builds the
 * service through ApiClient.create on first use and reuses it after that.
 */
package app.core

import com.zensatro.livestream.iptv.network.kt.ApiCodeResponse
import com.zensatro.livestream.iptv.search.bean.SearchResultBean
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The search call: titles matching a keyword, on the home search path ApiService also names.
 */
interface SearchApi {
    @GET("/v3/api/home/search")
    suspend fun search(@Query("word") word: String): ApiCodeResponse<SearchResultBean>
}

/**
 * Hands out the search service of the app's one client.
 */
object SearchApiProvider {
    /**
     * lazy is synchronized by default, so concurrent first uses share one instance.
     */
    val api: SearchApi by lazy { ApiClient.create(SearchApi::class.java) }
}
