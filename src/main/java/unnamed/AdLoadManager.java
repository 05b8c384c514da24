/*
 * Builds ad loaders for one ad position and links them into a chain that the caller runs as a
 * waterfall. loadAll is the entry point: it first turns the position's bid configs into loaders
 * held by one strategy chain (a PriceCompareAdLoader when bidding, an AdChainShower otherwise),
 * then walks the regular ad list and links AdWaterfall nodes, one per run of equal priority, and
 * finally hangs that node list behind the strategy chain. In plain mode each regular item passes
 * through buildResult, which can reject it by block filter, eCPM comparison, bid validity,
 * AdFilter checks or a daily show cap before it is attached. tryLoad serves both passes: it
 * resolves the platform plugin, creates the loader through createLoader and stamps it with scene,
 * start time, controller and rank. All RequestConfigs built in one loadAll call share a single
 * RequestConfig.Tracker.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ToastUtils;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.ArrayList;

/**
 * Static-only helpers with no fields, so each call works only on the request and config objects
 * passed in.
 */
public class AdLoadManager {


    /**
     * 依次尝试两个工厂创建广告加载器，都没有创建时返回空的 AdLoaderBase
     */
    public static AdLoader createLoader(Context context, AbstractPlugin platform, PositionConfigBean.PositionConfigItem adItem, AdListener2 adListener, AdRequestParams adParameter, String sign) {
        // The factory order matters: an item that AdLoaderFactory8 accepts never reaches
        // AdLoaderFactory, even if both could build it.
        AdLoader adLoader = AdLoaderFactory8.createLoader(context, platform, adItem, adListener, adParameter, sign);
        if (null != adLoader) {
            return adLoader;
        }
        adLoader = AdLoaderFactory.createAdLoader(context, platform, adItem, adListener, adParameter, sign);
        if (null != adLoader) {
            return adLoader;
        }
        // tryLoad treats a returned AdLoaderBase as meaning the platform does not support this
        // item, reports 502 and discards it, so this fallback never joins a chain through tryLoad.
        return new AdLoaderBase(context, platform, adItem, adListener, adParameter, sign);
    }

    /**
     * Per-item checks that buildResult and loadAll run in the fixed order incompatible, excluded
     * platform, ad rule; a true answer makes the caller report status 1, 2 or 3 on the loader's
     * report and drop the loader. The private constructor keeps instances inside AdLoadManager.
     */
    public static final class AdFilter {

        private AdFilter() {
        }

