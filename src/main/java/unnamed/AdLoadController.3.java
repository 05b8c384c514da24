package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 广告加载控制类：按广告位配置加载广告，并把结果分发给回调。
 */
public class AdLoadController {
    private static final int FLAG_BIT_16 = 0x10;
    private static final int FLAG_NO_CACHE = 0x40;
    private static final int FLAG_PRELOAD = 0x20;
    private static final int MAX_CACHE_SIZE = 2048;
    private static final int FLAG_BIT_2 = 0x2;
    private static final int FLAG_BIDDING = 0x80;
    private static final int FLAG_BIT_4 = 0x4;
    private static final int FLAG_BIT_1 = 0x1;
    private static final int FLAG_BIT_512 = 0x200;
    private static final int DEFAULT_TIMEOUT_TICKS = 0x400;
    private static final int FLAG_BIT_8 = 0x8;
    @Deprecated
    public static final String LOG_TAG = StringDecoder.decode(new byte[]{},
            new byte[]{});
    public static long DEFAULT_TIMEOUT_MS = 5000L;
    private long cacheTime;
    private StrategyItem callback;
    private AdWaterfall adShowBridge;
    private AdLoader currentLoader;
    private long fillTimeMillis;
    /** 本次请求开始的时间（uptimeMillis）。 */
    private long loadStartTime;
    private String adPositionTypeName;
    private AdCallback adListener;
    private boolean closeRequested;
    private String vAdPosId;
    private int adPositionType;
    private boolean cancelled;
    public String adId;
    /** 请求会话 ID。 */
    private String adSessionId;
    private boolean fallbackEnabled = false;
    private Context appContext;
    private final String adType;
    private final String positionId;
    private AdRequestParams adCallback;
    private String logTag;
    private final AtomicBoolean cancelFlag;
    private final AdPositionLoader adCacheManager;
    public volatile boolean debugMode;

    public static void showAdFor(AdLoadController instance, Activity anchor, int stgId, PositionConfigBean config) {
        instance.loadAndShow(anchor, stgId, config);
    }

    public static AdRequestParams getAdCallback(AdLoadController instance) {
        return instance.adCallback;
    }

    public static void dispatchEvent(AdLoadController instance, CodeMessage event) {
        instance.postEvent(event);
    }

    public static boolean setPaused(AdLoadController instance, boolean v) {
        instance.cancelled = v;
        return v;
    }

    public static boolean setRequesting(AdLoadController instance, boolean v) {
        instance.closeRequested = v;
        return v;
    }

    public static void postLoad(AdLoadController instance, PositionConfigBean tmId, AdLoader subId, String xmId) {
        instance.reportLoaded(tmId, subId, xmId);
    }

