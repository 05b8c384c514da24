package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import com.talratra.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdLoadController {

    @Deprecated
    public static final String LOG_TAG = StringDecoder.decode(new byte[]{},
            new byte[]{});

    public static long DEFAULT_TIMEOUT_MS = 5000;

    private static final int FLAG_BIT_512 = 0x200;
    private static final int FLAG_BIT_4 = 4;
    private static final int FLAG_BIT_2 = 2;
    private static final int FLAG_BIT_1 = 1;
    private static final int FLAG_BIT_8 = 8;
    private static final int DEFAULT_TIMEOUT_TICKS = 0x400;
    private static final int CACHE_TTL_MS = 0x100;
    private final AdPositionLoader adCacheManager;
    private final String vAdPosId;
    private String adType;
    private final AtomicBoolean cancelFlag;
    public String adId;
    private StrategyItem callback;
    private Context appContext;
    private HighEcpmPositionConfigBean.HighEcpmPositionConfigItem highEcpmItem;
    private AdCallback adListener;
    private TextHolder adConfig;
    private AdConfig2 adConfig2;
    private int adPositionType;
    private AdRequestParams adCallback;
    private AdLoader currentLoader;
    private AdWaterfall adShowBridge;
    private AdLoadListener2 adEventListener;
    private boolean visible;
    private String logTag;
    private boolean busy;
    private List<AdListener2> listeners = new CopyOnWriteArrayList<>();
    private int loadFlags = 0;
    private final String positionId;


    // 按 key 管理各个请求的状态
    private final Map<String, DownloadTask> loaderMap = new ConcurrentHashMap<>();
    private AdLoader cachedLoader = null;
    private final Handler mainHandler;
    private String adSessionId;

    public static final class AdControlHandle {

        private final AdLoadController owner;
        
        public AdControlHandle(AdLoadController controller) {
            this.owner = controller;
        }

        public boolean isReady() {
            return AdLoadController.isVisible(owner);
        }

        public void release() {
            AdLoadController.getLoaderHub(owner).setAutoStrategyOn();
        }

        public void refresh() {
            AdLoadController.getLoaderHub(owner).setAutoStrategyOff();
        }

        public void addCallback(RuleResolver.RuleResult result) {
            AdLoadController.getLoaderHub(owner).updateRequestId(result);
        }

        public void reportEcpm(double ecpm, String posId, String positionId) {
            AdPositionInfo state = owner.getOrCreateState(positionId).getState();
            if (null != state) {
                state.setEcpmLimitValue2(ecpm);
                state.setEcpmValue(ecpm);
                state.setReqKey(posId);
                state.setAdPositionType(posId);
            }
        }
    }
    
    private AdLoader pickBetterLoader(AdLoader currentBest, AdLoader candidate) {
        if (candidate == null) return currentBest;
        if (currentBest == null) return candidate;
        return currentBest.getEcpm() >= candidate.getEcpm() ? currentBest : candidate;
    }

    public static String positionIdOf(AdLoadController controller) {
        return controller.positionId;
    }

    public static Context contextOf(AdLoadController controller) {
        return controller.appContext;
    }

    public static void runDispatchPending(AdLoadController controller) {
        controller.dispatchPending();
    }

    public static boolean isVisible(AdLoadController controller) {
        return controller.visible;
    }

    public static Handler handlerOf(AdLoadController controller) {
        return controller.mainHandler;
    }

    public static void runStartRequest(AdLoadController controller, String posId, PositionConfigBean positionConfig) {
        controller.startRequest(posId, positionConfig);
    }

    public static AdPositionLoader getLoaderHub(AdLoadController controller) {
        return controller.adCacheManager;
    }

    public static AdWaterfall waterfallOf(AdLoadController controller) {
        return controller.adShowBridge;
    }

    public static String vAdPosIdOf(AdLoadController controller) {
        return controller.vAdPosId;
    }

    public static AdLoader currentLoaderOf(AdLoadController controller) {
        return controller.currentLoader;
    }

    public static String adTypeOf(AdLoadController controller) {
        return controller.adType;
    }

    public static void runDispatchEvent(AdLoadController controller, String event) {
        controller.dispatchEvent(event);
    }

    private AdLoader selectBestLoader() {
        // 1. 从 AdLoaderSelector 获取
        AdLoader[] adLoaders = AdLoaderSelector.selectLoaders(positionId, this, null, true, false);
        AdLoader selectedBest;
        if (adLoaders != null && adLoaders.length > 0) {
            selectedBest = adLoaders[0];
        } else {
            selectedBest = null;
        }
        if (selectedBest != null) {
            LogUtil.logInfo(StringDecoder.decode(new byte[]{},
                    new byte[]{}),
                    StringDecoder.decode(new byte[]{},
                    new byte[]{}) + selectedBest.getSourceName() + StringDecoder.decode(new byte[]{},
                    new byte[]{}) + selectedBest.getSourceId() + StringDecoder.decode(new byte[]{},
                    new byte[]{}) + selectedBest.getAdType() + StringDecoder.decode(new byte[]{},
                    new byte[]{}) + selectedBest.getPriority() + StringDecoder.decode(new byte[]{},
                    new byte[]{}) + selectedBest.getEcpm() + StringDecoder.decode(new byte[]{},
                    new byte[]{}) + selectedBest.getWeight() + StringDecoder.decode(new byte[]{},
                    new byte[]{}) + selectedBest.getSourceType() + StringDecoder.decode(new byte[]{},
                    new byte[]{}) + adSessionId);
        }

        // 2. 从缓存中查找候选
        String positionId = getPositionId();
        AdLoader cCM;
        AdLoader cPM;
        if (positionId != null) {
            cPM = getCachedLoader(positionId, adSessionId, 0);
            if (cPM != null) {
                LogUtil.logInfo(StringDecoder.decode(new byte[]{},
                        new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}) + cPM.getSourceName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + cPM.getSourceId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + cPM.getAdType() + StringDecoder.decode(new byte[]{}, new byte[]{}) + cPM.getPriority() + StringDecoder.decode(new byte[]{}, new byte[]{}) + cPM.getEcpm() + StringDecoder.decode(new byte[]{}, new byte[]{}) + cPM.getWeight() + StringDecoder.decode(new byte[]{}, new byte[]{}) + cPM.getSourceType() + StringDecoder.decode(new byte[]{}, new byte[]{}) + adSessionId);
            }
            cCM = getCachedLoader(positionId, adSessionId, 1);
            if (cCM != null) {
                LogUtil.logInfo(StringDecoder.decode(new byte[]{},
                        new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}) + cCM.getSourceName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + cCM.getSourceId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + cCM.getAdType() + StringDecoder.decode(new byte[]{}, new byte[]{}) + cCM.getPriority() + StringDecoder.decode(new byte[]{}, new byte[]{}) + cCM.getEcpm() + StringDecoder.decode(new byte[]{}, new byte[]{}) + cCM.getWeight() + StringDecoder.decode(new byte[]{},
                        new byte[]{}) + cCM.getSourceType() + StringDecoder.decode(new byte[]{}, new byte[]{}) + adSessionId);
            }
        } else {
            cCM = null;
            cPM = null;
        }

        // 3. 统一选最优
        if (cCM == null || cPM != null && cPM.getEcpm() > cCM.getEcpm()) {
            cCM = cPM;
        }
        return cCM != null && (selectedBest == null || !(selectedBest.getEcpm() > cCM.getEcpm())) ? cCM : selectedBest;
    }

    private void showLoadedAd(PositionConfigBean positionConfig) {
        if (cachedLoader != null && adShowBridge != null) {
            cachedLoader.setWaterfall(adShowBridge);
            if (cachedLoader.getLoadedAd() != null) {
                cachedLoader.deliverAd(cachedLoader.getLoadedAd().getAdData());
            } else {
                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        } else {
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + cachedLoader + StringDecoder.decode(new byte[]{}, new byte[]{}) + adShowBridge);
        }
    }

    public String getPositionIdText() {
        return positionId;
    }

    public String getAdUnitName() {
        return logTag;
    }

    public void addListener(AdListener2 listener) {
        listeners.add(listener);
    }

    public void markFailed() {
        resetRetryCount();
        setFlag(FLAG_BIT_2);
        setFlag(128);
        loadAd();
    }

    public void resetState() {
        resetRetryCount();
        setFlag(FLAG_BIT_2);
        loadAd();
    }

    public boolean isPositionReady(String positionId) {
        DownloadTask state = getOrCreateState(positionId);
        return state.isFinished();
    }

    public Double getEcpm() {
        if (null == callback)
            return null;
        return callback.getWeight();
    }

    private boolean hasFlag(int flagBit) {
        return (loadFlags & flagBit) == flagBit;
    }

    // -- 事件回调方法 ------------------
    private void requestAdAsync() {
        ThreadHelper.postToMainThread(() -> {
            requestAd();
        });
    }

    private void requestAd() {
        LogUtil.logDebug(logTag, StringDecoder.decode(new byte[]{},
                new byte[]{}));
        if (adConfig2 == null || adConfig2.getResponse() == null) {
            AdCallback adCallback = adListener;
            if (adCallback != null) {
                adCallback.onAdFailed(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            }
            return;
        }

        String positionId = AnalyticsReporter.getVersion();
        DownloadTask state = getOrCreateState(positionId);
        state.setTotalBytes(SystemClock.uptimeMillis());

        if (adConfig2.getResponse().isSuccess()) {
            new AdConfigCallback(this, positionId).onConfigLoaded(adConfig2.getResponse());
        } else {
            new AdConfigCallback(this, positionId).failWithCode(-1, adConfig2.getResponse().errorMsg);
        }
    }

    private void onLoadTimeout(final AdLoader adLoader) {
        adCacheManager.onRequestResult(this);
        if (cancelFlag.get()) {
            postEvent(new CodeMessage(500, StringDecoder.decode(new byte[]{}, new byte[]{})));
        }
    }

    private void dispatchFailEvent(CodeMessage codeMessage) {
        adCacheManager.onLoadError(this, getCurrentLoader(), codeMessage);
    }

    /**
     * 显示广告
     */
    private void showAd(final Activity activity, final int cuterId) {
        if (isDestroyed()) return;
        if (adShowBridge != null) {
            adCacheManager.markStep(this, positionId, adShowBridge.bidLimit());
            AnalyticsReporter.reportPair(positionId, adShowBridge.bidLimit());
            adShowBridge.showAd(activity, cuterId);
        }
    }

    private void postEvent(CodeMessage codeMessage) {
        ThreadHelper.postToMainThread(() -> {
            dispatchFailEvent(codeMessage);
        });
    }

    private void reportAdRequest(PositionConfigBean positionConfig, int positionIndex) {
        AdPositionInfo state = new AdPositionInfo();
        if (adCallback != null) {
            state.setSceneName(adCallback.getTitle());
            state.setPositionId(positionId);
            state.setVadPosName(adCallback.getTitle());
            state.setExtraJson(adCallback.getExtras());
        }
        if (null == positionConfig)
            positionConfig = AdConfigCache.getPositionConfig(positionId);
        if (null != positionConfig) {
            state.setCpAdPosId(positionConfig.getCpAdPosId());
            state.setVAdPosId(positionConfig.getVAdPosId());
            state.setVadPosNameAlt(positionConfig.getVadPosName());
            state.setAdPosName(positionConfig.getAdPosName());
            state.setAdPositionTypeId(positionConfig.getAdPositionType());
            state.setAdPositionTypeName(positionConfig.getAdPositionTypeName());
            state.setGroupKey(StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            state.setLifeKey(String.valueOf(positionIndex));
            state.setRateKey(StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            state.setCpAdPosName(positionConfig.getStgId());
            state.setStgTag(positionConfig.getStgName());
            state.setCrowdId(positionConfig.getCrowdId());
            state.setModuleId(positionConfig.getModuleId());
            state.setUseLocalStgReason(positionConfig.getModuleName());
            state.setEcpmLimitCap(positionConfig.getEcpmLimit());
            state.setAdSessionId(adSessionId);
        }

        AnalyticsReporter.reportErrorEvent(state, getCacheInfo(), 701, StringDecoder.decode(new byte[]{},
                new byte[]{}));
    }


    private void fillReportState(AdPositionInfo reportState, CacheInfo cacheInfo) {
        reportState.setRateNameKey(cacheInfo.getPath());
        if (hasListenerBit()) reportState.setPositionIndex(3);
        else if (isFlag64Set()) reportState.setPositionIndex(4);
        else if (!isRequesting() && !isReadyToShow()) reportState.setPositionIndex(0);
        else if (isNoCache()) reportState.setPositionIndex(1);
        else if (isBackupLoaded()) reportState.setPositionIndex(2);
        else if (isBackupPending()) reportState.setPositionIndex(2);
        else reportState.setPositionIndex(0);

    }
}
