/*
 * Static SDK facade: init stores the host's Application and config, hooks Activity lifecycle
 * trackers, registers modules by class name, then starts configuration and platforms in a fixed
 * order. Later calls read the stored config, answer from registered modules (a missing module
 * gives null or false), or read and write shared parameters kept in volatile fields.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.talratra.guang.base.beans.UserInfo;

import org.json.JSONObject;

/**
 * SDK 核心：保存宿主启动 SDK 时交给它的 Application 与 AdConfig3，
 * 登记并初始化各模块，对外回答 SDK 的状态与参数。
 * <p>宿主的入口：{@link #init(Application, AdConfig3)}；隐私授权前后用 {@link #setRestricted(boolean)} 切换受限模式。
 */
public class SdkCore {

    /**
     * 程序中的模块：接口名 → 实现类名。模块按名字加载，核心不依赖各模块的代码。
     */
    private static final String[][] MODULES = {
            {"unnamed.SwitchConfig", "unnamed.SdkInfoProvider"},
            {"unnamed.ConfigService", "unnamed.SdkInfoProvider"},
            {"unnamed.UserService", "unnamed.UserInfoManager"},
            {"unnamed.LocatorContract", "unnamed.CityLocator"},
            {"unnamed.AuthBridge", "unnamed.AuthPlugin"},
            {"unnamed.WxAuthListener", "unnamed.WeChatAuthHandler"},
            {"unnamed.AdBuyService", "unnamed.InnerBuyService"},
    };

    /**
     * Set only by init, so getAppContext returns null before it.
     */
    private static Application application;

    /**
     * Null before init: getDeviceId, getAppKey, getAppId and getLoginStatus dereference it
     * directly and so need init first, while isDebugEnabled and buildRequestJson check for null.
     */
    private static AdConfig3 appConfig;

    private static volatile boolean initializing;

    /**
     * Set only after every init step has returned; if a step throws, the finally clears
     * initializing and a later init starts over.
     */
    private static volatile boolean initialized;

    private static volatile boolean restricted;

    private static volatile String customChannel;

    private static final SharedParams params = new SharedParams();

    /** 宿主提供：是否需要直接弹出隐私框 */
    public interface ReadyCallback {
        boolean isReady();
    }

    /** SDK 运行中得到的共享参数 */
    public static class SharedParams {

        /**
         * oaid and userId are written only through withName and putSharedParam; volatile makes the
         * latest value visible to other threads.
         */
        private volatile String oaid;

        private volatile String userId;

        public String getOaid() {
            return oaid;
        }

        /** 设备 id 服务给出的用户标识 */
        public String getUserId() {
            return userId;
        }

        /** 服务端分配的用户 id */
        public String getClientId() {
            UserService userService = AdModuleRegistry.getModule(UserService.class);
            UserInfo userInfo = userService != null ? userService.getUserInfo() : null;
            return userInfo != null ? userInfo.getUserId() : null;
        }

        /** 用户所在城市 */
        public String getRegion() {
            // Example: if unnamed.CityLocator was not found at registration, no LocatorContract is
            // registered and this returns null.
            LocatorContract locator = AdModuleRegistry.getModule(LocatorContract.class);
            return locator != null ? locator.getCurrentCity() : null;
        }
    }

    /**
     * 启动 SDK：保存 Application 与配置，跟踪 Activity，登记并初始化程序的各模块。只执行一次。
     */
    public static synchronized void init(Application app, AdConfig3 config) {
        // Java monitors are reentrant, so a nested init on the same thread gets past the lock and
        // returns here on initializing; another thread waits on the lock and then sees
        // initialized.
        if (initialized || initializing) {
            return;
        }
        initializing = true;
        try {
            application = app;
            appConfig = config;
            LogUtil.setDebugEnabled(config.isDebugEnabled());
            // Lifecycle callbacks only receive events that happen after registration, so
            // activities resumed before init are not reported to these trackers.
            app.registerActivityLifecycleCallbacks(new ActivityTracker(config));
            app.registerActivityLifecycleCallbacks(AdLifecycleManager.getInstance());
            app.registerActivityLifecycleCallbacks(new LifecycleTracker());
            // registerModules is called here even when the host has already called it.
            registerModules(app);
            // The remaining steps run in this fixed order on the calling thread; loadConfig comes
            // only after the platforms are initialized.
            EventTracker.getInstance(app).setConfig(new ChainedFilter(null));
            new AdCacheConfigListener().register();
            ConfigManager.getInstance().init();
            AdPlatformManager.initialize(config);
            ConfigManager.getInstance().loadConfig();
            initialized = true;
        } finally {
            initializing = false;
        }
    }

