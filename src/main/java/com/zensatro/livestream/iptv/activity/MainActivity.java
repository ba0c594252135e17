/*
 * Hosts a left side menu (a VerticalGridView fed by LeftMenuAdapter, plus VIP, login and exit
 * layers) next to a content area that shows one fragment at a time. Menu focus, click and key
 * callbacks, fragment callbacks, new intents and back presses all end in switchFragment, which
 * redirects ids that are not available, hides every added fragment and shows or adds the chosen
 * one, or in switchToTab, which expands the menu and moves focus to an item. currentTab and
 * menuExpanded are shared state read by back handling, badge visibility, menu background and tab
 * saving. onCreate must run initViews before initFragments, because restoring the last tab selects
 * an item in the adapter that initViews creates. Once per instance, onResume fetches user info and
 * shows either a renew reminder or an expiry dialog, with the renew reminder taking precedence.
 */
package com.zensatro.livestream.iptv.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.widget.VerticalGridView;

import com.cibn.newtv.liveplugin.HelperAgent;
import com.jx.global.upgrade.XUpdate;
import com.zensatro.livestream.iptv.App;
import com.zensatro.livestream.iptv.common.base.BaseActivity;
import com.zensatro.livestream.iptv.common.event.BackEvent;
import com.zensatro.livestream.iptv.common.model.bean.UserInfo;
import com.zensatro.livestream.iptv.common.model.pagedata.SetBean;
import com.zensatro.livestream.iptv.common.model.repository.DataCallback;
import com.zensatro.livestream.iptv.common.model.repository.ULiveTvDataRepository;
import com.zensatro.livestream.iptv.sport.home.SportHomeFragment;
import com.therouter.TheRouter;

import java.util.HashMap;
import java.util.Map;

import app.core.AdManager;
import org.greenrobot.eventbus.Subscribe;
import app.core.MenuItemClickListener;
import app.core.LogoutConfirmDialog;
import app.core.DefaultHomeFragment;
import androidx.core.content.ContextCompat;
import app.core.JfManager;
import app.core.DeviceFingerprintUtils;
import app.core.VipRenewReminderDialog;
import app.core.MainThreadExecutor;
import app.core.VipRenewReminder;
import app.core.FragmentCallback;
import app.core.TabFragmentCallback;
import app.core.ConfigService;
import app.core.MenuItemKeyListener;
import app.core.ToastUtils;
import app.core.MenuItemFocusListener;
import app.core.PreferenceStore;
import app.core.InstallReporter;
import app.core.StorageInitializer;
import app.core.LeftMenuAdapter;
import androidx.core.app.ActivityCompat;
import app.core.EventBusHelper;
import app.core.HomePageLeftTabFragment;
import app.core.IndexHomeFragment;
import app.core.AnalyticsTracker;
import app.core.HistoryFragment;
import app.core.BaseFragment;
import app.core.ExpireReminder;
import app.core.ExitConfirmDialog;
import app.core.MenuPresenter;
import app.core.VipManager;
import app.core.ViewStateHelper;
import app.core.GlobalKeyManager;
import app.core.ExpireDialog;
import app.core.SportRefresher;
import app.core.MineFragment;
import kotlin.Unit;
import app.core.ScreenScaler;
import app.core.DeviceId;
import app.core.ApiClient;
import app.core.CategoryFragment;
import app.core.ImageLoader;
import app.core.LoginGuide;
import app.core.WelfareFragment;
import app.core.Logger;

/**
 * Implements the three menu listener interfaces so LeftMenuAdapter reports item focus, click and
 * D-pad direction back to this activity, which registers itself in initViews.
 */