        public boolean isPlatformExcluded(PositionConfigBean.PositionConfigItem adItem) {
            LogUtil.logInfo(StringDecoder.decode(new byte[]{},
                            new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            // equals is called on the platform key, so an item whose getAdPlatform returns null
            // would throw NullPointerException here.
            String platformKey = adItem.getAdPlatform();
            adItem.getAdPositionType();
            if (platformKey.equals(StringDecoder.decode(new byte[]{},
                    new byte[]{}))) {
                LogUtil.logInfo(StringDecoder.decode(new byte[]{},
                                new byte[]{}),
                        StringDecoder.decode(new byte[]{},
                                new byte[]{}));
            }
            return false;
        }

        public boolean isAdRuleExcluded(PositionConfigBean.PositionConfigItem adItem) {
            LogUtil.logInfo(StringDecoder.decode(new byte[]{},
                            new byte[]{}),
                    StringDecoder.decode(new byte[]{},
                            new byte[]{}));

            return false;
        }

        public boolean isPlatformIncompatible(PositionConfigBean.PositionConfigItem adItem) {
            LogUtil.logInfo(StringDecoder.decode(new byte[]{},
                            new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            // As in isPlatformExcluded, a null platform key would throw NullPointerException at
            // the equals call.
            String platformKey = adItem.getAdPlatform();
            if (platformKey.equals(StringDecoder.decode(new byte[]{},
                    new byte[]{}))) {
                LogUtil.logInfo(StringDecoder.decode(new byte[]{},
                                new byte[]{}),
                        StringDecoder.decode(new byte[]{},
                                new byte[]{}));
            }
            return false;
        }
    }

    /**
     * Inputs shared by loadAll and buildResult: strategy is the position config, sceneConfig
     * supplies the position id text, listener proxy and request params, listener becomes the error
     * receiver and tracker item, entryId is used as the RequestConfig title, and startTime is
     * copied onto every loader.
     */
    public static final class LoadRequest {
        public Context context;
        public PositionConfigBean strategy;
        public String entryId;
        public AdLoadController sceneConfig;
        public TextHolder listener;
        public String scene;
        public boolean isBiddingStrategy;
        public long startTime;
    }

    /**
     * Outcome of buildResult: loader is set only when every check passes; blocked is true only in
     * the block-filter case, which loadAll ORs into its toast flag; message carries the reason for
     * any other rejection.
     */
    public static final class LoadResult {
        public AdLoader loader;
        public boolean blocked;
        public String message;
    }

    /**
     * Runs one regular ad item through the checks in order and stops at the first failure, so the
     * block filter and the eCPM comparison reject an item before any loader is created or
     * reported. adConfig supplies the rank and the delay written on the loader's report;
     * stopFilter may be null, which skips the block check.
     */
    public static LoadResult buildResult(LoadRequest request, PositionConfigBean.PositionConfigItem config, AdConfig4.AdSourceInfo adConfig, @Nullable BlockFilter stopFilter) {
        LoadResult result = new LoadResult();

        String scene = request.scene;
        boolean isBidding = request.isBiddingStrategy;
        Context context = request.context;
        PositionConfigBean posConfig = request.strategy;
        AdLoadController controller = request.sceneConfig;
        String routeName = controller.getPositionIdText();
        AdListener listenerProxy = controller.getListenerProxy();
        AdRequestParams adListener = controller.getRequestParams();
        TextHolder errReceiver = request.listener;
        long startTime = request.startTime;

        int s = adConfig.priority;
        int delay = adConfig.delay;

        // Returns before tryLoad, so a blocked item creates no loader and no failure report.
        if (stopFilter != null && stopFilter.shouldBlock(config)) {
            result.blocked = true;
            result.message = StringDecoder.decode(new byte[]{},
                    new byte[]{});
            return result;
        }
        Double adEcpm = config.getThirdEcpm();
        // When the controller has its listener bit set and both prices are known, the item is
        // skipped if the controller's eCPM is already at least the item's third-party eCPM:
        // controller 100 and item 80 skip, controller 100 and item 120 go on. A null on either
        // side lets the item through. This path returns with blocked false and no loader.
        if (controller.hasListenerBit()) {
            if (controller.getEcpm() != null && adEcpm != null && controller.getEcpm() >= adEcpm) {
                result.message = StringDecoder.decode(new byte[]{},
                        new byte[]{}) + config.getAdId() +
                        StringDecoder.decode(new byte[]{},
                                new byte[]{}) + adEcpm +
                        StringDecoder.decode(new byte[]{},
                                new byte[]{}) + controller.getEcpm() +
                        StringDecoder.decode(new byte[]{},
                                new byte[]{});
                return result;
            }
        }
        // tryLoad has already reported 501 or 502 when it returns null, so only a log line is
        // added here.
        AdLoader adLoader = tryLoad(scene, context, config, listenerProxy, adListener, errReceiver, startTime, routeName, controller, s);
        if (adLoader == null) {
            result.message = StringDecoder.decode(new byte[]{},
                    new byte[]{}) + config.getAdPlatform();
            LogUtil.logError(null, result.message);
            return result;
        }
        adLoader.setPositionConfig(posConfig);
        // Only in bidding mode: a loader that reports an invalid bid is failed with code 508 and
        // dropped; without bidding this flag is not read here.
        if (isBidding && !adLoader.isBidValid()) {
            adLoader.setBidValid(false);
            AnalyticsReporter.reportAdFailEvent(adLoader.getReport(), 508, StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            result.message = StringDecoder.decode(new byte[]{},
                    new byte[]{}) + config.getAdPlatform();
            LogUtil.logError(null, result.message);
            return result;
        }

        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), config.getAdId());


        // AdFilter holds no state, so a new one per call is enough; the order of the three checks
        // below decides which status code (1, 2 or 3) is reported when more than one would match.
        AdFilter filter = new AdFilter();
        // 不兼容（某些条件的不兼容）
        if (filter.isPlatformIncompatible(config)) {
            AnalyticsReporter.reportStatus(adLoader.getReport(), 1);
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            result.message = StringDecoder.decode(new byte[]{},
                    new byte[]{});
            return result;
        }

        // 排除平台
        if (filter.isPlatformExcluded(config)) {
            AnalyticsReporter.reportStatus(adLoader.getReport(), 2);
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            result.message = StringDecoder.decode(new byte[]{},
                    new byte[]{});
            return result;
        }

        // 广告规则判断
        if (filter.isAdRuleExcluded(config)) {
            AnalyticsReporter.reportStatus(adLoader.getReport(), 3);
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            result.message = StringDecoder.decode(new byte[]{},
                    new byte[]{});
            return result;
        }

        String recordShowCountKey;
        // Every loader starts with no show limit; it is switched on below only when the item has a
        // record key, the position has a floor and the item's eCPM reaches it.
        adLoader.setShowLimit(false);
        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{},
                new byte[]{}));
        int ecpmLimit;
        // An item without a record-show-count key is never capped.
        if ((recordShowCountKey = config.getRecordShowCountKey()) == null) {
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{},
                    new byte[]{}));
        } else {
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{},
                    new byte[]{}) + recordShowCountKey);
            ecpmLimit = posConfig.getEcpmLimit();
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{},
                    new byte[]{}) + ecpmLimit);
            // Integer.MAX_VALUE as the position's eCPM limit means no floor, so the cap is not
            // applied.
            if (ecpmLimit == Integer.MAX_VALUE) {
                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            } else {
                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                Double ecpm = adEcpm;
                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{},
                        new byte[]{}) + ecpm);
                // A null eCPM skips the cap, as does an eCPM below the floor.
                if (ecpm != null) {
                    // Example: floor 50, item eCPM 80, maxShowCount 3. With today's count at 2 the
                    // loader is kept with showLimit true; at count 3 the test 3 >= 3 holds, status
                    // 4 is reported and the item is rejected. With eCPM 30 this branch is skipped
                    // and showLimit stays false.
                    if (ecpm >= ecpmLimit) {
                        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{},
                                new byte[]{}));
                        int maxShowCount = config.getMaxShowCount();
                        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{},
                                new byte[]{}) + maxShowCount);
                        // Counts come from the AdStatsCache singleton keyed by the item's record
                        // key, so items sharing a key share one daily count.
                        int showCount = AdStatsCache.getInstance().getDailyCount(recordShowCountKey);
                        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{},
                                new byte[]{}) + showCount);
                        // Set before the count comparison, so a loader that passes keeps showLimit
                        // true; a rejected loader is discarded in any case.
                        adLoader.setShowLimit(true);
                        if (showCount >= maxShowCount) {
                            AnalyticsReporter.reportStatus(adLoader.getReport(), 4);
                            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{},
                                    new byte[]{}));
                            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{},
                                    new byte[]{}));
                            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{},
                                    new byte[]{}));
                            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{},
                                    new byte[]{}));
                            result.message = StringDecoder.decode(new byte[]{},
                                    new byte[]{});
                            return result;
                        }
                    } else {
                        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{},
                                new byte[]{}));
                        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{},
                                new byte[]{}));
                    }
                } else {
                    LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{},
                            new byte[]{}));
                }
            }
        }
        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{},
                new byte[]{}));
        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{},
                new byte[]{}));
        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{},
                new byte[]{}));
        // The report delay is the position-type delay from adConfig, the same value loadAll gives
        // each chain and node.
        adLoader.getReport().setDelay(delay);
        result.loader = adLoader;
        return result;
    }

    /**
     * 按广告项创建加载器，并设置回调、开始时间、控制器、场景和优先级。
     * 平台未注册或只能得到空的 AdLoaderBase 时上报失败并返回 null。
     */
    private static AdLoader tryLoad(String scene, Context context, PositionConfigBean.PositionConfigItem config, AdListener adListener1, AdRequestParams adListener2, TextHolder errReceiver, long startTime, String routeName, AdLoadController controller, int s) {
        String adPlatform = config.getAdPlatform();
        // The plugin is looked up by the item's platform key in the AdPlatformManager singleton;
        // null means no plugin is registered for that key.
        AbstractPlugin platform = AdPlatformManager.getInstance().getPlatform(adPlatform);
        if (platform == null) {
            LogUtil.logError(null, StringDecoder.decode(new byte[]{},
                    new byte[]{}) + adPlatform);
            // A PlatformDescriptor built from the key lets an AdLoaderBase be created only so its
            // report can carry the 501 event; that loader is then dropped.
            PlatformDescriptor channel = new PlatformDescriptor(adPlatform);
            AdLoader loader = new AdLoaderBase(context, channel, config, adListener1, adListener2, routeName);
            // 平台未注册，借助空加载器的上报对象上报失败
            AnalyticsReporter.reportAdFailEvent(loader.getReport(), 501, StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            return null;
        }
        // Setup runs before the AdLoaderBase check below, so a 502 report already carries the
        // scene name from routeName. The rank is the position-type priority, not the item's own
        // priority.
        AdLoader loader = createLoader(context, platform, config, adListener1, adListener2, routeName);
        loader.setListenerHolder(errReceiver);
        loader.setStartTime(startTime);
        loader.bindController(controller, scene);
        loader.setScene(scene);
        loader.setRank(s);
        loader.getReport().setSceneName(routeName);
        // instanceof also matches subclasses of AdLoaderBase, so any loader of that type is
        // treated as unsupported and null is returned.
        if (loader instanceof AdLoaderBase) {
            // 只得到空加载器，说明该平台不支持此广告
            AnalyticsReporter.reportAdFailEvent(loader.getReport(), 502, StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            return null;
        }
        return loader;
    }

    /**
     * Returns the head to run: the strategy chain with the regular node list linked behind it, or
     * only the regular node list when no strategy chain was built; the result is null when neither
     * pass produced anything.
     */
    public static AdWaterfall loadAll(LoadRequest arguments) {
        String scene = arguments.scene;
        boolean isBidding = arguments.isBiddingStrategy;
        Context context = arguments.context;
        PositionConfigBean posConfig = arguments.strategy;
        AdLoadController controller = arguments.sceneConfig;
        String routeName = controller.getPositionIdText();
        String dataKey = arguments.entryId;
        AdListener listenerProxy = controller.getListenerProxy();
        AdRequestParams adListener = controller.getRequestParams();
        TextHolder errReceiver = arguments.listener;
        long startTime = arguments.startTime;

        int preloadMode = posConfig.getAutoStrategyType();
        boolean isEnabled = posConfig.isAutoStrategy();
        boolean isActive = posConfig.isBidStrategy();

        // Bid configs count only when the bid strategy is on, the list is non-empty and the config
        // was not loaded from cache. hasBidConfigs drives the placeholder list and the callback
        // choice, while the bid loop below still walks getBidConfigs() whenever it is non-null.
        boolean hasBidConfigs = isActive && posConfig.getBidConfigs() != null && posConfig.getBidConfigs().size() > 0 && !posConfig.isConfigFromCache();
        // Only logs, and only when debug logging is on; behaviour is the same whichever branch
        // runs.
        if (LogUtil.isDebugEnabled() && isActive && !hasBidConfigs) {
            // 竞价策略但没有可用的竞价配置
            if (posConfig.isConfigFromCache()) {
                LogUtil.logWarn(StringDecoder.decode(new byte[]{},
                        new byte[]{}), StringDecoder.decode(new byte[]{},
                        new byte[]{}) + routeName + StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            } else {
                LogUtil.logWarn(StringDecoder.decode(new byte[]{},
                        new byte[]{}), StringDecoder.decode(new byte[]{},
                        new byte[]{}) + routeName + StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            }
        }
        String url = posConfig.getAutoStrategyId();
        // bidTracker collects each loader accepted in plain mode and reports them at the end when
        // auto strategy is off.
        AdBidTracker bidTracker = new AdBidTracker(routeName);
        int adPositionType = posConfig.getAdPositionType();
        // Priority and delay come from the position type, not from the item: every loader gets
        // that priority as its rank, and every chain and node gets the same delay.
        AdConfig4.AdSourceInfo adConfig = ConfigManager.getInstance().getPositionConfig(adPositionType);
        // 优先级
        int s = adConfig.priority;
        // 延时
        int delay = adConfig.delay;
        // 竞价的配置
        ArrayList<PositionConfigBean.PositionConfigItem> matchingList3 = posConfig.getBidConfigs() != null ? posConfig.getBidConfigs() : new ArrayList<>();
        // 各个广告平台的列表
        ArrayList<PositionConfigBean.PositionConfigItem> adConfig2 = posConfig.getAdConfig();
        // 有竞价配置时只放一个占位项
        if (hasBidConfigs) {
            // With usable bid configs the regular list becomes one empty item, so the second loop
            // opens exactly one node and attaches no loaders to it.
            adConfig2 = new ArrayList<>();
            adConfig2.add(new PositionConfigBean.PositionConfigItem());
        }
        // Set when any item in either pass is stopped by the block filter; it only drives the
        // toast at the end.
        boolean blockedAny = false;
        // The block filter exists only when the debug switch enables it; with null, every block
        // check is skipped.
        BlockFilter stopFilter = AdDebugSwitch.isPlatformBlockEnabled() ? new PlatformBlockFilter() : null;

        // One tracker holding the error receiver and start time is shared by every RequestConfig
        // built in this call.
        RequestConfig.Tracker stats = new RequestConfig.Tracker();
        stats.setItem(errReceiver);
        stats.setTimestamp(startTime);

        AdChainShower cacheStrategyChain = null;
        PriceCompareAdLoader priceCompareAdLoader = null;
        //获取竞价广告列表
        for (PositionConfigBean.PositionConfigItem config : matchingList3) {
            //如果已经被屏蔽了，那么标记为true
            if (stopFilter != null && stopFilter.shouldBlock(config)) {
                // Blocked bid items are skipped before tryLoad, so no loader or failure report is
                // created for them.
                blockedAny = true;
                continue;
            }
            //依据广告项生成加载器
            AdLoader loader = tryLoad(scene, context, config, listenerProxy, adListener, errReceiver, startTime, routeName, controller, s);
            // tryLoad has already sent the failure report; the item is only logged and left out.
            if (loader == null) {
                String adPlatform = config.getAdPlatform();
                LogUtil.logError(null, StringDecoder.decode(new byte[]{}, new byte[]{}) + adPlatform);
                LogUtil.logError(null, adPlatform + StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else {
                loader.setPositionConfig(posConfig);
                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), config.getAdId());
                // Unlike buildResult, a bid item rejected here is only reported and logged, and
                // the loop goes on to the next item.
                AdFilter filter = new AdFilter();
                // 不兼容（某些条件的不兼容）
                if (filter.isPlatformIncompatible(config)) {
                    AnalyticsReporter.reportStatus(loader.getReport(), 1);
                    LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else if (filter.isPlatformExcluded(config)) {
                    // 排除平台
                    AnalyticsReporter.reportStatus(loader.getReport(), 2);
                    LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else if (filter.isAdRuleExcluded(config)) {
                    // 广告规则判断
                    AnalyticsReporter.reportStatus(loader.getReport(), 3);
                    LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else {
                    LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{},
                            new byte[]{}));

                    // Only loaders that ask for a strategy are gathered into a chain.
                    if (loader.isStrategyNeeded()) {
                        // Bid-pass configs use priority 0. A RequestConfig is built for each
                        // accepted item, but only the one built when the chain is first created is
                        // used.
                        RequestConfig config1 = new RequestConfig();
                        config1.setSession(controller);
                        // 优先级
                        config1.setSize(0);
                        config1.setHost(routeName);
                        config1.setTitle(dataKey);
                        config1.setError(listenerProxy);
                        config1.setContext(context);
                        config1.setBody(adListener);
                        // 策略id
                        config1.setLabel(posConfig.getStgId());
                        config1.setIndex(adPositionType);
                        config1.setToken(scene);
                        config1.setOffset(posConfig.getFillAdTargetNum());
                        config1.setStats(stats);
                        config1.setEnabled(isEnabled);
                        config1.setCount(preloadMode);
                        config1.setUrl(url);
                        config1.setActive(isActive);

                        // isBidding is fixed for the whole call, so only one of the two chains is
                        // ever filled.
                        if (isBidding) {
                            // continue skips appendLoader, so a loader with an invalid bid reports
                            // 508 and never joins the chain.
                            if (!loader.isBidValid()) {
                                loader.setBidValid(false);
                                // 上报失败数据
                                AnalyticsReporter.reportAdFailEvent(loader.getReport(), 508, StringDecoder.decode(new byte[]{},
                                        new byte[]{}));
                                LogUtil.logError(null, StringDecoder.decode(new byte[]{},
                                        new byte[]{}) + config.getAdPlatform());
                                continue; // 跳过竞价无效的加载器
                            }
                            // The chain is created on the first accepted loader, so it stays null
                            // when no bid item gets through, and the final return then falls back
                            // to the regular node list.
                            if (priceCompareAdLoader == null) {
                                priceCompareAdLoader = new PriceCompareAdLoader(config1);
                                priceCompareAdLoader.setStartTime(delay);
                                // createStrategy picks the callback from the auto-strategy and
                                // bid-config flags, the same way for both chain types.
                                priceCompareAdLoader.setListener(createStrategy(priceCompareAdLoader, isEnabled, hasBidConfigs));
                            }
                            priceCompareAdLoader.appendLoader(loader);
                            // Each loader's report delay is read back from the chain's start time,
                            // which was set from the position-type delay.
                            loader.getReport().setDelay((int) priceCompareAdLoader.getStartTime());
                        } else {
                            if (cacheStrategyChain == null) {
                                cacheStrategyChain = new AdChainShower(config1);
                                cacheStrategyChain.setStartTime(delay);
                                cacheStrategyChain.setListener(createStrategy(cacheStrategyChain, isEnabled, hasBidConfigs));
                            }
                            cacheStrategyChain.appendLoader(loader);
                            loader.getReport().setDelay((int) cacheStrategyChain.getStartTime());
                        }
                    }
                }
            }
        }

        // i holds the priority of the last node opened; -1 makes sure the first kept item always
        // opens a node.
        int i = -1;
        // 链表的头结点
        AdWaterfall farther = null;
        // farther is the head node that is returned or linked behind the strategy chain; dummy is
        // the tail that new nodes are linked after.
        AdWaterfall dummy = null;
        //获取普通广告列表
        for (PositionConfigBean.PositionConfigItem config : adConfig2) {
            // 自动策略、竞价策略
            boolean needAutoStrategy = isEnabled || hasBidConfigs;
            // needAutoStrategy is true under auto strategy or usable bid configs; then no loader
            // is built here, every item gets priority 1, and only the first item opens a node.
            AdLoader loader = null;
            // 非自动策略
            if (!needAutoStrategy) {
                // 创建加载器
                LoadResult result = buildResult(arguments, config, adConfig, stopFilter);
                // blocked is ORed in before the null check, so a blocked item still raises the
                // toast although it is skipped.
                blockedAny |= result.blocked;
                loader = result.loader;
                // A rejected item continues before the priority check, so it neither opens a node
                // nor breaks a run of equal priorities.
                if (loader == null) {
                    continue;
                }
                // Accepted loaders are recorded for the final reportLoaders call.
                bidTracker.onLoaderResult(loader);
            }
            // 优先级
            int s2 = config.getPriorityS();
            if (needAutoStrategy) {
                s2 = 1;
            }
            // A node opens whenever the priority differs from the previous kept item, not once per
            // distinct value: priorities 1, 1, 2, 1 give three nodes holding [1, 1], [2] and [1].
            if (i != s2) {
                i = s2;
                // 优先级变化时创建新的请求配置和链表节点
                RequestConfig config1 = new RequestConfig();
                config1.setSession(controller);
                // 优先级
                config1.setSize(s2);
                config1.setHost(routeName);
                config1.setTitle(dataKey);
                config1.setError(listenerProxy);
                config1.setContext(context);
                config1.setBody(adListener);
                // 策略id
                config1.setLabel(posConfig.getStgId());
                // 场景名称
                config1.setToken(scene);
                // 统计相关的数据包
                config1.setStats(stats);
                config1.setIndex(adPositionType);
                config1.setOffset(posConfig.getFillAdTargetNum());
                config1.setStats(stats);
                config1.setEnabled(isEnabled);
                config1.setCount(preloadMode);
                config1.setUrl(url);
                config1.setActive(isActive);
                // 创建广告链表节点
                AdWaterfall parent;
                // Node type follows the flags in order: auto strategy first, then usable bid
                // configs, then bidding alone, else a plain AdWaterfallChain; the first two
                // branches split again on isBidding.
                if (isEnabled) {
                    // 自动策略
                    if (isBidding) {
                        parent = new AdLoaderWrapper(config1, posConfig);
                    } else {
                        parent = new AutoStrategy(config1, posConfig);
                    }
                } else if (hasBidConfigs) {
                    // 有竞价配置
                    if (isBidding) {
                        parent = new AdSourceWrapper(config1, posConfig);
                    } else {
                        parent = new ChainedInterstitialAd(config1, posConfig);
                    }
                } else if (isBidding) {
                    // 竞价策略
                    parent = new SplashAdHandler(config1);
                } else {
                    // 正常加载
                    parent = new AdWaterfallChain(config1);
                }

                // The bid pass is finished, so the strategy chain no longer changes and every node
                // observes the same chain, or none when it was never built.
                AdChainManager chain = isBidding ? priceCompareAdLoader : cacheStrategyChain;
                if (chain != null) {
                    // 增加观察者
                    parent.addObserver(chain);
                }
                // 设置开始时间
                parent.setStartTime(delay);
                // 第一个节点作为头结点
                if (farther == null) {
                    farther = parent;
                } else {
                    // setParent on the previous tail links it to the new node, so nodes follow the
                    // order of the regular list.
                    dummy.setParent(parent);
                }
                dummy = parent;
            }
            // Under auto strategy or usable bid configs the nodes get no loaders in this call.
            if (!needAutoStrategy && loader != null) {
                dummy.appendLoader(loader);
            }
        }

        if (blockedAny) {
            // The toast is shown once per call however many items were blocked.
            ToastUtils.showShort(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        // isBidding selects the chain that the bid pass could have filled; the other one is always
        // null here.
        AdChainManager chain = isBidding ? priceCompareAdLoader : cacheStrategyChain;
        // Loader reporting happens only without auto strategy; chain may be null and is passed as
        // it is.
        if (!isEnabled) {
            bidTracker.reportLoaders(chain, routeName);
        }
        if (chain != null) {
            // 接上普通广告链表
            if (farther != null) {
                // The regular nodes run after the strategy chain by being set as its next chain.
                chain.setNextChain(farther);
            }
            return chain;
        } else {
            return farther;
        }
    }

    /**
     * Auto strategy takes precedence over bid configs; with neither flag, AdLoadController2 is
     * used. The callback is built around the chain it is then set on.
     */
    private static AdCallbackListener createStrategy(AdChainManager strategy, boolean isAutoStrategy, boolean hasBidConfigs) {
        AdCallbackListener callback;
        if (isAutoStrategy) {
            callback = new AdRequestManager(strategy);
        } else if (hasBidConfigs) {
            callback = new AdBidHandler(strategy);
        } else {
            callback = new AdLoadController2(strategy);
        }
        return callback;
    }


}
