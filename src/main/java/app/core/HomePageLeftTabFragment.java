/*
 * Shows a home screen with a vertical tab list on the left and a pager of per-tab fragments on the
 * right. Tab data comes from HomeCache when it is cached, otherwise from the repository, and
 * populateTabs builds one fragment per tab and wires both adapters. Tab focus and clicks move the
 * pager through currentPosition, and pager page changes move the list selection back through
 * selectedIndex. Focus arriving from outside goes through onFocusComing, which tries
 * SavedFocusHolder's view first, then pendingFocusView, then the list. initData and populateTabs
 * use the views found in initView, so initView must have run first.
 */
package app.core;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;
import androidx.viewpager.widget.ViewPager;

import com.zensatro.livestream.iptv.activity.MainActivity;
import com.zensatro.livestream.iptv.common.model.bean.TabData;
import com.zensatro.livestream.iptv.common.model.repository.DataCallback;
import com.zensatro.livestream.iptv.common.model.repository.ULiveTvDataRepository;
import com.zensatro.livestream.iptv.widget.VodViewPager;
import com.streamflixtv.brave.retreat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import core.HomeCache;

public class HomePageLeftTabFragment extends BaseFragment implements TabItemClickListener, TabItemFocusListener, TabItemKeyListener, PageTemplateFragment.TitleVisibilityListener, BoardListener, PageTemplateFragment.PageLoadListener, HomeTabHost {

    /**
     * Tab list after TabDataUtils has possibly prepended the new-releases tab; its indices match
     * tabFragments, the pager pages and the list rows.
     */
    public List<TabData.Tabs> tabs = new ArrayList<>();
    /**
     * Rebuilt on each populateTabs call, one fragment per entry of tabs and in the same order.
     */
    public List<BaseFragment> tabFragments = new ArrayList<>();
    public FrameLayout parentLayout;
    public VerticalGridView tabListView;
    public LeftTabAdapter tabAdapter;
    public VodViewPager subViewPager;
    public View backButton;

    /**
     * Tab position last set by a click, a tab gaining focus or requestFirstTabFocus;
     * focusPendingTab and onFocusComing restore the selection to it.
     */
    public int currentPosition = 0;
    /**
     * While true, every populateTabs call posts focusPendingTab, and that method clears the flag.
     */
    public boolean firstLoad = true;
    /**
     * Last pager page seen by the page-change listener; it starts at 0, so selecting page 0 first
     * changes nothing in the list.
     */
    public int selectedIndex;
    public FrameLayout emptyView;
    public Button reloadButton;
    /**
     * Baseline for the pload_time that onLoadReported sends; it is reset when tabs are shown, on a
     * page change, and by setFirstFrameTime.
     */
    public long loadStartTime;
    public boolean dataLoaded = false;
    /**
     * Content view remembered when the user pressed left on a tab page; it is cleared when a tab
     * gains focus or the tabs are hidden.
     */
    public View pendingFocusView;
    /**
     * Set when focus arrived before anything could take it; focusPendingTab consumes it.
     */
    public boolean pendingFocus = false;
    public long viewCreateTime;

    public HomePageLeftTabFragment() {
        super(R.layout.fragment_home_page_left_tab);
    }

    @Override
    public void initData() {
        // With cached tab data the tabs are built at once; otherwise the request below fills them
        // asynchronously.
        if (HomeCache.getInstance().getTabData() != null) {
            emptyView.setVisibility(View.GONE);
            dataLoaded = true;
            populateTabs(HomeCache.getInstance().getTabData().getTabs());

            loadStartTime = System.currentTimeMillis();
        } else {
            // The empty view is hidden in both branches, so while a request is in flight neither
            // it nor the reload button shows.
            emptyView.setVisibility(View.GONE);
            ULiveTvDataRepository.getInstance().getHomeTabs(new DataCallback<TabData>() {
                @Override
                public void onSuccess(TabData result) {
                    // The answer can come after the user has left and the fragment is detached.
                    if (!isAdded()) return;
                    dataLoaded = true;
                    populateTabs(result.getTabs());

                    loadStartTime = System.currentTimeMillis();
                }

                @Override
                public void onFail(int code, String message) {
                    if (!isAdded()) return;
                    dataLoaded = false;
                    emptyView.setVisibility(View.VISIBLE);
                    // The reload button takes focus only while this fragment is visible, so a
                    // hidden fragment never pulls focus onto its button.
                    if (isVisible()) reloadButton.requestFocus();

                    Map<String, Object> props = new HashMap<>();
                    // The error name sent with the launch_error event is the localized
                    // network-exception string.
                    props.put("error_name", getString(com.dianshijia.player.R.string.exception_network));
                    AnalyticsTracker.track("launch_error", props);
                }
            });
        }
    }

