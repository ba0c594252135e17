/*
 * Shows one tab of a video-on-demand home screen as a vertical Leanback grid of rows, and routes
 * clicks, focus and title-bar visibility for it. Data arrives through loadPage: on tab 0's first
 * load it uses cached HomeCache data, and otherwise it fetches the page by pageId from the
 * repository. setPageData hands the data to renderPage, either directly or, on tab 0, after an
 * asynchronous banner merge. renderPage rebuilds the ArrayObjectAdapter as a header row, title and
 * content rows per card group, and footers, and it keeps the card groups that the selection
 * listener reads for analytics. Lifecycle and visibility callbacks switch banner auto-scroll on
 * and off, and for tab 0 they also drive refreshes when the user logs in.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.dianshijia.player.R;
import com.zensatro.livestream.iptv.activity.MainActivity;
import com.zensatro.livestream.iptv.common.bean.Card;
import com.zensatro.livestream.iptv.common.bean.VodPageData;
import com.zensatro.livestream.iptv.common.event.FooterType;
import com.zensatro.livestream.iptv.common.event.LoginStatusChangeEvent;
import com.zensatro.livestream.iptv.common.event.NormalVodType;
import com.zensatro.livestream.iptv.common.event.TitleType;
import com.zensatro.livestream.iptv.common.loading.PagLoadingView;
import com.zensatro.livestream.iptv.common.model.repository.DataCallback;
import com.zensatro.livestream.iptv.common.model.repository.ULiveTvDataRepository;
import com.zensatro.livestream.iptv.entity.FooterFindType;
import com.zensatro.livestream.iptv.entity.HeaderEmptyType;
import com.zensatro.livestream.iptv.entity.HistoryVodType;
import com.zensatro.livestream.iptv.entity.HomeHeaderType;
import com.zensatro.livestream.iptv.entity.HotTopVodType;
import com.zensatro.livestream.iptv.player.vod.VodActivity;
import com.zensatro.livestream.iptv.user.invite.InviteVipActivity;
import com.zensatro.livestream.iptv.widget.UtvVerticalGridView;
import com.therouter.TheRouter;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import core.HomeCache;

/**
 * Implements ClickListener for row items, FocusRestorable so focus can return from the tab strip,
 * and RefreshableTab so a repeated tab click takes the same path as a login refresh.
 */
public class PageTemplateFragment extends BaseFragment implements ClickListener, FocusRestorable, RefreshableTab {

