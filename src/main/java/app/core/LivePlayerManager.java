/*
 * Keeps a single player shared across screens. It holds the channel groups, the channel now
 * playing with its stream index and timeshift time, and one engine video view that attach moves
 * into the caller's container. setChannel and play go through open, which picks the stream by the
 * saved quality title and calls startStream. setQuality, setDecode, setBackTime and reloadChannel
 * restart the same channel through startStream. Engine states come back through dispatchPlayState
 * to the one attached callback.
 */
package app.core;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.jx.global.engine.player.core.BaseVideoView;
import com.zensatro.livestream.iptv.common.model.bean.NewLiveChannel;
import com.zensatro.livestream.iptv.common.model.repository.DataCallback;
import com.zensatro.livestream.iptv.common.model.repository.ULiveTvDataRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * The one live player of the app: the channel list, the channel playing, its quality, decoder and
 * timeshift, played on the engine's view inside whichever screen attached last (the live screen
 * or the home preview), which hears the player's events through LivePlayerCallback.
 */
public final class LivePlayerManager {
    /** Player events for the attached screen; each has an empty default. */
    public interface LivePlayerCallback {
        /** The channel list arrived (true) or could not be had (false) after an attach without it. */
        default void onInitResult(boolean result) {
        }

        default void onPrepared() {
        }

        default void onChannelInfoUpdated() {
        }

        default void onPlayingChanged(boolean playing) {
        }

        default void onPlayStarted() {
        }

        default void onPlaybackStart() {
        }

        default void onPlaybackStop() {
        }

        default void onPlaybackStopped() {
        }

        default void onBufferingStart() {
        }

        default void onBufferingChanged(boolean buffering) {
        }

        default void onPlayerIdle() {
        }

        default void onShowChannelInvalid(int errCode) {
        }

        default void showSourceFail(int code) {
        }

        default void hideSourceFail() {
        }

        default void onTimeShiftShown() {
        }

        default void onTimeShiftHidden() {
        }

        default void hideTimeShiftDialog() {
        }

        default void onUserActivity() {
        }

        default void onQuit() {
        }
    }

    /** Told after setChannel: error when the user may not watch that channel. */
    public interface ChannelSwitchListener {
        void onChannelSwitched(String channelId, boolean error);
    }

    /**
     * These are the codes passed to onShowChannelInvalid and showSourceFail.
     */
    public static final int ERROR_NO_SUCH_CHANNEL = 1;
    public static final int ERROR_SOURCE = 2;
    private static final String KEY_DECODE = "key_live_decode";
    private static final String KEY_QUALITY = "key_live_quality";
    private static final LivePlayerManager INSTANCE = new LivePlayerManager();

    /**
     * Channel groups in list order. find and getChannels walk them group by group, and an empty
     * list means no channels are loaded.
     */
    private final List<NewLiveChannel> groups = new ArrayList<>();
    /**
     * Set while the load started by attach is in flight. It keeps repeated attaches from starting
     * a second load and lets setChannel tell loading apart from unknown ids.
     */
    private boolean loadingChannels;
    /**
     * Only one callback is held at a time; the latest attach replaces it.
     */
    private LivePlayerCallback callback;
    private ChannelSwitchListener listener;
    private BaseVideoView videoView;
    private NewLiveChannel.ChannelInfo currentChannel;
    /**
     * Index into currentChannel's streams; open resets it for each channel.
     */
    private int streamIndex;
    /**
     * Timeshift start in epoch milliseconds, or 0 when live.
     */
    private long backTime;
    private String fromSource = "";

    /** The live screen's form. */
    public static LivePlayerManager get() {
        return INSTANCE;
    }

    /** The home page's and start-up's form. */
    public static LivePlayerManager getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the list in place; null leaves it empty.
     */
    public void setChannels(List<NewLiveChannel> channels) {
        groups.clear();
        if (channels != null) groups.addAll(channels);
    }

