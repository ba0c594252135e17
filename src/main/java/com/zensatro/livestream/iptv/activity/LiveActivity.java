/*
 * Runs live TV playback on screen. It reads a channel id and a source from the launch intent. It
 * attaches the shared LivePlayerManager player only when the user has VIP rights or the channel is
 * self-built; otherwise it shows the no-VIP view. Player callbacks for channel switches,
 * preparation, channel info, playing state, source failure and time shift update the views, the
 * play history and the saved last channel. The menu key opens a setting panel whose quality,
 * decode, feedback and collect items lead to dialog fragments, and their picks go back to the
 * player manager or the view model. Keys go to a KeyEventHandler first, and lifecycle methods
 * pause, resume and finally release the player.
 */
package com.zensatro.livestream.iptv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zensatro.livestream.iptv.common.base.BaseActivity;
import com.zensatro.livestream.iptv.common.bean.Card;
import com.zensatro.livestream.iptv.common.model.bean.FeedBackBean;
import com.zensatro.livestream.iptv.common.model.bean.LivePageData;
import com.zensatro.livestream.iptv.common.model.bean.NewLiveChannel;
import com.zensatro.livestream.iptv.common.model.repository.DataCallback;
import com.zensatro.livestream.iptv.common.model.repository.ULiveTvDataRepository;
import com.zensatro.livestream.iptv.common.util.LocalPlayHistoryManager;
import com.zensatro.livestream.iptv.live.LivePlayControlView;
import com.zensatro.livestream.iptv.live.bean.LiveDecodeItemBean;
import com.zensatro.livestream.iptv.live.bean.LiveQualityItemBean;
import com.zensatro.livestream.iptv.live.bean.LiveSettingItemBean;
import com.zensatro.livestream.iptv.live.setting.LiveSettingView;
import com.zensatro.livestream.iptv.live.timeshift.TimeShiftDialog;
import com.zensatro.livestream.iptv.widget.LiveChangeLoadingView;
import com.zensatro.livestream.iptv.widget.LiveNoVipNoPlayView;
import com.streamflixtv.brave.retreat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.AnalyticsTracker;
import app.core.Logger;
import app.core.ChannelChooseDialog;
import app.core.ChannelListDialog;
import app.core.ChannelsDialog;
import app.core.FeedbackCache;
import app.core.ImageLoader;
import app.core.JsonSerializer;
import app.core.KeyEventHandler;
import app.core.LiveItem;
import app.core.LiveQualityItem;
import app.core.LivePlayerManager;
import app.core.LogoutConfirmDialog;
import app.core.LoginGuide;
import app.core.LiveViewModel;
import app.core.MainThreadExecutor;
import app.core.PlayerEventListener;
import app.core.PlayerStatsManager;
import app.core.PreferenceStore;
import app.core.SelfBuildChecker;
import app.core.SettingsDialog;
import app.core.ToastUtils;
import app.core.UserManager;
import app.core.UserSessionHolder;
import app.core.ViewModelHelper;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives two kinds of callbacks: player events through LivePlayerCallback, and activity and
 * source events through PlayerEventListener.
 */
public class LiveActivity extends BaseActivity implements LivePlayerManager.LivePlayerCallback, PlayerEventListener {
    
    /**
     * Time-shift tip views: onTimeShiftShown styles and shows the layout, and onTimeShiftHidden
     * hides it.
     */
    public FrameLayout shiftTipLayout;
    public View shiftTipView;
    public TextView tvShiftTip;

    /**
     * Dialog instances kept across openings: the feedback and chooser dialogs are dismissed and
     * shown again, and the logout dialog is created only once.
     */
    public ChannelsDialog channelsDialog;
    public ChannelChooseDialog channelChooseDialog;
    public LogoutConfirmDialog logoutDialog;

    /**
     * True between onTimeShiftShown and onTimeShiftHidden.
     */
    public boolean isTimeShifting;
    public KeyEventHandler keyEventHandler;
    public LiveViewModel liveViewModel;
    
