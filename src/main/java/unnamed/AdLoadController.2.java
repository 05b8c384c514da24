package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.blankj.utilcode.util.ToastUtils;
import com.talratra.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 广告加载器，表示一个广告位的加载生命周期
 */
public class AdLoadController {

    public static long DEFAULT_TIMEOUT_MS = 5 * 1000;

    @Deprecated
    public static final String LOG_TAG = StringCipher.decrypt(new byte[]{}, new byte[]{});

    private static final int FLAG_BIT_2 = 1 << 1;

    private static final int FLAG_LOADING = 1 << 2;

    private static final int FLAG_PRELOAD = 1 << 5;

    private static final int MAX_CACHE_SIZE = 2048;



    private final AtomicBoolean destroyed = new AtomicBoolean();


    private long fillTimeMillis;

    private int loadFlags = 0;

    private final Map<String, DownloadTask> loaderMap = new ConcurrentHashMap<>();


    public static void invokeInit(AdLoadController ii) {
        ii.cancelLoad();
    }

    public static AdCallback getAdListener(AdLoadController ii) {
        return ii.adListener;
    }

    public static AdLoadListener2 getAdEventListener(AdLoadController ii) {
        return ii.adEventListener;
    }

    public static AdLoader createLoader(AdLoadController ii, PositionConfigBean bean) {
        return ii.buildLoader(bean);
    }

    public static int setAdPositionType(AdLoadController ii, int type) {
        ii.adPositionType = type;
        return ii.adPositionType;
    }

    public static String setVAdPosId(AdLoadController ii, String posId) {
        ii.vAdPosId = posId;
        return ii.vAdPosId;
    }

    public static AdLoadController cloneWithContext(AdLoadController ii) {
        Context context = ii.appContext;
        if (context == null) {
            context = SdkCore.getAppContext();
        }
        AdRequestParams req = ii.adCallback;
        if (req != null) {
            req.clearExtras();
        }
        return new AdLoadController(context, ii.adConfig, req);
    }

    private void setFlag(int flag) {
        this.loadFlags |= flag;
    }

    private void clearFlag(int flag) {
        this.loadFlags &= (~flag);
    }

    private void startRequest(String scene, PositionConfigBean bean) {
        // 未配置广告源且未开启竞价策略时，不触发请求
        if (bean.getAdConfig() == null && !bean.isBidStrategy()) {
            return;
        }

        // Debug 模式下的重复请求校验
        if (adShowBridge != null) {
            if (SdkCore.isDebugEnabled()) {
                AdLoader loader = getCurrentLoader();
                if (loader != null && !loader.isShown() && !closeRequested) {
                    LogUtil.logError(logTag,
                            StringCipher.decrypt(new byte[]{}, new byte[]{}));
                    LogUtil.logError(logTag,
                            StringCipher.decrypt(new byte[]{}, new byte[]{}));
                    ToastUtils.showShort(StringCipher.decrypt(new byte[]{}, new byte[]{}));
                }
            }
            closeRequested = false;
            adShowBridge.destroy();
        }

        long elapsedTime = SystemClock.uptimeMillis() - fillTimeMillis;
        boolean enableBid = isRequesting() || hasListenerBit() || isReadyToShow()
                || isFlag64Set() || hasFallbackConfig() ? true : false;

        AdLoadManager.LoadRequest request = new AdLoadManager.LoadRequest();
        request.scene = scene;
        request.dataKey = adType;
        request.bidding = enableBid;
        request.context = appContext;
        request.sceneConfig = this;
        request.positionConfig = bean;
        request.listener = adConfig;
        request.startTime = elapsedTime;

        adShowBridge = AdLoadManager.loadAll(request);
    }

    private void showAdInternal(Activity activity, int i, PositionConfigBean bean) {
        LogUtil.logDebug(StringCipher.decrypt(new byte[]{}, new byte[]{}),
                new StringBuilder()
                .append(StringCipher.decrypt(new byte[]{}, new byte[]{}))
                .append(positionId)
                .append(StringCipher.decrypt(new byte[]{}, new byte[]{})).append(adShowBridge != null)
                .append(StringCipher.decrypt(new byte[]{}, new byte[]{})).append(fallbackEnabled)
                .append(StringCipher.decrypt(new byte[]{}, new byte[]{})).append(this).toString());
        if (!isDestroyed() && loadFlags != 0 && bean != null) {
            AdLoader loader = getCurrentLoader();
            if (fallbackEnabled && loader != null) {
                busy = true;
                cachedLoader = loader;
                showAd(activity, i);
                return;
            }
            vAdPosId = bean.getVAdPosId();
            adPositionType = bean.getAdPositionType();
            adPositionTypeName = bean.getAdPositionTypeName();
            AdLoader chosen = chooseAdLoader();
            LogUtil.logDebug(StringCipher.decrypt(new byte[]{}, new byte[]{}),
                    StringCipher.decrypt(new byte[]{}, new byte[]{}) + chosen);
            if (chosen != null && !chosen.isShown() && !isBelowBidLimit(bean, chosen)) {
                LogUtil.logDebug(StringCipher.decrypt(new byte[]{}, new byte[]{}),
                        StringCipher.decrypt(new byte[]{}, new byte[]{}) + chosen.getAdSource()
                        + StringCipher.decrypt(new byte[]{}, new byte[]{}) + chosen.getEcpm()
                        + StringCipher.decrypt(new byte[]{}, new byte[]{}) + chosen.isCached()
                        + StringCipher.decrypt(new byte[]{}, new byte[]{}) + chosen.isCacheCopy()
                        + StringCipher.decrypt(new byte[]{}, new byte[]{}) + chosen.isReady()
                        + StringCipher.decrypt(new byte[]{}, new byte[]{}) + chosen.isExpired()
                        + StringCipher.decrypt(new byte[]{}, new byte[]{}) + chosen.getPositionId()
                        + StringCipher.decrypt(new byte[]{}, new byte[]{}) + adSessionId);
                if (chosen.isCacheCopy()) {
                    chosen = chosen.copyForShow(activity, this, adCallback, adSessionId, adListener);
                    if (chosen != null) {
                        AdWaterfall waterfall = adShowBridge;
                        if (waterfall != null) {
                            chosen.setAdWaterfall(waterfall);
                        }
                    }
                }
                if (chosen != null) {
                    adCacheManager.onShowStart(this, positionId, adSessionId);
                    busy = true;
                    cachedLoader = chosen;
                    AdWaterfall waterfall = adShowBridge;
                    String sessionId;
                    if (waterfall != null) {
                        sessionId = waterfall.getSessionId();
                    } else {
                        sessionId = getSessionId();
                    }
                    AdSessionRecorder.putSessionId(positionId, sessionId);
                    chosen.show(activity, i, true);
                    DownloadTask task = getOrCreateState(sessionId);
                    if (task != null && task.isCompleted()) {
                        showLoadedAd(bean);
                    }
                    return;
                }
            }
            loadAdNoCallback(bean, i);
            if (adListener != null) {
                AdErrorInfo error = new AdErrorInfo();
                error.setCode(701);
                error.setMessage(StringCipher.decrypt(new byte[]{}, new byte[]{}));
                adListener.onAdLoadError(error);
            }
        }
    }