    private String TAG = "PageTemplateFragment";
    /**
     * Row selected by restoreFocus; this class never changes it, so focus always returns to the
     * first row.
     */
    private int defaultPosition = 0;
    private ArrayObjectAdapter presenterAdapter;
    private boolean focusRequested = false;
    /**
     * Parsed from the pageId argument in onCreateView before loadPage sends it to the repository;
     * stays 0 when there are no arguments.
     */
    private long pageId;
    private UtvVerticalGridView gridView;
    private int currentPosition;
    private PageLoadListener loadListener;
    private TitleVisibilityListener titleListener;
    /**
     * Last data given to setPageData; refreshPage re-renders it in preference to the cache.
     */
    private VodPageData pageData;
    private String tabName;
    private BoardListener navigator;
    private long lastLoadTime;
    /**
     * Starts true; renderPage sets it false when there are no merged headers and true when a
     * non-empty group fills the header row. The selection listener uses it to pick its
     * row-to-group mapping and its title thresholds.
     */
    private boolean hasHeader = true;
    /**
     * Set true once any rendered group has a name and never set back to false, so it then selects
     * the middle set of title thresholds.
     */
    private boolean hasTitle = false;
    private boolean enableFocus = true;
    private View tabView;
    private int tabPosition = 0;
    /**
     * Cleared at the end of renderPage, so only the first loadPage on tab 0 may take data from
     * HomeCache.
     */
    private boolean isFirstLoad = true;
    /**
     * Decides where restoreFocus sends focus: the grid after a successful load, the reload button
     * after a failure.
     */
    private boolean dataLoaded = false;
    private FrameLayout emptyView;
    private PagLoadingView loadingView;
    private Button reloadButton;
    /**
     * Updated by setUserVisibleHint; group-impression analytics are sent only while it is true.
     */
    private boolean visibleToUser = false;
    /**
     * Login state seen at the previous onResume, so a refresh fires only on a logged-out to
     * logged-in change.
     */
    private boolean wasLoggedIn = false;
    /**
     * Groups from the last render; the selection listener maps row positions into this list to
     * name the group for analytics.
     */
    private List<VodPageData.Cards> cardGroups = new ArrayList<>();
    /**
     * Set by PageTemplateAdapter's constructor so lifecycle callbacks can pause and resume banner
     * auto-scroll.
     */
    private HomeHeaderPresenter headerPresenter;
    private ViewPager viewPager;
    private final OnChildViewHolderSelectedListener childSelectListener = new OnChildViewHolderSelectedListener() {
        // Runs on every selection change: it records the position, shows or hides the title bar
        // based on scroll direction, and reports a group impression.
        @Override
        public void onChildViewHolderSelected(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int position, int subposition) {
            super.onChildViewHolderSelected(recyclerView, viewHolder, position, subposition);
            // Recorded before the null checks, so the position stays current even when there is no
            // title listener.
            currentPosition = position;
            if (gridView == null || titleListener == null) {
                return;
            }
            // Each layout has its own thresholds. With a header, scrolling up onto row 0 shows the
            // title and scrolling down to row 2 or beyond hides it. With titles but no header the
            // rows are 2 and 5, and with neither they are 1 and 2.
            if (hasHeader) {
                if (gridView.isScrollingUp() && position == 0) {
                    titleListener.dispatchUri(Uri.parse("uriShowTitle"));
                } else if (gridView.isScrollingDown() && position >= 2) {
                    titleListener.dispatchUri(Uri.parse("uriHideTitle"));
                }
            } else {
                if (hasTitle) {
                    if (gridView.isScrollingUp() && position == 2) {
                        titleListener.dispatchUri(Uri.parse("uriShowTitle"));
                    } else if (gridView.isScrollingDown() && position >= 5) {
                        titleListener.dispatchUri(Uri.parse("uriHideTitle"));
                    }
                } else {
                    if (gridView.isScrollingUp() && position == 1) {
                        titleListener.dispatchUri(Uri.parse("uriShowTitle"));
                    } else if (gridView.isScrollingDown() && position >= 2) {
                        titleListener.dispatchUri(Uri.parse("uriHideTitle"));
                    }
                }
            }
            Logger.debug(TAG, "onChildViewHolderSelected: " + position);

            if (cardGroups != null && cardGroups.size() != 0) {
                String name = "";
                int visibleCardIndex = -1;
                // Map the selected row to its card group for analytics
                if (hasHeader) {
                    // With a header, only even positions map to a group: position 4 gives index 2,
                    // while position 3 reports nothing.
                    if (position % 2 == 0) {
                        visibleCardIndex = position / 2;
                        if (visibleCardIndex < cardGroups.size()) {
                            name = cardGroups.get(visibleCardIndex).getName();
                        }
                    }
                } else {
                    // Without a header, position 1 gives index -1 and returns before analytics,
                    // position 3 gives 0, and position 5 gives 1.
                    if (position > 0) {
                        visibleCardIndex = (position / 2) - 1;
                        if (visibleCardIndex==-1) {
                            return;
                        }
                        if (visibleCardIndex < cardGroups.size()) {
                            name = cardGroups.get(visibleCardIndex).getName();
                        }
                    }
                }

                if (visibleCardIndex != -1 && visibleToUser) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("group_name", name);
                    params.put("tab_name", tabName);
                    // group_order is one-based, so index 2 is reported as 3.
                    params.put("group_order", visibleCardIndex + 1);
                    AnalyticsTracker.track("vod_group_on", params);
                }
            }
        }
    };

    // Resumes image loading once scrolling has settled
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Message 1 is the delayed resume posted by scrollListener. It is skipped when the
            // context is not an Activity or the Activity is destroyed, because Glide rejects
            // requests bound to a destroyed Activity.
            if (msg.what == 1) {
                if (context != null && (context instanceof Activity)) {
                    Activity activity = (Activity) context;
                    if (activity.isDestroyed()) {
                        return;
                    }
                    Glide.with(context).resumeRequests();
                }
            }
        }
    };
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int state) {
            super.onScrollStateChanged(recyclerView, state);
            // On idle, any pending resume is replaced by one 300 ms later, so a brief stop between
            // flings does not restart image loading.
            if (state == RecyclerView.SCROLL_STATE_IDLE) {
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 300L);
            } else if (state != RecyclerView.SCROLL_STATE_DRAGGING) {
                if (state == RecyclerView.SCROLL_STATE_SETTLING) {
                    handler.removeMessages(1);
                    Glide.with(context).pauseRequests();
                }
            } else {
                handler.removeMessages(1);
                Glide.with(context).pauseRequests();
            }
        }
    };

    /**
     * Index in cardGroups of the group shown inside the header row; renderPage starts content rows
     * after it. It is -1 until a header takes a group, and it is not reset between renders.
     */
    int headerIndex = -1;

    /**
     * Called after each network load in loadPage with the tab name, the wall-clock time and a
     * status string; the success and failure paths pass different strings.
     */
    public interface PageLoadListener {
        void onLoadReported(String page, long time, String status);
    }

    /**
     * Receives the fixed URIs uriShowTitle or uriHideTitle from the selection listener and from
     * loadPage.
     */
    public interface TitleVisibilityListener {
        void dispatchUri(Uri uri);
    }

    /**
     * Maps each row item class that renderPage adds to the presenter that draws it; an item whose
     * class is not registered here has no presenter.
     */
    public class PageTemplateAdapter extends TypePresenterSelector {
        public PageTemplateAdapter() {
            HomeHeaderPresenter homeHeaderPresenter = new HomeHeaderPresenter();
            // Reads navigator and viewPager when it is constructed, so setNavigator and the parent
            // lookup in onCreateView must run before initAdapter.
            homeHeaderPresenter.setDependencies(navigator, viewPager, PageTemplateFragment.this);
            homeHeaderPresenter.setFacet(androidx.leanback.widget.ItemAlignmentFacet.class, UtvVerticalGridView.CARD_ROW_ALIGNMENT);
            // Kept in a field because the header presenter owns the banner auto-scroll that
            // onPause, onResume and setUserVisibleHint toggle.
            headerPresenter = homeHeaderPresenter;
            register(HomeHeaderType.class, homeHeaderPresenter);

            HistoryVodPresenter historyPresenter = new HistoryVodPresenter();
            historyPresenter.setListeners(navigator, PageTemplateFragment.this);
            register(HistoryVodType.class, historyPresenter);

            HotTopVodPresenter hotTopPresenter = new HotTopVodPresenter();
            hotTopPresenter.setListeners(navigator, PageTemplateFragment.this);
            register(HotTopVodType.class, hotTopPresenter);

            NormalVodPresenter normalVodPresenter = new NormalVodPresenter();
            normalVodPresenter.setListeners(navigator, PageTemplateFragment.this);
            register(NormalVodType.class, normalVodPresenter);

            TitlePresenter titlePresenter = new TitlePresenter();
            register(TitleType.class, titlePresenter);

            FooterPresenter footPresenter = new FooterPresenter();
            register(FooterType.class, footPresenter);

            FooterFindPresenter footerFindPresenter = new FooterFindPresenter();
            footerFindPresenter.setListeners(navigator, PageTemplateFragment.this);
            register(FooterFindType.class, footerFindPresenter);
            register(HeaderEmptyType.class, new HeaderEmptyPresenter());

        }

    }

    /**
     * The banner merge calls back asynchronously, so the page is rendered only if the fragment is
     * still attached at that point.
     */
    private void applyPageDataIfAdded(VodPageData vodPageData, List<VodPageData.Headers> mergedHeaders) {
        if (!isAdded()) {
            return;
        }
        renderPage(vodPageData, mergedHeaders);
    }

    /**
     * An item is dropped, not queued, while the grid is computing layout; exceptions from the add
     * are printed and ignored.
     */
    private void postToAdapter(Object data) {
        try {
            if (!gridView.isComputingLayout()) {
                presenterAdapter.add(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds every row from scratch. An exception anywhere is swallowed, which leaves the rows
     * added so far on screen and isFirstLoad unchanged.
     */
    private void renderPage(VodPageData vodPageData, List<VodPageData.Headers> mergedHeaders) {
        try {
            if (presenterAdapter != null) {
                presenterAdapter.clear();
            }
            this.cardGroups = vodPageData.getCards();

            // The header row carries the merged banners plus the first group that has cards. For
            // example, with groups [empty, A, B], A goes in the header, headerIndex is 1, and
            // content starts at B.
            if (mergedHeaders != null && !mergedHeaders.isEmpty()) {
                ArrayList<VodPageData.Headers> headers = new ArrayList<>(mergedHeaders);
                HomeHeaderType homeHeaderType = new HomeHeaderType();
                homeHeaderType.setHeaderDataList(headers);
                if (cardGroups != null && cardGroups.size() > 0) {
                    for (int i = 0; i < cardGroups.size(); i++) {
                        VodPageData.Cards cards = cardGroups.get(i);
                        if (cards == null || cards.getCard() == null || cards.getCard().isEmpty()) {
                            continue;
                        }

                        homeHeaderType.setCards(cardGroups.get(i));
                        homeHeaderType.setType(cardGroups.get(i).getType());
                        hasHeader = true;
                        headerIndex = i;
                        break;
                    }

                }
                homeHeaderType.setTabName(tabName);
                postToAdapter(homeHeaderType);
            } else {
                // Without banners, a placeholder row keeps the grid's first row present, which the
                // selection listener's no-header mapping relies on.
                hasHeader = false;
                postToAdapter(new HeaderEmptyType());
            }

            int idx = 0;

            // With no groups at all, the page is just the header or placeholder row followed by
            // the footer.
            if (cardGroups == null || cardGroups.size() <= 0) {
                postToAdapter(new FooterType());
                isFirstLoad = false;
                return;
            }

            if (hasHeader) {
                idx = headerIndex + 1;
            }

            // Groups that are null or have no cards are skipped, but their index i still goes into
            // setGroupIndex, so group indexes follow cardGroups and not row order.
            for (int i = idx; i < cardGroups.size(); i++) {
                VodPageData.Cards cards = cardGroups.get(i);
                if (cards == null || cards.getCard() == null || cards.getCard().isEmpty()) {
                    continue;
                }
                // A named group gets a title row before its content, which shifts every later row
                // position by one.
                if (!TextUtils.isEmpty(cards.getName())) {
                    hasTitle = true;
                    TitleType titleType = new TitleType("");
                    titleType.setTitle(cards.getName());
                    titleType.setCardType(cards.getType());
                    postToAdapter(titleType);
                }
                // Card type 1 and type 3 get their own row classes; every other type, including
                // unknown ones, becomes a normal row.
                if (cards.getType() == 1) {
                    HistoryVodType historyVodType = new HistoryVodType(cards.getCard(), tabName, cards.getName());
                    historyVodType.setGroupIndex(i);
                    postToAdapter(historyVodType);
                } else if (cards.getType() == 3) {
                    HotTopVodType hotTopVodType = new HotTopVodType(cards.getCard(), tabName, cards.getName());
                    hotTopVodType.setGroupIndex(i);
                    postToAdapter(hotTopVodType);
                } else {
                    NormalVodType normalVodType = new NormalVodType();
                    normalVodType.setCardList(cards.getCard());
                    normalVodType.setTabName(tabName);
                    normalVodType.setGroupIndex(i);
                    normalVodType.setGroupName(cards.getName());
                    postToAdapter(normalVodType);
                }
            }
            // Counts every group, including empty ones and the one used in the header, so a page
            // with four groups shows the find footer even if only two produce rows.
            if (cardGroups.size() > 3) {
                postToAdapter(new FooterFindType());
            }
            postToAdapter(new FooterType());
            isFirstLoad = false;
        } catch (Exception e) {
        }
    }

    /**
     * Connects the item list through BridgeAdapter to the grid and attaches both listeners; it
     * must run after gridView is inflated.
     */
    private void initAdapter() {
        PageTemplateAdapter adapter = new PageTemplateAdapter();
        presenterAdapter = new ArrayObjectAdapter(adapter);
        BridgeAdapter bridgeAdapter = new BridgeAdapter(presenterAdapter);
        gridView.setAdapter(bridgeAdapter);
        gridView.addOnChildViewHolderSelectedListener(childSelectListener);
        gridView.addOnScrollListener(scrollListener);
    }

    /**
     * pageData is stored before rendering, so refreshPage can re-render it later.
     */
    public void setPageData(VodPageData vodPageData) {
        pageData = vodPageData;
        if (tabPosition == 0) {
            VodPageData currentVodPageData = vodPageData;
            // On tab 0, visible headers go through an asynchronous merge, and the callback renders
            // the exact data object passed in here, even if pageData has changed in the meantime.
            List<VodPageData.Headers> rawHeaders = HomeBannerMergeHelper.filterVisibleHeaders(vodPageData.getHeaders());
            HomeBannerMergeHelper.loadMergedHeaders(rawHeaders, mergedHeaders -> {
                applyPageDataIfAdded(currentVodPageData, mergedHeaders);
            });
            return;
        }
        // Other tabs render at once with only the visible-header filter applied.
        renderPage(vodPageData, HomeBannerMergeHelper.filterVisibleHeaders(vodPageData.getHeaders()));
    }

    /**
     * Routes a banner click by jumpType. Values 100, 200 and 300 have special handling, and any
     * other value opens the VOD page for the header's id.
     */
    private void handleHeaderJump(VodPageData.Headers headers) {
        if (headers == null) {
            return;
        }
        int jumpType = headers.getJumpType();
        // Type 100 needs a login: a logged-out user gets the login guide, and a logged-in user
        // opens InviteVipActivity.
        if (jumpType == 100) {
            if (!UserManager.getInstance().isLoggedIn()) {
                LoginGuide.INSTANCE.show("影视", "邀请好友得会员", context);
                return;
            } else {
                context.startActivity(new Intent(context, InviteVipActivity.class));
                return;
            }
        }
        if (jumpType == 200) {
            handleAdClick(headers);
            return;
        }
        if (jumpType == 300) {
            AdJumpRouter.INSTANCE.handleJump(context, headers.getUtvAdCreative());
            return;
        }
        VodActivity.companion.start(context, headers.getId(), "首页", tabName);
    }

    /**
     * Chooses the target by adType. Type 1 opens a VOD page, type 2 opens the live player through
     * TheRouter, and type 3 calls SportRefresher.UserSessionHolder.open with a fixed source
     * string. Any other value does nothing.
     */
    private void handleAdClick(VodPageData.Headers headers) {
        int adType = headers.getAdType();
        if (adType == 1) {
            VodActivity.companion.start(context, headers.getAdVodCid(), getString(R.string.home_page), "");
        } else if (adType == 2) {
            // When live playback is blocked for the user, a type 2 ad click is ignored.
            if (UserManager.getInstance().isLiveBlocked()) return;

            // cid is passed as a string, and any exception from building or running the route is
            // ignored.
            try {
                TheRouter.build("live/player")
                        .withString("cid", String.valueOf(headers.getAdLiveCid()))
                        .withString("key_from", getString(R.string.home_page))
                        .navigation(context);
            } catch (Exception e) {
            }
        } else if (adType == 3) {
            SportRefresher.UserSessionHolder.open("首页&左侧菜单");
        }
    }

    /**
     * Either shows cached data at once or starts a network load, toggling the loading, empty and
     * grid views to match.
     */
    public void loadPage() {
        // The cache is used only for tab 0, only before the first render, and only when HomeCache
        // already holds data; every other case goes to the network.
        if (tabPosition == 0 && isFirstLoad && HomeCache.getInstance().getPageData() != null) {
            Logger.info("first page data is download");
            emptyView.setVisibility(View.GONE);
            loadingView.stopLoading();
            loadingView.setVisibility(View.GONE);
            gridView.setFocusable(true);
            setPageData(HomeCache.getInstance().getPageData());
            dataLoaded = true;
        } else {
            Logger.info("load page data");
            emptyView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.startLoading();
            // Both callbacks change views, so they are expected to run on the main thread.
            ULiveTvDataRepository.getInstance().getVodPage(pageId, new DataCallback<VodPageData>() {
                @Override
                public void onSuccess(VodPageData vodPageData) {
                    loadingView.stopLoading();
                    loadingView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    // The grid becomes focusable again here because a failed load turns focus off
                    // for it.
                    gridView.setFocusable(true);
                    setPageData(vodPageData);
                    dataLoaded = true;
                    if (loadListener != null) {
                        lastLoadTime = System.currentTimeMillis();
                        loadListener.onLoadReported(tabName, lastLoadTime, "成功");
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    loadingView.stopLoading();
                    loadingView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    dataLoaded = false;
                    // An unfocusable grid, together with dataLoaded being false, sends
                    // restoreFocus to the reload button.
                    gridView.setFocusable(false);
                    if (loadListener != null) {
                        lastLoadTime = System.currentTimeMillis();
                        loadListener.onLoadReported(tabName, lastLoadTime, "失败");
                    }
                }
            });
            // Dispatched as soon as the request starts, not when it completes, so the title bar
            // shows during loading.
            if (titleListener != null) {
                titleListener.dispatchUri(Uri.parse("uriShowTitle"));
            }
        }
    }

    /**
     * Only tab 0 refreshes. It re-renders the data it holds, falls back to the cache, and goes to
     * the network only when neither has data.
     */
    public void refreshPage() {
        if (tabPosition != 0) {
            return;
        }
        VodPageData data = pageData != null ? pageData : HomeCache.getInstance().getPageData();
        if (data != null) {
            setPageData(data);
        } else {
            loadPage();
        }
    }

    /** A click on this page's tab again: the same as a login refresh. */
    @Override
    public void refresh() {
        refreshPage();
    }

    /**
     * Also shows the tab strip again in case scrolling down had hidden it.
     */
    private void scrollToTop() {
        if (gridView != null) {
            gridView.scrollToPosition(0);
            if (tabView != null && tabView.getVisibility() != View.VISIBLE) {
                tabView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Items of any other class are ignored.
     */
    @Override
    public void onItemClick(Object item) {
        if (item instanceof Card) {
            Card card = (Card) item;
            VodActivity.companion.start(context, card.getId(), "首页", tabName);
        } else if (item instanceof VodPageData.Headers) {
            handleHeaderJump((VodPageData.Headers) item);
        } else if (item instanceof FooterFindType) {
            // The parent is told first, then the grid jumps back to row 0.
            if (getParentFragment() instanceof TabPageHost) {
                ((TabPageHost) getParentFragment()).onFooterFindClicked();
            }
            scrollToTop();
        }
    }

    public void setNavigator(BoardListener board) {
        this.navigator = board;
    }

    public void setTitleListener(TitleVisibilityListener listener) {
        this.titleListener = listener;
    }

    public void setLoadListener(PageLoadListener listener) {
        this.loadListener = listener;
    }
    /**
     * Called when focus moves from the tab strip into this page.
     */
    @Override
    public void restoreFocus() {
        if (dataLoaded) {
            if (gridView != null&&gridView.getVisibility() == View.VISIBLE) {
                gridView.setSelectedPosition(defaultPosition);
                gridView.requestFocus();
            }
            // Set even when the grid is hidden and nothing was focused.
            focusRequested = true;
            Logger.info(TAG + "reqFirst" + "=====:" + defaultPosition);
        } else {
            // After a failed load, focus goes to the reload button, but only while the empty view
            // is shown.
            if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
                reloadButton.requestFocus();
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    /**
     * Order matters here: views are found and arguments read before initAdapter and loadPage,
     * since both use gridView, pageId, tabPosition, tabView and viewPager.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.streamflixtv.brave.retreat.R.layout.page_template_fragment, container, false);
        gridView = view.findViewById(com.streamflixtv.brave.retreat.R.id.page_template1);
        // Both interceptors return false, so touch and key events pass through to the grid
        // unchanged.
        gridView.setOnTouchInterceptListener(new BaseGridView.OnTouchInterceptListener() {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
                return false;
            }

        });

        gridView.setOnKeyInterceptListener(new BaseGridView.OnKeyInterceptListener() {
            @Override
            public boolean onInterceptKeyEvent(KeyEvent keyEvent) {
                return false;
            }
        });

        loadingView = view.findViewById(com.streamflixtv.brave.retreat.R.id.pag_loading_view);
        emptyView = view.findViewById(com.streamflixtv.brave.retreat.R.id.fl_empty);
        reloadButton = view.findViewById(com.streamflixtv.brave.retreat.R.id.btn_reload);
        // Retries the load and passes the retry time to a TabPageHost parent.
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage();
                if (getParentFragment() instanceof TabPageHost) {
                    ((TabPageHost) getParentFragment()).onReload(System.currentTimeMillis());
                }
            }
        });
        // Only key-down events are handled; everything else returns false so default handling goes
        // on.
        reloadButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            if (activity instanceof MainActivity) {
                                // Under HomePageLeftTabFragment, LEFT moves focus to the tab
                                // strip. Under any other parent it notifies the navigator and
                                // switches MainActivity to tab 1. In another activity, LEFT is not
                                // consumed.
                                if (getParentFragment() instanceof HomePageLeftTabFragment) {
                                    if (tabView != null) {
                                        tabView.requestFocus();
                                    }
                                    return true;
                                }
                                if (navigator != null) {
                                    navigator.onKeyAtTab(View.FOCUS_LEFT, reloadButton);
                                }
                                ((MainActivity) activity).switchToTab(1);
                                return true;
                            }

                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        // UP is always consumed, even when there is no tab view to take focus.
                        if (tabView != null) {
                            tabView.requestFocus();
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        Bundle arguments = getArguments();
        if (arguments != null) {
            // pageId must be a decimal string, because Long.parseLong throws on a missing or
            // non-numeric value.
            pageId = Long.parseLong(arguments.getString("pageId"));
            tabName = arguments.getString("tabName");
            this.tabPosition = arguments.getInt("position");
        }

        // Only a TabPageHost parent supplies the tab view and ViewPager. Otherwise both stay null,
        // and the header presenter receives a null pager.
        if (getParentFragment() instanceof TabPageHost) {
            TabPageHost parent = (TabPageHost) getParentFragment();
            tabView = parent.getTabView();
            viewPager = parent.getViewPager();
            gridView.setTabView(tabView);
        }

        initAdapter();
        loadPage();
        return view;
    }

    /**
     * Sticky, so the latest login event is delivered each time onResume registers the fragment.
     * Only a logged-in state triggers a refresh.
     */
    @Subscribe(sticky = true)
    public void onLoginStatusChange(LoginStatusChangeEvent event) {
        if (tabPosition == 0) {
            if (UserManager.getInstance().isLoggedIn()) {
                refreshPage();
            }
        }
    }

    /**
     * Tab 0 subscribes only while resumed, so login events that arrive while it is paused are
     * picked up from the sticky event on the next register.
     */
    @Override
    public void onPause() {
        if (headerPresenter != null) {
            headerPresenter.setAutoScrollEnabled(false);
        }
        if (tabPosition == 0) {
            EventBusHelper.unregister(this);
        }
        super.onPause();
    }

    /**
     * Registering can deliver the sticky event, and the wasLoggedIn check can also refresh, so one
     * resume after login may render the page twice.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (headerPresenter != null) {
            headerPresenter.setAutoScrollEnabled(true);
        }
        if (tabPosition == 0) {
            EventBusHelper.register(this);
            boolean isLoggedIn = UserManager.getInstance().isLoggedIn();
            if (isLoggedIn && !wasLoggedIn) {
                refreshPage();
            }
            wasLoggedIn = isLoggedIn;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * A tab becoming hidden is scrolled back to the top, its pending Glide resume is cancelled,
     * and banner auto-scroll stops until it is visible again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            this.visibleToUser = false;
            scrollToTop();
            handler.removeMessages(1);
            if (headerPresenter != null) {
                headerPresenter.setAutoScrollEnabled(false);
            }
        } else {
            this.visibleToUser = true;
            if (headerPresenter != null) {
                headerPresenter.setAutoScrollEnabled(true);
            }
        }
    }
}