    /**
     * Overwritten by the "key_from" extra in initPlayer, so it is null when the intent lacks that
     * extra; it is passed to the player manager and to analytics.
     */
    public String fromSource = "";
    public LiveSettingView settingView;
    /**
     * Starts as the "cid" intent extra; each successful switch in onChannelSwitched replaces it.
     */
    public String channelId = "";
    public boolean isCollected = false;
    /**
     * Label shown in the setting panel; showQualityChooser and onChannelInfoUpdated replace it
     * with the title of the active stream.
     */
    public String currentQuality = "1080P";
    
    public LivePlayControlView playControlView;
    /**
     * While false, each onUserActivity call reschedules hideControlsRunnable. onPlaybackStopped
     * sets it false, and a successful channel switch sets it back to true.
     */
    public boolean controlsTimerIdle = true;
    /**
     * When it fires, it reloads the current channel through onHideControlsTimeout. It is posted
     * and removed on loadingView.
     */
    public Runnable hideControlsRunnable;

    public LiveSettingView getSettingView() {
        return this.settingView;
    }

    /**
     * Observer of collectState. Each emission flips isCollected rather than copying the emitted
     * value: false becomes true, the success toast shows, the panel marks the channel as
     * collected, and stats are flagged for refresh.
     */
    private void onCollectResult(Boolean isCollect) {
        this.isCollected = !this.isCollected;
        ToastUtils.show(getString(this.isCollected ? com.dianshijia.player.R.string.collect_success : com.dianshijia.player.R.string.cancel_collect));
        this.settingView.setCollected(this.isCollected);
        PlayerStatsManager.getInstance().markRefreshNeeded(true);
    }

    /**
     * Listener set on the player manager in onCreate. An error stops playback and shows the no-VIP
     * view. Success records the new id and resets the UI state for the new channel.
     */
    private void onChannelSwitched(String channelId, boolean error) {
        if (error) {
            // Pausing and then calling onPlaybackStopped also cancels any pending reload, so the
            // channel does not reopen behind the no-VIP view.
            pausePlayer();
            onPlaybackStopped();
            this.noVipView.show();
            return;
        }
        this.channelId = channelId;
        this.noVipView.hide();
        // Back to idle, so user activity no longer schedules the reload until playback stops
        // again.
        this.controlsTimerIdle = true;
        hideTimeshiftBadge();
        saveLiveHistory();
    }

    /**
     * Self-built channels skip both checks. Other channels need VIP login and VIP rights: a
     * non-VIP user gets the login guide, and a VIP user without rights gets the purchase page.
     */
    private void onChannelCardChosen(Card clickChannel) {
        if (!SelfBuildChecker.isSelfBuild(clickChannel.getId() + "")) {
            if (!UserManager.get().isVip()) {
                LoginGuide.INSTANCE.show(getString(com.dianshijia.player.R.string.main_tab_live), getString(com.dianshijia.player.R.string.live_detail_title), this);
                return;
            } else if (!UserSessionHolder.INSTANCE.hasVipRights()) {
                UserSessionHolder.INSTANCE.showVipPurchase("\u76f4\u64ad&\u76f4\u64ad\u8be6\u60c5\u9875\u5207\u6362vip\u9891\u9053", this.channelId, LivePlayerManager.get().getCurrentChannel().getName());
                return;
            }
        }
        LivePlayerManager.get().setChannel(clickChannel.getId() + "");
    }

    /**
     * The item's position selects the decoder; the toast only tells the user that the switch is
     * under way.
     */
    public static void onDecodeItemClicked(LiveItem item) {
        LivePlayerManager.get().setDecode(item.getItemPosition());
        ToastUtils.show(com.dianshijia.player.R.string.video_decode_switching);
    }

    private void onFeedbackChosen(FeedBackBean item) {
        sendFeedback(item);
    }

    /**
     * Reads holder[0], which may still be null if neither the cache nor the request had delivered
     * the list yet.
     */
    private void updateFeedbackList(List<FeedBackBean>[] holder) {
        this.channelsDialog.setData(holder[0], 0);
        this.channelsDialog.refresh();
    }

