/*
 * Declares the app's HTTP endpoints for Retrofit, which generates the implementation. Each method
 * returns an RxJava Observable that performs its request only when subscribed. Most responses
 * arrive in a BaseResponse envelope around a typed payload, while a few come back as a plain
 * Object or, for the app config, unwrapped. Annotated parameters are placed into the path or the
 * query string. RequestBody arguments are sent exactly as given, so callers choose each body's
 * content and media type.
 */
package app.core;

import com.zensatro.livestream.iptv.common.bean.HomePageData;
import com.zensatro.livestream.iptv.common.bean.IpEnableBean;
import com.zensatro.livestream.iptv.common.bean.VideoRecommendData;
import com.zensatro.livestream.iptv.common.bean.VodInfoData;
import com.zensatro.livestream.iptv.common.bean.VodPageData;
import com.zensatro.livestream.iptv.common.model.bean.AdConfig;
import com.zensatro.livestream.iptv.common.model.bean.AppConfig;
import com.zensatro.livestream.iptv.common.model.bean.CardDetailData;
import com.zensatro.livestream.iptv.common.model.bean.CollectDataNew;
import com.zensatro.livestream.iptv.common.model.bean.CollectRecordData;
import com.zensatro.livestream.iptv.common.model.bean.DiscoverData;
import com.zensatro.livestream.iptv.common.model.bean.FeedBackBean;
import com.zensatro.livestream.iptv.common.model.bean.FilterData;
import com.zensatro.livestream.iptv.common.model.bean.HomeTabData;
import com.zensatro.livestream.iptv.common.model.bean.LiveChannel;
import com.zensatro.livestream.iptv.common.model.bean.LiveChannelPlaybillData;
import com.zensatro.livestream.iptv.common.model.bean.LivePageData;
import com.zensatro.livestream.iptv.common.model.bean.LiveStreamData;
import com.zensatro.livestream.iptv.common.model.bean.LoginData;
import com.zensatro.livestream.iptv.common.model.bean.NewLiveChannel;
import com.zensatro.livestream.iptv.common.model.bean.NewLiveChannelData;
import com.zensatro.livestream.iptv.common.model.bean.NoticeBean;
import com.zensatro.livestream.iptv.common.model.bean.PlayRecordData;
import com.zensatro.livestream.iptv.common.model.bean.SearchRecommend;
import com.zensatro.livestream.iptv.common.model.bean.SearchRecommendData;
import com.zensatro.livestream.iptv.common.model.bean.SearchResultData;
import com.zensatro.livestream.iptv.common.model.bean.SecurityCodeData;
import com.zensatro.livestream.iptv.common.model.bean.TabData;
import com.zensatro.livestream.iptv.common.model.bean.UpdateInfo;
import com.zensatro.livestream.iptv.common.model.bean.UserInfo;
import com.zensatro.livestream.iptv.common.model.bean.VodStreamData;
import com.zensatro.livestream.iptv.common.model.bean.VodVideoData;
import com.zensatro.livestream.iptv.common.model.pagedata.WatchHistory;
import com.zensatro.livestream.iptv.network.base.BaseResponse;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {
    /**
     * The static header is attached to every call of this method. Only three methods carry one:
     * this one with cdn, and the two vod calls below with vod. The AppConfig payload is parsed
     * directly, with no BaseResponse envelope.
     */
    @GET("/app/config/appconfig.json")
    @Headers({"tg_net_domain_header_key:cdn"})
    Observable<AppConfig> getAppConfig();

    @GET
    Observable<BaseResponse<String>> getUrl(@Url String url);

    /**
     * Posts an arbitrary body to a caller-supplied URL and returns the reply deserialized as a
     * plain Object, without the BaseResponse envelope.
     */
    @POST
    Observable<Object> postUrl(@Url String url, @Body RequestBody requestBody);

    @GET("/v3/api/search/recommend")
    Observable<BaseResponse<SearchRecommendData>> getSearchRecommend();

    /**
     * Shares its path with searchHomeDefault and only adds word. Retrofit omits a query parameter
     * whose value is null, so a null word makes the two requests identical.
     */
    @GET("/v3/api/home/search")
    Observable<BaseResponse<SearchResultData>> searchHome(@Query("word") String word);

    @GET("/v3/api/home/search")
    Observable<BaseResponse<SearchResultData>> searchHomeDefault();

    @GET("/v3/api/home/getSearchOptions")
    Observable<BaseResponse<SearchRecommend>> getSearchOptions();

    /**
     * Retrofit percent-encodes path values before substituting them, so a cid containing spaces or
     * slashes stays a single path segment.
     */
    @GET("/v3/api/uploadSearchPlay/{cid}")
    Observable<BaseResponse<Object>> uploadSearchPlay(@Path("cid") String cid);

    @GET("/v3/api/sys/getIpFrom")
    Observable<BaseResponse<Object>> getIpFrom();

    @GET("/v3/api/user/getCodeByPhone/{phone}")
    Observable<BaseResponse<Object>> sendPhoneCode(@Path("phone") String phone);

    @GET("/v3/api/user/getCodeByEmail/{email}")
    Observable<BaseResponse<Object>> sendEmailCode(@Path("email") String email);

    /**
     * This is a POST with no body: the ID token travels in the query string.
     */
    @POST("/v3/api/user/google/login")
    Observable<BaseResponse<LoginData>> loginWithGoogle(@Query("idTokenString") String idToken);

    @GET("/v3/api/code/activate")
    Observable<BaseResponse<Object>> activateCode(@Query("code") String code);

    /**
     * These are two separate calls. The check sends its data in the body and returns LoginData,
     * like the login and register calls.
     */
    @GET("/user/v1/securityCode")
    Observable<BaseResponse<SecurityCodeData>> getSecurityCode();

    @POST("/user/v1/checkSecurityCode")
    Observable<BaseResponse<LoginData>> checkSecurityCode(@Body RequestBody requestBody);

    /**
     * Four methods request /v3/api/zhibo/channels. They differ only in the type the converter maps
     * the same response into, plus the optional ids filter.
     */
    @GET("/v3/api/zhibo/channels")
    Observable<BaseResponse<List<NewLiveChannel>>> getNewLiveChannels();

    /**
     * Also a bodyless POST: all four values go into the query string, and any null one is left
     * out.
     */
    @POST("/v3/api/user/register")
    Observable<BaseResponse<LoginData>> register(@Query("password") String password, @Query("email") String email, @Query("code") String code, @Query("phone") String phone);

    @POST("/v3/api/user/login")
    Observable<BaseResponse<LoginData>> login(@Query("from") int from, @Query("password") String password, @Query("medium") String medium);

    @POST("/v3/api/user/cancelFavoriteRecord")
    Observable<BaseResponse<Object>> cancelFavoriteRecord(@Query("label") int label, @Query("id") int id);

    @POST("/v3/api/user/signFavoriteRecord")
    Observable<BaseResponse<Object>> signFavoriteRecord(@Query("label") int label, @Query("id") int id);

    /**
     * Unlike its neighbours, this path has no leading slash, so Retrofit resolves it against the
     * base URL's own path. It reaches the same address as a slashed path only when the base URL
     * has no path of its own.
     */
    @POST("v3/api/user/getFavoriteRecord")
    Observable<BaseResponse<CollectRecordData>> getFavoriteRecords(@Query("label") int label);

    @GET("/user/v1/detail")
    Observable<BaseResponse<UserInfo>> getUserInfo();

    @GET("/user/v1/logout")
    Observable<BaseResponse<Object>> logout();

    @GET("/v3/api/zhibo/channels")
    Observable<BaseResponse<NewLiveChannelData>> getLiveChannelData();

    @GET("/v3/api/zhibo/channels")
    Observable<BaseResponse<LiveChannel>> getLiveChannels();

    /**
     * A List query parameter is repeated once per element, so ids ["7","9"] becomes ids=7&ids=9.
     * An empty list adds no parameter.
     */
    @GET("/v3/api/zhibo/channels")
    Observable<BaseResponse<LiveChannel>> getLiveChannelsByIds(@Query("ids") List<String> ids);

    @GET("/v3/api/zhibo/streams/{channelId}")
    Observable<BaseResponse<LiveStreamData>> getLiveStream(@Path("channelId") String channelId);

    @GET("/v3/api/zhibo/page")
    Observable<BaseResponse<LivePageData>> getLivePage();

    @GET("/v3/api/sys/upgrade")
    Observable<BaseResponse<UpdateInfo>> update();

    @GET("/v3/api/user/CheckUsed")
    Observable<BaseResponse<Object>> checkCodeUsed(@Query("medium") String medium, @Query("from") int from);

    @GET("/v3/api/user/validateCode")
    Observable<BaseResponse<Object>> validateCode(@Query("medium") String medium, @Query("code") String code, @Query("from") int from);

    @POST("/v3/api/user/resetPasswd")
    Observable<BaseResponse<Object>> resetPassword(@Query("medium") String medium, @Query("password") String password, @Query("from") int from, @Query("code") String code);

    /**
     * Both recommend calls hit /v3/api/dianbo/recommend. This one adds the vod header and passes
     * id as a query parameter. getVodRecommend passes cid as an extra path segment and has no
     * header.
     */
    @Headers({"tg_net_domain_header_key:vod"})
    @GET("/v3/api/dianbo/recommend")
    Observable<BaseResponse<HomePageData>> getVodRecommendList(@Query("id") String id);

    @GET("/v3/api/home/tabs")
    Observable<BaseResponse<HomeTabData>> getHomeTabs();

    @GET("/v3/api/home/pages/{pageId}")
    Observable<BaseResponse<HomePageData>> getHomePage(@Path("pageId") String pageId);

    @GET("/v3/api/dianbo/tabs")
    Observable<BaseResponse<TabData>> getVodTabs();

    @POST("/v3/api/zhibo/play/record")
    Observable<BaseResponse<Object>> uploadLivePlayRecord(@Body RequestBody requestBody);

    @POST("/v3/api/dianbo/play/record")
    Observable<BaseResponse<Object>> uploadVodPlayRecord(@Body RequestBody requestBody);

    /**
     * Label, id and progress are sent as query parameters on a bodyless POST. downloadPlayRecord
     * pages the same way, with pageSize and pageNo.
     */
    @POST("/v3/api/user/uploadPlayRecord")
    Observable<BaseResponse<Object>> uploadPlayRecord(@Query("label") int label, @Query("id") int id, @Query("playProgress") int playProgress);

    /**
     * Shares its v4 collection path with getVodCollection but adds the vod header, takes a String
     * id and parses VodVideoData. getVodCollection takes a long id and parses VodInfoData.
     */
    @Headers({"tg_net_domain_header_key:vod"})
    @GET("/v4/api/dianbo/collection/{cid}")
    Observable<BaseResponse<VodVideoData>> getVodCollectionVideo(@Path("cid") String cid);

    @POST("/v3/api/user/downloadPlayRecord")
    Observable<BaseResponse<PlayRecordData>> downloadPlayRecord(@Query("label") int label, @Query("pageSize") int pageSize, @Query("pageNo") int pageNo);

    @POST("/user/v1/logoff")
    Observable<BaseResponse<Object>> logoff(@Body RequestBody requestBody);

    @GET("/v3/api/programme/get")
    Observable<BaseResponse<LiveChannelPlaybillData>> getLiveProgramme(@Query("channelId") String channelId, @Query("date") String date);

    @POST("/user/v1/dianbo/record")
    Observable<BaseResponse<Object>> uploadVodRecord(@Body RequestBody requestBody);

    /**
     * A long path value is written in decimal, so 42L requests /v4/api/dianbo/collection/42.
     */
    @GET("/v4/api/dianbo/collection/{cid}")
    Observable<BaseResponse<VodInfoData>> getVodCollection(@Path("cid") long cid);

    @GET("/user/v1/dianbo/collect")
    Observable<BaseResponse<CollectDataNew>> getVodCollects(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /**
     * Add and delete share one path and differ by HTTP verb. Delete passes its id as a query
     * parameter rather than a body. Both return the reply without the BaseResponse envelope.
     */
    @POST("/user/v1/dianbo/collect")
    Observable<Object> addVodCollect(@Body RequestBody requestBody);

    @DELETE("/user/v1/dianbo/collect")
    Observable<Object> deleteVodCollect(@Query("id") long id);

    @GET("/user/v1/dianbo/recordByCid")
    Observable<BaseResponse<WatchHistory>> getWatchHistory(@Query("cid") long cid);

    @GET("/v4/api/sys/diable")
    Observable<BaseResponse<IpEnableBean>> getIpEnable();

    @GET("/v3/api/dianbo/recommend/{cid}")
    Observable<BaseResponse<VideoRecommendData>> getVodRecommend(@Path("cid") long cid);

    @GET("/v3/api/dianbo/pages/{id}")
    Observable<BaseResponse<VodPageData>> getVodPage(@Path("id") long id);

    @GET("/v3/api/dianbo/streams/{vid}")
    Observable<BaseResponse<VodStreamData>> getVodStreams(@Path("vid") String vid);

    /**
     * Live and vod each have a list of error types and a report call. Each report posts a body the
     * caller builds.
     */
    @GET("/v3/api/zhibo/errlog/type")
    Observable<BaseResponse<List<FeedBackBean>>> getLiveErrorTypes();

    @POST("/v3/api/zhibo/errlog/report")
    Observable<BaseResponse<Object>> reportLiveError(@Body RequestBody requestBody);

    @GET("/v3/api/dianbo/errlog/type")
    Observable<BaseResponse<List<FeedBackBean>>> getVodErrorTypes();

    @POST("/v3/api/dianbo/errlog/report")
    Observable<BaseResponse<Object>> reportVodError(@Body RequestBody requestBody);

    @POST("/metadata/v1/collection/video/record")
    Observable<BaseResponse<Object>> uploadCollectionRecord(@Body RequestBody requestBody);

    @POST("/user/v1/zhibo/record")
    Observable<BaseResponse<Object>> uploadLiveRecord(@Body RequestBody requestBody);

    @GET("/v3/api/ad/get")
    Observable<BaseResponse<AdConfig>> getAdConfig();

    /**
     * Both discover lookups send the channel name under the query key chName.
     */
    @GET("/v3/api/discover/getCustomLabelFilter")
    Observable<BaseResponse<List<String>>> getCustomLabelFilter(@Query("chName") String channelName);

    @GET("/v3/api/discover/getFilterCondition")
    Observable<BaseResponse<FilterData>> getFilterCondition(@Query("chName") String channelName);

    /**
     * Metrics post to a path outside the /v3 tree and return the reply as a plain Object, like the
     * other unwrapped posts.
     */
    @POST("/metrics/v1/stream")
    Observable<Object> reportMetrics(@Body RequestBody requestBody);

    /**
     * Two filter endpoints both return DiscoverData. This one sits under /v3/api/discover; the
     * next sits under /filter/v1.
     */
    @POST("/v3/api/discover/filterByCustomLabel")
    Observable<BaseResponse<DiscoverData>> filterDiscoverByLabel(@Body RequestBody requestBody);

    @POST("/filter/v1/filter")
    Observable<BaseResponse<DiscoverData>> filterDiscover(@Body RequestBody requestBody);

    @GET("/v3/api/home/card/{cardid}")
    Observable<BaseResponse<CardDetailData>> getCardDetail(@Path("cardid") String cardId);

    @GET("/v3/api/sys/notice")
    Observable<BaseResponse<NoticeBean>> getNotice();
}
