/*
 * Singleton that drives app startup in two phases around a stored privacy-consent check. initSdks
 * does the setup that does not depend on consent: storage, module registration, analytics pre-init
 * and logging. setLaunchConfig stores the LaunchConfig and pre-initializes components in
 * restricted mode. If consent is already stored, it runs the post-consent path (initAfterPrivacy)
 * at once; otherwise startOnce runs that path later. setLaunchConfig must come first, because
 * initAfterPrivacy dereferences launchConfig, and the static started flag then keeps startOnce
 * from running initAfterPrivacy a second time.
 */
package unnamed;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.MetaDataUtils;
import com.syvetor.basis.componentprovider.ComponentManager;
import com.syvetor.main.MainActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.umcrash.UMCrash;
import com.umeng.umcrash.UMCrashCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInitializer {

    /**
     * The holder's INSTANCE is created when the holder class is first used, which happens during
     * AppInitializer's own static initialization through the INSTANCE field below.
     */
    public static class InstanceHolder {
        private static final AppInitializer INSTANCE = new AppInitializer();

        private InstanceHolder() {
        }

        public static AppInitializer getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Set during class initialization, so the constructor runs, and reads the Application, the
     * first time AppInitializer is touched.
     */
    private static final AppInitializer INSTANCE = InstanceHolder.getInstance();

    private final Application application;
    /**
     * Null until setLaunchConfig assigns it; initComponents and onLaunch both dereference it.
     */
    private LaunchConfig launchConfig;
    /**
     * Static, and set either by startOnce or by setLaunchConfig when consent is already stored;
     * once true, startOnce returns immediately.
     */
    private static boolean started = false;

    public static AppInitializer getInstance() {
        return INSTANCE;
    }

    private AppInitializer() {
        // Captured once for the singleton's lifetime, so AppUtils3 must already have the
        // Application when this class is first initialized.
        application = AppUtils3.getApplication();
    }

    /**
     * The built config disables output, uses level 0 and keeps 7 for retention; the registered
     * callback ignores priority and tag and returns only the debug state.
     */
    private void initConfig() {
        LoggerConfig config = LoggerConfig.newBuilder()
                .setEnabled(false)
                .setLevel(0)
                .setRetention(7)
                .setKey(StringDecoder.decode(new byte[]{},
                        new byte[]{}))
                .build();

        Logger.register(new LogCallback(config) {
            @Override
            public boolean shouldLog(int priority, @Nullable String tag) {

                return DebugConfig.isDebug();
            }
        });
    }

    /**
     * Full analytics and crash setup, reached only from initAfterPrivacy after preInitUmeng has
     * run in initSdks. codeFromDebug is read from a preference in debug builds and is a fixed
     * constant otherwise; it goes to UMCrash as a version, into each crash callback and into the
     * LogWriter report.
     */
    private void initUmeng() {
        // String.valueOf turns a null channel into the text "null" instead of throwing.
        String channel = String.valueOf(ChannelHelper.getChannel(AppUtils3.getApplication()));
        String code = Integer.toString(AppUtils2.getVersionCode(AppUtils3.getApplication(), AppUtils3.getApplication().getPackageName()));
        String name = AppUtils2.getPackageVersionName(AppUtils3.getApplication(), AppUtils3.getApplication().getPackageName());
        String codeFromDebug = Integer.toString(DebugConfig.isDebug() ? AppPreferences.getInstance().getIntPref() : StringConstants8.sdkVersionCode);

        String appKey = MetaDataUtils.getMetaDataInApp(StringDecoder.decode(new byte[]{},
                new byte[]{}));
        UMConfigure.init(AppUtils3.getApplication(), appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, StringConstants8.keyEnvName);
        UMCrash.setAppVersion(name, codeFromDebug, code);
        UMCrash.registerUMCrashCallback(new UMCrashCallback() {
            /** Invoked when a crash occurs
             *
             * @return Custom data added to the crash report
             */
            @Override
            public String onCallback() {
                // Runs at crash time and appends the codeFromDebug value captured when initUmeng
                // ran.
                return StringDecoder.decode(new byte[]{},
                        new byte[]{}) + codeFromDebug;
            }
        });
        LogWriter.getInstance().logReport(channel, name, codeFromDebug);

    }

    /**
     * The SDK module is put into restricted mode before preInit; onLaunch lifts it later. The log
     * flags and MainActivity are written into the shared launchConfig, which onLaunch reuses for
     * the full init.
     */
    private void initComponents() {
        ComponentManager.Companion companion = ComponentManager.Companion;
        companion.getInstance().getSdkModule().setRestricted(application, true);
        FlagSet flags = new FlagSet();
        flags.enableAll();
        launchConfig.logFlags = flags;

        launchConfig.activityClass = MainActivity.class;
        companion.getInstance().getSdkModule().preInit(application, launchConfig);

        // The OAID is used as a test device id only in debug builds.
        if (DebugConfig.isDebug()) {
            companion.getInstance().getSdkModule().setTestDeviceId(DeviceInfoCollector.getOaidForContext(application));
        }

        companion.getInstance().getHomeModule().init(application);
    }

    private void startBackgroundTasks() {
        ComponentManager.Companion.getInstance().getTaskModule().start();
    }

    private void onLaunch() {

        // Falls back to ChannelHelper when the basics module returns null or an empty channel.
        String channelFromBasicsModule = ComponentManager.Companion.getInstance().getBasicsModule().getChannel();
        if (TextUtils.isEmpty(channelFromBasicsModule)) {
            channelFromBasicsModule = ChannelHelper.getChannel(AppUtils3.getApplication());
        }


        try {
            JSONObject properties = new JSONObject();
            properties.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), channelFromBasicsModule);

            SensorsDataAPI.sharedInstance().track(StringDecoder.decode(new byte[]{},
                    new byte[]{}), properties);


        } catch (Exception e) {
            // A tracking failure is only printed, so the SDK init below still runs.
            e.printStackTrace();
        }


        ComponentManager.Companion companion = ComponentManager.Companion;
        // Lifts the restriction set in initComponents before the full init with the same
        // launchConfig.
        companion.getInstance().getSdkModule().setRestricted(application, false);


        launchConfig.activityClass = MainActivity.class;
        companion.getInstance().getSdkModule().init(application, launchConfig);


        companion.getInstance().getLaunchModule().init(AppUtils3.getApplication());

        refreshHome();

    }

    private void initAfterPrivacy() {
        // onLaunch runs before initUmeng, so the channel event is tracked and the SDK fully
        // initialized before analytics init.
        onLaunch();

        initUmeng();

        ComponentManager.Companion companion = ComponentManager.Companion;
        // autoLogin runs only when a user token exists and the preferences report not logged in.
        if (!TextUtils.isEmpty(companion.getInstance().getBasicsModule().getUserToken())) {


            if (!AppPreferences.getInstance().isLoggedIn()) {
                companion.getInstance().getAppModule().autoLogin();
            }
        }

        companion.getInstance().getAppModule().openApp();
        companion.getInstance().getStartupModule().start();
        String oaidNow = DeviceInfoCollector.getOaidForContext(AppUtils3.getApplication());

        SensorsDataAPI.sharedInstance().identify(StringConstants8.keyCookieName + StringDecoder.decode(new byte[]{},
                new byte[]{}) + oaidNow);

        try {
            // 检测 OAID 是否有效（避免空值）
            JSONObject properties = new JSONObject();
            if (!TextUtils.isEmpty(oaidNow)) {
                // Example: OAID "ab3C" gives lastChar 'C', lastLower 'c', and code from
                // HexCodeUtil.charToHex('c'). An empty or null OAID skips these three properties,
                // but the manufacturer is still added.
                char lastChar = oaidNow.charAt(oaidNow.length() - 1);
                // 转换为小写（统一比较基准）
                char lastLower = Character.toLowerCase(lastChar);
                int code = HexCodeUtil.charToHex(lastLower);
                int oaidCode = HexCodeUtil.stringToHex(oaidNow);
                properties.put(StringDecoder.decode(new byte[]{},
                        new byte[]{}), lastLower);
                properties.put(StringDecoder.decode(new byte[]{},
                        new byte[]{}), code);


                properties.put(StringDecoder.decode(new byte[]{},
                        new byte[]{}), oaidCode);
            }
            // 获取并上报厂商名称（如 "HUAWEI"、"Xiaomi"）
            String manufacturer = Build.MANUFACTURER;
            properties.put(StringDecoder.decode(new byte[]{}, new byte[]{}), manufacturer);
            AnalyticsInitializer.setProfile(properties, true);
        } catch (Exception e) {
        }
        // Any exception while building or setting the profile is discarded without logging, so the
        // privacy module init is still reached.
        ComponentManager.Companion.getInstance().getPrivacyModule().init(application);
    }

    /**
     * Pre-init only, with the app key read from manifest meta-data plus the channel;
     * UMConfigure.init follows in initUmeng once consent is given.
     */
    private void preInitUmeng() {
        UMConfigure.setLogEnabled(DebugConfig.isDebug());
        String appKey = MetaDataUtils.getMetaDataInApp(StringDecoder.decode(new byte[]{},
                new byte[]{}));
        String channel = String.valueOf(ChannelHelper.getChannel(application));

        UMConfigure.preInit(application, appKey, channel);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    public void initSdks() {
        // Runs first in the consent-independent setup, before module registration and analytics
        // pre-init.
        MmkvProvider.init(application);
        SdkCore.registerModules(application);
        preInitUmeng();
        initConfig();

        // Activity lifecycle callbacks are registered after the other setup.
        AppLifecycleMonitor.getInstance().registerActivityCallbacks(application);
    }

    public void refreshHome() {
        ComponentManager.Companion.getInstance().getHomeModule().refreshHome();
    }

    /**
     * Entry point for the post-consent path. The flag is set before any work, so repeated or
     * nested calls return at once. Data collection is enabled only after initAfterPrivacy
     * finishes, and identify is then repeated with the current OAID.
     */
    public void startOnce() {
        if (started)
            return;
        started = true;
        AppPreferences.getInstance().enableFlag();
        initAfterPrivacy();
        SensorsDataAPI.sharedInstance().enableDataCollect();
        SensorsDataAPI.sharedInstance().identify(StringConstants8.keyCookieName + StringDecoder.decode(new byte[]{},
                new byte[]{}) + DeviceInfoCollector.getOaidForContext(AppUtils3.getApplication()));

    }

    public void setLaunchConfig(LaunchConfig launchConfig) {
        // Assigned first, because initComponents and, when consent is stored, onLaunch read this
        // field.
        this.launchConfig = launchConfig;


        // initAfterPrivacy also calls openApp, so when consent is stored it runs twice in this
        // method.
        ComponentManager.Companion.getInstance().getAppModule().openApp();


        DensityUtil.initIfNeeded(application);
        AnalyticsInitializer.init(application);


        // Deferred through ThreadHelper.postToMainThread; the basics preload happens before all
        // PrefsStore stores are cleared.
        ThreadHelper.postToMainThread(() -> {
            ThreadHelper.runOnMainThread(() -> ComponentManager.Companion.getInstance().getBasicsModule().preload(), false);
            PrefsStore.clearAllStores();
        });


        initComponents();
        try {
            JSONObject properties = new JSONObject();
            properties.put(
                    StringDecoder.decode(new byte[]{},
                            new byte[]{}),
                    ComponentManager.Companion.getInstance().getSdkModule().getSDKVersionCode());
            properties.put(
                    StringDecoder.decode(new byte[]{},
                            new byte[]{}),
                    ComponentManager.Companion.getInstance().getSdkModule().getSdkVersionName());

            // These super properties are attached to later events; a JSONException leaves them
            // unregistered and is ignored.
            SensorsDataAPI.sharedInstance().registerSuperProperties(properties);
        } catch (JSONException e) {

        }
        boolean isAgree = AppPreferences.getInstance().isPrivacyAgreed();
        // With consent stored, started is set and the post-consent path runs now; without it, that
        // path waits for startOnce.
        if (isAgree) {
            started = true;
            initAfterPrivacy();
        }


        // Background tasks start whether or not consent has been given.
        startBackgroundTasks();

    }

}