    /**
     * The setting panel shows currentQuality here; onChannelInfoUpdated later replaces it with the
     * title for the new stream index.
     */
    private void onQualityChosen(LiveItem item) {
        LivePlayerManager.get().setQuality(((LiveQualityItemBean) item).getIndex());
        this.settingView.setQuality(this.currentQuality);
        Map<String, Object> map = new HashMap<>();
        map.put("content_name", LivePlayerManager.get().getCurrentChannel().getName());
        map.put("display_source", this.fromSource);
        map.put("definition_type", ((LiveQualityItemBean) item).getTitle());
        AnalyticsTracker.track("channeldefinition_click", map);
    }

    /**
     * Item types: 0 is quality, 1 is feedback, 2 is collect, 3 is decode. Types 0, 1 and 3 hide
     * the panel before opening their dialog, while collect keeps the panel open so its toggle
     * stays in view.
     */
    private void onSettingItemClick(View view, LiveSettingItemBean item) {
        switch (item.getType()) {
            case 0:
                this.settingView.hide();
                showQualityChooser();
                return;
            case 1:
                this.settingView.hide();
                showFeedbackDialog();
                return;
            case 2:
                // Only VIP users may collect; others get the logout dialog, whose confirm opens
                // the login guide.
                if (UserManager.get().isVip()) {
                    if (this.isCollected) {
                        this.liveViewModel.removeCollect(this.channelId);
                        return;
                    } else {
                        this.liveViewModel.addCollect(this.channelId);
                        return;
                    }
                } else {
                    toggleLogoutDialog();
                    return;
                }
            case 3:
                this.settingView.hide();
                showDecodeChooser();
                return;
            default:
                return;
        }
    }

    /**
     * Observer of favState: unlike the collect result, this copies the emitted value directly into
     * the flag and the panel.
     */
    private void onFavStateChanged(Boolean isFav) {
        this.isCollected = isFav;
        this.settingView.setCollected(isFav);
    }

    @Override
    public void onTimeShiftHidden() {
        this.isTimeShifting = false;
        this.shiftTipLayout.setVisibility(View.GONE);
    }


    /**
     * Priority order: a visible no-VIP view turns the key into a purchase prompt, self-built
     * channels get a toast, and only the remaining cases open the setting panel.
     */
    public void onMenuKey() {
        if (this.noVipView.getVisibility() == View.VISIBLE) {
            // The current channel may be null here, so its name falls back to an empty string.
            NewLiveChannel.ChannelInfo ci = LivePlayerManager.get().getCurrentChannel();
            UserSessionHolder.INSTANCE.showVipPurchase("\u76f4\u64ad&\u76f4\u64ad\u8be6\u60c5\u9875\u70b9\u51fb\u53f3\u952e", this.channelId, ci == null ? "" : ci.getName());
        } else if (SelfBuildChecker.isSelfBuild(this.channelId)) {
            ToastUtils.show(com.dianshijia.player.R.string.self_build_nofun);
        } else {
            this.settingView.show();
        }
    }

