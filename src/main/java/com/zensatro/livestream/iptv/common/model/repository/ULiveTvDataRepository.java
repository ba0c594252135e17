/*
 * Wraps each ApiService call in one pattern: the Observable subscribes on the IO scheduler, and
 * every outcome, answer or error, is posted through a main-looper Handler to the DataCallback.
 * request unpacks the common BaseResponse envelope, sending its data to onSuccess or its code and
 * message to onFail; setVodCollect skips that step. The repository is a lazily built singleton
 * that keeps no state between requests and fetches the ApiService anew on every call, so each
 * method stands alone and needs no set-up call or order.
 */
package com.zensatro.livestream.iptv.common.model.repository;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;

import com.zensatro.livestream.iptv.common.bean.IpEnableBean;
import com.zensatro.livestream.iptv.common.bean.VideoRecommendData;
import com.zensatro.livestream.iptv.common.bean.VodInfoData;
import com.zensatro.livestream.iptv.common.bean.VodPageData;
import com.zensatro.livestream.iptv.common.model.bean.CollectRecordData;
import com.zensatro.livestream.iptv.common.model.bean.DiscoverData;
import com.zensatro.livestream.iptv.common.model.bean.FeedBackBean;
import com.zensatro.livestream.iptv.common.model.bean.FilterData;
import com.zensatro.livestream.iptv.common.model.bean.LiveChannelPlaybillData;
import com.zensatro.livestream.iptv.common.model.bean.LivePageData;
import com.zensatro.livestream.iptv.common.model.bean.NewLiveChannel;
import com.zensatro.livestream.iptv.common.model.bean.TabData;
import com.zensatro.livestream.iptv.common.model.bean.UserInfo;
import com.zensatro.livestream.iptv.common.model.pagedata.WatchHistory;
import com.zensatro.livestream.iptv.network.base.BaseResponse;

import java.util.List;

import app.core.ApiClient;
import app.core.ApiService;
import app.core.UserManager;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.RequestBody;

/**
 * The app's data calls on ApiService: each request runs on an IO thread and its result reaches the
 * callback on the main thread; a code other than 0 or a transport error is a failure.
 */
