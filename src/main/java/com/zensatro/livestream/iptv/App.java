/*
 * At process start onCreate stores the application context for AppContextHolder, fills TheRouter's
 * path table and registers the play-retry service. The context goes first because code such as
 * VolumeController reads AppContextHolder on every call. Routes and the service must be in place
 * before any screen navigates or asks for PlayRetryService.
 */
package com.zensatro.livestream.iptv;

import android.app.Application;

import app.core.AppContextHolder;
import app.core.OnlineRetryService;
import app.core.PlayRetryService;

import com.therouter.TheRouter;

/**
 * The application: hands its context to the shared holders before any screen starts.
 */
public class App extends Application {

    /** Set by MainActivity once the main shell is up. */
    public static boolean ready;

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.setAppContext(this);
        registerRoutes();
        // Whoever asks TheRouter for PlayRetryService gets this OnlineRetryService instance, which
        // receives the application as its context.
        TheRouter.registerService(PlayRetryService.class, new OnlineRetryService(this));
    }

    /**
     * The router's paths to screens: no annotation processor writes this table here. A path whose
     * screen the app doesn't have (setting/jhm, user/giftsJf, ...) stays unregistered and is refused.
     */
    private static void registerRoutes() {
        // Targets are class names in strings, so a moved or renamed activity still compiles and
        // the mismatch only shows at run time. Each path string must match exactly what callers
        // pass to the router.
        TheRouter.addRoute("main", "com.zensatro.livestream.iptv.activity.MainActivity");
        TheRouter.addRoute("live/player", "com.zensatro.livestream.iptv.activity.LiveActivity");
        TheRouter.addRoute("user/login", "com.zensatro.livestream.iptv.user.login.LoginActivity");
        TheRouter.addRoute("user/center", "com.zensatro.livestream.iptv.user.info.UserInfoActivity");
        TheRouter.addRoute("user/inviteVip", "com.zensatro.livestream.iptv.user.invite.InviteVipActivity");
        TheRouter.addRoute("user/exchangevip", "com.zensatro.livestream.iptv.user.exchange.ExchangeVipActivity");
        TheRouter.addRoute("user/deviceInfo", "com.zensatro.livestream.iptv.user.device.DeviceInfoActivity");
        TheRouter.addRoute("user/giftsJf", "com.zensatro.livestream.iptv.user.gift.GiftsJfActivity");
        TheRouter.addRoute("user/jfQrCode", "com.zensatro.livestream.iptv.user.gift.JfQrCodeActivity");
        TheRouter.addRoute("setting/jhm", "com.zensatro.livestream.iptv.user.jhm.ActivationCodeActivity");
        TheRouter.addRoute("presenter/history", "com.zensatro.livestream.iptv.personal.history.HistoryActivity");
        TheRouter.addRoute("personal/selfBuild", "com.zensatro.livestream.iptv.personal.selfbuild.SelfBuildActivity");
        TheRouter.addRoute("search/main", "com.zensatro.livestream.iptv.search.SearchActivity");
    }
}