public class MainActivity extends BaseActivity implements MenuItemFocusListener, MenuItemClickListener, MenuItemKeyListener {
    public static final String TAG = MainActivity.class.getSimpleName();
    public static String FROM_KEY = "KEY_FROM";
    /**
     * 默认进入的标签页
     */
    public final int defaultTab = 1;
    /**
     * 需要申请的权限
     */
    public final String[] permissions =
            {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Typed as BaseFragment because initFragments assigns either HomePageLeftTabFragment in lite
     * mode or DefaultHomeFragment otherwise; shown for id 1.
     */
    public BaseFragment homeFragment;
    /**
     * Shown for id 10; its onFocusMenu reopens the menu at 10, or at 0 in lite mode.
     */
    public IndexHomeFragment liveFragment;
    public CategoryFragment categoryFragment;
    /**
     * Not built in initFragments; created on the first switch to id 5.
     */
    public HistoryFragment historyFragment;
    public SportHomeFragment sportFragment;
    public WelfareFragment welfareFragment;
    public MineFragment mineFragment;
    /**
     * 当前显示的fragment
     */
    public BaseFragment currentFragment;
    /**
     * 左侧菜单
     */
    public VerticalGridView leftMenu;
    /**
     * Maps menu ids to grid positions through getPositionById and keeps the highlighted id, which
     * must be set together with the grid's selected position so highlight and focus agree.
     */
    public LeftMenuAdapter menuAdapter;
    /**
     * Exit, login and VIP layers start GONE, become VISIBLE when the menu expands and INVISIBLE
     * when it collapses; they are sized together with the grid in setMenuExpanded.
     */
    public View exitLayer;
    public TextView exitText;
    public ImageView exitIcon;

    public FrameLayout exitIconLayout;
    public View loginLayer;
    public View vipLayer;
    public View sportVipLayer;
    public TextView loginText;
    public TextView vipText;
    /**
     * Renew and promo badges are shown mutually exclusively by updateVipBadge: the renew badge
     * only while expanded, the promo badge only while collapsed.
     */
    public TextView vipRenewBadge;
    public TextView vipPromoBadge;
    public TextView sportVipText;
    public ImageView loginIcon;
    public ImageView vipIcon;
    public ImageView sportVipIcon;

    public FrameLayout loginIconLayout;
    public FrameLayout vipIconLayout;
    public FrameLayout sportVipIconLayout;
    /**
     * 当前页面
     */
    public int currentTab = -1;
    /**
     * 左侧菜单的背景布局
     */
    public RelativeLayout menuBg;
    /**
     * 左侧菜单是否展开
     */
    public boolean menuExpanded = false;
    public final boolean forceFocus = false;
    /**
     * Set only when the system permission prompt is launched; onRequestPermissionsResult
     * initializes storage only when it is set, since an already granted case was initialized
     * directly.
     */
    public boolean permissionRequested = false;
    /**
     * 是否已请求过用户信息
     */
    public boolean userInfoFetched = false;
    /**
     * 是否已展示过续费弹窗（防止重复弹出）
     */
    public boolean renewDialogShown = false;

    /**
     * 退出登录确认dialog
     */
    public LogoutConfirmDialog logoutDialog;

    /**
     * VIP续费提醒弹窗
     */
    public VipRenewReminderDialog vipRenewDialog;

    /**
     * Skipped while the activity is finishing or once a renew reminder has been shown, so the
     * expiry dialog never stacks on the renew dialog.
     */
    private void showExpireDialog(int type, long bbExpire, long tyExpire) {
        if (!isFinishing() && !isRenewDialogShowing()) {
            ExpireDialog.show(getSupportFragmentManager(), type, bbExpire, tyExpire);
        }
    }

    /**
     * The 500 ms delay means the finishing and renew checks in showExpireDialog run when the post
     * fires, not when it is queued.
     */
    private void postExpireDialog(int type, long bbExpire, long tyExpire) {
        MainThreadExecutor.getInstance().postDelayed(() -> showExpireDialog(type, bbExpire, tyExpire),
                500L);
    }

    /**
     * Converts menu id 0 to a grid position first, because ids and positions differ; the adapter
     * is then told the id so its highlight matches the grid selection.
     */
    private void selectFirstTab() {
        // 选中首个tab
        leftMenu.setSelectedPosition(menuAdapter.getPositionById(0));
        menuAdapter.setSelectedId(0);
    }

    private void scrollToTop() {
        leftMenu.scrollToPosition(0);
    }

    /**
     * Request code 54321 is matched in onActivityResult, which refreshes the menu and switches tab
     * once the user centre returns.
     */
    private void onLoginClick(View v) {
        AnalyticsTracker.track("ev_click_tab", getString(com.dianshijia.player.R.string.main_tab_login));
        TheRouter.build("user/center").navigation(this, 54321);
        collapseMenu();
    }

    /**
     * Only ACTION_DOWN is handled. The VIP layer is the top of the layer stack, so UP is consumed
     * to keep focus there, DOWN goes to the login layer, RIGHT collapses into the content, and
     * ENTER or centre opens the VIP page exactly as a click does.
     */
    private boolean onVipLayerKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            collapseMenu();
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            loginLayer.requestFocus();
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            SportRefresher.UserSessionHolder.openVipPage("首页&左侧菜单");
            collapseMenu();
            return true;
        }
        return false;
    }

    /**
     * UP goes to the VIP layer and DOWN into the grid, completing the vertical chain VIP, login,
     * grid, exit. ENTER is not consumed here, so it falls through to the click listener.
     */
    private boolean onLoginLayerKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            collapseMenu();
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            vipLayer.requestFocus();
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            leftMenu.requestFocus();
            return true;
        }
        return false;
    }

    /**
     * While the exit layer has focus, the background of the grid's fourth child view is cleared;
     * getChildAt uses the index among laid-out children, not an adapter position, and the count
     * check avoids a missing child when fewer than four are laid out.
     */
    private void onExitFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            exitIconLayout.setBackgroundResource(com.streamflixtv.brave.retreat.R.drawable.item_focus_menu_bg);

            if (3 < leftMenu.getChildCount() && leftMenu.getChildAt(3) != null) {
                leftMenu.getChildAt(3).findViewById(com.streamflixtv.brave.retreat.R.id.fl_icon)
                        .setBackgroundColor(getResources().getColor(com.dianshijia.player.R.color.transparent));
            }

            exitIcon.setBackgroundResource(com.streamflixtv.brave.retreat.R.drawable.ic_exit_focus);
            exitText.setTextColor(context.getResources().getColor(com.dianshijia.player.R.color.white));
        } else {
            exitIconLayout.setBackgroundResource(com.dianshijia.player.R.color.transparent);
            exitIcon.setBackgroundResource(com.streamflixtv.brave.retreat.R.drawable.ic_exit);
            exitText.setTextColor(context.getResources().getColor(com.dianshijia.player.R.color.white_50));
        }
    }

    private void onExitClick(View v) {
        // Only logs the current tab; the dialog itself decides whether the app exits.
        Logger.debug(TAG, "index+set" + currentTab);
        showExitDialog();
    }

    /**
     * Focus swaps the VIP icon, a dedicated VIP focus background and a fixed text colour; losing
     * focus restores the transparent background and half-white text.
     */
    private void onVipFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            vipIconLayout.setBackgroundResource(com.streamflixtv.brave.retreat.R.drawable.item_vip_focus_menu_bg);
            vipText.setTextColor(Color.parseColor("#FFBD8D"));
            vipIcon.setImageResource(com.streamflixtv.brave.retreat.R.drawable.ic_vip_focus);
        } else {
            vipIconLayout.setBackgroundResource(com.dianshijia.player.R.color.transparent);
            vipText.setTextColor(context.getResources().getColor(com.dianshijia.player.R.color.white_50));
            vipIcon.setImageResource(com.streamflixtv.brave.retreat.R.drawable.ic_vip_normal);
        }
    }

    private void onVipClick(View v) {
        SportRefresher.UserSessionHolder.openVipPage("首页&左侧菜单");
        collapseMenu();
    }

    /**
     * Three icon cases per focus state: logged in with an avatar loads the avatar URL, logged in
     * without one loads the focus or normal user drawable through ImageLoader, logged out sets the
     * drawable directly. Focus also toggles the highlighted background and white versus half-white
     * text.
     */
    private void onLoginFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            loginIconLayout.setBackgroundResource(com.streamflixtv.brave.retreat.R.drawable.item_focus_menu_bg);

            if (!TextUtils.isEmpty(VipManager.getInstance().getUserToken())) {
                String avatar = VipManager.getInstance().getAvatar();
                if (!TextUtils.isEmpty(avatar)) {
                    ImageLoader.load(MainActivity.this, avatar, loginIcon);
                } else {
                    ImageLoader.load(MainActivity.this,
                            getResources().getDrawable(com.streamflixtv.brave.retreat.R.drawable.ic_user_focus),
                            loginIcon);
                }
            } else {
                loginIcon.setImageResource(com.streamflixtv.brave.retreat.R.drawable.ic_user_focus);
            }

            loginText.setTextColor(context.getResources().getColor(com.dianshijia.player.R.color.white));
        } else {
            loginIconLayout.setBackgroundResource(com.dianshijia.player.R.color.transparent);

            if (!TextUtils.isEmpty(VipManager.getInstance().getUserToken())) {
                String avatar = VipManager.getInstance().getAvatar();
                if (!TextUtils.isEmpty(avatar)) {
                    ImageLoader.load(MainActivity.this, avatar, loginIcon);
                } else {
                    ImageLoader.load(MainActivity.this,
                            getResources().getDrawable(com.streamflixtv.brave.retreat.R.drawable.ic_user),
                            loginIcon);
                }
            } else {
                loginIcon.setImageResource(com.streamflixtv.brave.retreat.R.drawable.ic_user);
            }

            loginText.setTextColor(context.getResources().getColor(com.dianshijia.player.R.color.white_50));
        }
    }

    /**
     * Same id-to-position conversion as selectFirstTab, for any id.
     */
    private void selectTab(int tab) {
        leftMenu.setSelectedPosition(menuAdapter.getPositionById(tab));
        menuAdapter.setSelectedId(tab);
    }

    /**
     * The deferred form of the expanded branch in onItemClick, run after the 350 ms expand
     * animation. The adapter selection is set before switchFragment, then updateItemState marks
     * the item selected, and collapseMenu hands focus back to the new fragment.
     */
    private void selectSetTab(SetBean setBean, MenuPresenter.ViewHolder vh, Object itemData) {
        menuAdapter.setSelectedId(setBean.getId());
        switchFragment(setBean.getId());
        menuAdapter.updateItemState(vh, true, false, itemData, setBean.getId());
        collapseMenu();
        if (!TextUtils.isEmpty(setBean.getName())) {
            AnalyticsTracker.track("ev_click_tab", setBean.getName());
        }
    }

    /**
     * Run through leftMenu.post after back press switches to id 0, so the selection is applied
     * after the pending layout.
     */
    private void resetMenuOnBack() {
        leftMenu.setSelectedPosition(menuAdapter.getPositionById(0));
        menuAdapter.setSelectedId(0);
    }

    /**
     * Same reset as resetMenuOnBack, used from the BackEvent path.
     */
    private void resetMenuOnMessage() {
        leftMenu.setSelectedPosition(menuAdapter.getPositionById(0));
        menuAdapter.setSelectedId(0);
    }

    /**
     * Applied after switching to id 10 from a new intent.
     */
    private void selectTenthTab() {
        leftMenu.setSelectedPosition(menuAdapter.getPositionById(10));
        menuAdapter.setSelectedId(10);
    }

    /**
     * Returns null as the Kotlin Unit result the token callback expects. Setting the flag true
     * makes reportOldLogin skip on every later launch.
     */
    private Unit onOldLoginToken(String token) {
        Logger.log("reportOldLogin - getToken success");
        JfManager.Companion.report(6, token);
        new PreferenceStore(MainActivity.this).putBoolean(
                "isHasReportOldLogin", true);
        return null;
    }

    /**
     * Storing first_install true is what stops reportFirstInstall from running again; the report
     * type passed is 1.
     */
    private Unit onFirstInstallReport(String uuid, String token) {
        InstallReporter.INSTANCE.report(token, uuid, 1);
        new PreferenceStore(MainActivity.this).putBoolean("first_install", true);
        return null;
    }

    /**
     * Position must already be a grid position, not a menu id; switchToTab converts it before
     * posting.
     */
    private void focusMenuItem(int tabPosition) {
        leftMenu.setSelectedPosition(tabPosition);
        leftMenu.requestFocus();
    }

    /**
     * 显示VIP续费提醒弹窗
     */
    private void showVipRenewDialog() {
        // The isAdded check prevents showing the same dialog instance twice if the delayed post
        // fires after it is already attached.
        if (vipRenewDialog != null && !vipRenewDialog.isAdded()) {
            vipRenewDialog.show(getSupportFragmentManager(), "VipRenewReminderDialog");
            Logger.log("MainActivity: VIP续费提醒弹窗已展示");
        }
    }

    /**
     * 退出登录
     *
     * @return 弹窗已显示并被关闭时返回true
     */
    public boolean showLogoutDialog() {
        // Works as a toggle: a visible dialog is dismissed and true returned; otherwise the dialog
        // is created once, reused on later calls with the same listener, shown, and false
        // returned.
        if (logoutDialog != null && logoutDialog.isAdded()) {
            logoutDialog.dismissAllowingStateLoss();
        } else {
            if (logoutDialog == null) {
                logoutDialog = LogoutConfirmDialog.newInstance();
                logoutDialog.setListener(new LogoutConfirmDialog.LogoutConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Both choices collapse the menu so focus returns to the current fragment.
                        LoginGuide.INSTANCE.logout(getString(com.dianshijia.player.R.string.home_page),
                                getString(com.dianshijia.player.R.string.collection), MainActivity.this);
                        collapseMenu();
                    }

                    @Override
                    public void cancel() {
                        collapseMenu();
                    }
                });
            }
            logoutDialog.show(getSupportFragmentManager(), "LogoutDialog");
            return false;
        }
        return true;
    }

    /**
     * 展示续费提醒弹窗
     */
    public final void showRenewDialog(VipRenewReminder.RenewReminderParams params) {
        // Set before the delayed show so isRenewDialogShowing is already true during the 500 ms
        // wait, which suppresses the expiry dialog. Only ever set to true in this class, so the
        // flag lasts for the activity's lifetime.
        renewDialogShown = true;

        // A previous instance is dismissed before the field is replaced, otherwise it would stay
        // attached with no reference left to it.
        if (vipRenewDialog != null && vipRenewDialog.isAdded()) {
            vipRenewDialog.dismissAllowingStateLoss();
        }

        vipRenewDialog = VipRenewReminderDialog.newInstance(params);
        vipRenewDialog.setListener(new VipRenewReminderDialog.Listener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onRenewClick() {
            }

            @Override
            public void onSecondaryClick() {
            }
        });

        // The delay is checked again inside showVipRenewDialog against isAdded.
        MainThreadExecutor.getInstance().postDelayed(() -> showVipRenewDialog(), 500L);
    }

    /**
     * Redirects run in order: a sport member asking for 3 gets 1, then lite mode maps 10, 2 or 3
     * to 0. Example: lite mode, non-member, tab 2 becomes 0 and welfareFragment is shown. Asking
     * for the tab already shown only collapses the menu.
     */
    public final void switchFragment(int tab) {
        // 重定向当前不可用的tab
        if (isSportMember() && tab == 3) {
            tab = 1;
        }

        if (VipManager.getInstance().isLiteMode() &&
                (tab == 10 || tab == 2 || tab == 3)) {
            tab = 0;
        }
        if (currentTab == tab) {
            collapseMenu();
            return;
        }
        // currentTab and GlobalKeyManager are updated before the transaction, so they hold the new
        // id even if the transaction throws below.
        currentTab = tab;
        GlobalKeyManager.getInstance().setCurrentTab(currentTab);
        // Collapses without calling onFocusComing; collapseMenu is the variant that also notifies
        // the fragment.
        setMenuExpanded(false);
        updateMenuBg();

        // Every added fragment is hidden first so exactly one is visible once the chosen one is
        // shown.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        try {
            Logger.info(TAG, "==do switchFragment===" + tab);
            // 隐藏所有已添加的fragment
            if (homeFragment != null && homeFragment.isAdded()) {
                ft.hide(homeFragment);
            }
            if (liveFragment != null && liveFragment.isAdded()) {
                ft.hide(liveFragment);
            }
            if (categoryFragment != null && categoryFragment.isAdded()) {
                ft.hide(categoryFragment);
            }
            if (sportFragment != null && sportFragment.isAdded()) {
                ft.hide(sportFragment);
            }
            if (welfareFragment != null && welfareFragment.isAdded()) {
                ft.hide(welfareFragment);
            }
            if (mineFragment != null && mineFragment.isAdded()) {
                ft.hide(mineFragment);
            }
            if (historyFragment != null && historyFragment.isAdded()) {
                ft.hide(historyFragment);
            }
            // 显示fragment
            switch (tab) {
                case 1:
                    currentFragment = homeFragment;
                    break;
                case 0:
                    currentFragment = welfareFragment;
                    break;
                case 2:
                    currentFragment = categoryFragment;
                    break;
                case 3:
                    currentFragment = sportFragment;
                    break;
                case 4:
                    currentFragment = mineFragment;
                    break;
                case 5:
                    // The callback routes the history page's requests to ids 2 or 1, and
                    // onFocusMenu reopens the menu with id 5 focused.
                    if (historyFragment == null) {
                        historyFragment = new HistoryFragment();
                        historyFragment.setFragmentCallback(new FragmentCallback() {
                            @Override
                            public void onSwitchTab(int tab) {
                                if (1 == tab) {
                                    selectSecondTab();
                                } else if (0 == tab) {
                                    selectMainTab();
                                }
                            }

                            @Override
                            public void onFocusMenu() {
                                switchToTab(5);
                            }

                        });
                    }
                    currentFragment = historyFragment;
                    break;
                case 10:
                    currentFragment = liveFragment;
                    break;
            }
            Logger.info(TAG, "mCurrFragment===" + currentFragment);
            // Fragments are added on first use, tagged with their class name, and only shown or
            // hidden afterwards, so each keeps its view state across switches.
            if (currentFragment != null) {
                if (currentFragment.isAdded()) {
                    ft.show(currentFragment);
                } else {
                    ft.add(com.streamflixtv.brave.retreat.R.id.fl_content, currentFragment,
                            currentFragment.getClass().getName());
                }
            }
            // commitNow applies synchronously, so isAdded is already true for the next switch. Any
            // exception is logged and swallowed.
            ft.commitNow();
        } catch (Exception e) {
            Logger.error("fail switchFragment===" + Log.getStackTraceString(e));
        }
    }

    /**
     * Id 0 maps to welfareFragment in switchFragment.
     */
    public void selectHomeTab() {
        switchFragment(0);
        collapseMenu();
    }

    /**
     * In lite mode id 2 would be redirected to 0 anyway, so this goes straight through
     * selectHomeTab.
     */
    public void selectSecondTab() {
        if (VipManager.getInstance().isLiteMode()) {
            selectHomeTab();
        } else {
            switchFragment(2);
            collapseMenu();
        }
    }

    /**
     * Id 1 maps to homeFragment, which is not redirected in any mode.
     */
    public void selectMainTab() {
        switchFragment(1);
        collapseMenu();
    }

    /**
     * Builds every fragment except history and gives each a callback whose onFocusMenu reopens the
     * menu at that fragment's own id, then restores the last saved tab.
     */
    public final void initFragments() {
        homeFragment = VipManager.getInstance().isLiteMode() ? new HomePageLeftTabFragment() : new DefaultHomeFragment();
        liveFragment = new IndexHomeFragment();
        liveFragment.setFragmentCallback(new FragmentCallback() {
            @Override
            public void onFocusMenu() {
                switchToTab(VipManager.getInstance().isLiteMode() ? 0 : 10);
            }
        });
        categoryFragment = new CategoryFragment();
        sportFragment = new SportHomeFragment();
        welfareFragment = new WelfareFragment();
        mineFragment = new MineFragment();
        welfareFragment.setFragmentCallback(new TabFragmentCallback() {

            @Override
            public void onSwitchTab(int tab) {
                if (0 == tab) {
                    selectMainTab();
                }
            }

            @Override
            public void onFocusMenu() {
                switchToTab(0);
            }
        });

        sportFragment.setFragmentCallback(new FragmentCallback() {
            @Override
            public void onFocusMenu() {
                switchToTab(3);
            }
        });

        mineFragment.setFragmentCallback(new FragmentCallback() {
            @Override
            public void onSwitchTab(int tab) {
                if (1 == tab) {
                    selectSecondTab();
                } else if (0 == tab) {
                    selectMainTab();
                }
            }

            @Override
            public void onFocusMenu() {
                switchToTab(4);
            }
        });
        // Restore example: saved 4 or 5 becomes 1. Not lite and logged in always yields 10. Not
        // lite and logged out turns 10 into 1 and 0 or below into defaultTab, so id 0 is not
        // restored there. In lite mode 10, 2 and 3 become 1 and 0 is kept.
        int index = VipManager.getInstance().getLastTab();
        // 防止数据不对
        if (index == 4 || index == 5) {
            index = 1;
        }

        if (isSportMember() && index == 3) {
            index = 1;
        }


        if (VipManager.getInstance().isLiteMode()) {
            if (index == 10 || index == 2 ||
                    index == 3) {
                index = 1;
            }
        } else if (VipManager.getInstance().isLogin()) {
            index = 10;
        } else {
            if (index == 10) {
                index = 1;
            }

            if (index <= 0) {
                index = defaultTab;
            }
        }

        Logger.debug(TAG, "index=" + index);
        switchFragment(index);

        // Needs the adapter created in initViews; the grid and adapter are synced to the id that
        // was actually switched to.
        int position = menuAdapter.getPositionById(index);
        leftMenu.setSelectedPosition(position);
        menuAdapter.setSelectedId(index);
    }

    /**
     * In lite mode the home tab hides the menu background; switchToTab makes it visible again
     * before expanding.
     */
    public final void updateMenuBg() {
        if (VipManager.getInstance().isLiteMode() && currentTab == 1) {
            menuBg.setVisibility(View.GONE);
        } else {
            menuBg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 检查到期提醒
     */
    public final void checkExpireReminder(long expireTime, long tyExpireTime) {
        // Passes isRenewDialogShowing as the check and postExpireDialog as the show action, so the
        // expiry dialog is delayed and still yields to a renew reminder.
        ExpireReminder.check(this, expireTime, tyExpireTime, () -> isRenewDialogShowing(),
                (type, bb, ty) -> postExpireDialog(type, bb, ty));
    }

    /**
     * A null or empty array counts as granted. The &= loop checks every permission without
     * stopping early, and one denial makes the result false.
     */
    public final boolean hasPermissions(String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            return true;
        }

        boolean all = true;
        for (String permission : permissions) {
            all &= ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        }
        return all;
    }

    public final void checkUpgrade() {
        // 检查升级
        XUpdate.newBuild(MainActivity.this, false)
                .updateUrl("upgrade")
                .update(false);
    }

    /**
     * 获取用户信息，检查是否需要展示续费提醒弹窗。
     */
    public final void fetchUserInfo() {
        // Logged-out users make no request. On success the session holder is updated before the
        // badge is recomputed, and a non-null reminder parameter wins over the expiry check. A
        // failure is only logged, and because onResume has already set userInfoFetched there is no
        // retry for this instance.
        if (!VipManager.getInstance().isLogin()) return;
        ULiveTvDataRepository.getInstance().getUserInfo(new DataCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                SportRefresher.UserSessionHolder.updateUserInfo(userInfo);
                updateVipBadge();
                VipRenewReminder.RenewReminderParams params =
                        VipRenewReminder.createReminderParams(userInfo);
                if (params != null) {
                    Logger.log("MainActivity: 显示续费提醒弹窗, remainingDays="
                            + params.getRemainingDays()
                            + ", bonus=" + params.isRenewalBonusEnabled());
                    showRenewDialog(params);
                } else {
                    long bbExp = userInfo.getExpireTime();
                    long tyExp = userInfo.getTyExpireTime();
                    checkExpireReminder(bbExp, tyExp);
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                Logger.log("MainActivity: 获取用户信息失败，跳过续费提醒 errCode="
                        + errCode);
            }
        });
    }

    /**
     * When already granted, storage is initialized at once; otherwise the request uses code 1, and
     * the outcome arrives in onRequestPermissionsResult.
     */
    public final void requestPermissions() {
        if (hasPermissions(permissions)) {
            StorageInitializer.getInstance().init(this);
        } else {
            permissionRequested = true;

            Logger.debug(TAG, getString(com.dianshijia.player.R.string.no_permission));
            ActivityCompat.requestPermissions(
                    MainActivity.this,
                    permissions, 1);
        }
    }

    /**
     * Switches to id 0 now and selects id 0 in the menu after the pending layout pass.
     */
    public void resetToHomeTab() {
        selectHomeTab();
        leftMenu.post(() -> {
            selectFirstTab();
        });
    }

    /**
     * True from the moment showRenewDialog runs, even after the dialog is dismissed, because the
     * flag is checked before the attachment state.
     */
    public final boolean isRenewDialogShowing() {
        return renewDialogShown ||
                (vipRenewDialog != null && vipRenewDialog.isAdded());
    }

    /**
     * Expanding makes the side layers focusable and visible, widens every menu part to
     * the expanded menu width, and slides/fades the labels in over 350 ms. Collapsing shrinks
     * every menu part back to a scaled 60 and hides the layers.
     */
    public final void setMenuExpanded(boolean expand) {
        // Enabling focus before making the layers visible lets D-pad movement from the grid and
        // layer key listeners reach them once the menu opens.
        if (expand) {

            vipLayer.setFocusable(true);
            vipLayer.setFocusableInTouchMode(true);


            loginLayer.setFocusable(true);
            loginLayer.setFocusableInTouchMode(true);

            exitLayer.setFocusable(true);
            exitLayer.setFocusableInTouchMode(true);
            leftMenu.setFocusable(true);

            exitLayer.setVisibility(View.VISIBLE);
            loginLayer.setVisibility(View.VISIBLE);
            vipLayer.setVisibility(View.VISIBLE);

            // Moves from one parent width left of its place to its place, so the labels slide in
            // from the left while fading in.
            Animation translateAnimation = new TranslateAnimation
                    (Animation.RELATIVE_TO_PARENT, -1, Animation.RELATIVE_TO_PARENT, 0,
                            Animation.RELATIVE_TO_PARENT, 0f, Animation
                            .RELATIVE_TO_PARENT, 0f);

            translateAnimation.setDuration(350);
            translateAnimation.setInterpolator(
                    AnimationUtils.loadInterpolator(context, android.R.anim.accelerate_decelerate_interpolator));

            AlphaAnimation alphaAnim = new AlphaAnimation(0f, 1.0f);
            alphaAnim.setDuration(350);
            // fillAfter is set only on the alpha part; AnimationSet(false) lets each child keep
            // its own interpolator and timing. The one set instance is started on every label.
            alphaAnim.setFillAfter(true);

            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(alphaAnim);

            loginText.startAnimation(animationSet);
            exitText.startAnimation(animationSet);
            vipText.startAnimation(animationSet);
            if (null != vipRenewBadge) {
                vipRenewBadge.startAnimation(animationSet);
            }

            // The expanded menu is 300 px wide in the 1920-wide design.
            int panelWidth = ScreenScaler.getInstance().scaleWidth(300);

            menuBg.setBackgroundResource(com.streamflixtv.brave.retreat.R.drawable.bg_menu_expand);
            ScreenScaler.getInstance().setWidth(exitLayer, panelWidth);
            ScreenScaler.getInstance().setWidth(loginLayer, panelWidth);
            ScreenScaler.getInstance().setWidth(vipLayer, panelWidth);

            ScreenScaler.getInstance().setWidth(leftMenu, panelWidth);

            menuExpanded = true;
            // Called after the flag changes so the renew badge appears and the promo badge hides.
            updateVipBadge();
        } else {

            // Layers and grid become unfocusable so D-pad movement in the content cannot land on
            // the hidden menu.
            loginLayer.setFocusable(false);
            loginLayer.setFocusableInTouchMode(true);
            vipLayer.setFocusable(false);
            vipLayer.setFocusableInTouchMode(true);

            exitLayer.setFocusable(false);
            exitLayer.setFocusableInTouchMode(true);
            leftMenu.setFocusable(false);

            // INVISIBLE, unlike the initial GONE, keeps the layers' space in the layout while
            // collapsed.
            exitLayer.setVisibility(View.INVISIBLE);
            loginLayer.setVisibility(View.INVISIBLE);
            vipLayer.setVisibility(View.INVISIBLE);

            menuBg.setBackgroundResource(com.streamflixtv.brave.retreat.R.drawable.bg_menu_expand);
            ScreenScaler.getInstance().setWidth(exitLayer, ScreenScaler.getInstance().scaleWidth(60));
            ScreenScaler.getInstance().setWidth(loginLayer, ScreenScaler.getInstance().scaleWidth(60));
            ScreenScaler.getInstance().setWidth(vipLayer, ScreenScaler.getInstance().scaleWidth(60));
            ScreenScaler.getInstance().setWidth(leftMenu, ScreenScaler.getInstance().scaleWidth(60));

            menuExpanded = false;
            updateVipBadge();

            // Restores the highlight to the shown tab, so an item the user only browsed while
            // expanded is no longer marked.
            menuAdapter.setSelectedId(currentTab);
        }
        // The adapter is told last, after widths and the flag are set.
        menuAdapter.setExpanded(expand);
    }

    public final void initViews() {
        menuBg = findViewById(com.streamflixtv.brave.retreat.R.id.lef_menu_bg);
        leftMenu = findViewById(com.streamflixtv.brave.retreat.R.id.left_menu);
        vipIcon = findViewById(com.streamflixtv.brave.retreat.R.id.iv_vip);

        // The adapter starts with the current login state; onResume and onActivityResult update it
        // later.
        menuAdapter = new LeftMenuAdapter(getBaseContext());
        menuAdapter.setLoggedIn(VipManager.getInstance().isLogin());
        menuAdapter.setOnItemFocusListener(this);
        menuAdapter.setOnItemClickListener(this);
        menuAdapter.setOnItemKeyListener(this);
        // 和item间距
        leftMenu.setVerticalSpacing(ScreenScaler.getInstance().scaleHeight(24));
        // Posted so the scroll happens after the grid is laid out.
        leftMenu.post(() -> scrollToTop());

        // 退出
        exitLayer = findViewById(com.streamflixtv.brave.retreat.R.id.layer_menu_exit);
        exitText = findViewById(com.streamflixtv.brave.retreat.R.id.exit_txt);
        exitIcon = findViewById(com.streamflixtv.brave.retreat.R.id.exit_ic);
        exitIconLayout = findViewById(com.streamflixtv.brave.retreat.R.id.fl_exit_icon);

        // 登录
        loginLayer = findViewById(com.streamflixtv.brave.retreat.R.id.layer_menu_login);
        vipLayer = findViewById(com.streamflixtv.brave.retreat.R.id.layer_menu_vip);
        sportVipLayer = findViewById(com.streamflixtv.brave.retreat.R.id.layer_menu_sport_vip);
        loginText = findViewById(com.streamflixtv.brave.retreat.R.id.login_txt);
        vipText = findViewById(com.streamflixtv.brave.retreat.R.id.tv_vip);
        vipRenewBadge = findViewById(com.streamflixtv.brave.retreat.R.id.tv_vip_renew_badge);
        vipPromoBadge = findViewById(com.streamflixtv.brave.retreat.R.id.tv_vip_icon_promo_badge);
        sportVipText = findViewById(com.streamflixtv.brave.retreat.R.id.tv_sport_vip);
        loginIcon = findViewById(com.streamflixtv.brave.retreat.R.id.login_ic);
        sportVipIcon = findViewById(com.streamflixtv.brave.retreat.R.id.iv_sport_vip);
        loginIconLayout = findViewById(com.streamflixtv.brave.retreat.R.id.fl_login_icon);
        vipIconLayout = findViewById(com.streamflixtv.brave.retreat.R.id.fl_vip_icon);
        sportVipIconLayout = findViewById(com.streamflixtv.brave.retreat.R.id.fl_sport_vip_icon);
        // All four layers start GONE; only the VIP, login and exit layers are ever made visible by
        // setMenuExpanded.
        exitLayer.setVisibility(View.GONE);
        loginLayer.setVisibility(View.GONE);
        vipLayer.setVisibility(View.GONE);
        sportVipLayer.setVisibility(View.GONE);
        // 退出监听
        exitLayer.setOnFocusChangeListener((v, hasFocus) -> {
            onExitFocusChange(v, hasFocus);
        });

        exitLayer.setOnClickListener(v -> {
            onExitClick(v);
        });
        exitLayer.setFocusableInTouchMode(true);
        // The exit layer sits below the grid, so UP returns focus to the grid; other keys fall
        // through.
        exitLayer.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        leftMenu.requestFocus();
                        return true;
                    }
                }
                return false;
            }
        });


        // In promo mode the VIP layer shows an alternative label.
        if (VipManager.getInstance().isPromoMode()) {
            vipText.setText(getString(com.dianshijia.player.R.string.open2_vip));
        }
        // Computed once here with menuExpanded false, so only the promo badge can appear at start.
        updateVipBadge();
        // VIP
        vipLayer.setOnFocusChangeListener((v, hasFocus) -> {
            onVipFocusChange(v, hasFocus);
        });

        vipLayer.setOnClickListener(v -> {
            onVipClick(v);
        });

        vipLayer.setFocusableInTouchMode(true);

        // 登录
        loginLayer.setOnFocusChangeListener((v, hasFocus) -> {
            onLoginFocusChange(v, hasFocus);
        });

        loginLayer.setOnClickListener(v -> {
            onLoginClick(v);
        });

        loginLayer.setFocusableInTouchMode(true);

        vipLayer.setOnKeyListener((v, keyCode, event) -> {
            return onVipLayerKey(v, keyCode, event);
        });

        loginLayer.setOnKeyListener((v, keyCode, event) -> {
            return onLoginLayerKey(v, keyCode, event);
        });

        // The adapter is attached after its listeners are set so the first bound items already
        // report back.
        leftMenu.setAdapter(menuAdapter);
        leftMenu.scrollToPosition(0);
        // 老用户上报，默认为false
        // Only while unset: a report already made keeps its true and is not sent again.
        if (!new PreferenceStore(this).getBoolean("isHasReportOldLogin")) {
            new PreferenceStore(this).putBoolean("isHasReportOldLogin", false);
        }
        // Both reports run on each creation and rely on stored flags to act at most once.
        reportOldLogin();
        reportFirstInstall();

        // Login state is sent as the string true or false.
        Map<String, String> map = new HashMap<>();
        map.put("login_state", VipManager.getInstance().isLogin() + "");
        AnalyticsTracker.track("user_login", map);
    }

    public final boolean isSportMember() {
        return VipManager.getInstance().isSportMember();
    }

    @Override
    public void onItemFocusChanged(View v, MenuPresenter.ViewHolder itemViewHolder, Object item, int position,
                                   boolean hasFocus) {
        // Falls back to the grid position as the id when the item is not a SetBean. Focus changes
        // only the focused state; the selected argument stays false.
        int id = position;
        if (item instanceof SetBean) {
            id = ((SetBean) item).getId();
        }

        if (hasFocus) {
            menuAdapter.updateItemState(itemViewHolder, false, true, item, id);
        } else {
            menuAdapter.updateItemState(itemViewHolder, false, false, item, id);
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The current fragment sees every key first; if it consumes one, onKeyDown here never
        // runs, including for BACK.
        return (currentFragment != null &&
                currentFragment.onHandleKeyEvent(event)) || super.dispatchKeyEvent(event);
    }

    @Override
    public void onItemClick(View v, int position, MenuPresenter.ViewHolder itemViewHolder,
                            Object item) {
        // Assumes every menu item is a SetBean.
        SetBean setBean = (SetBean) item;
        // 处理非登录状态下，点击“退出登录”项目
        if (!VipManager.getInstance().isLogin() && 4 == setBean.getId()) {
            showLogoutDialog();
            return;
        }
        // A click on the collapsed menu first expands it and defers selection by 350 ms, the
        // length of the expand animation.
        if (!menuExpanded) {
            setMenuExpanded(true);
            // 延时伸展动画结束,再进行选中操作
            MainThreadExecutor.getInstance().postDelayed(() -> selectSetTab(setBean, itemViewHolder, item), 350L);
        } else {
            menuAdapter.setSelectedId(setBean.getId());
            // 切换fragment
            switchFragment(setBean.getId());
            menuAdapter.updateItemState(itemViewHolder, true, false, item, setBean.getId());
            collapseMenu();
            if (!TextUtils.isEmpty(setBean.getName())) {
                AnalyticsTracker.track("ev_click_tab", setBean.getName());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(TAG, "requestCode:" + requestCode + "resultCode:" + resultCode);
        // An empty token after the user centre means no login took effect, so id 1 is shown.
        // Otherwise the menu is rebuilt for the logged-in state, the view switches to 10 (0 in
        // lite mode), and selection is posted until after the data change is laid out.
        if (requestCode == 54321) {
            if (TextUtils.isEmpty(VipManager.getInstance().getUserToken())) {
                selectMainTab();
            } else {
                menuAdapter.setLoggedIn(true);
                menuAdapter.notifyDataSetChanged();
                int index = VipManager.getInstance().isLiteMode() ? 0 : 10;
                switchFragment(index);
                leftMenu.post(() -> {
                    selectTab(index);
                });
                collapseMenu();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Permissions are requested before any view work; initViews must precede initFragments,
        // which uses the adapter.
        super.onCreate(savedInstanceState);
        setPageName(getString(com.dianshijia.player.R.string.main_page_name));
        setContentView(com.streamflixtv.brave.retreat.R.layout.activity_main);

        requestPermissions();

        initViews();
        initFragments();

        ApiClient.init();
        AdManager.requestRefresh();
        checkUpgrade();
        // The config service is optional through the router; a null result skips the refresh.
        ConfigService configService = TheRouter.get(ConfigService.class);
        if (configService != null) configService.refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HelperAgent.stopPlay();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (GlobalKeyManager.getInstance().handleBackKey()) {//处理键盘按键返回
                        return true;
                    }
                    if (menuExpanded) {
                        collapseMenu();
                    } else {
                        if (currentTab == 1 && VipManager.getInstance().isLiteMode() &&
                                homeFragment instanceof HomePageLeftTabFragment) {
                            // 主页 Tab 栏拦截返回，返回到第一个 Tab
                            if (!((HomePageLeftTabFragment) homeFragment).requestFirstTabFocus()) {
                                selectHomeTab();
                                leftMenu
                                        .post(() -> {
                                            resetMenuOnBack();
                                        });
                            }
                        } else {
                            switchToTab(currentTab);
                        }
                    }
                    return true;
            }
            // Other keys go to the default handling.
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * The fragment is told focus is arriving from the left before the menu shrinks, so it can
     * claim focus as the menu items lose it.
     */
    public final void collapseMenu() {
        if (null != currentFragment) {
            currentFragment.onFocusComing(View.FOCUS_LEFT);
        }
        setMenuExpanded(false);
    }

    /**
     * Both badges stay hidden unless logged in and the session holder allows the renew badge; then
     * menuExpanded picks which one shows. Null checks cover layouts without these views.
     */
    public final void updateVipBadge() {
        boolean canShow = VipManager.getInstance().isLogin()
                && SportRefresher.shouldShowRenewBadge();
        if (null != vipRenewBadge) {
            vipRenewBadge.setVisibility(
                    canShow && menuExpanded ? View.VISIBLE : View.GONE);
        }
        if (null != vipPromoBadge) {
            vipPromoBadge.setVisibility(
                    canShow && !menuExpanded ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 已登录且未上报过时，上报老用户登录
     */
    public final void reportOldLogin() {
        // Runs only for a logged-in user whose flag is still false; the flag is set true in
        // onOldLoginToken after the token arrives, so a failed token fetch is retried on a later
        // launch.
        boolean isLogin = VipManager.getInstance().isLogin();
        Logger.log("reportOldLogin - isLogin: " + isLogin);

        if (!isLogin) {
            return;
        }

        boolean isHasReportOldLogin = new PreferenceStore(this)
                .getBoolean("isHasReportOldLogin");
        Logger.log("reportOldLogin - isHasReportOldLogin: " + isHasReportOldLogin);

        if (isHasReportOldLogin) {
            Logger.log(getString(com.dianshijia.player.R.string.report_old_login_skipped));
            return;
        }

        Logger.log(getString(com.dianshijia.player.R.string.report_old_login_start));
        DeviceFingerprintUtils.INSTANCE.getToken(this::onOldLoginToken);
    }

    /**
     * 首次安装上报
     */
    public final void reportFirstInstall() {
        // Independent of login. An empty device id returns without setting first_install, so the
        // report is tried again on the next creation.
        boolean isInstall = new PreferenceStore(this)
                .getBoolean("first_install");

        if (isInstall) {
            return;
        }

        String deviceId = DeviceId.get(this);
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }

        DeviceFingerprintUtils.INSTANCE.getToken((token) -> onFirstInstallReport(deviceId, token));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The badge depends on session data that can change while another screen is in front.
        updateVipBadge();
        // The menu follows a sign-in or sign-out made on another screen (the user centre, the token-out page).
        if (menuAdapter.setLoggedIn(VipManager.getInstance().isLogin())) menuAdapter.notifyDataSetChanged();
        // Runs once per activity instance, not in promo mode, and only when logged in; the flag is
        // set before the request so a second resume does not repeat it.
        if (!userInfoFetched && !VipManager.getInstance().isPromoMode()
                && VipManager.getInstance().isLogin()) {
            userInfoFetched = true;
            fetchUserInfo();
        }
    }

    @Override
    public boolean onItemKey(View v, MenuPresenter.ViewHolder itemViewHolder, int direction) {
        // RIGHT collapses and DOWN moves to the exit layer, both returning false so the adapter
        // may still handle the key; UP moves to the login layer and is consumed.
        if (direction == LeftMenuAdapter.DIRECTION_RIGHT) {
            collapseMenu();
        }
        if (direction == LeftMenuAdapter.DIRECTION_DOWN) {
            exitLayer.requestFocus();
        }
        if (direction == LeftMenuAdapter.DIRECTION_UP) {
            loginLayer.requestFocus();
            return true;
        }
        return false;
    }


    @Override
    public void onNewIntent(Intent intent) {
        // setIntent keeps getIntent current. A missing extra defaults to -1 and is ignored; only
        // ids 0, 1, 2 and 10 are acted on, with 2 and 10 falling back to id 0 in lite mode.
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent != null) {
            int index = intent.getIntExtra("main_fragment_index", -1);
            if (index == -1) {
                return;
            }

            switch (index) {
                case 0:
                    selectHomeTab();
                    break;
                case 1:
                    selectMainTab();
                    break;
                case 2:
                    if (VipManager.getInstance().isLiteMode()) {
                        selectHomeTab();
                    } else {
                        selectSecondTab();
                    }
                    break;
                case 10:
                    if (VipManager.getInstance().isLiteMode()) {
                        selectHomeTab();
                    } else {
                        // Switches directly, then selects id 10 in the menu after the layout pass.
                        switchFragment(10);
                        collapseMenu();
                        leftMenu.post(() -> {
                            selectTenthTab();
                        });
                    }
                    break;
            }
        }
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onSaveInstanceState(Bundle outState) {
        // 不保存状态
    }

    @Override
    public void onStart() {
        super.onStart();
        // App.ready is set on every start; EventBus registration is paired with onStop, so
        // BackEvent is only received while the activity is started.
        App.ready = true;
        EventBusHelper.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusHelper.unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // ret stays 1 only if every result is granted; an empty result array also leaves it 1.
        // Storage is initialized only when this activity launched the prompt.
        if (requestCode == 1) {
            int ret = 1;
            for (int result : grantResults) {
                ret &= result == PackageManager.PERMISSION_GRANTED ? 1 : 0;
            }
            if (ret == 1) {
                if (permissionRequested) {
                    StorageInitializer.getInstance().init(this);
                }
            } else {
                ToastUtils.show(com.dianshijia.player.R.string.permission_denied_toast);
            }
        }
    }

    @Subscribe
    public void onMessage(BackEvent backEvent) {
        if (menuExpanded) {
            collapseMenu();
        } else {
            if (currentTab == 1 && VipManager.getInstance().isLiteMode() &&
                    homeFragment instanceof HomePageLeftTabFragment) {
                // 主页 Tab 栏拦截返回，返回到第一个 Tab
                if (!((HomePageLeftTabFragment) homeFragment).requestFirstTabFocus()) {
                    selectHomeTab();
                    leftMenu.post(() -> {
                        resetMenuOnMessage();
                    });
                }
            } else {
                View v = backEvent.getView();
                if (v != null) {
                    ViewStateHelper.reset(v.findViewById(com.streamflixtv.brave.retreat.R.id.btnplay_layer));
                }
                switchToTab(currentTab);
            }
        }
    }

    /**
     * 展开菜单并将焦点移到指定的tab
     */
    public void switchToTab(int index) {
        // 重定向当前不可用的tab
        if (isSportMember() && index == 3) {
            index = 1;
        }

        if (VipManager.getInstance().isLiteMode() &&
                (index == 10 ||
                        index == 2 || index == 3)) {
            index = 0;
        }

        // updateMenuBg hid the background on the lite home tab; it must be visible before the menu
        // opens over the content.
        if (currentTab == 1 && VipManager.getInstance().isLiteMode()) {
            menuBg.setVisibility(View.VISIBLE);
        }
        // 展开菜单
        setMenuExpanded(true);
        // 退出
        if (index == 7) {
            exitLayer.requestFocus();
        } else if (index == 444) {
            loginLayer.requestFocus();
        } else {
            int position = menuAdapter.getPositionById(index);
            // Posted so focus is requested after the expanded widths are laid out.
            leftMenu.post(() -> {
                focusMenuItem(position);
            });
        }
    }

    public final void saveCurrentTab() {
        int tab = currentTab;
        // Ids 0 and 444 are not saved, leaving the previous saved value in place.
        if (tab == 0 || tab == 444) {
            return;
        }

        // && binds tighter than ||, so this reads: lite mode with 10, 2 or 3, or a sport member on
        // 3. Example: lite mode on 10 saves 1.
        if (VipManager.getInstance().isLiteMode() && (tab == 10 || tab == 2 ||
                tab == 3) ||
                (isSportMember() && tab == 3)) {
            tab = 1;
        }
        VipManager.getInstance().setLastTab(tab);
    }

    public final void showExitDialog() {
        // A new dialog is built on every call; confirming saves the tab, shuts HelperAgent down,
        // then after one second finishes the activity and ends the process.
        ExitConfirmDialog confirmFragment = ExitConfirmDialog.newInstance();
        confirmFragment.setListener(new ExitConfirmDialog.ExitConfirmListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                Logger.debug(TAG, "用户确认退出");
                saveCurrentTab();
                HelperAgent.shutDown();
                MainThreadExecutor.getInstance().postDelayed(() -> {
                    finish();
                    System.exit(0);
                }, 1000L);
            }
        });
        confirmFragment.show(getSupportFragmentManager(), "ExitConfirmDialog");
    }
}