public class ULiveTvDataRepository {
    /** Code passed to onFail when no answer arrived (network error, bad body). */
    public static final int ERROR_NETWORK = -1;
    /** The favourite-record label of live channels. */
    public static final int LABEL_LIVE = 1;
    /**
     * volatile, so that a thread which sees instance as non-null also sees it fully built; the
     * double-checked getInstance depends on this.
     */
    private static volatile ULiveTvDataRepository instance;
    /**
     * Bound to the main looper. Every callback is posted here, so UI code in a callback runs on
     * the main thread even though the request ran on an IO thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Checks once without the lock and again inside it, so getInstance builds only one instance
     * and later calls take no lock.
     */
    public static ULiveTvDataRepository getInstance() {
        if (instance == null) {
            synchronized (ULiveTvDataRepository.class) {
                if (instance == null) {
                    instance = new ULiveTvDataRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Asks ApiClient on every call instead of caching, so each request uses whatever service
     * ApiClient returns at that moment.
     */
    private ApiService api() {
        return ApiClient.getApiService();
    }

    /** Region check: where the caller's address is. */
    public void checkDisable(DataCallback<IpEnableBean> callback) {
        request(api().getIpEnable(), callback);
    }

    public void newChannels(DataCallback<List<NewLiveChannel>> callback) {
        request(api().getNewLiveChannels(), callback);
    }

    public void getUserInfo(DataCallback<UserInfo> callback) {
        request(api().getUserInfo(), callback);
    }

    /** The home tabs are the VOD tabs (TabData), one page per tab. */
    public void getHomeTabs(DataCallback<TabData> callback) {
        request(api().getVodTabs(), callback);
    }

    public void getVodPage(long id, DataCallback<VodPageData> callback) {
        request(api().getVodPage(id), callback);
    }

    public void getLivePage(DataCallback<LivePageData> callback) {
        request(api().getLivePage(), callback);
    }

    /**
     * Gives the live problem types, the ones feedback reports against; getVodFeedbackList gives
     * the VOD types used with reportVodError.
     */
    public void getFeedbackList(DataCallback<List<FeedBackBean>> callback) {
        request(api().getLiveErrorTypes(), callback);
    }

    public void getVodFeedbackList(DataCallback<List<FeedBackBean>> callback) {
        request(api().getVodErrorTypes(), callback);
    }

    /** Reports a live-channel problem. */
    public void feedback(RequestBody body, DataCallback<Object> callback) {
        request(api().reportLiveError(body), callback);
    }

    /** Ends the session on the server, then signs out here, whatever the server answered. */
    public void logout(DataCallback<Object> callback) {
        // Both paths clear the local session before the caller hears back, so the callback already
        // sees the signed-out state, even when the server call failed.
        request(api().logout(), new DataCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                UserManager.getInstance().logout();
                callback.onSuccess(data);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                UserManager.getInstance().logout();
                callback.onFail(errCode, errMsg);
            }
        });
    }

    /** Signs another device out of the account; the body carries its token. */
    public void logoffDevice(RequestBody body, DataCallback<Object> callback) {
        request(api().logoff(body), callback);
    }

    /** Redeems an activation code for the signed-in account. */
    public void activateCode(String code, DataCallback<Object> callback) {
        request(api().activateCode(code), callback);
    }

    /** The live channels the user collected (favourite records under the live label). */
    public void getLiveCollects(DataCallback<CollectRecordData> callback) {
        // LABEL_LIVE picks the live-channel list. addLiveCollect and removeLiveCollect use the
        // same label, so all three calls work on one list.
        request(api().getFavoriteRecords(LABEL_LIVE), callback);
    }

    public void addLiveCollect(int channelId, DataCallback<Object> callback) {
        request(api().signFavoriteRecord(LABEL_LIVE, channelId), callback);
    }

    public void removeLiveCollect(int channelId, DataCallback<Object> callback) {
        request(api().cancelFavoriteRecord(LABEL_LIVE, channelId), callback);
    }

    /** A channel's programmes of one day (yyyy-MM-dd). */
    public void getProgrammes(String channelId, String date, DataCallback<LiveChannelPlaybillData> callback) {
        // The date string is passed through as given; nothing here checks its format.
        request(api().getLiveProgramme(channelId, date), callback);
    }

    /** The labels the titles of a channel (all channels for "") can be filtered by. */
    public void getFilterCondition(String channelName, DataCallback<FilterData> callback) {
        request(api().getFilterCondition(channelName), callback);
    }

    /** The titles of a label ("" for all). */
    public void filterDiscover(String label, DataCallback<DiscoverData> callback) {
        // Builds the body as a JSON string, so a label of "" is sent as {"label":""}, which asks
        // for all titles.
        JsonObject body = new JsonObject();
        body.addProperty("label", label);
        request(api().filterDiscover(ApiClient.createJsonBody(body.toString())), callback);
    }

    /** A title with its episodes and lines. */
    public void getVodDetail(long cid, DataCallback<VodInfoData> callback) {
        request(api().getVodCollection(cid), callback);
    }

    public void getVodRecommend(long cid, DataCallback<VideoRecommendData> callback) {
        request(api().getVodRecommend(cid), callback);
    }

    /** The user's play record of a title (episode, position). */
    public void getWatchHistory(long cid, DataCallback<WatchHistory> callback) {
        // The repository passes on whatever arrives; a WatchHistory with id -1 still comes through
        // onSuccess.
        request(api().getWatchHistory(cid), callback);
    }

    public void uploadVodRecord(RequestBody body, DataCallback<Object> callback) {
        request(api().uploadVodRecord(body), callback);
    }

    public void reportVodError(RequestBody body, DataCallback<Object> callback) {
        request(api().reportVodError(body), callback);
    }

    /** Collects (add) or un-collects a title; these two answer without the data envelope. */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public void setVodCollect(long cid, boolean add, DataCallback<Object> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("id", cid);
        // Adding posts the id inside a JSON body, while deleting passes cid directly to the call.
        Observable<Object> call = add ? api().addVodCollect(ApiClient.createJsonBody(body.toString())) : api().deleteVodCollect(cid);
        // Here there is no envelope to check, so anything that arrives goes to onSuccess
        // unchanged. Only a transport or parsing error reaches onFail, with ERROR_NETWORK.
        call.subscribeOn(Schedulers.io()).subscribe(response -> mainHandler.post(() -> callback.onSuccess(response)),
                error -> mainHandler.post(() -> callback.onFail(ERROR_NETWORK, error.getMessage())));
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    private <T> void request(Observable<BaseResponse<T>> call, DataCallback<T> callback) {
        // Both outcomes are posted rather than called directly because the subscriber runs on the
        // IO thread. Without observeOn, posting is what brings the callback to the main thread. On
        // error the message comes from Throwable.getMessage and can be null.
        call.subscribeOn(Schedulers.io()).subscribe(response -> mainHandler.post(() -> {
            // isSuccess picks the branch. On failure the envelope's own code and message go to
            // onFail, while ERROR_NETWORK (-1) is used when no answer arrived.
            if (response.isSuccess()) {
                // Nothing checks getData here, so whatever it returns, null included, reaches
                // onSuccess.
                callback.onSuccess(response.getData());
            } else {
                callback.onFail(response.getCode(), response.getMsg());
            }
        }), error -> mainHandler.post(() -> callback.onFail(ERROR_NETWORK, error.getMessage())));
    }
}
