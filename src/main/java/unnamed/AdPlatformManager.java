/*
 * Builds and keeps one shared registry of ad platform plugins, loading them from a configuration
 * object when the singleton is created and from ad source settings later. initialize creates the
 * instance; its constructor runs registerAllPlatforms, which sends each platform id through
 * initPlatform, loadAndCheckPlatform and resolvePlatform into the platforms map. Ids that load
 * without a placeholder are also recorded, uppercased, in loadedPlatforms. Plugins are then
 * started either all at once by initAllPlatforms, which runs only once, or one at a time by id,
 * each start guarded by a double isRunning check inside a lock on the id.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.talratra.guang.adcore.ad.loader.config.AdSourceIDConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <pre>
 *     desc : 广告平台管理类，负责各广告平台插件的注册、初始化与全局状态同步。
 * </pre>
 */
@SuppressWarnings("unused")
public class AdPlatformManager {

    /**
     * Plugin classes looked up by name for the reflection path in instantiatePlatform and
     * initConfiguredPlatforms; static, so it is shared by every instance.
     */
    private static final Map<String, Class<? extends AbstractPlugin>> platformClasses = new HashMap<>();
    /**
     * Remote ad settings keyed by their name, filled by registerConfig and read by getConfig;
     * static and not tied to the singleton.
     */
    private static final Map<String, RemoteAdInfo> configs = new HashMap<>();
    /**
     * Created once by initialize; getInstance throws until then.
     */
    private static AdPlatformManager instance;

    /**
     * Configuration whose getters supply the parameters checked during registerAllPlatforms.
     */
    private AdConfig3 config;

    /**
     * Uppercased ids of platforms that loaded without a placeholder; initConfiguredPlatforms skips
     * keys already in this set.
     */
    private Set<String> loadedPlatforms;
    /**
     * Plugins keyed by the id passed to loadAndCheckPlatform, or by the plugin's own name on the
     * reflection paths; may also hold placeholder descriptors.
     */
    private Map<String, AbstractPlugin> platforms;

    private final String[] platformKeys = new String[]{};

    /**
     * Set by initAllPlatforms after its first full pass, so later calls to it return at once.
     */
    private boolean started = false;

    private AdPlatformManager(AdConfig3 config) {
        this.config = config;
        this.loadedPlatforms = new HashSet<>();
        // Registration needs config and loadedPlatforms, so it must come after both are set.
        registerAllPlatforms();
    }

    /**
     * 通过反射方式加载支持的广告平台适配器。
     */
    private void instantiatePlatform(String plgName, String... keys) {
        // The plugin class must be registered under exactly this name, or the call fails with an
        // exception instead of returning.
        Class<?> pluginClass = platformClasses.get(plgName);
        if (pluginClass == null) {
            throw new IllegalArgumentException(StringCipher.decrypt(new byte[]{}, new byte[]{}));
        }
        // An empty key skips the platform with a warning; a missing or zero-length key array does
        // not, because hasEmptyArg returns false for it.
        if (hasEmptyArg(keys)) {
            LogUtil.logWarn(null, StringCipher.decrypt(new byte[]{}, new byte[]{}) + pluginClass.getSimpleName()
                    + StringCipher.decrypt(new byte[]{}, new byte[]{}));
            return;
        }

        AbstractPlugin plgInstance = null;
        try {
            // newInstance needs an accessible no-argument constructor; any failure is logged and
            // leaves plgInstance null, so nothing is registered.
            plgInstance = (AbstractPlugin) pluginClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logWarn(null, pluginClass.getSimpleName() + StringCipher.decrypt(new byte[]{}, new byte[]{}));
        }
        if (plgInstance != null) {
            // The map key comes from the plugin's getName, while the loaded set gets the
            // uppercased plgName, so the two can differ.
            platforms.put(plgInstance.getName(), plgInstance);
            loadedPlatforms.add(plgName.toUpperCase());
            LogUtil.logInfo(null, StringCipher.decrypt(new byte[]{}, new byte[]{}) + plgInstance.getClass().getSimpleName());
        }
    }