    public final void populateTabs(List<TabData.Tabs> newTabs) {
        tabs = TabDataUtils.prependNewReleasesTab(newTabs);
        tabFragments.clear();
        // 1 when the first tab is the new-releases tab, else 0; it shifts the position handed to
        // page-template fragments.
        int tabSelectorOffset = (!tabs.isEmpty() && TabDataUtils.isNewReleasesTab(tabs.get(0))) ? 1 : 0;

        for (int i = 0; i < tabs.size(); i++) {
            TabData.Tabs tab = tabs.get(i);
            Bundle args = new Bundle();
            args.putString("tabName", tab.getName());

            if (TabDataUtils.isNewReleasesTab(tab)) {
                // The new-releases fragment receives its raw index in tabs.
                args.putInt("position", i);
                NewReleasesFragment newReleasesFragment = new NewReleasesFragment();
                newReleasesFragment.setListener(this);
                newReleasesFragment.setHost(this);
                newReleasesFragment.setArguments(args);
                newReleasesFragment.setCallback(this);
                tabFragments.add(newReleasesFragment);
            } else {
                args.putString("pageId", String.valueOf(tab.getId()));
                // Other tabs are numbered as if no new-releases tab existed: for tabs
                // [NewReleases, A, B], A gets position 0 and B gets 1; without the prepended tab,
                // A gets 0.
                args.putInt("position", tabSelectorOffset != 0 ? i - 1 : i);
                PageTemplateFragment pageTemplateFragment = new PageTemplateFragment();
                pageTemplateFragment.setTitleListener(this);
                pageTemplateFragment.setNavigator(this);
                pageTemplateFragment.setArguments(args);
                pageTemplateFragment.setLoadListener(this);
                tabFragments.add(pageTemplateFragment);
            }
        }
        // Each call creates new list and pager adapters, replacing the earlier ones, so a reload
        // shows only the fresh tabs.
        tabAdapter = new LeftTabAdapter(getContext());
        tabAdapter.setTabs(tabs);
        tabAdapter.setItemClickListener(this);
        tabAdapter.setFocusListener(this);
        tabAdapter.setSelectListener(this);
        // The child fragment manager keeps the tab pages nested inside this fragment's lifecycle.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        adapter.setFragments(tabFragments);
        subViewPager.setAdapter(adapter);
        tabListView.setVerticalSpacing(ScreenScaler.getInstance().scale(12));
        tabListView.setAdapter(tabAdapter);

        if (firstLoad) {
            // One second later the current tab is highlighted and any pending list focus is
            // applied, giving the list time to lay out its rows first.
            MainThreadExecutor.getInstance().postDelayed(this::focusPendingTab, 1000L);
        }
    }

    private void focusPendingTab() {
        // Styles the row at currentPosition; without a laid-out row, highlightTab only sets the
        // selection.
        highlightTab(currentPosition);
        firstLoad = false;
        // The list takes the deferred focus only when focus was requested earlier and the focus
        // mode equals 1; otherwise pendingFocus stays set.
        if (pendingFocus && FocusModeManager.getInstance().getMode() == 1) {
            tabListView.requestFocus();
            pendingFocus = false;
        }
    }