    /** 登记并初始化程序的各模块（宿主启动 SDK 的第一步即调用，在 init 之前）。只生效一次。 */
    public static synchronized void registerModules(Application app) {
        // A missing implementation is logged and skipped, so the other modules still register;
        // SdkInfoProvider is listed under two interfaces. Class.forName also runs the static
        // initializers of each class it finds.
        for (String[] module : MODULES) {
            try {
                AdModuleRegistry.registerModule(module[0], Class.forName(module[1]));
            } catch (ClassNotFoundException e) {
                LogUtil.logWarn(null, module[1] + " not found");
            }
        }
        // Runs after the loop, so every found module is registered before any of them is
        // initialized.
        AdModuleRegistry.initModules(app);
    }

    /** 受限模式（未获隐私授权）下不开放需要授权的功能 */
    public static void setRestricted(boolean isRestricted) {
        // A volatile write, so other threads see the new value through isFeatureEnabled at once;
        // nothing else changes here.
        restricted = isRestricted;
    }

    public static boolean isFeatureEnabled() {
        return !restricted;
    }

    public static boolean isSdkInitialized() {
        return initialized;
    }

    public static boolean isInitializing() {
        return initializing;
    }

    public static Application getAppContext() {
        return application;
    }

    public static AdConfig3 getAppConfig() {
        return appConfig;
    }

    public static boolean isDebugEnabled() {
        // Returns false while no config is stored, rather than failing.
        return appConfig != null && appConfig.isDebugEnabled();
    }

    /** 产品 id */
    public static String getDeviceId() {
        return appConfig.getProductId();
    }

    public static String getAppKey() {
        return appConfig.getAppKey();
    }

    public static String getAppId() {
        return appConfig.getAppId();
    }

    /** 服务器环境，0 为测试环境 */
    public static int getLoginStatus() {
        return appConfig.getId();
    }

    /** 设备的 Android id */
    public static String getAppChannel(Context context) {
        return DeviceInfo2.getSecureDeviceId(context);
    }

    public static void setCustomChannel(String channel) {
        customChannel = channel;
    }

    public static String getCustomChannel() {
        return customChannel;
    }

    public static SharedParams getParamsBuilder() {
        return params;
    }

    /** 保存 oaid */
    public static void withName(String oaid) {
        params.oaid = oaid;
    }

    /** 保存设备 id 服务给出的用户标识 */
    public static void putSharedParam(String userId) {
        params.userId = userId;
    }

    public static void trackCustomEvent(String eventName, JSONObject eventParams) {
        // Without a registered SwitchConfig the event is dropped silently.
        SwitchConfig module = AdModuleRegistry.getModule(SwitchConfig.class);
        if (module != null) {
            module.reportEvent(eventName, eventParams);
        }
    }

    public static boolean isLoggedIn() {
        UserService userService = AdModuleRegistry.getModule(UserService.class);
        // True only when a UserService is registered and holds a user.
        return userService != null && userService.getUserInfo() != null;
    }

    public static Activity getCurrentActivity() {
        return ActivityTracker.getCurrentActivity();
    }

    public static AdBuyService getInnerBuyService() {
        return AdModuleRegistry.getModule(AdBuyService.class);
    }

    /** 宿主提供的设备信息 JSON */
    public static JSONObject buildRequestJson() {
        // Null when init has not stored a config or the config has no strategy.
        AdStrategy strategy = appConfig != null ? appConfig.getStrategy() : null;
        return strategy != null ? strategy.build() : null;
    }
}
