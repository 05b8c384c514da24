/*
 * Builds the SDK's AdConfig3 once per process from static SdkSettings values, device and channel
 * checks and a LaunchConfig, and returns that same instance on every later call. The singleton
 * comes from a nested holder class. getConfig fills an AdConfig3.Builder step by step and passes
 * lambdas for the policy and device-info lookups, so those run only when the supplier is invoked.
 * buildLogConfigs maps the LaunchConfig's FlagSet to LogConfigE categories. Because the result is
 * cached, parameters given on later calls have no effect.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.MetaDataUtils;
import com.syvetor.basis.componentprovider.ComponentManager;
import com.syvetor.syhsdk.R;
import com.talratra.guang.base.log.LogConfigE;

import java.util.ArrayList;
import java.util.List;

public class LogConfigProvider {
    // 单例实例
    private static final LogConfigProvider INSTANCE = SingletonHolder.getInstance();
    // 缓存的AdConfig3配置（懒加载）
    private AdConfig3 cachedConfig;

    /**
     * 静态内部类：实现单例模式
     */
    public static class SingletonHolder {
        private static final LogConfigProvider INSTANCE = new LogConfigProvider();

        private SingletonHolder() {
            // 私有构造器，防止外部实例化
        }

        public static LogConfigProvider getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 获取单例实例的公共方法
     */
    public static LogConfigProvider getInstance() {
        return INSTANCE;
    }

    /**
     * 私有构造器（禁止外部直接实例化）
     */
    private LogConfigProvider() {
    }



    /**
     * 根据FlagSet构建日志配置枚举数组
     *
     * @param flags 标志集合（可能为null）
     * @return LogConfigE数组：
     * - 当flags为null时返回默认配置（AD_LOAD和AD_SOURCE）
     * - 当flags不为null时根据标志位决定添加的枚举项
     */
    private LogConfigE[] buildLogConfigs(FlagSet flags) {
        // A null FlagSet gives exactly AD_LOAD and AD_SOURCE, while a non-null set with every flag
        // false gives an empty array.
        if (flags == null) {
            return new LogConfigE[]{
                    LogConfigE.AD_LOAD,
                    LogConfigE.AD_SOURCE
            };
        }

        List<LogConfigE> configs = new ArrayList<>();
        // Each flag adds one category in this fixed order, so the array follows these lines. For
        // example, active and shared set to true gives [AD_LOAD, AD_SOURCE].
        if (flags.getEnabled()) configs.add(LogConfigE.USER_TAG);
        if (flags.getVisible()) configs.add(LogConfigE.AD_STAT_UPLOAD_TAG);
        if (flags.getLocked()) configs.add(LogConfigE.AD_STATIST_LOG);
        if (flags.getReady()) configs.add(LogConfigE.RECORD_AD_SHOW_COUNT);
        if (flags.getActive()) configs.add(LogConfigE.AD_LOAD);
        if (flags.getPinned()) configs.add(LogConfigE.HIGH_ECPM);
        if (flags.getHidden()) configs.add(LogConfigE.NET_REQUEST);
        if (flags.getArchived()) configs.add(LogConfigE.INNER_SENSORS_DATA);
        if (flags.getStarred()) configs.add(LogConfigE.WIND_CONTROL);
        if (flags.getMuted()) configs.add(LogConfigE.BEHAVIOR);
        if (flags.getShared()) configs.add(LogConfigE.AD_SOURCE);
        if (flags.getDeleted()) configs.add(LogConfigE.PUSH);
        if (flags.getFlagged()) configs.add(LogConfigE.AD_LOADER_INTERCEPT);

        return configs.toArray(new LogConfigE[0]);
    }


    /**
     * 获取当前配置（带懒加载和缓存）
     *
     * @param params 宿主的启动配置（非空）
     * @return 构建好的AdConfig3对象
     */
    public AdConfig3 getConfig(@NonNull LaunchConfig params) {
        // Only the first call's params are read; later calls return the cached object even if
        // params differ.
        if (cachedConfig == null) {
            AdConfig3.Builder builder = AdConfig3.newBuilder()
                    .setExpireFlag(params.expireFlag);

            // 根据设备标识状态设置不同值
            int deviceStatus = DeviceInfoCollector.isIdentifierUnset() ? 0 : (DeviceInfoCollector.isIdentifierMissing() ? 2 : 1);
            builder.setFlagBuilder(deviceStatus);

            // 基础应用信息
            builder.setVideoUrlBuilder(SdkSettings.videoUrl)
                    .setNativeIdBuilder(SdkSettings.nativeId);

            // The same appSecret value feeds both the app-id and the app-secret setter.
            String appSecret = SdkSettings.appSecret;
            builder.setAppIdBuilder3(appSecret)
                    .setAppSecretBuilder(appSecret)
                    .setDeeplinkBuilder(StringDecoder.decode(new byte[]{},
                            new byte[]{}))
                    .setAppKeyBuilder2(SdkSettings.appKey)
                    .setLogoUrlBuilder(ChannelHelper.getChannel(AppUtils3.getApplication()))
                    .setAppIdBuilder(SdkSettings.appId)
                    .setProjectId(SdkSettings.projectId)
                    .setBuilderPriority(SdkSettings.priority);

            // 应用名称和策略
            builder.setAppPackageBuilder(AppUtils3.getApplication().getResources().getString(R.string.app_name))
                    .setPolicyBuilder(() -> {
                        // The provider's policy is looked up each time this supplier is invoked,
                        // not when the builder is filled.
                        return ComponentManager.Holder.getInstance()
                                .getProvider()
                                .getPolicy();
                    });

            // 基础配置延续
            builder.setIconUrlBuilder(SdkSettings.iconUrl)
                    .setStrategy(() -> {
                        // Device info is fetched only when the supplier runs; the third argument
                        // is true while privacy consent has not been given.
                        return DeviceInfoCollector.getDeviceInfo(
                                AppUtils3.getApplication(),
                                false,
                                !PrivacyPolicyManager.getInstance().isAgreed()
                        );
                    })
                    .setCategoryBuilder(SdkSettings.category)
                    .setProductId(SdkSettings.productId)
                    .setPlacement(SdkSettings.placement)
                    .setSecondaryTitleBuilder(SdkSettings.trackingId)
                    .setAdClass(SdkSettings.adClass)
                    .setLandingBuilder(SdkSettings.landing)
                    .setAppIdBuilder2(SdkSettings.secondaryAppId)
                    .setCoverUrlBuilder(MetaDataUtils.getMetaDataInApp(StringDecoder.decode(new byte[]{}, new byte[]{})))
                    .setChannelKey(SdkSettings.channelKey)
                    .setIconNameBuilder(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .setActivityClass(params.activityClass)
                    .setFullscreenBuilder(DebugConfig.isDebug())
                    .setShowDelayBuilder(true)
                    .setTemplateClass(ComponentEventReporter.class);

            boolean isWhitelisted = ChannelUtils.isWhitelisted();
            builder.setWhitelisted(isWhitelisted);
            // Sets max retry to 1 when the channel is allowed and to 0 otherwise.
            builder.setMaxRetryBuilder(ChannelUtils.isChannelAllowed() ? 1 : 0);

            builder.setRotationBuilder(0)
                    .setCallbackTags(ChannelUtils.getDefaultNames())
                    .setBidderBuilder(new ServerStateChecker())
                    .setExtraConfig(params.extraConfig);

            String deviceVendor = RootChecker.resolveVendorName(AppUtils3.getApplication());
            builder.setSubtitleBuilder(deviceVendor);
            String deviceModel = RootChecker.resolveBrandName();
            builder.setBrandName(deviceModel);

            // 日志配置
            LogConfigE[] logConfigs = buildLogConfigs(params.logFlags);
            builder.setLogConfigs(logConfigs);

            // 构建并缓存配置
            cachedConfig = builder.build();
        }

        return cachedConfig;
    }

}
