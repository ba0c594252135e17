/*
 * Splash screen that decides whether the user may enter the app. Each onCreate or onNewIntent
 * opens a new session number. checkIp then asks the server whether this IP is allowed. If it is, a
 * 500 ms poll starts along with four startup tasks, and each task counts pendingCount down once.
 * At zero, checkUserAndEnter routes to login, the activation page, or a splash ad and then
 * MainActivity. A blocked or unreachable IP check, or a 30 s timeout, shows the error dialog
 * instead.
 */
package com.zensatro.livestream.iptv.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.cibn.newtv.liveplugin.HelperAgent
import com.dianshijia.player.R
import com.jx.global.upgrade.XUpdate
import com.zensatro.livestream.iptv.common.base.BaseActivity
import com.zensatro.livestream.iptv.common.bean.IpEnableBean
import com.zensatro.livestream.iptv.common.bean.VodPageData
import com.zensatro.livestream.iptv.common.model.bean.NewLiveChannel
import com.zensatro.livestream.iptv.common.model.bean.TabData
import com.zensatro.livestream.iptv.common.model.bean.UserInfo
import com.zensatro.livestream.iptv.common.model.repository.DataCallback
import com.zensatro.livestream.iptv.common.model.repository.ULiveTvDataRepository
import com.therouter.TheRouter
import app.core.AdJumpRouter
import app.core.AdManager
import app.core.AppContextHolder
import core.BackgroundExecutor
import app.core.ChannelUtils
import app.core.DeviceFingerprintUtils
import app.core.ApiClient
import app.core.DeviceId
import core.EpManager
import app.core.AnalyticsTracker
import core.HomeCache
import app.core.LivePlayerManager
import app.core.Logger
import app.core.LoginGuide
import app.core.MainThreadExecutor
import app.core.NetworkUtils2
import core.NotSupportDialog
import core.P2pManger
import core.ParamsUtils
import app.core.SplashAdLauncher
import app.core.UserManager
import app.core.UserSessionHolder
import core.VpnDetector
import java.io.File
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LaunchActivity : BaseActivity() {

    // sessionGen      : 每次 onCreate / onNewIntent 触发的初始化会话代号。
    //                   回调同时携带生成时的代号，若已过期则直接忽略。
    // pendingCount    : 当前会话尚未完成的异步任务数（channel / livePluginUpdate /
    //                   sceUpdate / loadData 共 4 项）。每完成一项 -1。
    // waitedMillis    : checkCanGoMain 已等待的毫秒数，用于 30s 超时保护。
    // navigating      : 防止 checkUserAndEnter 被重复执行（重入保护）。
    // dialog          : 复用同一个 NotSupportDialog 实例。
    // checkCanGoMainJob: 可取消协程，每次新会话开始前先取消旧任务，避免并发检查。
    private var sessionGen = 0
    private var navigating = false
    /**
     * Volatile so that the main-thread poll sees decrements made on background executor threads.
     */
    @Volatile
    private var pendingCount = COUNTDOWN_TOTAL
    private var checkCanGoMainJob: Job? = null
    private var waitedMillis = 0

    private var dialog: NotSupportDialog? = null

    /**
     * beginInitSession must run before checkIp, because checkIp captures sessionGen when it is
     * called. initSdk runs between them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.streamflixtv.brave.retreat.R.layout.layout_splash)
        beginInitSession("onCreate")
        initSdk()
        checkIp()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls return the relaunching one. The same
        // sequence as onCreate then runs under a new session number, and this voids callbacks that
        // are still pending from the old one.
        setIntent(intent)
        Logger.d("LaunchActivity onNewIntent: 检测到重启，重新执行初始化流程")
        beginInitSession("onNewIntent")
        initSdk()
        checkIp()
    }

    override fun onResume() {
        super.onResume()
        // Reported on every resume, not once per session.
        NetworkUtils2.reportNetworkInfo(ApiClient.url("mobile/ipinfo/city"), baseContext, ChannelUtils.getChannelId())
    }

    override fun onStart() {
        super.onStart()
        // Tracked on every start. info holds Build.MODEL and Build.BRAND joined by an underscore,
        // and vpntype is yes or no from VpnDetector.
        val map = HashMap<String, String>()
        val model = Build.MODEL + "_" + Build.BRAND
        map["info"] = model
        if (VpnDetector.isVpnConnected(baseContext)) {
            map["vpntype"] = "yes"
        } else {
            map["vpntype"] = "no"
        }
        AnalyticsTracker.track("connect_byvpn", map)
    }

    /**
     * 开启一轮新的初始化会话：重置计数、取消上一轮的轮询任务。
     * 复用同一个 Activity 实例时（如 singleTask + onNewIntent），旧代号的任务会被自动作废；
     * 新代号从此刻起才开始接受回调和检查。
     */
    private fun beginInitSession(from: String) {
        // Incrementing is what makes every earlier callback's captured gen differ from sessionGen,
        // so those callbacks return early.
        sessionGen++
        navigating = false
        pendingCount = COUNTDOWN_TOTAL
        waitedMillis = 0
        checkCanGoMainJob?.cancel()
        checkCanGoMainJob = null
        Logger.d("LaunchActivity beginInitSession gen=$sessionGen from=$from")
    }

    private fun isCurrentSession(gen: Int): Boolean = gen == sessionGen

    // 切到主线程展示网络异常对话框
    private fun canNotGoMain() {
        // Callers include the polling loop's exception handler, so the
        // dialog is moved to Main here.
        lifecycleScope.launch(Dispatchers.Main) {
            // Passing true selects the network-error text rather than the not-supported text.
            showErrorDialog(true)
        }
    }

    private fun loadChannels(gen: Int) {
        ULiveTvDataRepository.getInstance().newChannels(object : DataCallback<List<NewLiveChannel>?> {
            override fun onSuccess(data: List<NewLiveChannel>?) {
                if (!isCurrentSession(gen)) return
                Logger.d("onSuccess==")
                // An empty response still counts down, and so does one whose groups all lack
                // channels. A missing channel list therefore never blocks entry, and
                // LivePlayerManager is simply not updated.
                if (data.isNullOrEmpty()) {
                    countDownInit("channel data.isNullOrEmpty()", gen)
                    return
                }
                //过滤掉没有频道的数据
                val newData: MutableList<NewLiveChannel> = ArrayList()
                for (newLiveChannel in data) {
                    val channels = newLiveChannel.getChannels()
                    if (!channels.isNullOrEmpty()) {
                        newData.add(newLiveChannel)
                    }
                }
                if (newData.isEmpty()) {
                    countDownInit("channel newData.isEmpty()", gen)
                    return
                }
                LivePlayerManager.getInstance().setChannels(newData)
                countDownInit("channel success", gen)
            }

            override fun onFail(errCode: Int, errMsg: String?) {
                if (!isCurrentSession(gen)) return
                Logger.d("onFail ")
                Log.w("channelUpdate", "onFail: $errMsg")
                // The failure is tracked before counting down. A failed channel load counts the
                // same as a successful one.
                val map = HashMap<String, String?>()
                map["errMsg"] = errMsg
                AnalyticsTracker.track("live_update", map)
                countDownInit("channel onFail", gen)
            }
        })
    }

    // 等待条件：pendingCount == 0（所有异步任务完成）或超时 30s。
    private fun checkCanGoMain(gen: Int) {
        // Cancelling first keeps at most one poll running for this activity.
        checkCanGoMainJob?.cancel()
        // Any exception thrown inside the poll ends up here. The error dialog is shown only if the
        // poll still belongs to the current session.
        val handler = CoroutineExceptionHandler { _, e ->
            e.printStackTrace()
            if (isCurrentSession(gen)) {
                canNotGoMain()
            }
        }
        // Runs on Main, so pendingCount is read and checkUserAndEnter is called on the main
        // thread.
        checkCanGoMainJob = lifecycleScope.launch(handler + Dispatchers.Main) {
            if (!isCurrentSession(gen)) return@launch
            while (true) {
                // Sleeping before the first check means entry comes at the earliest 500 ms after
                // the poll starts, even if every task has already finished.
                delay(500)
                // 每次循环都要校验会话代号，老会话立即退出
                if (!isCurrentSession(gen)) return@launch
                Logger.i("joker curSuccessActive=$pendingCount gen=$gen")
                // Any value at or below zero is taken as all tasks having reported.
                if (pendingCount <= 0) {
                    checkUserAndEnter("splash", gen)
                    break
                }
                waitedMillis += 500
                // Example: waitedMillis is 500 times the number of rounds so far. It first exceeds
                // 30000 in round 61, which is about 30.5 s after the poll starts.
                if (waitedMillis > WAIT_COUNTDOWN_TIMEOUT_MS) {
                    Logger.i("joker checkCanGoMain timeout gen=$gen")
                    canNotGoMain()
                    break
                }
                if (!isCurrentSession(gen)) return@launch
            }
        }
    }

    /**
     * retry is the number of failed checks so far. The first call passes 0.
     */
    private fun checkIp(retry: Int = 0) {
        // 捕获当前会话代号；老会话的 onSuccess / onFail 到达时会被忽略
        val gen = sessionGen
        ULiveTvDataRepository.getInstance().checkDisable(object : DataCallback<IpEnableBean?> {
            override fun onSuccess(ipEnableBean: IpEnableBean?) {
                if (!isCurrentSession(gen)) return
                if (ipEnableBean != null) {
                    Logger.d(getString(R.string.status_success) + " = " + ipEnableBean.isChina())
                }
                // A null body is treated like a blocked region. The not-supported dialog is shown,
                // and neither the startup tasks nor the poll begin.
                if (ipEnableBean == null || ipEnableBean.isChina()) {
                    showErrorDialog(false)
                    val map = HashMap<String, String>()
                    map["state"] = getString(R.string.state_limit)
                    AnalyticsTracker.track("ev_iplocation", map)
                } else {
                    UserManager.getInstance().setMalaysia(ipEnableBean.isMalaysia())
                    // The poll starts before the tasks it waits for. pendingCount was already
                    // reset to COUNTDOWN_TOTAL by beginInitSession.
                    checkCanGoMain(gen)
                    loadChannels(gen)
                    startLivePluginInitAsync(gen)
                    startP2pInitAsync(gen)
                    loadHomeData(gen)
                }
            }

            override fun onFail(errCode: Int, errMsg: String?) {
                if (!isCurrentSession(gen)) return
                Logger.d(getString(R.string.state_fail) + ", retry=" + retry)
                if (retry < 3) {
                    // The wait grows linearly: 3000 ms after the first failure, then 6000 ms, then
                    // 9000 ms. The fourth failure (retry 3) falls through, so at most four checks
                    // run.
                    val delayMs = (retry + 1) * 3000
                    Logger.d("LaunchActivity checkIp retry in ${delayMs}ms")
                    MainThreadExecutor.getInstance().postDelayed(Runnable {
                        // A retry scheduled by an older session is dropped, so a relaunch never
                        // runs two check chains at once.
                        if (!isCurrentSession(gen)) return@Runnable
                        checkIp(retry + 1)
                    }, delayMs.toLong())
                    return
                }
                // After the final failure, an update check starts and the network-error dialog
                // appears. No startup task runs in this case.
                checkUpgrade()
                showErrorDialog(true)
                try {
                    val map = HashMap<String, String>()
                    map["state"] = getString(R.string.state_fail)
                    // 错误信息最多上报 60 个字符
                    val safeMsg = errMsg?.let { if (it.length > 60) it.substring(0, 60) else it }.orEmpty()
                    map["errMsg"] = safeMsg
                    AnalyticsTracker.track("ev_iplocation", map)
                } catch (e: Exception) {
                }
            }
        })
    }

    private fun checkUpgrade() {
        XUpdate.newBuild(this, true).updateUrl("upgrade").update(true)
    }

    private fun shouldSkipMain(): Boolean {
        return false
    }

    // 老会话的回调到达时 gen != sessionGen，直接丢弃，不影响当前会话的 pendingCount。
    private fun countDownInit(from: String, gen: Int) {
        if (!isCurrentSession(gen)) {
            Logger.d("joker countDownLatch ignored stale session from=$from expected=$gen current=$sessionGen")
            return
        }
        // Example: the channel load fails while the plugin, P2P and home data succeed. The count
        // still goes 4, 3, 2, 1, 0, and the next poll round enters.
        Logger.d("joker countDownLatch from=$from gen=$gen")
        // Each of the four tasks calls this once per session; the poll proceeds when the count
        // reaches zero or below.
        // The lock keeps two tasks finishing at once (background and main thread) from losing a step.
        synchronized(this) { pendingCount-- }
    }

    private fun launchMainActivity(from: String?) {
        val intent = Intent(mContext, MainActivity::class.java)
        // With CLEAR_TOP, if a MainActivity already exists in the task, the activities above it
        // are cleared. The from value travels under MainActivity.FROM_KEY.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra(MainActivity.FROM_KEY, from)
        startActivity(intent)
    }

    private fun initSdk() {
        // UserSessionHolder is set up on the calling thread. Only the fingerprint work is moved
        // off it.
        UserSessionHolder.init(this)
        // 设备指纹初始化放到后台线程执行
        BackgroundExecutor.getInstance().execute(Runnable { initDeviceFingerprint() })
    }

    private fun initDeviceFingerprint() {
        try {
            // Throwable is caught, so a fingerprint failure on the executor thread is only logged
            // instead of propagating.
            DeviceFingerprintUtils.init(AppContextHolder.getAppContext())
        } catch (t: Throwable) {
            Logger.d("LaunchActivity DeviceFingerprintUtils init failed: ${t.message}")
        }
    }

    // 广告回调里先确认 Activity 未 finish，再进入主页并处理广告跳转
    private fun showAdThenEnter(from: String?) {
        // Tracks the enter state and requests an ad refresh before the splash ad is shown. Because
        // navigating is set, this runs at most once per session.
        val map = HashMap<String, String>()
        map["state"] = getString(R.string.state_enter)
        AnalyticsTracker.track("ev_iplocation", map)
        AdManager.requestRefresh()

        SplashAdLauncher.showSplashAd(this) { creative ->
            if (!isFinishing) {
                launchMainActivity(from)
                // A null creative only enters MainActivity. Otherwise the ad jump is handled after
                // MainActivity has been started, and the splash finishes last.
                if (creative != null) {
                    AdJumpRouter.handleJump(this, creative)
                }
                finish()
            }
        }
    }

    private fun startLivePluginInitAsync(gen: Int) {
        BackgroundExecutor.getInstance().execute(Runnable {
            // A stale session returns without working or counting down. This is harmless, because
            // countDownInit would ignore its gen anyway.
            if (!isCurrentSession(gen)) return@Runnable
            try {
                // Runs on the background executor. The base URL is passed without its trailing
                // slash.
                HelperAgent.startUp(
                    this@LaunchActivity.application,
                    "com.zensatro.livestream.iptv.live.channels.LiveHost",
                    ApiClient.getBaseUrl().removeSuffix("/"),
                    false
                )
                HelperAgent.initParams(ParamsUtils.buildParams(applicationContext))
            } catch (t: Throwable) {
                Logger.d("LaunchActivity livePluginUpdate failed: ${t.message}")
            } finally {
                // Counting down in finally lets the poll proceed even when plugin start-up throws.
                countDownInit("livePluginUpdate", gen)
            }
        })
    }

    /**
     * Two independent steps that count as one task. A P2P init failure is only logged and Ep init
     * still runs. The single countdown sits in the second step's finally.
     */
    private fun startP2pInitAsync(gen: Int) {
        BackgroundExecutor.getInstance().execute(Runnable {
            if (!isCurrentSession(gen)) return@Runnable
            try {
                P2pManger.init()
            } catch (t: Throwable) {
                Logger.d("LaunchActivity P2pManger.init failed: ${t.message}")
            }
            // Checked again after P2P init, so a session that ended meanwhile skips Ep init.
            if (!isCurrentSession(gen)) return@Runnable
            try {
                val encodeUuid = ParamsUtils.encodeUuid(DeviceId.get(applicationContext))

                // The device id is encoded by ParamsUtils, and the app channel value is fixed.
                val params = "uuid=$encodeUuid&app_channel=Promote_TgGroup"
                Logger.d("params = $params")

                EpManager.getInstance().init(params)

            } catch (t: Throwable) {
                Logger.d("LaunchActivity EpManager.init failed: ${t.message}")
            } finally {
                countDownInit("sceUpdate", gen)
            }
        })
    }

    /**
     * Not logged in on a non-exempt offline channel leads to the login guide. Not logged in
     * otherwise leads to the ad and then MainActivity. Logged in fetches user info first.
     */
    private fun checkUserAndEnter(from: String, gen: Int) {
        // 三重保护：过期会话 / 已 navigating / Activity 销毁，任一不满足直接 return
        if (!isCurrentSession(gen) || navigating || isFinishing) return
        // Set before any async work, so a repeated call in this session returns early. Only
        // beginInitSession clears it.
        navigating = true
        if (!UserManager.getInstance().isLogin()) {
            // 检查是否为离线渠道（未登录状态）
            if (UserManager.getInstance().isOfflineChannel() && !UserManager.getInstance().isOfflineExempt()) {
                Logger.d("LaunchActivity: 离线渠道未登录，跳转到登录页")
                LoginGuide.instance.guide("启动", "自动启动", this@LaunchActivity)
                finish()
                return
            }
            if (shouldSkipMain()) return
            Logger.d("LaunchActivity: 未登录但非离线渠道，进入主页")
            showAdThenEnter(from)
            return
        }

        val hasRequestedUserInfo = File(applicationContext.filesDir, "version_330_mark.txt").exists()

        ULiveTvDataRepository.getInstance().getUserInfo(object : DataCallback<UserInfo?> {
            override fun onSuccess(userInfo: UserInfo?) {
                if (!isCurrentSession(gen)) return
                if (hasRequestedUserInfo && shouldSkipMain()) return
                val userSessionHolder = UserSessionHolder
                // The fresh user info is stored before isVip is read, so the VIP check below uses
                // the server's answer.
                userSessionHolder.setUserInfo(userInfo)
                val vipMap = HashMap<String, String>()
                vipMap["vip_state"] = userSessionHolder.isVip().toString() + ""
                AnalyticsTracker.track("user_vip", vipMap)

                // 检查离线渠道的VIP状态
                if (UserManager.getInstance().isOfflineChannel() && !UserManager.getInstance().isOfflineExempt() && !userSessionHolder.isVip()) {
                    Logger.d("LaunchActivity: 离线渠道已登录但用户不是VIP，跳转到激活码页面")
                    TheRouter.build("setting/jhm").navigation(this@LaunchActivity)
                    finish()
                    return
                }
                showAdThenEnter(from)
            }

            override fun onFail(errCode: Int, errMsg: String?) {
                if (!isCurrentSession(gen)) return
                if (hasRequestedUserInfo && shouldSkipMain()) return
                // 检查离线渠道的VIP状态
                if (UserManager.getInstance().isOfflineChannel() && !UserManager.getInstance().isOfflineExempt() && !UserSessionHolder.isVip()) {
                    Logger.d("LaunchActivity: 离线渠道已登录但获取用户信息失败，检查VIP状态，不是VIP则跳转到激活码页面")
                    TheRouter.build("setting/jhm").navigation(this@LaunchActivity)
                    finish()
                    return
                }
                showAdThenEnter(from)
            }
        })
    }

    /**
     * Counts down exactly once on every path: no tabs, the first tab's VOD page loaded or failed,
     * or the tab request failed. Only the first tab's VOD page is prefetched.
     */
    fun loadHomeData(gen: Int) {
        ULiveTvDataRepository.getInstance().getHomeTabs(object : DataCallback<TabData?> {
            override fun onSuccess(tabData: TabData?) {
                if (!isCurrentSession(gen)) return
                // Stored before the size check, so null or empty tab data also reaches HomeCache.
                HomeCache.getInstance().setTabs(tabData)
                if (tabData != null && tabData.getTabs() != null && tabData.getTabs().size > 0) {
                    ULiveTvDataRepository.getInstance().getVodPage(tabData.getTabs()[0].getId(), object : DataCallback<VodPageData?> {
                        override fun onSuccess(data: VodPageData?) {
                            if (!isCurrentSession(gen)) return
                            HomeCache.getInstance().setVodPage(data)
                            countDownInit("loadData", gen)
                        }

                        override fun onFail(errCode: Int, errMsg: String?) {
                            if (!isCurrentSession(gen)) return
                            countDownInit("loadData", gen)
                        }
                    })
                } else {
                    countDownInit("loadData", gen)
                }
            }

            override fun onFail(errCode: Int, errMsg: String?) {
                if (!isCurrentSession(gen)) return
                Logger.e("onError==", "errCode:$errCode,errMsg:$errMsg")
                countDownInit("loadData fail", gen)
            }
        })

        // These requests fill caches through their callbacks. They are not session-checked and
        // never touch pendingCount, so entry does not wait for them.
        AdManager.requestRefresh()

        ULiveTvDataRepository.getInstance().getLivePage(LivePageCallback())
        ULiveTvDataRepository.getInstance().getFeedbackList(FeedbackCallback())
        ULiveTvDataRepository.getInstance().getVodFeedbackList(VodFeedbackCallback())
    }

    /**
     * 对话框已显示时将其关闭并返回 true；
     * 否则创建（或复用）NotSupportDialog，延迟 200ms 设置提示文字后显示，返回 false。
     */
    fun showErrorDialog(enable: Boolean): Boolean {
        // Callers here ignore the return value. A second call while the dialog is showing closes
        // it instead of changing its text.
        if (dialog != null && dialog!!.isAdded) {
            dialog!!.dismissAllowingStateLoss()
            return true
        }
        val isMarsChannel = ChannelUtils.isMarsChannel()
        if (dialog == null) {
            // Created once and then reused, so the channel flag only matters at first creation.
            dialog = NotSupportDialog.create(isMarsChannel)
        }
        if (enable) {
            // Mars-channel builds get their own network-error text. The text is posted 200 ms
            // later on the main thread, after the add transaction below is queued.
            val message = if (isMarsChannel) getString(R.string.exception_network_mars) else getString(R.string.exception_network)
            MainThreadExecutor.getInstance().postDelayed(Runnable { dialog!!.setMessage(message) }, 200)
        } else {
            MainThreadExecutor.getInstance().postDelayed(Runnable { dialog!!.setMessage(getString(R.string.not_support)) }, 200)
        }
        // The timeout or the last failed retry may come after onStop: the dialog is then added
        // allowing state loss, and shows when the user returns.
        supportFragmentManager.beginTransaction().add(dialog!!, "NotSupportDialog").commitAllowingStateLoss()
        return false
    }

    companion object {
        private const val WAIT_COUNTDOWN_TIMEOUT_MS = 30000L
        // channel / livePluginUpdate / sceUpdate / loadData
        private const val COUNTDOWN_TOTAL = 4
    }
}