    private void releaseLoader(AdLoader loader) {
        if (loader == null)
            return;
        loader.destroy();
        loader.recycle();
    }

    private void releaseAll() {
        LogUtil.logInfo(logTag,
                this + StringCipher.decrypt(new byte[]{}, new byte[]{}));
        destroyed.set(true);
        AdCallback adListener = this.adListener;
        if (adListener != null) {
            adListener.setInnerListener(null);
        }
        AdLoader loader = getCurrentLoader();
        if (loader != null) {
            if (!AdControllerRegistry.getInstance().contains(this)) {
                LogUtil.logInfo(logTag,
                        this + StringCipher.decrypt(new byte[]{}, new byte[]{}));
            } else if (loader.isShown()) {
                LogUtil.logInfo(logTag,
                        this + StringCipher.decrypt(new byte[]{}, new byte[]{}) + loader);
                releaseLoader(loader);
            }
        }
        appContext = null;
        adCallback = null;
    }

    private void postLoadTask() {
        ThreadHelper.postToMainThread(() -> reportLoadResult());
    }

    private void reportLoadResult() {
        if (highEcpmItem != null) {
            String sessionId = AdSessionRecorder.newSessionId();
            getOrCreateState(sessionId).setStartTime(lastLoadTime);
            if (highEcpmItem.isSuccess()) {
                new AdConfigCallback(this, sessionId).onConfigLoaded(highEcpmItem);
            } else {
                new AdConfigCallback(this, sessionId).failWithCode(-1, highEcpmItem.errorMsg);
            }
        } else {
            AdCallback adListener = this.adListener;
            if (adListener != null) {
                adListener.onAdFailed(StringCipher.decrypt(new byte[]{}, new byte[]{}));
            }
        }
    }

    private void finishLoading() {
        cancelFlag.compareAndSet(true, false);
        if (!fallbackEnabled) {
            AdControllerRegistry.getInstance().remove(this);
        }
    }


    private final AdPositionLoader adCacheManager;

    private boolean cancelled;

    private HighEcpmPositionConfigBean.HighEcpmPositionConfigItem highEcpmItem;

    private TextHolder adConfig;

    private boolean closeRequested;

    private boolean busy;

    private AdCacheBase adCache;

    private AdCallback adListener;

    private boolean fallbackEnabled;

    private int adPositionType;

    private long lastLoadTime;

    private AdLoadListener2 adEventListener;

    private AdLoader currentLoader;

    private AdRequestParams adCallback;

    private StrategyItem callback;

    private AdWaterfall adShowBridge;

    private AdLoader cachedLoader = null;

    private long cacheTime;
    private String adPositionTypeName;

    private final String adType;

    private final String positionId;

    private Context appContext;

    private String logTag;

    private String vAdPosId;

    private String adSessionId;

    private final AtomicBoolean cancelFlag;

    public static final class AdControlHandle {

        private final AdLoadController owner;

        public AdControlHandle(AdLoadController controller) {
            owner = controller;
        }

        public boolean isReady() {
            return isVisible(owner);
        }

        public void release() {
            AdLoadController.getLoaderHub(owner).setAutoStrategyOn();
        }

        public void refresh() {
            getLoaderHub(owner).setAutoStrategyOff();
        }

        public void addCallback(RuleResolver.RuleResult listener) {
            getLoaderHub(owner).addRule(listener);
        }

        public void reportEcpm(double price, String reqKey, String stateKey) {
            AdPositionInfo state = owner.getOrCreateState(stateKey).getState();
            if (state != null) {
                state.setEcpmLimitValue2(price);
                state.setEcpmValue(price);
                state.setReqKey(reqKey);
                state.setAdPositionType(reqKey);
            }
        }
    }
}