    /**
     * Saves history only when the current channel has a non-empty id and name; a null picture or
     * group id is stored as an empty string. Any exception is printed and ignored.
     */
    public final void saveLiveHistory() {
        try {
            NewLiveChannel.ChannelInfo currentChannel = LivePlayerManager.get().getCurrentChannel();
            if (currentChannel != null && !TextUtils.isEmpty(currentChannel.getChannelId()) && !TextUtils.isEmpty(currentChannel.getName())) {
                String channelName = currentChannel.getName();
                String channelId = currentChannel.getChannelId();
                String img = currentChannel.getPic() != null ? currentChannel.getPic() : "";
                LocalPlayHistoryManager.getInstance().addLiveHistory(channelId, channelName, img, currentChannel.getGroupId() != null ? currentChannel.getGroupId() : "");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Non-self-built channels show the favourite button and ask the view model to play the
     * channel. Self-built ones only log an analytics event and hide the button.
     */
    public void loadChannel(String channelId) {
        try {
            if (!SelfBuildChecker.isSelfBuild(channelId)) {
                this.settingView.setFavVisible(true);
                this.liveViewModel.playChannel(channelId);
                return;
            }
            Map<String, Object> map = new HashMap<>();
            // A null current channel throws here; the catch prints it, and the favourite button
            // then keeps its previous visibility.
            map.put("channel_name", LivePlayerManager.get().getCurrentChannel().getName());
            AnalyticsTracker.track("selfchannel_click", map);
            this.settingView.setFavVisible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 保存最后全屏播放的频道
    public final void saveLastFullscreenChannel() {
        // Integer.parseInt throws for a non-numeric channel id; the catch logs it, and nothing is
        // stored under "key_last_fullscreen_play_channel".
        try {
            NewLiveChannel.ChannelInfo currentChannel = LivePlayerManager.get().getCurrentChannel();
            if (currentChannel != null) {
                // 创建LastPlay对象
                LivePageData.LastPlay lastPlay = new LivePageData.LastPlay();
                lastPlay.setId(Integer.parseInt(currentChannel.getChannelId()));
                lastPlay.setName(currentChannel.getName());
                lastPlay.setImg(currentChannel.getPic());
                String json = new JsonSerializer().toJson(lastPlay);
                PreferenceStore.putString("key_last_fullscreen_play_channel", json);
            }
        } catch (Exception e) {
            Logger.error("LiveActivity", "saveLastFullscreenPlayChannel error: " + e.getMessage());
        }
    }

    /**
     * Cancels a pending reload and sets the flag to false, so the next user activity starts a
     * fresh 5-second reload timer.
     */
    @Override
    public void onPlaybackStopped() {
        this.controlsTimerIdle = false;
        this.loadingView.removeCallbacks(this.hideControlsRunnable);
        this.loadingView.hide();
    }

    /**
     * A positive back time makes Back reset that time to the current clock and resume playback,
     * and the activity stays open; only a back time of zero or less leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if (LivePlayerManager.get().getBackTime() > 0) {
            LivePlayerManager.get().setBackTime(System.currentTimeMillis());
            LivePlayerManager.get().resume();
            return;
        }
        super.onBackPressed();
    }

    public boolean isSettingVisible() {
        return this.settingView.getVisibility() == View.VISIBLE;
    }

    /**
     * Does nothing while the no-VIP view is up or the activity is finishing. An instance that is
     * already added is dismissed before it is shown again, and the listener is set again on each
     * opening.
     */
    public void showChannelChooser() {
        if (this.noVipView.getVisibility() != View.VISIBLE && !isFinishing()) {
            hidePlayControl();

            if (channelChooseDialog != null) {
                if (channelChooseDialog.isAdded()) {
                    channelChooseDialog.dismissAllowingStateLoss();
                }
            }
            if (channelChooseDialog == null) {
                channelChooseDialog = ChannelChooseDialog.create();
            }
            channelChooseDialog.setListener(card -> onChannelCardChosen(card));
            this.channelChooseDialog.show(getSupportFragmentManager(), "ChannelChooseDialog");
        }
    }

    /**
     * Builds a new dialog each time with three fixed entries whose indexes 0, 1 and 2 match
     * getDecode. For example, decode 1 checks the second entry and focuses it.
     */
    public final void showDecodeChooser() {
        ChannelListDialog dialog = ChannelListDialog.Companion.create();
        dialog.setListener(item -> onDecodeItemClicked(item));
        List<LiveItem> data = new ArrayList<>();

        int decode = LivePlayerManager.get().getDecode();
        data.add(new LiveDecodeItemBean(getString(com.dianshijia.player.R.string.video_decode_sys), decode == 0, 0));
        data.add(new LiveDecodeItemBean(getString(com.dianshijia.player.R.string.video_decode_ijly), decode == 1, 1));
        data.add(new LiveDecodeItemBean(getString(com.dianshijia.player.R.string.video_decode_ijkr), decode == 2, 2));
        dialog.show(getSupportFragmentManager(), data, decode);
        dialog.requestGridFocus();
    }

    /**
     * Finds the dialog by the tag that showTimeShiftDialog uses; if no such fragment exists,
     * nothing happens.
     */
    @Override
    public void hideTimeShiftDialog() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("TimeShiftDialog");
        if (fragment instanceof TimeShiftDialog) {
            ((TimeShiftDialog) fragment).dismissAllowingStateLoss();
        }
    }

    public void showFeedbackDialog() {
        if (!isFinishing()) {
            hidePlayControl();

            // An added instance is dismissed first so the same fragment is never shown twice at
            // once.
            if (channelsDialog != null) {
                if (channelsDialog.isAdded()) {
                    channelsDialog.dismissAllowingStateLoss();
                }
            }
            if (channelsDialog == null) {
                channelsDialog = ChannelsDialog.create();
            }

            // A one-element array lets the anonymous callback store a result that the delayed
            // runnable reads later. Only a null cache triggers the request. The dialog shows
            // whatever the holder contains when the 300 ms post runs, and a later answer again.
            final List<FeedBackBean>[] holder = (List<FeedBackBean>[]) new List[]{FeedbackCache.getCache()};

            if (holder[0] == null) {
                ULiveTvDataRepository.getInstance().getFeedbackList(new DataCallback<List<FeedBackBean>>() {
                    @Override
                    public void onSuccess(List<FeedBackBean> feedBackBeans) {
                        holder[0] = feedBackBeans;
                        FeedbackCache.cacheFeedbacks(feedBackBeans);
                        updateFeedbackList(holder);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        Logger.warn("TAG", "getFeedbackList onFail, code:   " + code + ", msg:  " + msg);
                    }
                });
            }

            channelsDialog.setListener(item -> onFeedbackChosen(item));
            // Posted to the main thread, so the list update reaches the dialog after show() below
            // has started it.
            MainThreadExecutor.getInstance().postDelayed(() -> updateFeedbackList(holder), 300L);
            channelsDialog.show(getSupportFragmentManager(), "ChannelsDialog");
        }
    }

    /**
     * Self-built channels always get the local failure image. Other channels use the image URL
     * stored under "key_live_source_fail_image" and fall back to a bundled image when that entry
     * is empty.
     */
    @Override
    public void showSourceFail(int code) {
        this.sourceFailView.setVisibility(View.VISIBLE);
        if (SelfBuildChecker.isSelfBuild(this.channelId)) {
            ImageLoader.load(this, R.drawable.self_build_source_fail_bg, this.sourceFailView);
        } else {
            String imgUrl = PreferenceStore.getString("key_live_source_fail_image");
            if (TextUtils.isEmpty(imgUrl)) {
                ImageLoader.load(this, R.drawable.official_source_fail_bg, this.sourceFailView);
                // The QR overlay is added only with the bundled fallback image, and only for users
                // who are neither logged in nor on trial; isTgQr picks which QR drawable to use.
                if (!UserManager.get().isLogin() && !UserManager.get().isTrial()) {
                    this.sourceFailQrView.setVisibility(View.VISIBLE);
                    if (UserManager.get().isTgQr()) {
                        this.sourceFailQrView.setImageResource(R.drawable.bg_tg_qr_mars);
                        return;
                    } else {
                        this.sourceFailQrView.setImageResource(R.drawable.bg_tg_qr);
                        return;
                    }
                }
                return;
            }
            ImageLoader.load(this, imgUrl, this.sourceFailView);
        }
    }

    /**
     * Hides both failure views, because showSourceFail may have made the QR overlay visible too.
     */
    @Override
    public void hideSourceFail() {
        this.sourceFailView.setVisibility(View.GONE);
        this.sourceFailQrView.setVisibility(View.GONE);
    }

    /**
     * A null list opens an empty dialog with position 0. An index outside the list also falls back
     * to position 0, but then no item is marked as checked and currentQuality is left unchanged.
     * For example, index 2 of 3 checks the third item and takes its title, while index 5 checks
     * nothing.
     */
    public final void showQualityChooser() {
        ChannelListDialog dialog = ChannelListDialog.Companion.create();
        dialog.setListener(item -> onQualityChosen(item));
        List<LiveQualityItem> list = LivePlayerManager.get().getQualityList();
        List<LiveItem> dataList = new ArrayList<>();
        int checked = 0;
        if (list != null) {
            checked = LivePlayerManager.get().getStreamIndex();
            if (checked < 0 || checked >= list.size()) {
                checked = 0;
            } else {
                // Marks the item in the player manager's own quality list, and the loop below
                // copies that flag into the dialog beans.
                list.get(checked).setChecked(true);
                this.currentQuality = list.get(checked).getTitle();
            }
            for (int i = 0; i < list.size(); i++) {
                LiveQualityItemBean qualityItemBean = new LiveQualityItemBean();
                LiveQualityItem qualityItem = list.get(i);
                qualityItemBean.setIndex(i);
                qualityItemBean.setTitle(qualityItem.getTitle());
                qualityItemBean.setChecked(qualityItem.isChecked());
                qualityItemBean.setFav(qualityItem.isFav());
                dataList.add(qualityItemBean);
            }
        }
        dialog.show(getSupportFragmentManager(), dataList, checked);
        dialog.requestGridFocus();
    }

    /**
     * Returns true only when it dismissed a showing dialog. Otherwise it creates the dialog on
     * first use, shows it and returns false; confirming opens the login guide, and cancelling does
     * nothing.
     */
    public boolean toggleLogoutDialog() {
        if (this.logoutDialog != null && this.logoutDialog.isAdded()) {
            this.logoutDialog.dismissAllowingStateLoss();
            return true;
        } else if (this.logoutDialog == null) {
            this.logoutDialog = LogoutConfirmDialog.create();
            this.logoutDialog.setListener(new LogoutConfirmDialog.LogoutConfirmListener() {
                @Override
                public void onConfirm() {
                    LoginGuide.INSTANCE.show(getString(com.dianshijia.player.R.string.main_tab_live), getString(com.dianshijia.player.R.string.live_collect_title), LiveActivity.this);
                }

                @Override
                public void cancel() {

                }
            });
        }
        this.logoutDialog.show(getSupportFragmentManager(), "LogoutDialog");
        return false;
    }

    /**
     * Opens a new dialog only when no resumed SettingsDialog is found under its tag, which avoids
     * stacking copies.
     */
    public void showSettingsDialog() {
        if (!isFinishing()) {
            hidePlayControl();

            FragmentManager fm = getSupportFragmentManager();
            Fragment dialog = fm.findFragmentByTag("SettingsDialog");
            if (!(dialog instanceof SettingsDialog) || !dialog.isResumed()) {
                SettingsDialog.create().show(fm, "SettingsDialog");
            }
        }
    }

    /**
     * Uses the same tag check as the settings dialog. The "epg_display" event is tracked only when
     * a new dialog is actually shown.
     */
    public void showTimeShiftDialog() {
        if (!isFinishing()) {
            hidePlayControl();

            FragmentManager fm = getSupportFragmentManager();
            Fragment dialog = fm.findFragmentByTag("TimeShiftDialog");
            if (!(dialog instanceof TimeShiftDialog) || !dialog.isResumed()) {
                TimeShiftDialog.create().show(fm, "TimeShiftDialog");
                Map<String, Object> map = new HashMap<>();
                map.put("channel_name", LivePlayerManager.get().getCurrentChannel().getName());
                AnalyticsTracker.track("epg_display", map);
            }
        }
    }

    /**
     * setChannel reports whether the id is valid. The source is passed on either way, and an
     * invalid id shows a toast and closes the activity.
     */
    public final void checkChannelValid() {
        boolean isValid = LivePlayerManager.get().setChannel(channelId);
        LivePlayerManager.get().setFromSource(fromSource);
        if (!isValid) {
            ToastUtils.show(com.dianshijia.player.R.string.live_Invalid_tips);
            finish();
        }
    }

    public final void pausePlayer() {
        LivePlayerManager.get().pause();
    }

    /**
     * Null-guarded, so it does nothing before the layout is bound.
     */
    public final void hideTimeshiftBadge() {
        if (tvTimeshiftBadge == null) return;
        tvTimeshiftBadge.setVisibility(View.GONE);
    }

    /**
     * The key handler is created only once, because this method can run again from onInitResult.
     * It needs playControlView, so it must run after the views are bound.
     */
    public final void initPlayer() {
        Intent intent = getIntent();
        channelId = intent.getStringExtra("cid");
        fromSource = intent.getStringExtra("key_from");
        if (keyEventHandler == null) {
            keyEventHandler = new KeyEventHandler(this, playControlView);
        }
        // Only VIP rights or a self-built channel attach the player; every other case skips
        // straight to the no-VIP view below.
        if (UserSessionHolder.INSTANCE.hasVipRights() || SelfBuildChecker.isSelfBuild(channelId)) {
            LivePlayerManager.get().attach(this, findViewById(R.id.fl_player));
            if (!TextUtils.isEmpty(channelId)) {
                // With an id, the channel is validated and then loaded. Without one, it resumes or
                // validates and then still loads, passing the empty or null id.
                checkChannelValid();
                loadChannel(channelId);
                return;
            }
            if (getIntent() == null) {
                LivePlayerManager.get().resume();
            } else {
                checkChannelValid();
            }
            loadChannel(channelId);
            return;
        }
        loadingView.hide(); // no player, no channel to load
        noVipView.show();
    }

    /**
     * A stopped player refreshes the play control with the current channel's details.
     */
    @Override
    public void onPlayingChanged(boolean playing) {
        if (playing) {
            loadingView.hide(); // the channel has opened
        }
        if (!playing) {
            playControlView.update(LivePlayerManager.get().getCurrentChannel());
        }
    }

    /**
     * Removes any other pending copy of the runnable, then reopens the channel held in channelId.
     */
    public final void onHideControlsTimeout() {
        loadingView.removeCallbacks(hideControlsRunnable);
        LivePlayerManager.get().reloadChannel(channelId);
    }

    /**
     * The loading timer is reset on every call. The reload is rescheduled only when
     * controlsTimerIdle is false, and each call pushes it back: activity at 0 s and 3 s makes the
     * reload happen at 8 s.
     */
    @Override
    public void onUserActivity() {
        loadingView.resetTimer();
        if (!controlsTimerIdle) {
            controlsTimerIdle = false;
            loadingView.removeCallbacks(hideControlsRunnable);
            loadingView.postDelayed(hideControlsRunnable, 5000L);
        }
    }

    /**
     * Sends the chosen problem type, the stream index and the numeric channel id as JSON. If the
     * id does not parse, the exception is printed and the body goes out without channelId. A
     * failure is ignored; success shows a toast and tracks the event.
     */
    public void sendFeedback(FeedBackBean item) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", item.getId());
            json.put("streamId", LivePlayerManager.get().getStreamIndex());
            json.put("channelId", Integer.parseInt(LivePlayerManager.get().getCurrentChannel().getChannelId()));
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toString());
        ULiveTvDataRepository.getInstance().feedback(body, new DataCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                ToastUtils.show(com.dianshijia.player.R.string.feedback_success);
                Map<String, Object> map = new HashMap<>();
                map.put("content_name", LivePlayerManager.get().getCurrentChannel().getName());
                map.put("feed_error", item.getName());
                AnalyticsTracker.track("channel_feedback", map);
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    /**
     * Only a successful result starts the player; a false result leaves the screen as it is.
     */
    @Override
    public void onInitResult(boolean result) {
        if (result) {
            initPlayer();
        }
    }

    /**
     * Once the player is prepared, the current channel is loaded and the time-shift badge is
     * cleared.
     */
    @Override
    public void onPrepared() {
        loadChannel(channelId);
        hideTimeshiftBadge();
    }

    /**
     * A negative stream index throws inside the try, which skips both the quality update and the
     * saved channel; the catch swallows that silently.
     */
    @Override
    public void onChannelInfoUpdated() {
        try {
            List<LiveQualityItem> list = LivePlayerManager.get().getQualityList();
            if (list != null && LivePlayerManager.get().getStreamIndex() < list.size()) {
                // An out-of-range stream index keeps the old quality; the last channel is still
                // saved. The badge is hidden after the catch too.
                this.currentQuality = list.get(LivePlayerManager.get().getStreamIndex()).getTitle();
                settingView.setQuality(currentQuality);
            }
            // 保存全屏播放的最后一个频道
            saveLastFullscreenChannel();
        } catch (Exception e) {
        }
        hideTimeshiftBadge();
    }

    /**
     * Restyles the tip on each call, so it shows the playback-behind-live text whenever time shift
     * starts.
     */
    @Override
    public void onTimeShiftShown() {
        isTimeShifting = true;
        shiftTipLayout.setBackgroundResource(R.drawable.bg_timeshift_tip);
        shiftTipView.setBackgroundResource(R.drawable.ic_timeshift_tip);
        tvShiftTip.setText(com.dianshijia.player.R.string.back_looking);
        tvShiftTip.setTextColor(getResources().getColor(com.dianshijia.player.R.color.white_80));
        shiftTipLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shown when the user may not play the channel; its visibility blocks the channel chooser and
     * redirects the menu key.
     */
    public LiveNoVipNoPlayView noVipView;

    /**
     * Source failure image, with an optional QR overlay below; both are toggled by showSourceFail
     * and hideSourceFail.
     */
    public ImageView sourceFailView;

    public ImageView sourceFailQrView;

    /**
     * Time-shift badge; it is hidden after each channel switch, prepare, info update and resume.
     */
    public TextView tvTimeshiftBadge;

    /**
     * Loading overlay; it also serves as the handler that posts and removes hideControlsRunnable.
     */
    public LiveChangeLoadingView loadingView;

    /**
     * The runnable is created once, so removeCallbacks always matches the instance that was
     * posted.
     */
    public LiveActivity() {
        this.hideControlsRunnable = () -> onHideControlsTimeout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Blocked users leave before any view is bound, which leaves the view fields and
        // keyEventHandler null.
        if (UserManager.get().isBlocked()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_live);
        // All views are bound before initPlayer below, because initPlayer and its callbacks use
        // them.
        liveViewModel = ViewModelHelper.ViewModelFactory.get(getApplication()).create(LiveViewModel.class);
        shiftTipLayout = findViewById(R.id.fl_shift_tip);
        sourceFailView = findViewById(R.id.source_fail_view);
        sourceFailQrView = findViewById(R.id.source_fail_view_qr);
        shiftTipView = findViewById(R.id.v_shift_tip);
        noVipView = findViewById(R.id.no_vip_view);
        tvShiftTip = findViewById(R.id.tv_shift_tip);
        tvTimeshiftBadge = findViewById(R.id.tv_timeshift_badge);
        playControlView = findViewById(R.id.pbv_playbill);
        loadingView = findViewById(R.id.lclv_loading);
        settingView = findViewById(R.id.setting_view);
        // Registered before initPlayer, so the channel opened there reaches onChannelSwitched
        // (and the history) like a later switch.
        LivePlayerManager.get().setListener((channelId, error) -> onChannelSwitched(channelId, error));
        initPlayer();

        // Observers and the session registration come after initPlayer, which has already run its
        // checks.
        settingView.setButtonClickListener((view, item) -> onSettingItemClick(view, item));
        liveViewModel.favState.observe(this, fav -> onFavStateChanged(fav));
        liveViewModel.collectState.observe(this, isCollect -> onCollectResult(isCollect));
        UserSessionHolder.INSTANCE.register(this);
    }

    /**
     * Unregisters from the session holder, cancels the pending reload and releases the shared
     * player.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        UserSessionHolder.INSTANCE.unregister(this);
        // Null when onCreate turned a blocked user away before the layout.
        if (loadingView != null) {
            loadingView.removeCallbacks(hideControlsRunnable);
        }
        LivePlayerManager.get().release();
    }

    /**
     * The key handler gets the first chance; it is null when a blocked user was turned away in
     * onCreate.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return (keyEventHandler != null && keyEventHandler.onKeyDown(keyCode, event)) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return (keyEventHandler != null && keyEventHandler.onKeyUp(keyCode, event)) || super.onKeyUp(keyCode, event);
    }

    /**
     * Playback pauses whenever the activity leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        pausePlayer();
    }

    /**
     * Resumes the shared player and clears the badge when the activity returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        LivePlayerManager.get().resume();
        hideTimeshiftBadge();
    }


    /**
     * Pauses before the superclass stops, mirroring onPause.
     */
    @Override
    public void onStop() {
        pausePlayer();
        super.onStop();
    }

    /**
     * Called before each dialog opens, so the play control does not stay over it.
     */
    public void hidePlayControl() {
        playControlView.hide();
    }
    
}