    /**
     * 通过指定的类加载广告平台适配器
     */
    private void registerPlatform(String plgName, Class<? extends AbstractPlugin> pluginClass) {
        AbstractPlugin plgInstance = null;
        try {
            // Same steps as instantiatePlatform but with the class given directly, no empty-key
            // check, and a silent skip when construction fails.
            plgInstance = pluginClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (plgInstance != null) {
            platforms.put(plgInstance.getName(), plgInstance);
            loadedPlatforms.add(plgName.toUpperCase());
        }
    }

    /**
     * Checks if any provided string is empty.
     *
     * @param args A list of strings to check.
     * @return {@code true} if any string is empty, {@code false} otherwise.
     */
    private boolean hasEmptyArg(String... args) {
        // No parameters counts as valid, so platforms that need no keys are still registered.
        if (args == null || args.length == 0) {
            return false;
        }
        for (String arg : args) {
            // TextUtils.isEmpty treats both null and "" as empty; for example ("abc", "") returns
            // true at the second value.
            if (TextUtils.isEmpty(arg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断注册完成后是否立即初始化平台。
     */
    private boolean canInitImmediately() {
        // Without an app config there is nothing to pass to plugin initialize, so starting is
        // deferred.
        if (SdkCore.getAppConfig() == null) {
            return false;
        }
        return !InitPolicy.getInstance().isInitDelayed();
    }

    /**
     * 加载、验证并登记平台。
     *
     * @param id     The ID of the platform to initialize.
     * @param params Configuration parameters for the platform.
     * @return {@code true} if the platform is loadable, {@code false} otherwise.
     */
    private boolean initPlatform(String id, String... params) {
        // A platform whose config value is empty is not loaded at all and does not reach the
        // platforms map.
        if (hasEmptyArg(params)) {
            return false;
        }
        boolean success = loadAndCheckPlatform(id);
        // checkVersion returns true or throws, so the result depends on success alone unless the
        // debug version check fails.
        if (success && checkVersion(id)) {
            loadedPlatforms.add(id.toUpperCase());
        }
        // Returns the load result even when the id was not added to loadedPlatforms.
        return success;
    }

    /**
     * 加载指定广告平台的配置并验证平台类。
     *
     * @param id The ID of the platform to load and check.
     * @return {@code true} if the platform is valid and loadable, {@code false} if it's a {@link PlatformDescriptor}.
     */
    private boolean loadAndCheckPlatform(String id) {
        //获取Provider，并将Provider加入Map
        AbstractPlugin plugin = resolvePlatform(id);

        //加入Map中
        platforms.put(id, plugin);

        // A placeholder still goes into the map but reports false, so it is kept out of
        // loadedPlatforms.
        return !(plugin instanceof PlatformDescriptor);
    }

    /**
     * 加载广告平台插件
     */
    public AbstractPlugin resolvePlatform(String id) {
        // When the factory returns null an error is logged and a PlatformDescriptor for the id is
        // returned, so this method never returns null.
        final AbstractPlugin plugin = AdLoaderFactory.createProvider(id);
        if (null != plugin) {
            LogUtil.logInfo(StringCipher.decrypt(new byte[]{}, new byte[]{}),
                    StringCipher.decrypt(new byte[]{}, new byte[]{}) + id);
        } else {
            LogUtil.logError(StringCipher.decrypt(new byte[]{}, new byte[]{}),
                    StringCipher.decrypt(new byte[]{}, new byte[]{}) + id + StringCipher.decrypt(new byte[]{}, new byte[]{})
                            + id + StringCipher.decrypt(new byte[]{}, new byte[]{})
                            + id + StringCipher.decrypt(new byte[]{}, new byte[]{}));
            //返回一个空的Descriptor
            return new PlatformDescriptor(id);
        }
        return plugin;
    }

    /**
     * 初始化并注册所有在应用构建中包含的广告平台。
     *
     * @param app 用于 AdPlatformManager 初始化的配置。
     * @return AdPlatformManager 单例实例。
     */
    public static AdPlatformManager initialize(final AdConfig3 app) {
        // The argument is used only by the first call; later calls return the existing instance
        // and ignore it.
        if (instance == null) {
            synchronized (AdPlatformManager.class) {
                if (instance == null) {
                    instance = new AdPlatformManager(app);
                }
            }
        }
        return instance;
    }

    /**
     * 获取 AdPlatformManager 的单例实例。
     * <p>此方法必须在调用任何其他 {@link AdPlatformManager} 方法之前调用。</p>
     *
     * @return AdPlatformManager 实例。
     * @throws RuntimeException 如果未初始化。
     */
    public static AdPlatformManager getInstance() {
        // Use this only after initialize has run, or it throws.
        if (instance == null) {
            throw new RuntimeException(StringCipher.decrypt(new byte[]{}, new byte[]{}));
        }
        return instance;
    }

    /**
     * 注册所有在应用构建中包含的广告平台。
     */
    private void registerAllPlatforms() {
        // Clearing the map keeps a second run from leaving entries from the first one.
        if (platforms == null) {
            platforms = new HashMap<>();
        } else {
            platforms.clear();
        }
        // Each call pairs a platform id with the config values it needs; any empty value skips
        // that platform.
        initPlatform(StringCipher.decrypt(new byte[]{}, new byte[]{}), config.getAdUnitId());
        initPlatform(StringCipher.decrypt(new byte[]{}, new byte[]{}), config.getImpressionUrl());
        initPlatform(StringCipher.decrypt(new byte[]{}, new byte[]{}), config.getAppSecret());
        initPlatform(StringCipher.decrypt(new byte[]{}, new byte[]{}), config.getImageUrl(), config.getBannerId());
        initPlatform(StringCipher.decrypt(new byte[]{}, new byte[]{}), config.getRewardId());
        initPlatform(StringCipher.decrypt(new byte[]{}, new byte[]{}), config.getFallbackId(), config.getInterstitialId());
        initPlatform(StringCipher.decrypt(new byte[]{}, new byte[]{}), config.getAppIdAlt());
        initPlatform(StringCipher.decrypt(new byte[]{}, new byte[]{}), config.getSecondaryId());
        initPlatform(StringCipher.decrypt(new byte[]{}, new byte[]{}), config.getPlacementId());
        initPlatform(StringCipher.decrypt(new byte[]{}, new byte[]{}), config.getAppId(), config.getAppName());
        initPlatform(StringCipher.decrypt(new byte[]{}, new byte[]{}), config.getIdAlt());
        initPlatform(StringCipher.decrypt(new byte[]{}, new byte[]{}), config.getLandingUrl());
        initPlatform(StringCipher.decrypt(new byte[]{}, new byte[]{}), StringCipher.decrypt(new byte[]{}, new byte[]{}));
        initPlatform(StringCipher.decrypt(new byte[]{}, new byte[]{}), config.getAppKey());
        initPlatform(StringCipher.decrypt(new byte[]{}, new byte[]{}), config.getSubtitle());
        initPlatform(StringCipher.decrypt(new byte[]{}, new byte[]{}), config.getExtraTrackId(), config.getSkipTrackUrl());

        //判断是否需要执行初始化
        if (canInitImmediately()) {
            //全部初始化
            initAllPlatforms();
        }
    }

    public static void registerConfig(final RemoteAdInfo info) {
        // Infos with null or empty names are dropped; a later info with the same name replaces the
        // earlier one.
        if (info == null) {
            return;
        }
        if (TextUtils.isEmpty(info.name)) {
            return;
        }
        configs.put(info.name, info);
    }

    /**
     * 根据标识符获取广告平台配置。
     *
     * @param id 广告平台的标识符。
     * @return 对应的 {@link RemoteAdInfo}，如果未找到则返回 null。
     */
    @Nullable
    public static RemoteAdInfo getConfig(final String id) {
        // Returns null when no info was registered under this id.
        return configs.get(id);
    }

    /**
     * Provider中检测版本号
     * id 广告平台的标识符。
     * return true : 检测通过或者不检测
     * false： 检测不通过
     */
    private boolean checkVersion(final String id) {
        // Outside debug mode no check runs and the method returns true.
        if (SdkCore.isDebugEnabled()) {
            //调试模式下，比较配置中声明的版本号与 Provider 的版本号
            AdVersionRegistry.VersionInfo mergeVersion = AdVersionRegistry.loadAdInfo(id);
            AdVersionRegistry.VersionInfo providerVersion = AdVersionRegistry.getVersionInfo(id);
            if (mergeVersion != null) {
                // Fails when the configured version code is lower than the provider's, for example
                // 3 against 5; equal codes such as 5 and 5 pass.
                if (mergeVersion.getCode() < providerVersion.getCode()) {
                    throw new RuntimeException(StringCipher.decrypt(new byte[]{}, new byte[]{}) + id
                            + StringCipher.decrypt(new byte[]{}, new byte[]{}) + providerVersion.getName());
                }
            }
        }
        return true;
    }

    /**
     * 初始化在应用配置中已配置的广告平台。
     */
    public void initConfiguredPlatforms() {
        Map<String, AdSourceIDConfig> configs = AdSourceConfigManager.getInstance().getConfigs();
        // Keys are compared with loadedPlatforms as given, while that set holds uppercased ids, so
        // only keys that are already uppercase match a loaded platform.
        for (String key : configs.keySet()) {
            AdSourceIDConfig adSourceConfig = configs.get(key);
            if (!loadedPlatforms.contains(key) && adSourceConfig != null) {

                //收集平台需要初始化的参数
                List<String> params = new ArrayList<>();
                // Parameters are gathered in the order appId, appKey, appSecret with empty ones
                // left out; for appId "x", appKey "" and appSecret "y" the array is ["x", "y"], so
                // hasEmptyArg never rejects it.
                if (!TextUtils.isEmpty(adSourceConfig.appId)) {
                    params.add(adSourceConfig.appId);
                }
                if (!TextUtils.isEmpty(adSourceConfig.appKey)) {
                    params.add(adSourceConfig.appKey);
                }
                if (!TextUtils.isEmpty(adSourceConfig.appSecret)) {
                    params.add(adSourceConfig.appSecret);
                }
                String[] paramsArray = params.toArray(new String[0]);
                if (SdkCore.isDebugEnabled()) {
                    LogUtil.logDebug(StringCipher.decrypt(new byte[]{}, new byte[]{}),
                            StringCipher.decrypt(new byte[]{}, new byte[]{}) + key + " " + adSourceConfig.toString());
                    LogUtil.logDebug(StringCipher.decrypt(new byte[]{}, new byte[]{}),
                            StringCipher.decrypt(new byte[]{}, new byte[]{}) + key + " " + paramsArray.length);
                }

                // The lookup uses the map key but the later call passes adSourceConfig.platform,
                // which must also be a key of platformClasses or instantiatePlatform throws.
                if (platformClasses.containsKey(key)) {
                    LogUtil.logDebug(StringCipher.decrypt(new byte[]{}, new byte[]{}),
                            StringCipher.decrypt(new byte[]{}, new byte[]{}));
                    //需要使用class的sdk，则使用反射形式调用
                    instantiatePlatform(adSourceConfig.platform, paramsArray);

                } else {
                    LogUtil.logDebug(StringCipher.decrypt(new byte[]{}, new byte[]{}),
                            StringCipher.decrypt(new byte[]{}, new byte[]{}));
                    //Provider形式
                    initPlatform(adSourceConfig.platform, paramsArray);
                }
            } else {
                LogUtil.logDebug(StringCipher.decrypt(new byte[]{}, new byte[]{}),
                        StringCipher.decrypt(new byte[]{}, new byte[]{}) + key + StringCipher.decrypt(new byte[]{}, new byte[]{}));
            }
        }
    }

    /**
     * 设置所有已加载广告平台的隐私级别。
     *
     * @param isPrivate 如果隐私则为 {@code true}，否则为 {@code false}。
     */
    public void setAllPrivacy(boolean isPrivate) {
        if (platforms == null) {
            LogUtil.logWarn(null, StringCipher.decrypt(new byte[]{}, new byte[]{}));
            return;
        }
        Collection<AbstractPlugin> providers = platforms.values();
        for (AbstractPlugin abstractPlugin : providers) {
            // Every entry gets the flag, placeholder descriptors included.
            abstractPlugin.reportEvent(isPrivate);
        }
    }

    /**
     * 按标识符初始化特定的广告平台（不检查同意）。
     *
     * @param id 要初始化的平台的标识符。
     */
    public void initPlatformById(String id) {
        AbstractPlugin plugin = getPlatform(id);
        // The unlocked check avoids taking the lock when the plugin already runs; getPlatform can
        // also return a placeholder here, not only null.
        if (plugin == null || plugin.isRunning()) {
            //不存在，或已经启动运行，则不做初始化
            return;
        }
        // The lock is taken on the id object itself, and isRunning is checked again so two threads
        // holding the same object do not both initialize it.
        synchronized (id) {
            if (!plugin.isRunning()) {
                //存在，且没启动运行，则直接运行
                plugin.initialize(SdkCore.getAppContext(), SdkCore.getAppConfig(), null);
            }
        }
    }

    /**
     * 初始化所有已注册的广告平台（不需要同意的平台）。
     */
    public void initAllPlatforms() {
        // After the first pass, plugins skipped for needing permission can only be started through
        // initPlatformById or initPlatformWithCallback.
        if (started) {
            return;
        }

        for (String id : platforms.keySet()) {
            final AbstractPlugin plugin = getPlatform(id);
            if (plugin == null || plugin.isRunning()) {
                //不存在，或者已经运行，直接下一条
                continue;
            }
            synchronized (id) {
                // Plugins that need permission are left stopped on this pass.
                if (!plugin.isRunning() && !plugin.needsPermission()) {
                    //不需要同意，则直接运行
                    plugin.initialize(SdkCore.getAppContext(), SdkCore.getAppConfig(), null);
                }
            }
        }
        // Set even if some plugins were skipped, so a second call does not retry them.
        started = true;
    }

    /**
     * 通过标识符初始化广告平台，并提供回调（不检查是否同意）。
     *
     * @param id       要初始化的平台的标识符。
     * @param callback    初始化完成后调用的回调。
     */
    public void initPlatformWithCallback(String id, final LogListener callback) {
        AbstractPlugin plugin = getPlatform(id);
        if (plugin == null) {
            // A missing plugin reports failure right away with a fixed message.
            notifyPlatformCallback(callback, false, StringCipher.decrypt(new byte[]{}, new byte[]{}));
            return;
        }
        if (plugin.isRunning()) {
            // An already running plugin reports success with an empty message and is not
            // initialized again.
            notifyPlatformCallback(callback, true, "");
            return;
        }
        synchronized (id) {
            if (!plugin.isRunning()) {
                //存在，且没启动运行，则直接运行
                plugin.initialize(SdkCore.getAppContext(), SdkCore.getAppConfig(), new AbstractPlugin.ResultCallback() {
                    @Override
                    public void onResult(boolean success, String message) {
                        // The result reaches the caller whenever the plugin invokes its
                        // ResultCallback, not when this method returns.
                        notifyPlatformCallback(callback, success, message);
                    }
                });
            } else {
                // Covers the case where the plugin began running between the first check and
                // taking the lock.
                notifyPlatformCallback(callback, true, "");
            }
        }
    }

    /**
     * 通知平台回调初始化结果。
     *
     * @param callback The {@link LogListener} to notify.
     * @param success  The result of the initialization.
     * @param message  A message associated with the result.
     */
    private void notifyPlatformCallback(LogListener callback, boolean success, String message) {
        // A null callback is allowed; the result is then dropped.
        if (callback == null) {
            return;
        }
        callback.onResult(success, message);
    }

    /**
     * 通过标识符获取广告平台实例。
     *
     * @param id 广告平台的标识符。
     * @return 对应的 {@link AbstractPlugin}。
     */
    public AbstractPlugin getPlatform(String id) {
        // Returns null for an unknown id.
        return platforms.get(id);
    }

    /**
     * 检索所有已注册的广告平台实例。
     *
     * @return 平台实例列表。
     */
    public List<AbstractPlugin> getAllPlatforms() {
        // A new list, so changing it does not change the registry.
        return new ArrayList<>(platforms.values());
    }

    /**
     * 获取成功加载的广告平台标识符集合。
     *
     * @return 已加载平台标识符的不可修改集合。
     */
    public Set<String> getLoadedIds() {
        // A read-only view; it still shows ids added to loadedPlatforms after this call.
        return Collections.unmodifiableSet(loadedPlatforms);
    }
}