    /**
     * Puts the player into the container and sends its events to the callback (the one screen
     * attached). Without a channel list it loads one and reports it through onInitResult.
     */
    public void attach(LivePlayerCallback callback, ViewGroup container) {
        this.callback = callback;
        // The view is created once, with the first container's context, and reused until release.
        if (videoView == null) {
            videoView = new BaseVideoView(container.getContext());
            videoView.setOnStateChangeListener(new BaseVideoView.OnStateChangeListener() {
                @Override
                public void onPlayStateChanged(int playState) {
                    dispatchPlayState(playState);
                }
            });
        }
        // The view is taken out of its old parent first, since a view can have only one parent.
        // Index 0 puts it beneath the screen's other children.
        if (videoView.getParent() != container) {
            if (videoView.getParent() instanceof ViewGroup) ((ViewGroup) videoView.getParent()).removeView(videoView);
            container.addView(videoView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (groups.isEmpty() && !loadingChannels) {
            loadingChannels = true;
            ULiveTvDataRepository.getInstance().newChannels(new DataCallback<List<NewLiveChannel>>() {
                @Override
                public void onSuccess(List<NewLiveChannel> data) {
                    loadingChannels = false;
                    setChannels(data);
                    // The callback is read when the load completes, so the screen attached at that
                    // moment is the one told. onInitResult is also false when the server returns
                    // no groups.
                    if (LivePlayerManager.this.callback != null) LivePlayerManager.this.callback.onInitResult(!groups.isEmpty());
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    loadingChannels = false;
                    if (LivePlayerManager.this.callback != null) LivePlayerManager.this.callback.onInitResult(false);
                }
            });
        }
    }

    /** Fetches the channel list again, e.g. after this device's self-built channels changed. */
    public void reloadChannels() {
        // Unlike attach, this ignores loadingChannels and tells no callback. A failure keeps the
        // old list.
        ULiveTvDataRepository.getInstance().newChannels(new DataCallback<List<NewLiveChannel>>() {
            @Override
            public void onSuccess(List<NewLiveChannel> data) {
                setChannels(data);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
            }
        });
    }

    public void removeCallback(LivePlayerCallback callback) {
        // Only the attached callback is cleared, so a screen leaving after another has attached
        // does not cut the newer one off.
        if (this.callback == callback) this.callback = null;
    }

    public void setListener(ChannelSwitchListener listener) {
        this.listener = listener;
    }

    public void setFromSource(String fromSource) {
        this.fromSource = fromSource == null ? "" : fromSource;
    }

    public NewLiveChannel.ChannelInfo getCurrentChannel() {
        return currentChannel;
    }

    /** Every channel of the list, group by group. */
    public List<NewLiveChannel.ChannelInfo> getChannels() {
        // Builds a new list on each call, so changing it does not touch the groups.
        List<NewLiveChannel.ChannelInfo> all = new ArrayList<>();
        for (NewLiveChannel group : groups) {
            if (group.getChannels() != null) all.addAll(group.getChannels());
        }
        return all;
    }

    public boolean isSelfBuiltChannel(String channelId) {
        NewLiveChannel.ChannelInfo channel = find(channelId);
        return channel != null && channel.isSelfBuilt();
    }

    /**
     * Switches to a channel. False for an id that is not in the list; while the list is still
     * loading the id can't be judged yet and counts as valid (onInitResult follows). A channel the
     * user may not watch (no VIP rights, not self-built) is not played: the listener hears an error.
     */
    public boolean setChannel(String channelId) {
        if (groups.isEmpty() && loadingChannels) return true;
        NewLiveChannel.ChannelInfo channel = find(channelId);
        if (channel == null) return false;
        // Self-built channels play without VIP rights. The listener is told either way, with error
        // true when the channel was refused and the old one keeps playing.
        boolean allowed = channel.isSelfBuilt() || UserSessionHolder.hasVipRights();
        if (allowed) open(channel);
        if (listener != null) listener.onChannelSwitched(channelId, !allowed);
        return true;
    }

    /** Plays a channel; false (and onShowChannelInvalid) when the id is not in the list. */
    public boolean play(String channelId) {
        NewLiveChannel.ChannelInfo channel = find(channelId);
        if (channel == null) {
            if (callback != null) callback.onShowChannelInvalid(ERROR_NO_SUCH_CHANNEL);
            return false;
        }
        open(channel);
        return true;
    }

    /** Plays the channel again from its source, at the same quality and time. */
    public void reloadChannel(String channelId) {
        // For the same channel, only the stream restarts and streamIndex and backTime are kept.
        // Any other id gets a full open, which resets both.
        if (currentChannel != null && TextUtils.equals(currentChannel.getChannelId(), channelId)) {
            startStream();
        } else {
            play(channelId);
        }
    }

    public List<LiveQualityItem> getQualityList() {
        // Null rather than an empty list when there is no channel or it has no streams.
        if (currentChannel == null || currentChannel.getStreams() == null) return null;
        String preferred = PreferenceStore.getString(KEY_QUALITY);
        List<LiveQualityItem> list = new ArrayList<>();
        List<NewLiveChannel.Stream> streams = currentChannel.getStreams();
        for (int i = 0; i < streams.size(); i++) {
            String title = streams.get(i).getTitle();
            // checked follows streamIndex and fav follows the saved title. With streams SD and HD,
            // HD saved and index 0 playing, SD is checked and HD is fav.
            list.add(new LiveQualityItem(title, i == streamIndex, title.equals(preferred)));
        }
        return list;
    }

    public int getStreamIndex() {
        return streamIndex;
    }

    /** Plays the channel at another of its qualities, which later channels then open at too. */
    public void setQuality(int index) {
        if (currentChannel == null || currentChannel.getStreams() == null) return;
        // Out-of-range indexes are ignored, so the saved title always names a stream that exists.
        if (index < 0 || index >= currentChannel.getStreams().size()) return;
        streamIndex = index;
        // Saving the title instead of the index lets open find the same quality on a channel whose
        // streams are in another order.
        PreferenceStore.putString(KEY_QUALITY, currentChannel.getStreams().get(index).getTitle());
        startStream();
        if (callback != null) callback.onChannelInfoUpdated();
    }

    /** 0 system, 1 and 2 the two software decoders; the stream is opened again with it. */
    public void setDecode(int decode) {
        PreferenceStore.putInt(KEY_DECODE, decode);
        // With no channel, the choice is only saved, for the next startStream.
        if (currentChannel != null) startStream();
    }

    public int getDecode() {
        // Defaults to 0 when nothing is saved.
        return PreferenceStore.decodeInt(KEY_DECODE, 0);
    }

    public long getBackTime() {
        return backTime;
    }

    /** Plays the channel from an earlier time (timeshift); a time not in the past is live again. */
    public void setBackTime(long time) {
        // Zero, negative or future times mean live. A time an hour ago sets backTime, while 0
        // clears it and, if a timeshift was running, hides its views.
        boolean live = time <= 0 || time >= System.currentTimeMillis();
        boolean wasShifting = backTime > 0;
        backTime = live ? 0L : time;
        if (currentChannel != null) startStream();
        if (callback == null) return;
        // Going live while already live sends no callback.
        if (!live) {
            callback.onTimeShiftShown();
        } else if (wasShifting) {
            callback.onTimeShiftHidden();
            callback.hideTimeShiftDialog();
        }
    }

    public void pause() {
        if (videoView != null) videoView.pause();
    }

    public void resume() {
        if (videoView != null) videoView.resume();
    }

    /** Stops playing and takes the player out of its screen; the channel and list stay. */
    public void release() {
        if (videoView == null) return;
        videoView.release();
        // Dropping the reference makes the next attach build a fresh view.
        if (videoView.getParent() instanceof ViewGroup) ((ViewGroup) videoView.getParent()).removeView(videoView);
        videoView = null;
    }

    private NewLiveChannel.ChannelInfo find(String channelId) {
        // Empty ids match nothing. If an id appears in several groups, the first channel with it
        // wins.
        if (TextUtils.isEmpty(channelId)) return null;
        for (NewLiveChannel group : groups) {
            if (group.getChannels() == null) continue;
            for (NewLiveChannel.ChannelInfo channel : group.getChannels()) {
                if (channelId.equals(channel.getChannelId())) return channel;
            }
        }
        return null;
    }

    private void open(NewLiveChannel.ChannelInfo channel) {
        currentChannel = channel;
        // A new channel always starts live. It opens at the saved quality when it has a stream
        // with that title, otherwise at index 0; if titles repeat, the last match wins.
        backTime = 0L;
        streamIndex = 0;
        List<NewLiveChannel.Stream> streams = channel.getStreams();
        String preferred = PreferenceStore.getString(KEY_QUALITY);
        for (int i = 0; streams != null && i < streams.size(); i++) {
            if (streams.get(i).getTitle().equals(preferred)) streamIndex = i;
        }
        startStream();
        if (callback != null) callback.onChannelInfoUpdated();
    }

    private void startStream() {
        if (videoView == null || currentChannel == null) return;
        List<NewLiveChannel.Stream> streams = currentChannel.getStreams();
        // A channel without streams gives an empty url, which is still passed on to ApiClient.url.
        String url = streams == null || streams.isEmpty() ? "" : streams.get(streamIndex).getUrl();
        // A url that does not start with http is resolved through ApiClient.url.
        if (!url.startsWith("http")) url = ApiClient.url(url);
        // Timeshift is sent as a start query parameter in whole seconds. backTime 1234567 appends
        // start=1234, joined with & when the url already has a query.
        if (backTime > 0) url += (url.contains("?") ? "&" : "?") + "start=" + backTime / 1000;
        // The previous stream is released before the view is pointed at the new url.
        videoView.release();
        videoView.setUrl(url);
        videoView.start();
    }

    private void dispatchPlayState(int state) {
        // Read once into a local, so a callback removed mid-dispatch still receives the whole
        // sequence.
        LivePlayerCallback cb = callback;
        if (cb == null) return;
        // Each engine state maps to a fixed sequence of callbacks. Preparing and buffering both
        // report buffering, and playing clears buffering and any source error. Error and
        // completion both report not playing and send onPlaybackStop and then onPlaybackStopped.
        switch (state) {
            case BaseVideoView.STATE_PREPARING:
            case BaseVideoView.STATE_BUFFERING:
                cb.onBufferingStart();
                cb.onBufferingChanged(true);
                break;
            case BaseVideoView.STATE_PREPARED:
                cb.onPrepared();
                break;
            case BaseVideoView.STATE_PLAYING:
                cb.onBufferingChanged(false);
                cb.hideSourceFail();
                cb.onPlayStarted();
                cb.onPlaybackStart();
                cb.onPlayingChanged(true);
                break;
            case BaseVideoView.STATE_PAUSED:
                cb.onPlayingChanged(false);
                break;
            case BaseVideoView.STATE_ERROR:
                cb.onBufferingChanged(false);
                cb.showSourceFail(ERROR_SOURCE);
                cb.onPlayingChanged(false);
                cb.onPlaybackStop();
                cb.onPlaybackStopped();
                break;
            case BaseVideoView.STATE_PLAYBACK_COMPLETED:
                cb.onPlayingChanged(false);
                cb.onPlaybackStop();
                cb.onPlaybackStopped();
                break;
            // Any other state reports onPlayerIdle.
            default:
                cb.onPlayerIdle();
                break;
        }
    }
}
