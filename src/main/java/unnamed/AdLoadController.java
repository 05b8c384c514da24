package unnamed;
import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import com.talratra.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdLoadController {

    private static final int FLAG_BIT_1 = 1;
    private static final int FLAG_BIT_2 = 2;
    private static final int FLAG_BIT_4 = 4;
    private static final int FLAG_BIT_8 = 8;
    private static final int FLAG_PRELOAD = 32;
    private static final int FLAG_NO_CACHE = 64;
    private static final int FLAG_BIDDING = 128;
    private static final int FLAG_BIT_512 = 512;

    private static final int CACHE_TTL_MS = 256;
    private static final int MAX_CACHE_SIZE = 16 * 128;
    private static final int DEFAULT_TIMEOUT_TICKS = 1024;
    private static final int MAX_RETRY_COUNT = 16;

    @Deprecated
    public static final String LOG_TAG;

    static {
        LOG_TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public static long DEFAULT_TIMEOUT_MS = 5000;
    public volatile boolean debugMode;
    public String adId;
    private String logTag;
    private AdCallback adListener;
    private AdWaterfall adShowBridge;
    private final Handler mainHandler;
    private AdLoadListener2 adEventListener;
    private final String adType;
    private String adSessionId;
    private final String positionId;
    private Context appContext;
    private AdConfig2 adConfig2;
    private boolean cancelled;
    private long elapsedTime;
    private List<AdListener2> listeners = new CopyOnWriteArrayList<>();
    private boolean busy;
    private String adPositionTypeName;
    private final AtomicBoolean destroyed = new AtomicBoolean();
    private String vAdPosId;
    private int loadFlags = 0;
    private boolean closeRequested;
    private final Map<String, DownloadTask> loaderMap = new ConcurrentHashMap<>();
    private boolean fallbackEnabled = false;
    private int adPositionType;
    private long cacheTime;
    private long fillTimeMillis;
    private AdLoader currentLoader;
    private AdLoader cachedLoader = null;
    private StrategyItem strategyItem;
    private long lastLoadTime;

    private AdRequestParams adCallback;
    private TextHolder adConfig;
    private HighEcpmPositionConfigBean.HighEcpmPositionConfigItem highEcpmItem;
    private StringBuilder logBuilder;
    private final AtomicBoolean cancelFlag;
    private final AdPositionLoader adCacheManager;
    private AdCacheBase adCache;

    public AdLoadController(Context appContext, @NonNull TextHolder adConfig) {
        this(appContext, adConfig, null, null);
    }

    private void cancelLoad() {
        mainHandler.removeCallbacksAndMessages(null);
        cancelFlag.compareAndSet(true, false);
        cancelled = true;
    }

    /**
     * 选择加载器：依次查看高eCPM缓存、群控加载器和普通缓存，返回较优者。
     *
     * @param positionConfigBean 位置信息
     * @return 可用加载器；若无则返回 null
     */
    private AdLoader chooseAdLoader(PositionConfigBean positionConfigBean) {
        String cacheKey = getEffectivePositionKey();
        String labelPositionId = getLoadCountText();
        String placementId = getLoadId();
        boolean isHardcodeCodeId = getAdListener() != null && getAdListener().isHardcodeCodeId();

        // 高eCPM缓存
        AdLoader adLoader0 = null;
        if (!isHardcodeCodeId && HighEcpmPositionManager.getInstance().canUseHighEcpm(positionId, positionConfigBean)) {
            LogUtil.logInfo(this.logTag, StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            adLoader0 = AdCache.getHighEcpmPool().getLoader(labelPositionId, false);
            if (adLoader0 != null) {
                LogUtil.logInfo(this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{})
                        + adLoader0.getPositionId());
                LogUtil.logInfo(this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{})
                        + adLoader0.getEcpm());
            } else {
                LogUtil.logInfo(this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                HighEcpmPositionManager.getInstance().clearPosition(labelPositionId);
            }
        } else {
            if (isHardcodeCodeId) {
                LogUtil.logInfo(this.logTag, StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            } else {
                LogUtil.logInfo(this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }

        // 群控加载器
        AdLoader adLoader1 = AdCache.getGroupPool().getGroupLoader(placementId, getPositionIdText(), getOverrideId(), false);

        boolean containDirectByEnabled = AdCache.getGroupPool().isDirectEnabled(cacheKey, placementId);
        if (adLoader1 != null) {
            LogUtil.logInfo(this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoader1.getPositionId());
            LogUtil.logInfo(this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoader1.getEcpm());
        } else {
            LogUtil.logInfo(this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        // 普通缓存
        AdLoader adLoader2;
        if (positionConfigBean.isEnableCache()) {
            LogUtil.logInfo(this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            adLoader2 = AdCache.getCachePool().getCachedLoader(cacheKey);
            if (adLoader2 != null) {
                LogUtil.logInfo(this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoader2.getPositionId());
                LogUtil.logInfo(this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoader2.getEcpm());
            } else {
                LogUtil.logInfo(this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        } else {
            LogUtil.logInfo(this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            adLoader2 = null;
        }

        AdLoader bestAdLoader = pickBetterLoader(adLoader2, pickBetterLoader(adLoader0, adLoader1));


        if (adLoader0 == null && adLoader2 == null && !containDirectByEnabled) {
            LogUtil.logDebug(this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            bestAdLoader = null;
        }


        if (bestAdLoader != null) {
            // 高eCPM加载器落选时，记录双方价格
            if (adLoader0 != null && bestAdLoader != adLoader0) {
                adLoader0.getStatBean().setOwnEcpm(adLoader0.getEcpm());
                double price2 = bestAdLoader.getEcpm();
                adLoader0.getStatBean().setWinnerEcpm(price2);
            }
            LogUtil.logInfo(this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + bestAdLoader.getPositionId());
            bestAdLoader.markUsed();
            if (bestAdLoader.isHighEcpmLoader()) {
                adId = labelPositionId;
            }
            if (bestAdLoader.isGroupLoader()) {
                adId = placementId;
            }
            adId = cacheKey;
            return bestAdLoader;

        } else {
            return null;
        }
    }

    private void resetRetryCount() {
        loadFlags = 0;
    }

    public static String getTag(AdLoadController t) {
        return t.logTag;
    }

    /**
     * 将 AdLoader 与当前控制器进行绑定并发起加载。
     */
    private void reportLoaded(PositionConfigBean positionConfigBean, AdLoader adLoader, String adType) {
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setController(this);
        requestConfig.setPositionId(positionId);
        requestConfig.setCallback(adListener);
        requestConfig.setContext(appContext);
        requestConfig.setRequestParams(adCallback);
        requestConfig.setStgId(positionConfigBean.getStgId());
        requestConfig.setAdPositionType(positionConfigBean.getAdPositionType());
        requestConfig.setAdType(adType);
        int mCacheType;
        if (adLoader.getLoadMode() == 0) {
            mCacheType = 0;
        } else {
            mCacheType = 1;
        }
        requestConfig.setCacheType(mCacheType);
        AdLoadController adLoadController = adLoader.getController();
        if (adLoadController != null) {
            adLoadController.busy = true;

            if (adLoadController.hasListenerBit() || adLoadController.isFlag64Set()) {
                if (adLoadController.isFlag64Set()) {

                    adLoader.getStatBean().setModuleId(positionConfigBean.getModuleId());
                    adLoader.getStatBean().setModuleName(positionConfigBean.getModuleName());
                    adLoader.getStatBean().setAdPosName(positionConfigBean.getAdPosName());
                    adLoader.getStatBean().setAdPositionType(positionConfigBean.getAdPositionType());

                    adLoader.getStatBean().setAdPositionTypeName(positionConfigBean.getAdPositionTypeName());

                }

            } else {
                if (positionConfigBean.isLocalCacheConfig()) {
                    // 本地缓存配置
                    adLoader.getStatBean().setConfigSource(StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else {
                    adLoader.getStatBean().setConfigSource(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }

            }
        }

        this.adShowBridge = AdWaterfallFactory.create(requestConfig, adLoader);
        busy = true;
        appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoader.getAdSource().getName());
        appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoader.getLoadMode());
        appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoader.getModeName());
        appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}));
        appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoader.getPositionId());
        adCacheManager.recordLoad(positionConfigBean);
        adShowBridge.onFinish();
    }


    public static void applyLoaderConfig(AdLoadController t, PositionConfigBean positionConfigBean, AdLoader adLoader) {
        t.bindLoader(positionConfigBean, adLoader);
    }

    public static String setSceneId(AdLoadController t, String ruleName) {
        t.adPositionTypeName = ruleName;
        return ruleName;
    }

    public static long getStartTime(AdLoadController t) {
        return t.elapsedTime;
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
            getLoaderHub(owner).release();
        }

        public void refresh() {
            getLoaderHub(owner).refresh();
        }

        public void addCallback(RuleResolver.RuleResult callback) {
            getLoaderHub(owner).addCallback(callback);
        }

        public void reportEcpm(double eCPM, String adSessionId, String logTag) {
            AdPositionInfo adIInformation = owner.getOrCreateState(logTag).getState();
            if (adIInformation != null) {
                adIInformation.setEcpm(eCPM);
                adIInformation.setOriginEcpm(eCPM);
                adIInformation.setSessionId(adSessionId);
                adIInformation.setOriginSessionId(adSessionId);
            }
        }
    }
}