    @Override
    public void onTabsHidden() {
        // Drops the remembered content view so a later focus entry does not jump back into a page,
        // then asks MainActivity to select its home tab.
        pendingFocusView = null;
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).selectHomeTab();
        }
    }

    public boolean requestFirstTabFocus() {
        // Returns false when the list is not laid out yet or the fragment is detached; the caller
        // can then handle focus itself.
        if (tabListView == null || !isAdded()) return false;

        View currentFocus = getActivity() != null ? getActivity().getCurrentFocus() : null;
        // Returns false without change when focus is already on a row inside the list and row 0 is
        // selected; focus held by the list view itself does not count.
        if (isDescendantOf(currentFocus, tabListView) && tabListView.getSelectedPosition() == 0) return false;

        tabListView.setSelectedPosition(0);
        currentPosition = 0;
        highlightTab(0);
        tabListView.requestFocus();
        return true;
    }

    /**
     * Walks up the parent chain from the view's parent, so a view is never reported as its own
     * descendant; for example isDescendantOf(tabListView, tabListView) is false.
     */
    public static boolean isDescendantOf(View view, ViewGroup parent) {
        if (view == null || parent == null) return false;

        ViewParent current = view.getParent();
        while (current != null) {
            if (current == parent) return true;
            current = current.getParent();
        }
        return false;
    }

    @Override
    public void initView(View view) {
        viewCreateTime = System.currentTimeMillis();

        parentLayout = view.findViewById(R.id.fl_parent);
        backButton = view.findViewById(R.id.btn_vod_back);
        tabListView = view.findViewById(R.id.tab_list_left);
        // Marks the list with the is_scale tag set to true.
        tabListView.setTag(com.dianshijia.player.R.id.is_scale, Boolean.TRUE);
        subViewPager = view.findViewById(R.id.sub_viewpager);
        emptyView = view.findViewById(R.id.fl_empty);
        reloadButton = view.findViewById(R.id.btn_reload);

        // The back button may be missing from the layout, so its listeners are wired only when it
        // is found; the reload button is assumed present.
        if (backButton != null) {
            backButton.setOnClickListener(this::onBackClick);
            backButton.setOnKeyListener(this::onBackKey);
        }
        reloadButton.setOnClickListener(this::onReloadClick);
        reloadButton.setOnKeyListener(this::onReloadKey);

        subViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only a real change of page updates the list selection and restarts the load
                // timer, so a repeated selection of the same page keeps the earlier baseline.
                if (position != selectedIndex) {
                    selectedIndex = position;
                    tabListView.setSelectedPosition(position);
                    loadStartTime = System.currentTimeMillis();
                }
                View focusedView = HomePageLeftTabFragment.this.parentLayout.findFocus();
                // A tab is highlighted again unless the focused view is a tab title, or unless
                // nothing inside the layout holds focus.
                if (focusedView != null && focusedView.getId() != R.id.ll_tab_title) {
                    highlightTab(selectedIndex);
                }
            }
        });
    }

    @Override
    public void onItemClicked(View itemView, int position, TabItemPresenter.ViewHolder viewHolder, Object item) {
        subViewPager.setCurrentItem(position);
        this.currentPosition = position;
        // Guards the lookup, because the adapter can report a position that tabFragments does not
        // hold.
        if (!tabFragments.isEmpty() && position < tabFragments.size()) {
            BaseFragment fragment = tabFragments.get(position);
            if (fragment instanceof RefreshableTab) {
                // The refresh is posted to the pager's queue so it runs after the current event
                // and the page change.
                subViewPager.post(() -> refreshFragment(fragment));
            }
        }
    }

    @Override
    public void onItemFocusChanged(View itemView, TabItemPresenter.ViewHolder viewHolder, Object item, int position, boolean hasFocus) {
        // A gaining row moves the pager and gets the focused style; a losing row keeps the
        // selected style only if it is still the list's selected row.
        if (hasFocus) {
            pendingFocusView = null;
            subViewPager.setCurrentItem(position);
            currentPosition = position;
            tabAdapter.updateItemState(viewHolder, true, true);
        } else {
            tabAdapter.updateItemState(viewHolder, position == tabListView.getSelectedPosition(), false);
        }
    }

    private void onBackClick(View view) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).resetToHomeTab();
        }
    }

    private void onReloadClick(View view) {
        initData();
    }

    private boolean onBackKey(View view, int keyCode, KeyEvent event) {
        // Only key-down events act; key-up returns false, so the matching release is not consumed
        // here.
        if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).resetToHomeTab();
            }
            return true;
        }
        return false;
    }

    private boolean onReloadKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
        // Pressing left on the reload button returns focus to the tab list, and the key is
        // consumed even when the list is null.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (tabListView != null) {
                tabListView.requestFocus();
            }
            return true;
        }
        return false;
    }

    /**
     * Callers must check for RefreshableTab first, because the cast throws for any other fragment.
     */
    public static void refreshFragment(BaseFragment fragment) {
        ((RefreshableTab) fragment).refresh();
    }

    @Override
    public void setFirstFrameTime(long startTime) {
        this.loadStartTime = startTime;
    }

    @Override
    public ViewPager getViewPager() {
        return subViewPager;
    }

    @Override
    public boolean onSpecialKey(View itemView, TabItemPresenter.ViewHolder viewHolder, int keyCode) {
        // Key code 0 is consumed with no action, 2 refreshes the current page, 1 moves to a
        // focusable back button, and any other code returns false.
        if (keyCode == 0) {
            return true;
        } else if (keyCode == 2) {
            if (!tabFragments.isEmpty()) {
                // Indexes by the pager's current page, which matches tabFragments because both
                // come from the same populateTabs call.
                Object focusedFragment = tabFragments.get(subViewPager.getCurrentItem());
                if (focusedFragment instanceof RefreshableTab) {
                    ((RefreshableTab) focusedFragment).refresh();
                }
            }
            return true;
        } else if (keyCode == 1 && backButton != null && backButton.isFocusable()) {
            backButton.requestFocus();
            return true;
        }
        return false;
    }

    @Override
    public void onLoadReported(String pageName, long loadEndTime, String loadStatus) {
        Map<String, Object> props = new HashMap<>();
        props.put("tab_name", pageName);
        props.put("suc_display", loadStatus);
        // Elapsed milliseconds are rounded up to whole seconds: 1500 ms gives ceil(1.5) = 2, and 0
        // ms gives 0.
        int loadDuration = (int) Math.ceil((loadEndTime - loadStartTime) / 1000F);
        props.put("pload_time", loadDuration);
        AnalyticsTracker.track("tab_display", props);
    }

    @Override
    public boolean onFocusComing(int direction) {
        try {
            // A view saved in SavedFocusHolder wins and is cleared after a single use.
            View storedView = SavedFocusHolder.getView();
            if (storedView != null) {
                storedView.requestFocus();
                SavedFocusHolder.setView(null);
                return true;
            }
            // When a remembered content view takes focus, control still falls through to set
            // pendingFocus, as it does when no case matched.
            if (pendingFocusView != null) {
                pendingFocusView.requestFocus();
            } else if (dataLoaded) {
                tabListView.setSelectedPosition(currentPosition);
                tabListView.requestFocus();
                return true;
            } else if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
                reloadButton.requestFocus();
                return true;
            }
            pendingFocus = true;
        } catch (Exception e) {
            Logger.error("HomePageLeftTabFragment", e.getMessage());
        }
        // Always reports the focus entry as handled, even after an exception has been logged.
        return true;
    }

    @Override
    public void onKeyAtTab(int keyCode, View view) {
        // Only FOCUS_LEFT is handled: the source view is kept for returning focus, and the list
        // selects the pager's current page before taking focus.
        if (keyCode == View.FOCUS_LEFT) {
            pendingFocusView = view;
            if (tabListView != null) {
                int currentItem = subViewPager != null ? subViewPager.getCurrentItem() : 0;
                tabListView.setSelectedPosition(currentItem);
                tabListView.requestFocus();
            }
        }
    }

    @Override
    public void dispatchUri(Uri uri) {

    }

    @Override
    public View getDefaultFocusView() {
        return tabListView;
    }

    /**
     * Resets the previously selected title's colour, then styles the list child at this adapter
     * position. Nothing is styled when that position has no view laid out.
     */
    public final void highlightTab(int position) {
        // Uses the adapter's recorded title view, if any, and returns it to the white_60 colour.
        if (tabAdapter.getSelectedTitleView() != null) {
            tabAdapter.getSelectedTitleView().setTextColor(
                    AppContextHolder.getAppContext().getResources().getColor(com.dianshijia.player.R.color.white_60)
            );
        }
        tabListView.setSelectedPosition(position);

        // Without a layout manager or a laid-out child, only the selection moves.
        if (tabListView.getLayoutManager() != null) {
            View child = tabListView.getLayoutManager().findViewByPosition(position);
            if (child != null) {
                LinearLayout titleLayout = child.findViewById(R.id.ll_tab_title);
                if (titleLayout != null) {
                    // Gives the selected row's title area its selection background.
                    titleLayout.setBackgroundResource(R.drawable.shape_menu_select_bg);
                }
                TextView titleTextView = child.findViewById(R.id.tab_item_name);
                if (titleTextView != null) {
                    titleTextView.setTextColor(
                            AppContextHolder.getAppContext().getResources().getColor(com.dianshijia.player.R.color.white_60)
                    );
                    // The adapter's focus styling is applied after the base colour, so it takes
                    // precedence over white_60.
                    tabAdapter.applyTabFocus(titleTextView);
                }
            }
        }
    }


}