    private void requestAdAsync() {
        if (!SdkCore.isSdkInitialized()) {
            AdCallback adListener = this.adListener;
            if (adListener != null) {
                adListener.onAdFailed(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            return;
        }
        if (shouldSkipLoad()) {
            LogUtil.logError(logTag,
                    StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            return;
        }
        debugMode = false;
        fallbackEnabled = false;
        GlobalAdConfig globalConfig = AdConfigCache.getGlobalConfig();
        String sourceKey = null;
        List<String> blockedIds;
        if (globalConfig != null) {
            blockedIds = globalConfig.blockedPositionIds;
        } else {
            blockedIds = null;
        }
        // 全局配置中被屏蔽的广告位直接回调失败
        if (blockedIds != null && blockedIds.size() > 0 && blockedIds.contains(positionId)) {
            StringDecoder.decode(new byte[]{},
                    new byte[]{});
            LogUtil.logInfo(logTag,
                    StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            AdCallback adListener = this.adListener;
            if (adListener != null) {
                adListener.onAdFailed(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            return;
        }
        adCacheManager.onLoadStart();
        if (needsDeferredLoad()) {
            LogUtil.logDebug(logTag,
                    StringDecoder.decode(new byte[]{}, new byte[]{})
                    + positionId);
            AdLoadController controller = this;
            TaskRunner.getInstance().run(() -> controller.runDeferredLoad());
            return;
        }
        if (needsAlternateLoad()) {
            LogUtil.logDebug(logTag,
                    StringDecoder.decode(new byte[]{}, new byte[]{})
                    + positionId);
            AdLoadController controller = this;
            TaskRunner.getInstance().run(() -> controller.runAlternateLoad());
            return;
        }
        loadStartTime = SystemClock.uptimeMillis();
        PositionConfigBean cacheInfo = AdConfigCache.getPositionConfig(positionId);
        int bidStrategyType;
        if (cacheInfo != null) {
            bidStrategyType = cacheInfo.getBidStrategyType();
        } else {
            bidStrategyType = 0;
        }
        LogUtil.logDebug(logTag,
                StringDecoder.decode(new byte[]{}, new byte[]{}) + getPositionDesc()
                + StringDecoder.decode(new byte[]{}, new byte[]{})
                + AdResponse.describeBidStrategy(bidStrategyType));
        String sessionId = AnalyticsReporter.getVersion();
        adSessionId = sessionId;
        if (isLoggingEnabled()) {
            // 上报请求埋点
            AdPositionInfo adPositionInfo = new AdPositionInfo();
            adPositionInfo.setPositionId(positionId);
            adPositionInfo.setSessionId(sessionId);
            AnalyticsReporter.reportSimpleEvent(adPositionInfo);
            if (cacheInfo != null) {
                this.vAdPosId = cacheInfo.getVAdPosId();
                this.adPositionType = cacheInfo.getAdPositionType();
                this.adPositionTypeName = cacheInfo.getAdPositionTypeName();
                adCacheManager.bindConfig(cacheInfo, sessionId);
                adId = getEffectivePositionKey();
                if (!TextUtils.isEmpty(this.vAdPosId)) {
                    if (AdLoadQueue.getInstance().enqueue(this.vAdPosId, this)) {
                        LogUtil.logVerboseLong(logTag,
                                this.positionId + " " + this.vAdPosId + StringDecoder.decode(new byte[]{},
                                new byte[]{}));
                        return;
                    }
                    LogUtil.logVerboseLong(logTag,
                            this.positionId + " " + this.vAdPosId + StringDecoder.decode(new byte[]{},
                            new byte[]{}));
                }
            }
            if (!cancelFlag.compareAndSet(false, true)) {
                LogUtil.logError(logTag,
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
                return;
            }
            if (!isAllLoadersReady()) {
                AdLoader currentLoader = getCurrentLoader();
                if (currentLoader != null && !currentLoader.isFailed()
                        && !isBelowBidLimit(cacheInfo, currentLoader) && !CachedAd.isLoaderExpired(currentLoader)) {
                    LogUtil.logError(logTag,
                            StringDecoder.decode(new byte[]{}, new byte[]{}));
                    AdCallback adListener = this.adListener;
                    if (adListener != null) {
                        adListener.onAdLoaded();
                    }
                    return;
                }
            }
            String adSourceKey = getAdListener() != null ? getAdListener().getSourceKey() : sourceKey;
            adCacheManager.markLoaded(adSourceKey);
            if (cacheInfo != null) {
                this.vAdPosId = cacheInfo.getVAdPosId();
                this.adPositionType = cacheInfo.getAdPositionType();
                this.adPositionTypeName = cacheInfo.getAdPositionTypeName();
                AdLoader loader = this.chooseAdLoader(cacheInfo);
                if (loader != null && !isBelowBidLimit(cacheInfo, loader)) {
                    reportLoaded(cacheInfo, loader, sessionId);
                    if (!AdResponse.isLoadedState(bidStrategyType)) {
                        AdResponse param = AdResponse.builder()
                                .adType(adType)
                                .positionId(positionId)
                                .sessionId(sessionId)
                                .price(getPrice())
                                .statusCode(getStatusCode())
                                .bidStrategy(bidStrategyType)
                                .build();
                        PositionConfigManager.getInstance(appContext).requestPositionConfig(param);
                    }
                    return;
                }
            }
        }
        if (isExpired() && cacheInfo != null) {
            this.vAdPosId = cacheInfo.getVAdPosId();
            this.adPositionType = cacheInfo.getAdPositionType();
            this.adPositionTypeName = cacheInfo.getAdPositionTypeName();
            this.adId = getEffectivePositionKey();
            AdLoader currentLoader = this.currentLoader;
            if (currentLoader != null) {
                bindLoader(cacheInfo, currentLoader);
                LogUtil.logVerboseLong(logTag,
                        this.positionId + " " + this.vAdPosId + StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            }
            return;
        }
        if (isBlocked() && cacheInfo != null) {
            this.vAdPosId = cacheInfo.getVAdPosId();
            String lookupKey = getEffectivePositionKey();
            AdLoader cached = PreloadedAdPool.getInstance().takeRequests(lookupKey);
            if (cached != null && !isBelowBidLimit(cacheInfo, cached)) {
                LogUtil.logDebug(logTag,
                        this.positionId + " " + this.vAdPosId + StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                adCacheManager.markStep(cacheInfo);
                AdCallback adListener = this.adListener;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
                return;
            }
        }
        LogUtil.logVerboseLong(logTag,
                StringDecoder.decode(new byte[]{},
                new byte[]{}) + this.positionId + StringDecoder.decode(new byte[]{},
                new byte[]{}));
        getOrCreateState(sessionId).setTotalBytes(SystemClock.uptimeMillis());
        AdResponse param = AdResponse.builder()
                .adType(adType)
                .positionId(positionId)
                .sessionId(sessionId)
                .price(getPrice())
                .statusCode(getStatusCode())
                .bidStrategy(bidStrategyType)
                .listener(new AdConfigCallback(this, sessionId))
                .build();
        // 请求广告配置，结果由 AdConfigCallback 回调
        PositionConfigManager.getInstance(appContext).requestPositionConfig(param);
    }

    private void bindLoader(
            PositionConfigBean config,
            AdLoader loader) {
        RequestConfig ad = new RequestConfig();
        ad.setSession(this);
        ad.setHost(positionId);
        ad.setListener(adListener);
        ad.setContext(appContext);
        ad.setBody(adCallback);
        ad.setLabel(config.getStgId());
        ad.setIndex(config.getAdPositionType());
        int size = loader.getStatus() == 0 ? 0 : 1;
        ad.setSize(size);
        ad.setToken(loader.getAdSourceKey());
        this.adShowBridge = AdChainLoader.create(ad, loader);

        appendLog(StringDecoder.decode(new byte[]{},
                new byte[]{}) + loader.getAdSource().getName());
        appendLog(StringDecoder.decode(new byte[]{}, new byte[]{})
                + loader.getStatus());
        appendLog(StringDecoder.decode(new byte[]{}, new byte[]{})
                + loader.getFillRate());
        appendLog(StringDecoder.decode(new byte[]{},
                new byte[]{}));
        appendLog(StringDecoder.decode(new byte[]{},
                new byte[]{}) + loader.getScore());
        adCacheManager.applyAutoStrategy(config);
        this.adShowBridge.onFinish();
    }

    /**
     * 按广告链的结构（是否含多个加载器）分类记录到会话状态。
     */
    private void reportStatus(String keepType) {
        AdWaterfall first = adShowBridge;
        boolean hasParent = first instanceof AdChainManager;
        boolean simple = false;
        boolean chained = false;
        for (AdWaterfall m = first; m != null; m = m.getParent()) {
            if (m.countLoaders() < 2) {
                if (!simple) simple = true;
            } else if (!chained) chained = true;
            if (simple && chained) break;
        }
        String type = chained
                ? (hasParent ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{}))
                : (hasParent ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{}));
        getOrCreateState(keepType).setFileName(type);
    }

    public static final class AdControlHandle {
        private final AdLoadController owner;

        public AdControlHandle(AdLoadController owner) {
            this.owner = owner;
        }

        public boolean isReady() {
            return isVisible(owner);
        }

        public void release() {
            getLoaderHub(owner).setAutoStrategyOn();
        }

        public void refresh() {
            getLoaderHub(owner).refresh();
        }

        public void addCallback(RuleResolver.RuleResult engine) {
            getLoaderHub(owner).updateRequestId(engine);
        }

        public void reportEcpm(double price, String xmId, String type) {
            AdPositionInfo state = owner.getOrCreateState(type).getState();
            if (state != null) {
                state.setEcpmLimitValue2(price);
                state.setEcpmValue(price);
                state.setReqKey(xmId);
                state.setAdPositionType(xmId);
            }
        }
    }
}
