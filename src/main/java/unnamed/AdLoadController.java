/*
 * Runs the load-and-show cycle of one ad position. Trigger methods such as retryLoad, setLoader,
 * setAdConfig or setHighEcpmConfig clear loadFlags, set one or more bits and call loadAd, which
 * posts requestAdAsync to the main thread. requestAdAsync picks a path from those bits: reuse a
 * cached or current loader, replay a stored high-eCPM or fallback result, or ask
 * PositionConfigManager for the position config, whose answer arrives in the nested
 * AdConfigCallback. On success that callback builds an AdWaterfall (adShowBridge) through
 * startRequest, starts it and posts a delayed dispatchPending that reports a timeout unless a load
 * result cleared the pending state first. The AdCallback made in setListener receives load, show
 * and close events, clears pending work through cancelLoad and can park a late-loaded loader in a
 * shared cache, while per-session report data in loaderMap is turned into one timing report per
 * session by loadForPosition.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import com.blankj.utilcode.util.ToastUtils;
import com.talratra.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 广告加载器，表示一个广告位的加载生命周期
 */
public class AdLoadController {

    /**
     * Bit values for loadFlags. The trigger methods and the hasFlag checks below use the literal
     * numbers rather than these names, so the bit that isNoCache reads is 256, the one isBlocked
     * reads is 128, and the one isFlag64Set reads is 64.
     */
    private static final int FLAG_BIT_1 = 1;
    private static final int FLAG_BIT_2 = 2;
    private static final int FLAG_BIT_4 = 4;
    private static final int FLAG_BIT_8 = 8;
    private static final int FLAG_BIT_16 = 0x10;
    private static final int FLAG_PRELOAD = 32;
    private static final int FLAG_NO_CACHE = 64;
    private static final int FLAG_BIDDING = 128;
    private static final int FLAG_BIT_512 = 512;
    private static final int FLAG_AD_CONFIG = 1024;
    private static final int FLAG_RESTART = 2048;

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
    /**
     * Reset to false at the start of every requestAdAsync pass and set to true by the listener's
     * onAdFailed only when the failure message equals one fixed text.
     */
    public volatile boolean debugMode;
    /**
     * Key under which this controller's caches and reusable loaders are registered: chooseAdLoader
     * sets it to the key of the source that won, AdConfigCallback.onSuccess to the effective
     * position key or the position type as text, and getAdCache, reportEvent and the listener's
     * onAdLoaded read it.
     */
    public String adId;
    private String logTag;
    /**
     * Wrapper built in setListener around the caller's listener; load, show, close and failure
     * outcomes reach the caller through it, and its overrides also clear pending work via
     * cancelLoad.
     */
    private AdCallback adListener;
    /**
     * The current waterfall. reportLoaded, bindLoader and startRequest replace it,
     * getCurrentLoader reads its head, and the show paths and timeout reporting all go through it.
     */
    private AdWaterfall adShowBridge;
    private final Handler mainHandler;
    /**
     * Set by showWhenReady when no position config is cached; AdConfigCallback hands config
     * results to it before doing its own work.
     */
    private AdLoadListener2 adEventListener;
    /**
     * Holds the constructor's value only when ConfigManager knows it as a key; otherwise null and
     * positionId holds the raw value.
     */
    private final String adType;
    /** 请求会话 ID。 */
    private String adSessionId;
    private final String positionId;
    private Context appContext;
    /**
     * Stored by setAdConfig; requestAd replays its response through an AdConfigCallback instead of
     * asking the server again.
     */
    private AdConfig2 adConfig2;
    /**
     * True after cancelLoad ran (a load result reached the listener) and false once
     * AdConfigCallback.onSuccess starts a waterfall; showWhenReady fails at once with 701 while it
     * is true.
     */
    private boolean cancelled;
    /**
     * Start time given to setHighEcpmConfig; while bit 64 is set, reports use it as the show start
     * time instead of the current clock.
     */
    private long elapsedTime;
    /** 本次请求开始的时间（uptimeMillis）。 */
    private long loadStartTime;
    /** 广告监听器列表（线程安全） */
    private List<AdListener2> listeners = new CopyOnWriteArrayList<>();
    /**
     * Set when a waterfall is built for this controller or a show starts; isPreloaded returns it
     * and no code in this class sets it back to false.
     */
    private boolean busy;
    private boolean visible;
    private boolean loadCompleted;
    private String adPositionTypeName;
    private final AtomicBoolean destroyed = new AtomicBoolean();
    /**
     * Virtual position id from the position config; when non-empty it takes the place of
     * positionId as the cache key and as the AdLoadQueue key.
     */
    private String vAdPosId;
    /** 加载状态标志位 */
    private int loadFlags = 0;
    /**
     * Set by the listener's onAdClosed and cleared when startRequest replaces the waterfall; the
     * debug duplicate-request warning is skipped when it is set.
     */
    private boolean closeRequested;
    // 按 key 管理各个请求的状态
    private final Map<String, DownloadTask> loaderMap = new ConcurrentHashMap<>();
    /**
     * Cleared at the start of each requestAdAsync pass. While true, getCurrentLoader falls back to
     * selectBestLoader and showAdInternal shows through the existing waterfall without choosing a
     * new loader.
     */
    private boolean fallbackEnabled = false;
    /**
     * Position type from the config; getLoadCountText, getLoadId and getAdPositionTypeText all
     * turn it into the same text key used by the high-eCPM and group caches.
     */
    private int adPositionType;
    private long cacheTime;
    /**
     * Uptime of the last loadAd call; startRequest and getLoadDuration measure elapsed time from
     * it.
     */
    private long fillTimeMillis;
    /** 当前加载器实例 */
    private AdLoader currentLoader;
    // cached AdLoader, preferred when it matches the requested key and bids higher (may be null)
    private AdLoader cachedLoader = null;
    /**
     * Strategy item given to setAdCallback; its weight is getEcpm and its id, source, tag and
     * timestamp fill bid fields in loadForPosition while bit 4 is set.
     */
    private StrategyItem callback;
    /**
     * Same uptime value as fillTimeMillis, taken in loadAd; reportLoadResult writes it as the
     * session start time.
     */
    private long lastLoadTime;

    /**
     * Request parameters of the caller; show replaces them only with a non-null value, and destroy
     * drops them.
     */
    private AdRequestParams adCallback;
    /**
     * Constructor argument kept so the load request can carry it as its listener and
     * cloneWithContext can build a twin controller.
     */
    private TextHolder adConfig;
    // the high ecpm configuration for this position, if any
    private HighEcpmPositionConfigBean.HighEcpmPositionConfigItem highEcpmItem;
    /**
     * Created lazily by appendLog or getLog; holds one line per appended message while debug is
     * enabled.
     */
    private StringBuilder logBuilder;
    /**
     * Set to true only by the bit-1 path of requestAdAsync, so a second load cannot start while
     * one is pending; cancelLoad and finishLoading clear it, and onLoadTimeout reports a timeout
     * only while it is still true.
     */
    private final AtomicBoolean cancelFlag;
    /**
     * Per-position helper that receives the controller's lifecycle calls (load start, success,
     * error, strategy) and holds the load strategy record.
     */
    private final AdPositionLoader adCacheManager;
    /**
     * Filled once by getAdCache; the cache table is chosen by the flags set at that first call.
     */
    private AdCacheBase adCache;

    /**
     * Delegates with no request params and no extra listener; the wrapper listener is still
     * created, around a null caller listener.
     */
    public AdLoadController(Context appContext, @NonNull TextHolder adConfig) {
        this(appContext, adConfig, null, null);
    }

    /**
     * Drops every pending main-handler task, including the delayed dispatchPending posted by
     * AdConfigCallback.onSuccess, so no timeout fires after a result; resetting cancelFlag lets
     * the next requestAdAsync pass its compareAndSet.
     */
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
        // cacheKey is vAdPosId when set, else positionId; labelPositionId and placementId are both
        // the position type as text.
        String cacheKey = getEffectivePositionKey();
        String labelPositionId = getLoadCountText();
        String placementId = getLoadId();
        // Hard-coded code ids bypass the high-eCPM pool entirely.
        boolean isHardcodeCodeId = getRequestParams() != null && getRequestParams().isHardcodeCodeId();

        // 高eCPM缓存
        AdLoader highEcpmLoader = null;
        // The high-eCPM pool is asked only when HighEcpmPositionManager decides this position and
        // config qualify.
        if (!isHardcodeCodeId && HighEcpmPositionManager.getInstance().shouldLoadPosition(positionId, positionConfigBean)) {
            LogUtil.logInfo(this.logTag, StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            highEcpmLoader = AdCache.stringFactory().take(labelPositionId, false);
            if (highEcpmLoader != null) {
                LogUtil.logInfo(this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{})
                        + highEcpmLoader.getPositionId());
                LogUtil.logInfo(this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{})
                        + highEcpmLoader.getEcpm());
            } else {
                LogUtil.logInfo(this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                // On a miss the manager is asked to fill the pool for later requests; the current
                // choice goes on without a high-eCPM candidate.
                HighEcpmPositionManager.getInstance().requestLoad(labelPositionId, positionId);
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
        AdLoader groupLoader = AdCache.sinkFactory().loadWithPolicy(placementId, getPositionIdText(), getOverrideId(), false);

        // Read now because it decides below whether a group loader can win when it is the only
        // candidate.
        boolean containDirectByEnabled = AdCache.sinkFactory().isPositionKeyReady(cacheKey, placementId);
        if (groupLoader != null) {
            LogUtil.logInfo(this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + groupLoader.getPositionId());
            LogUtil.logInfo(this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + groupLoader.getEcpm());
        } else {
            LogUtil.logInfo(this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        // 普通缓存
        AdLoader positionPoolLoader;
        // The position pool is used only when the config enables caching; otherwise it takes no
        // part in the choice.
        if (positionConfigBean.isEnableCache()) {
            LogUtil.logInfo(this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            positionPoolLoader = AdCache.numberFactory().getLoader(cacheKey);
            if (positionPoolLoader != null) {
                LogUtil.logInfo(this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + positionPoolLoader.getPositionId());
                LogUtil.logInfo(this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + positionPoolLoader.getEcpm());
            } else {
                LogUtil.logInfo(this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        } else {
            LogUtil.logInfo(this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            positionPoolLoader = null;
        }

        // Highest eCPM wins and ties go to the first argument, so the pool loader beats the others
        // on a tie and the high-eCPM loader beats the group loader. Example: pool 5.0, high 5.0,
        // group 4.0 gives the pool loader.
        AdLoader bestAdLoader = pickBetterLoader(positionPoolLoader, pickBetterLoader(highEcpmLoader, groupLoader));


        // A group loader alone counts only when the sink reports the position key ready; with no
        // high-eCPM or pool loader and no ready key the result is null even when groupLoader
        // exists.
        if (highEcpmLoader == null && positionPoolLoader == null && !containDirectByEnabled) {
            LogUtil.logDebug(this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            bestAdLoader = null;
        }


        if (bestAdLoader != null) {
            // 高eCPM加载器落选时，记录双方价格
            if (highEcpmLoader != null && bestAdLoader != highEcpmLoader) {
                highEcpmLoader.getReport().setLossPrice(highEcpmLoader.getEcpm());
                double winPrice = bestAdLoader.getEcpm();
                highEcpmLoader.getReport().setEcpmWin(winPrice);
            }
            LogUtil.logInfo(this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + bestAdLoader.getPositionId());
            // The winner is marked selected and adId becomes the key of the source it came from,
            // so later caching and reportEvent use the same key.
            bestAdLoader.markSelected();
            if (bestAdLoader == highEcpmLoader) {
                adId = labelPositionId;
            } else if (bestAdLoader == groupLoader) {
                adId = placementId;
            } else {
                adId = cacheKey;
            }
            return bestAdLoader;

        } else {
            return null;
        }
    }

    /**
     * Clears every bit of loadFlags; each trigger method calls this first, so only the bits of the
     * latest trigger stay set.
     */
    private void resetRetryCount() {
        loadFlags = 0;
    }

    /**
     * Static accessors like this one let AdConfigCallback, AdControlHandle and the wrapper
     * listener read or change private state of a given controller.
     */
    public static String getTag(AdLoadController controller) {
        return controller.logTag;
    }

    /**
     * 将 AdLoader 与当前控制器进行绑定并发起加载。
     */
    private void reportLoaded(PositionConfigBean positionConfigBean, AdLoader adLoader, String adType) {
        // Binds an existing loader into a new waterfall and starts it. The third argument, passed
        // by both callers as the session id, becomes the request token.
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setSession(this);
        requestConfig.setHost(positionId);
        requestConfig.setError(adListener);
        requestConfig.setContext(appContext);
        requestConfig.setBody(adCallback);
        requestConfig.setLabel(positionConfigBean.getStgId());
        requestConfig.setIndex(positionConfigBean.getAdPositionType());
        requestConfig.setToken(adType);
        int mCacheType;
        // Status 0 maps to cache type 0; any other status maps to 1.
        if (adLoader.getStatus() == 0) {
            mCacheType = 0;
        } else {
            mCacheType = 1;
        }
        requestConfig.setSize(mCacheType);
        // The loader's own controller, when it has one, is marked busy; with bit 4 or 64 set only
        // a bit-64 controller has the position's module and type data copied into the loader's
        // report, otherwise the report records one of two local-strategy reasons depending on
        // isLocalCacheConfig.
        AdLoadController loaderController = adLoader.getController();
        if (loaderController != null) {
            loaderController.busy = true;

            if (loaderController.hasListenerBit() || loaderController.isFlag64Set()) {
                if (loaderController.isFlag64Set()) {

                    adLoader.getReport().setModuleId(positionConfigBean.getModuleId());
                    adLoader.getReport().setModuleName(positionConfigBean.getModuleName());
                    adLoader.getReport().setAdPosName(positionConfigBean.getAdPosName());
                    adLoader.getReport().setAdPositionType(positionConfigBean.getAdPositionType());

                    adLoader.getReport().setAdPositionTypeName(positionConfigBean.getAdPositionTypeName());

                }

            } else {
                if (positionConfigBean.isLocalCacheConfig()) {
                    // 本地缓存配置
                    adLoader.getReport().setUseLocalStgReason(StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else {
                    adLoader.getReport().setUseLocalStgReason(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }

            }
        }

        // The new waterfall replaces adShowBridge before it is started, so getCurrentLoader and
        // later show calls see the bound loader.
        this.adShowBridge = AdChainLoader.create(requestConfig, adLoader);
        busy = true;
        appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoader.getAdSource().getName());
        appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoader.getStatus());
        appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoader.describe());
        appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}));
        appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoader.getPositionId());
        // The auto strategy is applied before onFinish starts the waterfall.
        adCacheManager.applyAutoStrategy(positionConfigBean);
        adShowBridge.onFinish();
    }


    /**
     * Exposes bindLoader for AdConfigCallback's bit-8 path.
     */
    public static void applyLoaderConfig(AdLoadController controller, PositionConfigBean positionConfigBean, AdLoader adLoader) {
        controller.bindLoader(positionConfigBean, adLoader);
    }

    public static String setSceneId(AdLoadController controller, String ruleName) {
        controller.adPositionTypeName = ruleName;
        return ruleName;
    }

    public static long getStartTime(AdLoadController controller) {
        return controller.elapsedTime;
    }

    public static void invokeInit(AdLoadController controller) {
        controller.cancelLoad();
    }

    public static AdCallback getAdListener(AdLoadController controller) {
        return controller.adListener;
    }

    public static AdLoadListener2 getAdEventListener(AdLoadController controller) {
        return controller.adEventListener;
    }

    public static AdLoader createLoader(AdLoadController controller, PositionConfigBean bean) {
        return controller.chooseAdLoader(bean);
    }

    public static int setAdPositionType(AdLoadController controller, int type) {
        controller.adPositionType = type;
        return controller.adPositionType;
    }

    public static String setVAdPosId(AdLoadController controller, String posId) {
        controller.vAdPosId = posId;
        return controller.vAdPosId;
    }

    /**
     * Builds a controller for the same config; a missing context falls back to the SDK application
     * context. The params object has its extras cleared and is then shared by the new controller,
     * so the original controller sees the cleared extras too.
     */
    public static AdLoadController cloneWithContext(AdLoadController controller) {
        Context context = controller.appContext;
        if (context == null) {
            context = SdkCore.getAppContext();
        }
        AdRequestParams req = controller.adCallback;
        if (req != null) {
            req.clearExtras();
        }
        return new AdLoadController(context, controller.adConfig, req);
    }

    /**
     * Adds bits without clearing others; callers clear first through resetRetryCount.
     */
    private void setFlag(int flag) {
        this.loadFlags |= flag;
    }

    private void clearFlag(int flag) {
        this.loadFlags &= (~flag);
    }

    /**
     * Builds a new waterfall for the given session (scene) and config. Nothing is started when the
     * config has neither an ad config nor a bid strategy.
     */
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
            // The old waterfall is destroyed before a new one is made, so only one waterfall per
            // controller stays live.
            closeRequested = false;
            adShowBridge.destroy();
        }

        // Time since the last loadAd call, handed to the load manager as the request start offset.
        long elapsedTime = SystemClock.uptimeMillis() - fillTimeMillis;
        // Bidding is enabled when any of bits 2, 4, 32, 64 or 1024 is set.
        boolean enableBid = isRequesting() || hasListenerBit() || isReadyToShow()
                || isFlag64Set() || hasFallbackConfig() ? true : false;

        AdLoadManager.LoadRequest request = new AdLoadManager.LoadRequest();
        request.scene = scene;
        request.entryId = adType;
        request.isBiddingStrategy = enableBid;
        request.context = appContext;
        request.sceneConfig = this;
        request.strategy = bean;
        request.listener = adConfig;
        request.startTime = elapsedTime;

        // May return null; AdConfigCallback.onSuccess then reports a failure through
        // notifyFailure.
        adShowBridge = AdLoadManager.loadAll(request);
    }

    /**
     * Shows the best available loader for this position. Does nothing when destroyed, when no
     * trigger has set a flag yet, or without a config.
     */
    private void showAdInternal(Activity activity, int positionIndex, PositionConfigBean bean) {
        LogUtil.logDebug(StringCipher.decrypt(new byte[]{}, new byte[]{}),
                new StringBuilder()
                .append(StringCipher.decrypt(new byte[]{}, new byte[]{}))
                .append(positionId)
                .append(StringCipher.decrypt(new byte[]{}, new byte[]{})).append(adShowBridge != null)
                .append(StringCipher.decrypt(new byte[]{}, new byte[]{})).append(fallbackEnabled)
                .append(StringCipher.decrypt(new byte[]{}, new byte[]{})).append(this).toString());
        if (!isDestroyed() && loadFlags != 0 && bean != null) {
            AdLoader loader = getCurrentLoader();
            // With fallbackEnabled and a current loader, the show goes straight through the
            // existing waterfall.
            if (fallbackEnabled && loader != null) {
                busy = true;
                cachedLoader = loader;
                showAd(activity, positionIndex);
                return;
            }
            vAdPosId = bean.getVAdPosId();
            adPositionType = bean.getAdPositionType();
            adPositionTypeName = bean.getAdPositionTypeName();
            // Candidates come from AdLoaderSelector and the two cache types; see selectBestLoader
            // for the ordering.
            AdLoader chosen = selectBestLoader();
            LogUtil.logDebug(StringCipher.decrypt(new byte[]{}, new byte[]{}),
                    StringCipher.decrypt(new byte[]{}, new byte[]{}) + chosen);
            // An already shown loader or a bidding loader under the bid limit is not shown; the
            // code falls through to the 701 failure.
            if (chosen != null && !chosen.isShown() && !isBelowBidLimit(bean, chosen)) {
                LogUtil.logDebug(StringCipher.decrypt(new byte[]{}, new byte[]{}),
                        StringCipher.decrypt(new byte[]{}, new byte[]{}) + chosen.getAdSource()
                        + StringCipher.decrypt(new byte[]{}, new byte[]{}) + chosen.getEcpm()
                        + StringCipher.decrypt(new byte[]{}, new byte[]{}) + chosen.isCached()
                        + StringCipher.decrypt(new byte[]{}, new byte[]{}) + chosen.isFromCache()
                        + StringCipher.decrypt(new byte[]{}, new byte[]{}) + chosen.isReady()
                        + StringCipher.decrypt(new byte[]{}, new byte[]{}) + chosen.isExpired()
                        + StringCipher.decrypt(new byte[]{}, new byte[]{}) + chosen.getPositionId()
                        + StringCipher.decrypt(new byte[]{}, new byte[]{}) + adSessionId);
                // A loader taken from a cache is copied for this show and bound to this
                // controller, params, session and listener, then attached to the current waterfall
                // if there is one; a null copy falls through to the 701 failure.
                if (chosen.isFromCache()) {
                    chosen = chosen.copyForShow(activity, this, adCallback, adSessionId, adListener);
                    if (chosen != null) {
                        AdWaterfall waterfall = adShowBridge;
                        if (waterfall != null) {
                            chosen.setWaterfall(waterfall);
                        }
                    }
                }
                if (chosen != null) {
                    adCacheManager.onLoadStart(this, positionId, adSessionId);
                    busy = true;
                    cachedLoader = chosen;
                    AdWaterfall waterfall = adShowBridge;
                    // The session key comes from the waterfall's ad unit id, or adSessionId when
                    // no waterfall exists; the same key is used for reporting and for the state
                    // lookup below.
                    String sessionId;
                    if (waterfall != null) {
                        sessionId = waterfall.getAdUnitId();
                    } else {
                        sessionId = getName();
                    }
                    AnalyticsReporter.reportPair(positionId, sessionId);
                    chosen.show(activity, positionIndex);
                    // When this session was already reported by loadForPosition (paused),
                    // showLoadedAd hands cachedLoader to the waterfall right away.
                    DownloadTask task = getOrCreateState(sessionId);
                    if (task != null && task.isPaused()) {
                        showLoadedAd(bean);
                    }
                    return;
                }
            }
            // Reached when no usable loader was found: reports a request failure and tells the
            // listener with code 701.
            reportAdRequest(bean, positionIndex);
            if (adListener != null) {
                CodeMessage error = new CodeMessage();
                error.setCode(701);
                error.setMessage(StringCipher.decrypt(new byte[]{}, new byte[]{}));
                adListener.onError(error);
            }
        }
    }

    /**
     * Releases the loader and marks it used; a null loader is ignored.
     */
    private void releaseLoader(AdLoader loader) {
        if (loader == null)
            return;
        loader.release();
        loader.setUsed(true);
    }

    /**
     * Marks the controller destroyed so loads, shows and config callbacks stop, and detaches the
     * inner listener.
     */
    public void destroy() {
        LogUtil.logInfo(logTag,
                this + StringCipher.decrypt(new byte[]{}, new byte[]{}));
        destroyed.set(true);
        AdCallback adListener = this.adListener;
        if (adListener != null) {
            adListener.setInnerListener(null);
        }
        AdLoader loader = getCurrentLoader();
        if (loader != null) {
            // The current loader is released only when it belongs to this controller and was
            // shown; a loader owned by another controller, or not yet shown, is left alone.
            if (loader.getController() != this) {
                LogUtil.logInfo(logTag,
                        this + StringCipher.decrypt(new byte[]{}, new byte[]{}));
            } else if (loader.isShown()) {
                LogUtil.logInfo(logTag,
                        this + StringCipher.decrypt(new byte[]{}, new byte[]{}) + loader);
                releaseLoader(loader);
            }
        }
        // Drops the context and request params; a loader that loads after this point may still be
        // cached by the listener's onAdLoaded.
        appContext = null;
        adCallback = null;
    }

    /**
     * Runs on TaskRunner first and then hops to the main thread, so reportLoadResult always runs
     * there.
     */
    private void runDeferredLoad() {
        ThreadHelper.postToMainThread(() -> reportLoadResult());
    }

    /**
     * Replays the high-eCPM result given to setHighEcpmConfig through a new AdConfigCallback under
     * a fresh session id; without such a result the listener gets a failure.
     */
    private void reportLoadResult() {
        if (highEcpmItem != null) {
            String sessionId = AnalyticsReporter.getVersion();
            getOrCreateState(sessionId).setStartTime(lastLoadTime);
            if (highEcpmItem.isSuccess()) {
                new AdConfigCallback(this, sessionId).onSuccess(highEcpmItem);
            } else {
                new AdConfigCallback(this, sessionId).onError(-1, highEcpmItem.errorMsg);
            }
        } else {
            AdCallback adListener = this.adListener;
            if (adListener != null) {
                adListener.onAdFailed(StringCipher.decrypt(new byte[]{}, new byte[]{}));
            }
        }
    }

    /**
     * Clears only the pending flag; handler tasks and cancelled are left as they are.
     */
    private void finishLoading() {
        cancelFlag.compareAndSet(true, false);
    }

    public static void showAdFor(AdLoadController instance, Activity anchor, int stgId, PositionConfigBean config) {
        instance.showAdInternal(anchor, stgId, config);
    }

    public static AdRequestParams getAdCallback(AdLoadController instance) {
        return instance.adCallback;
    }

    public static void dispatchEvent(AdLoadController instance, CodeMessage event) {
        instance.postEvent(event);
    }

    /**
     * Writes cancelled, which showWhenReady reads to decide whether to fail at once.
     */
    public static boolean setPaused(AdLoadController instance, boolean paused) {
        instance.cancelled = paused;
        return paused;
    }

    /**
     * Writes closeRequested; the wrapper listener calls this with true on close.
     */
    public static boolean setRequesting(AdLoadController instance, boolean requesting) {
        instance.closeRequested = requesting;
        return requesting;
    }

    public static void postLoad(AdLoadController instance, PositionConfigBean positionConfig, AdLoader loader, String sessionId) {
        instance.reportLoaded(positionConfig, loader, sessionId);
    }

    /**
     * Main-thread body of loadAd. Checks run in order: SDK initialised, not destroyed, position
     * not closed by global config; then the bits choose between the deferred, alternate, bit-1,
     * bit-8, bit-128 and server-config paths, and the first path that returns ends the pass.
     */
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
        // Both switches are cleared per pass, so a previous pass cannot leave fallback showing or
        // the debug mark set.
        debugMode = false;
        fallbackEnabled = false;
        AdConfig4 globalConfig = AdConfigCache.loadSourceConfigs();
        String sourceKey = null;
        List<String> blockedIds;
        if (globalConfig != null) {
            blockedIds = globalConfig.closePositionList;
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
        // Load start is reported before any path is chosen, so deferred and alternate loads are
        // counted too.
        adCacheManager.onLoadStart(this, positionId, adSessionId);
        // Bit 64 with a stored high-eCPM result replays that result; bit 1024 replays the
        // setAdConfig response. Neither asks the server.
        if (needsDeferredLoad()) {
            LogUtil.logDebug(logTag,
                    StringDecoder.decode(new byte[]{}, new byte[]{})
                    + positionId);
            AdLoadController controller = this;
            TaskRunner.getInstance().execute(() -> controller.runDeferredLoad());
            return;
        }
        if (needsAlternateLoad()) {
            LogUtil.logDebug(logTag,
                    StringDecoder.decode(new byte[]{}, new byte[]{})
                    + positionId);
            AdLoadController controller = this;
            TaskRunner.getInstance().execute(() -> controller.runAlternateLoad());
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
                StringDecoder.decode(new byte[]{}, new byte[]{}) + getPositionIdText()
                + StringDecoder.decode(new byte[]{}, new byte[]{})
                + AdResponse.stateName(bidStrategyType));
        // A fresh session id per pass; it keys the state in loaderMap and is what getName returns
        // afterwards.
        String sessionId = AnalyticsReporter.getVersion();
        adSessionId = sessionId;
        // The bit-1 path reports the request and tries existing loaders before asking for config.
        if (isLoggingEnabled()) {
            // 上报请求埋点
            AdPositionInfo adPositionInfo = new AdPositionInfo();
            adPositionInfo.setAdPositionId(positionId);
            adPositionInfo.setSessionId(sessionId);
            AnalyticsReporter.reportBrief(adPositionInfo);
            if (cacheInfo != null) {
                this.vAdPosId = cacheInfo.getVAdPosId();
                this.adPositionType = cacheInfo.getAdPositionType();
                this.adPositionTypeName = cacheInfo.getAdPositionTypeName();
                adCacheManager.fillConfig(cacheInfo, sessionId);
                adId = getEffectivePositionKey();
                // When AdLoadQueue takes this controller for its vAdPosId, this pass ends here.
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
            // Only one bit-1 load can be pending; a second call before cancelLoad or finishLoading
            // clears the flag logs and returns.
            if (!cancelFlag.compareAndSet(false, true)) {
                LogUtil.logError(logTag,
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
                return;
            }
            // While some waterfall layer is still unfilled but the current loader is usable (not
            // failed, above the bid limit, not expired), it is reported as loaded; the wrapper's
            // onAdLoaded then clears cancelFlag.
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
            // Without request params the key given to markLoaded is null.
            String adSourceKey = getRequestParams() != null ? getRequestParams().getSource() : sourceKey;
            adCacheManager.markLoaded(adSourceKey);
            if (cacheInfo != null) {
                this.vAdPosId = cacheInfo.getVAdPosId();
                this.adPositionType = cacheInfo.getAdPositionType();
                this.adPositionTypeName = cacheInfo.getAdPositionTypeName();
                // A loader from the high-eCPM, group or position caches is bound at once when it
                // clears the bid limit.
                AdLoader loader = this.chooseAdLoader(cacheInfo);
                if (loader != null && !isBelowBidLimit(cacheInfo, loader)) {
                    reportLoaded(cacheInfo, loader, sessionId);
                    // Unless the bid strategy state counts as loaded, the config is still
                    // requested afterwards, without a callback, to refresh it.
                    if (!AdResponse.isLoadedState(bidStrategyType)) {
                        AdResponse param = AdResponse.builder()
                                .execKey(adType)
                                .execName(positionId)
                                .requestId(sessionId)
                                .price(getEcpm())
                                .count(getStatusCode())
                                .state(bidStrategyType)
                                .build();
                        PositionConfigManager.getInstance(appContext).requestPositionConfig(param);
                    }
                    return;
                }
            }
        }
        // Bit 8 (setLoader) binds the loader given to setLoader to a new waterfall; with no such
        // loader the pass ends without loading.
        if (isFlag8Set() && cacheInfo != null) {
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
        // Bit 128 (markFailed) reports success when AdCacheManager2 holds a loader for the
        // effective key that clears the bid limit; otherwise it falls through to the server
        // request.
        if (isBlocked() && cacheInfo != null) {
            this.vAdPosId = cacheInfo.getVAdPosId();
            String lookupKey = getEffectivePositionKey();
            AdLoader cached = AdCacheManager2.getInstance().getLoader(lookupKey);
            if (cached != null && !isBelowBidLimit(cacheInfo, cached)) {
                LogUtil.logDebug(logTag,
                        this.positionId + " " + this.vAdPosId + StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                adCacheManager.applyAutoStrategy(cacheInfo);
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
        // The request time is stored in the session state; AdConfigCallback.onError reads it back
        // to log how long the request took.
        getOrCreateState(sessionId).setTotalBytes(SystemClock.uptimeMillis());
        // Final path: ask for the position config, with this pass's session, eCPM, status code and
        // bid state.
        AdResponse param = AdResponse.builder()
                .execKey(adType)
                .execName(positionId)
                .requestId(sessionId)
                .price(getEcpm())
                .count(getStatusCode())
                .state(bidStrategyType)
                .execConfig(new AdConfigCallback(this, sessionId))
                .build();
        // 请求广告配置，结果由 AdConfigCallback 回调
        PositionConfigManager.getInstance(appContext).requestPositionConfig(param);
    }

    /**
     * Same binding as reportLoaded but without a busy mark or report changes, and with the
     * loader's own session id as the token.
     */
    private void bindLoader(
            PositionConfigBean config,
            AdLoader loader) {
        RequestConfig ad = new RequestConfig();
        ad.setSession(this);
        ad.setHost(positionId);
        ad.setError(adListener);
        ad.setContext(appContext);
        ad.setBody(adCallback);
        ad.setLabel(config.getStgId());
        ad.setIndex(config.getAdPositionType());
        // Status 0 maps to size 0, any other status to 1.
        int size = loader.getStatus() == 0 ? 0 : 1;
        ad.setSize(size);
        ad.setToken(loader.getSessionId());
        this.adShowBridge = AdChainLoader.create(ad, loader);

        appendLog(StringDecoder.decode(new byte[]{},
                new byte[]{}) + loader.getAdSource().getName());
        appendLog(StringDecoder.decode(new byte[]{}, new byte[]{})
                + loader.getStatus());
        appendLog(StringDecoder.decode(new byte[]{}, new byte[]{})
                + loader.describe());
        appendLog(StringDecoder.decode(new byte[]{},
                new byte[]{}));
        appendLog(StringDecoder.decode(new byte[]{},
                new byte[]{}) + loader.getEcpm());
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
        // Walks from the head through getParent; the loop stops early once both kinds of layer
        // have been seen.
        for (AdWaterfall m = first; m != null; m = m.getParent()) {
            if (m.countLoaders() < 2) {
                if (!simple) simple = true;
            } else if (!chained) chained = true;
            if (simple && chained) break;
        }
        // The result depends only on whether any layer has two or more loaders and whether the
        // head is an AdChainManager; simple only ends the walk early. The stored name is read back
        // by loadForPosition and getStateName.
        String type = chained
                ? (hasParent ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{}))
                : (hasParent ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{}));
        getOrCreateState(keepType).setFileName(type);
    }

    /**
     * Null-tolerant maximum by eCPM; a tie keeps currentBest. Example: 2.0 against 2.0 returns
     * currentBest, 2.0 against 2.5 returns candidate.
     */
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
        controller.reportStatus(event);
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
                    new byte[]{}) + selectedBest.getEcpm() + StringDecoder.decode(new byte[]{},
                    new byte[]{}) + selectedBest.getAdSource().getSourceType() + StringDecoder.decode(new byte[]{},
                    new byte[]{}) + adSessionId);
        }

        // 2. 从缓存中查找候选
        String positionId = getPositionIdText();
        AdLoader cCM;
        AdLoader cPM;
        if (positionId != null) {
            // Cache type 0 and type 1 are looked up with the same position id and this session's
            // id.
            cPM = getCachedLoader(positionId, adSessionId, 0);
            if (cPM != null) {
                LogUtil.logInfo(StringDecoder.decode(new byte[]{},
                        new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}) + cPM.getSourceName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + cPM.getSourceId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + cPM.getAdType() + StringDecoder.decode(new byte[]{}, new byte[]{}) + cPM.getPriority() + StringDecoder.decode(new byte[]{}, new byte[]{}) + cPM.getEcpm() + StringDecoder.decode(new byte[]{}, new byte[]{}) + cPM.getEcpm() + StringDecoder.decode(new byte[]{}, new byte[]{}) + cPM.getAdSource().getSourceType() + StringDecoder.decode(new byte[]{}, new byte[]{}) + adSessionId);
            }
            cCM = getCachedLoader(positionId, adSessionId, 1);
            if (cCM != null) {
                LogUtil.logInfo(StringDecoder.decode(new byte[]{},
                        new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}) + cCM.getSourceName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + cCM.getSourceId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + cCM.getAdType() + StringDecoder.decode(new byte[]{}, new byte[]{}) + cCM.getPriority() + StringDecoder.decode(new byte[]{}, new byte[]{}) + cCM.getEcpm() + StringDecoder.decode(new byte[]{}, new byte[]{}) + cCM.getEcpm() + StringDecoder.decode(new byte[]{},
                        new byte[]{}) + cCM.getAdSource().getSourceType() + StringDecoder.decode(new byte[]{}, new byte[]{}) + adSessionId);
            }
        } else {
            cCM = null;
            cPM = null;
        }

        // 3. 统一选最优
        if (cCM == null || cPM != null && cPM.getEcpm() > cCM.getEcpm()) {
            cCM = cPM;
        }
        // The cache candidate wins unless the selector's loader is strictly higher. Example:
        // selector 3.0 and cache 3.0 gives the cache loader; selector 3.1 gives the selector's.
        return cCM != null && (selectedBest == null || !(selectedBest.getEcpm() > cCM.getEcpm())) ? cCM : selectedBest;
    }

    /**
     * Attaches cachedLoader to the current waterfall and, if it has already loaded, tells the
     * waterfall so; the argument is not read.
     */
    private void showLoadedAd(PositionConfigBean positionConfig) {
        if (cachedLoader != null && adShowBridge != null) {
            cachedLoader.setWaterfall(adShowBridge);
            if (cachedLoader.isLoaded()) {
                adShowBridge.onLoaderLoaded(cachedLoader);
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

    /**
     * Adds to the same list object handed to AdCallback in setListener.
     */
    public void addListener(AdListener2 listener) {
        listeners.add(listener);
    }

    /**
     * Sets bits 2 and 128 before loading, which enables the AdCacheManager2 shortcut in
     * requestAdAsync.
     */
    public void markFailed() {
        resetRetryCount();
        setFlag(FLAG_BIT_2);
        setFlag(128);
        loadAd();
    }

    /**
     * Sets only bit 2, which turns bidding on in startRequest.
     */
    public void resetState() {
        resetRetryCount();
        setFlag(FLAG_BIT_2);
        loadAd();
    }

    /**
     * True once loadForPosition has reported this session; a missing state is created first.
     */
    public boolean isPositionReady(String positionId) {
        DownloadTask state = getOrCreateState(positionId);
        return state.isPaused();
    }

    /**
     * Null until setAdCallback gives a strategy item.
     */
    public Double getEcpm() {
        if (null == callback)
            return null;
        return callback.getWeight();
    }

    /**
     * True only when every bit of the argument is set; callers pass single bits.
     */
    private boolean hasFlag(int flagBit) {
        return (loadFlags & flagBit) == flagBit;
    }

    // -- 事件回调方法 ------------------
    private void runAlternateLoad() {
        ThreadHelper.postToMainThread(() -> {
            requestAd();
        });
    }

    /**
     * Replays the stored setAdConfig response under a new session id; with no stored response the
     * listener gets a failure.
     */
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

        // The request time goes into the new session state, as on the server path, so onError can
        // measure from it.
        String sessionId = AnalyticsReporter.getVersion();
        DownloadTask state = getOrCreateState(sessionId);
        state.setTotalBytes(SystemClock.uptimeMillis());

        if (adConfig2.getResponse().isSuccess()) {
            new AdConfigCallback(this, sessionId).onSuccess(adConfig2.getResponse());
        } else {
            new AdConfigCallback(this, sessionId).onError(-1, adConfig2.getResponse().errorMsg);
        }
    }

    /**
     * Tells the position helper the request ended; if the load is still pending, a code-500 event
     * goes to the error path. The argument is not read.
     */
    private void onLoadTimeout(final AdLoader adLoader) {
        adCacheManager.onRequestResult(this);
        if (cancelFlag.get()) {
            postEvent(new CodeMessage(500, StringDecoder.decode(new byte[]{}, new byte[]{})));
        }
    }

    /**
     * Hands the error and the current loader to the position helper.
     */
    private void dispatchFailEvent(CodeMessage codeMessage) {
        adCacheManager.onLoadError(this, getCurrentLoader(), codeMessage);
    }

    /**
     * 显示广告
     */
    private void showAd(final Activity activity, final int cuterId) {
        // Shows through the waterfall's bid key; with no waterfall nothing happens and the
        // listener is not told.
        if (isDestroyed()) return;
        if (adShowBridge != null) {
            adCacheManager.onLoadStart(this, positionId, adShowBridge.bidKey);
            AnalyticsReporter.reportPair(positionId, adShowBridge.bidKey);
            adShowBridge.showAd(activity, cuterId);
        }
    }

    /**
     * Posted so the error handling always runs on the main thread.
     */
    private void postEvent(CodeMessage codeMessage) {
        ThreadHelper.postToMainThread(() -> {
            dispatchFailEvent(codeMessage);
        });
    }

    /**
     * Builds and sends a code-701 report for a show that found nothing. Scene fields come from the
     * request params when present.
     */
    private void reportAdRequest(PositionConfigBean positionConfig, int positionIndex) {
        AdPositionInfo state = new AdPositionInfo();
        if (adCallback != null) {
            state.setSceneName(adCallback.getTitle());
            state.setAdPositionId(positionId);
            state.setVadPosName(adCallback.getTitle());
            state.setExtraJson(adCallback.getExtras());
        }
        // Without a config argument the cached config for this position is used; with none at all
        // only the scene fields are reported.
        if (null == positionConfig)
            positionConfig = AdConfigCache.getPositionConfig(positionId);
        if (null != positionConfig) {
            state.setCpAdPosId(positionConfig.getCpAdPosId());
            state.setVAdPosId(positionConfig.getVAdPosId());
            state.setAdPosNameAlt(positionConfig.getVadPosName());
            state.setAdPosName(positionConfig.getAdPosName());
            state.setAdPositionType(positionConfig.getAdPositionType());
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
            state.setEcpmLimit(positionConfig.getEcpmLimit());
            state.setSessionId(adSessionId);
        }

        AnalyticsReporter.reportErrorEvent(state, getLoadStrategy(), 701, StringDecoder.decode(new byte[]{},
                new byte[]{}));
    }


    /**
     * Position index: bit 4 gives 3, bit 64 gives 4, neither bit 2 nor 32 gives 0, then 256 gives
     * 1, 512 or 2048 gives 2, else 0. Example: bits 2 and 256 (restartLoadNoCache) give 1; bits
     * 512 and 2 (startLoading) give 2.
     */
    private void fillReportState(AdPositionInfo reportState, RequestState cacheInfo) {
        reportState.setRequestId(cacheInfo.getPath());
        if (hasListenerBit()) reportState.setPositionIndex(3);
        else if (isFlag64Set()) reportState.setPositionIndex(4);
        else if (!isRequesting() && !isReadyToShow()) reportState.setPositionIndex(0);
        else if (isNoCache()) reportState.setPositionIndex(1);
        else if (isFlag512Set()) reportState.setPositionIndex(2);
        else if (isFlag2048Set()) reportState.setPositionIndex(2);
        else reportState.setPositionIndex(0);

    }

  /**
   * Sets bits 2048 and 2, so bidding is on and reports carry the 2048 variants.
   */
  public void restartLoad() {
    resetRetryCount();
    setFlag(2048);
    setFlag(2);
    loadAd();
  }

  /**
   * Sets bit 1, which enables the cache-first path of requestAdAsync and the logging checks in the
   * listener.
   */
  public void retryLoad() {
    LogUtil.logDebug(this.logTag, this + StringDecoder.decode(new byte[] {}, new byte[] {}));
    resetRetryCount();
    setFlag(1);
    loadAd();
  }

  /**
   * Only bidding loaders are tested; a non-bidding or null loader is never below the limit.
   * Without a config the limit is -1.0, so any non-negative eCPM passes.
   */
  public boolean isBelowBidLimit(PositionConfigBean adPositionConfig, AdLoader loader) {
    if (loader != null && loader.isBidding()) {
      if (adPositionConfig == null) {
        adPositionConfig = AdConfigCache.getPositionConfig(positionId);
      }
      double bidEcpmLimit = -1.0d;
      if (adPositionConfig != null) {
        bidEcpmLimit = adPositionConfig.getBidEcpmLimit();
      }
      LogUtil.logInfo(
          StringDecoder.decode(new byte[] {}, new byte[] {}),
          StringDecoder.decode(new byte[] {}, new byte[] {})
              + this.positionId
              + StringDecoder.decode(new byte[] {}, new byte[] {})
              + loader.getSourceId()
              + StringDecoder.decode(new byte[] {}, new byte[] {})
              + loader.getEcpm()
              + StringDecoder.decode(new byte[] {}, new byte[] {})
              + bidEcpmLimit);
      // Strictly below: with a limit of 2.0, an eCPM of 1.5 fails and 2.0 passes.
      if (loader.getEcpm() < bidEcpmLimit) {
        return true;
      }
    }
    return false;
  }

  /**
   * Sets bits 256 and 2; fillReportState then gives index 1.
   */
  public void restartLoadNoCache() {
    resetRetryCount();
    setFlag(256);
    setFlag(2);
    loadAd();
  }

  /**
   * Outside debug mode nothing is kept and a fixed text is returned; in debug mode each message
   * becomes one line and the whole log is returned.
   */
  public String appendLog(String str) {
    if (!SdkCore.isDebugEnabled()) {
      return StringDecoder.decode(new byte[] {}, new byte[] {});
    }
    if (this.logBuilder == null) {
      this.logBuilder = new StringBuilder("");
    }
    this.logBuilder.append(str);
    this.logBuilder.append("\n");
    return this.logBuilder.toString();
  }

  /**
   * Reads bit 1, set only by retryLoad.
   */
  public boolean isLoggingEnabled() {
    return hasFlag(1);
  }

  /**
   * Empty or null vAdPosId falls back to positionId.
   */
  public String getEffectivePositionKey() {
    if (TextUtils.isEmpty(this.vAdPosId)) {
      return this.positionId;
    }
    return this.vAdPosId;
  }

  /**
   * Returns cachedLoader, the loader last chosen for showing.
   */
  public AdLoader getFallbackLoader() {
    return this.cachedLoader;
  }

  /**
   * Reads the head loader of the waterfall without removing it.
   */
  public AdLoader getCurrentLoader() {
    AdLoader adLoader;
    AdWaterfall advertiseChannel = this.adShowBridge;
    if (advertiseChannel != null) {
      adLoader = advertiseChannel.peekLoader(false);
    } else {
      adLoader = null;
    }
    if (adLoader != null) {
      LogUtil.logInfo(
          StringDecoder.decode(new byte[] {}, new byte[] {}),
          StringDecoder.decode(new byte[] {}, new byte[] {})
              + adLoader.getAdSource().getSourceType()
              + StringDecoder.decode(new byte[] {}, new byte[] {})
              + adLoader.getSourceId()
              + StringDecoder.decode(new byte[] {}, new byte[] {})
              + adLoader.getSessionId()
              + StringDecoder.decode(new byte[] {}, new byte[] {})
              + adLoader.isCached()
              + StringDecoder.decode(new byte[] {}, new byte[] {})
              + adLoader.getEcpm()
              + StringDecoder.decode(new byte[] {}, new byte[] {})
              + adLoader.isBidding()
              + StringDecoder.decode(new byte[] {}, new byte[] {})
              + adLoader.getPriority()
              + StringDecoder.decode(new byte[] {}, new byte[] {})
              + this.adShowBridge.bidKey);
    }
    // In fallback mode a missing or expired head is replaced by the best loader from the selector
    // and caches, so each call may search again.
    if (this.fallbackEnabled) {
      if (adLoader == null || adLoader.isExpired()) {
        return selectBestLoader();
      }
      return adLoader;
    }
    return adLoader;
  }

  /**
   * Used in reports to record which trigger bits were set, e.g. bits 2 and 256 give "100000010".
   */
  public String getLoadFlagsBinary() {
    return Integer.toBinaryString(this.loadFlags);
  }

  /**
   * Shows a toast only in debug mode and always tells the position helper, with the params' title
   * or null.
   */
  @Deprecated
  public void showToastAndClear() {
    if (SdkCore.isDebugEnabled()) {
      Toast.makeText(
              appContext,
              StringDecoder.decode(new byte[] {}, new byte[] {}),
              Toast.LENGTH_SHORT)
          .show();
    }
    adCacheManager.onError(adCallback != null ? adCallback.getTitle() : null);
  }

  /**
   * Reads bit 128, set only by markFailed.
   */
  public boolean isBlocked() {
    return hasFlag(128);
  }

  /**
   * Calls getCurrentLoader twice; in fallback mode the two calls can pick different loaders.
   */
  public boolean isLoaderReady() {
    return getCurrentLoader() != null && getCurrentLoader().isReady();
  }

  /** time since the current load started */
  public long getLoadDuration() {
    return SystemClock.uptimeMillis() - fillTimeMillis;
  }

  /** a load that is to be shown (flag 32) tells its listener when nothing can be shown */
  public boolean shouldNotifyShowFailure() {
    return isReadyToShow();
  }

  /**
   * a loader of the key's request has loaded: the request's result is to be reported afresh
   * (its report stays: loadForPosition reads it next)
   */
  public void clearBid(String sessionId) {
    // A session with no state is left without one; no state is created here.
    DownloadTask state = this.loaderMap.get(sessionId);
    if (state != null) {
      state.setPaused(false);
    }
  }

  /**
   * Stores into the cache table chosen by getAdCache.
   */
  public void cacheLoader(String key, AdLoader loader) {
    getAdCache().put(key, loader);
  }

  /**
   * True only when the loader is the head of the current waterfall.
   */
  public boolean offerLoader(AdLoader loader) {
    AdWaterfall waterfall = adShowBridge;
    if (waterfall != null) {
      return waterfall.isHead(loader);
    }
    return false;
  }

  /**
   * Wraps the caller's listener; the overrides below do the controller's own bookkeeping before or
   * after passing each event on.
   */
  public void setListener(AdListener2 listener) {
    this.adListener =
        new AdCallback(listener, this.listeners) {
          // Runs from a main-thread post, so it reports the loader that is current when the post
          // runs, not when the ad was shown.
          private void notifyLoadSuccess() {
            AdPositionLoader adPositionLookup = AdLoadController.getLoaderHub(AdLoadController.this);
            AdLoadController controller = AdLoadController.this;
            adPositionLookup.onLoadSuccess(controller, controller.getCurrentLoader());
          }

          @Override
          public void onAdShowed() {
            AdLogReporter.logTrace(AdLoadController.positionIdOf(AdLoadController.this));
            // Each registered price listener gets the shown loader and a callback that writes to
            // this controller's log tag.
            ThreadHelper.postToMainThread(() -> notifyLoadSuccess());
            AdLoader shown = AdLoadController.this.getCurrentLoader();
            if (shown != null) {
              for (AdPriceListener plugin : AdPriceListener.SHOWN_AD_LISTENERS) {
                plugin.onAdShown(shown, value -> LogUtil.logDebug(AdLoadController.getTag(AdLoadController.this), value));
              }
            }
            super.onAdShowed();
          }

          @Override
          public void onAdEvent(AdResult2 result2) {
            AdLogReporter.logAdLoad(AdLoadController.positionIdOf(AdLoadController.this), result2);
            AdLoadController.dispatchEvent(AdLoadController.this, result2);
            super.onAdEvent(result2);
          }

          @Override
          public void onAdClosed() {
            // Marks a close so startRequest skips its duplicate-request warning for this
            // waterfall.
            AdLoadController.setRequesting(AdLoadController.this, true);
            super.onAdClosed();
          }

          @Override
          public void onAdFailed(String errMsg) {
            LogUtil.logDebug(
                AdLoadController.getTag(AdLoadController.this),
                AdLoadController.this + StringDecoder.decode(new byte[] {}, new byte[] {}));
            if (AdLoadController.this.isLoggingEnabled()) {
              AdLogReporter.logAdEvent(AdLoadController.positionIdOf(AdLoadController.this), errMsg);
            }
            // Clears pending work so the delayed timeout report does not fire after a failure.
            AdLoadController.invokeInit(AdLoadController.this);
            // Only this one failure message sets debugMode.
            if (StringDecoder.decode(new byte[] {}, new byte[] {}).equals(errMsg)) {
              AdLoadController.this.debugMode = true;
            }
            super.onAdFailed(errMsg);
          }

          @Override
          public void onAdLoaded() {
            AdLoader currentLoader = AdLoadController.this.getCurrentLoader();
            LogUtil.logDebug(
                AdLoadController.getTag(AdLoadController.this),
                AdLoadController.this
                    + StringDecoder.decode(new byte[] {}, new byte[] {})
                    + (currentLoader != null ? currentLoader.getPriority() : -1));
            // A loaded bidding loader under the bid limit is turned into a failure, which also
            // runs cancelLoad.
            if (AdLoadController.this.isBelowBidLimit(null, currentLoader)) {
              onAdFailed(StringDecoder.decode(new byte[] {}, new byte[] {}));
            } else {
              if (AdLoadController.this.isLoggingEnabled()) {
                AdLogReporter.logLoader(
                    AdLoadController.positionIdOf(AdLoadController.this),
                    AdLoadController.this.getCurrentLoader());
              }
              // Clears pending work before the caller is told, so the delayed timeout cannot
              // follow a success.
              AdLoadController.invokeInit(AdLoadController.this);
              super.onAdLoaded();
              // A loader that loads after destroy, is not expired or already cached, and is
              // reusable is kept under adId: in the high-eCPM cache for bit 64, else in the number
              // cache.
              if (AdLoadController.this.isDestroyed()
                  && currentLoader != null
                  && !currentLoader.isExpired()
                  && !currentLoader.isCached()
                  && currentLoader.isReusable()) {
                if (AdLoadController.this.isFlag64Set()) {
                  AdCache.stringFactory().put(AdLoadController.this.adId, currentLoader);
                } else {
                  AdCache.numberFactory().addLoader(AdLoadController.this.adId, currentLoader);
                }
              }
            }
          }
        };
  }

  /**
   * One state per session id, created on first use with the resolved position id; every
   * session-scoped method goes through here.
   */
  public DownloadTask getOrCreateState(String sessionId) {
    DownloadTask state;
    if (this.loaderMap.containsKey(sessionId)) {
      state = this.loaderMap.get(sessionId);
    } else {
      state = new DownloadTask();
      state.setAdId(ConfigManager.getInstance().resolvePositionId(positionId));
      this.loaderMap.put(sessionId, state);
    }
    return state;
  }

  /**
   * Show with position index -1 and new params.
   */
  public void loadWithActivity(Activity activity, AdRequestParams adCallback) {
    show(activity, -1, adCallback);
  }

  /**
   * Sets bit 64 and stores the high-eCPM result; requestAdAsync then replays it through
   * runDeferredLoad.
   */
  public void setHighEcpmConfig(
      HighEcpmPositionConfigBean.HighEcpmPositionConfigItem highEcpmItem,
      long cacheTime,
      long elapsedTime) {
    resetRetryCount();
    setFlag(64);
    this.highEcpmItem = highEcpmItem;
    this.cacheTime = cacheTime;
    this.elapsedTime = elapsedTime;
    loadAd();
  }

  /**
   * The first matching bit decides: 4 gives 2, 256 gives 4, 512 gives 5, 1024 gives 6, 2048 gives
   * 7, else -1. Example: bits 512 and 32 (clearStates) give 5; bit 1 alone gives -1.
   */
  public int getStatusCode() {
    if (isListenerSet()) {
      return 2;
    }
    if (hasListenerBit()) {
      return 3;
    }
    if (isNoCache()) {
      return 4;
    }
    if (isFlag512Set()) {
      return 5;
    }
    if (hasFallbackConfig()) {
      return 6;
    }
    if (isFlag2048Set()) {
      return 7;
    }
    return -1;
  }

  /**
   * Runs the timeout check right away with the current loader.
   */
  public void bindCurrentLoader() {
    onLoadTimeout(getCurrentLoader());
  }

  /**
   * Runs destroy through ThreadHelper.runOnMainThread.
   */
  public void scheduleLoad() {
    ThreadHelper.runOnMainThread(() -> destroy(), false);
  }

  /**
   * Sets bit 16 without clearing other bits and without loading; the bit lasts until the next
   * trigger clears the flags.
   */
  public void markStale() {
    setFlag(16);
  }

  public boolean isStale() {
    return hasFlag(16);
  }

  public long getCacheTimestamp(String extra) {
    return adCacheManager.logTimestamp(extra);
  }

  /**
   * Tells the listener first, then releases the current loader if it has expired.
   */
  public void notifyAdClosed() {
    AdCallback adListener = this.adListener;
    if (adListener != null) {
      adListener.onAdClosed();
    }
    AdLoader currentLoader = getCurrentLoader();
    if (currentLoader != null && currentLoader.isExpired()) {
      releaseLoader(currentLoader);
    }
  }

  /**
   * Non-null params replace the stored ones; null keeps the previous params. The show itself is
   * posted to the main thread.
   */
  public void show(Activity activity, int adPositionType, AdRequestParams adCallback) {
    if (adCallback != null) {
      this.adCallback = adCallback;
    }
    ThreadHelper.postToMainThread(() -> showAd(activity, adPositionType));
  }

  public boolean hasFallbackConfig() {
    return hasFlag(1024);
  }

  /**
   * Sets bit 1024 and stores the response; requestAdAsync replays it through runAlternateLoad.
   */
  public void setAdConfig(AdConfig2 adConfig2) {
    resetRetryCount();
    this.adConfig2 = adConfig2;
    setFlag(1024);
    loadAd();
  }

  /**
   * True with no waterfall; otherwise true only if every layer reports all filled.
   */
  public boolean isAllLoadersReady() {
    AdWaterfall waterfall = adShowBridge;
    if (waterfall == null) {
      return true;
    }
    while (waterfall != null) {
      if (!waterfall.isAllFilled()) {
        return false;
      }
      waterfall = waterfall.getParent();
    }
    return true;
  }

  /**
   * The position type as text, e.g. type 3 gives "3".
   */
  public String getLoadCountText() {
    return String.valueOf(this.adPositionType);
  }

  /**
   * Writes the cache-hit mark into the session's report data.
   */
  public void setStateEnabled(String sessionId, boolean value) {
    getOrCreateState(sessionId).getState().setCacheHit(value);
  }

  /**
   * Returns the chain type that reportStatus stored for the session.
   */
  public String getStateName(String sessionId) {
    return getOrCreateState(sessionId).getFileName();
  }

  public AdPositionInfo getAdInfo() {
    AdLoader loader = getCurrentLoader();
    if (loader != null) {
      return loader.getReport();
    }
    return null;
  }

  public String getLog() {
    if (this.logBuilder == null) {
      this.logBuilder = new StringBuilder("");
    }
    return this.logBuilder.toString();
  }

  public void setBidTag(String logTag) {
    this.logTag = logTag;
  }

  public AdLoader getCachedLoader(String key, String sessionKey, int type) {
    return getAdCache().get(key, sessionKey, type);
  }

  public AdListener getListenerProxy() {
    return this.adListener;
  }

  public int getAdPositionType() {
    return this.adPositionType;
  }

  public boolean isStateReady(String sessionId) {
    return getOrCreateState(sessionId).isReady();
  }

  public boolean isRequesting() {
    return hasFlag(2);
  }

  /**
   * Copies a rule result into the session's report data; a null result or missing report data
   * leaves it unchanged.
   */
  public void applyStateConfig(String sessionId, RuleResolver.RuleResult ruleResult) {
    if (ruleResult == null) {
      return;
    }
    AdPositionInfo adPositionInfo = getOrCreateState(sessionId).getState();
    if (adPositionInfo == null) {
      return;
    }
    adPositionInfo.setRequestTypeKey(ruleResult.type);
    adPositionInfo.setReqName(ruleResult.label);
    adPositionInfo.setEcpmScaleValue(ruleResult.score);
    adPositionInfo.setEcpmCeil(ruleResult.maxValue);
    adPositionInfo.setStrategyKeyValue(ruleResult.key);
    // The auto strategy type ends up as 2 in every case.
    adPositionInfo.setAutoStrategyType(2);
    if (adPositionInfo.getAutoStrategyType() > 0) {
      adPositionInfo.setAutoStrategyType(adPositionInfo.getAutoStrategyType());
    } else {
      adPositionInfo.setAutoStrategyType(2);
    }
    // Layer level and ratio are copied only when the rule carries a report.
    ReportData.Report report = ruleResult.rule;
    if (report != null) {
      adPositionInfo.setLayerLevel(report.getVersion());
      adPositionInfo.setRatio(ruleResult.rule.getPageCount(), ruleResult.rule.getFlags());
    }
  }

  public boolean isNoCache() {
    return hasFlag(256);
  }

  public void setStateCount(String sessionId, int value) {
    getOrCreateState(sessionId).setErrorCode(value);
  }

  public RequestState getLoadStrategy() {
    return adCacheManager.getRecord();
  }

  public boolean isFlag8Set() {
    return hasFlag(8);
  }

  /**
   * Counter read by loadForPosition and written into the report as the sort index.
   */
  public void incrementRequestCount(String sessionId) {
    DownloadTask state = getOrCreateState(sessionId);
    state.setStatusCode(state.getStatusCode() + 1);
  }

  /**
   * A head AdChainManager is skipped in favour of its next chain; the rest counts layers through
   * getParent. Example: a chain of three layers under a manager gives 3.
   */
  public int getWaterfallDepth() {
    AdWaterfall waterfall = adShowBridge;
    if (waterfall instanceof AdChainManager) {
      waterfall = ((AdChainManager) waterfall).getNextChain();
    }
    int depth = 0;
    while (waterfall != null) {
      waterfall = waterfall.getParent();
      depth++;
    }
    return depth;
  }

  public boolean isListenerSet() {
    return hasFlag(4);
  }

  public String getAdId() {
    return this.adId;
  }

  public String getOverrideId() {
    return this.vAdPosId;
  }

  /**
   * Sets bit 4 and stores the strategy item whose weight getEcpm returns.
   */
  public void setAdCallback(StrategyItem strategyItem) {
    resetRetryCount();
    setFlag(4);
    this.callback = strategyItem;
    loadAd();
  }

  public SourceInfo getSourceInfo() {
    AdLoader loader = getCurrentLoader();
    return loader != null ? loader.getAdSource() : null;
  }

  public void loadAdNoCallback(Activity activity, int positionIndex) {
    show(activity, positionIndex, null);
  }

  public boolean hasListenerBit() {
    return hasFlag(4);
  }

  /**
   * Null without a high-eCPM result.
   */
  public Double getBidLimitEcpm() {
    HighEcpmPositionConfigBean.HighEcpmPositionConfigItem item = this.highEcpmItem;
    if (item == null) {
      return null;
    }
    return item.bidLimitEcpm;
  }

  public boolean isReadyToShow() {
    return hasFlag(32);
  }

  /**
   * Copies the loader's bid fields into the session's report data; the loader must not be null.
   */
  public void syncStateFromLoader(String sessionId, AdLoader loader) {
    DownloadTask state = getOrCreateState(sessionId);
    AdPositionInfo loaderInfo = loader.getReport();
    AdPositionInfo stateInfo = state.getState();
    if (stateInfo != null) {
      stateInfo.setLegacyId(loaderInfo.getLegacyId());
      stateInfo.setViewName(loaderInfo.getViewName());
      stateInfo.setCachedTag(loaderInfo.getCachedTag());
      stateInfo.setCrowdId(loaderInfo.getAdKey());
      stateInfo.setEcpmRaw(loaderInfo.getEcpmRaw());
      stateInfo.setEcpmWin(loaderInfo.getEcpmRawOrCeil());
      stateInfo.setDefaultFlag(loaderInfo.getDefaultFlag());
    }
  }

  public String getAdPositionTypeText() {
    return String.valueOf(this.adPositionType);
  }

  /**
   * The session's progress counter; loadForPosition writes it into the report as the eCPM limit
   * level.
   */
  public int getShowCount(String sessionId) {
    return getOrCreateState(sessionId).getProgress();
  }

  public void incrementShowCount(String sessionId) {
    DownloadTask state = getOrCreateState(sessionId);
    state.setProgress(state.getProgress() + 1);
  }

    /**
     * Show with index -1, keeping the stored params.
     */
    public void load(Activity activity) {
        show(activity, -1, null);
    }

    public boolean isFlag512Set() {
        return hasFlag(512);
    }

    /**
     * True when the waterfall is available and its current loader clears the bid limit.
     */
    public boolean hasFallbackLoader() {
        AdWaterfall pool = adShowBridge;
        if (pool != null && pool.isAvailable()) {
            AdLoader loader = getCurrentLoader();
            return !isBelowBidLimit(null, loader);
        }
        return false;
    }

    /**
     * Sends the one timing report for a session and then feeds cachedLoader to the waterfall. The
     * session's counters are read first because they are copied into whichever report is sent.
     */
    public synchronized void loadForPosition(String adKey) {
        DownloadTask downloadTask = getOrCreateState(adKey);
        boolean isPaused = downloadTask.isPaused();
        int adSource = downloadTask.getProgress();
        int ecpmCacheFlag = downloadTask.getErrorCode();
        int tag = downloadTask.getStatusCode();
        String rateKey = downloadTask.getFileName();
        AdPositionInfo adPositionInfo = downloadTask.getState();
        int ecpmLimitLevel = adPositionInfo.getEcpmLimit();
        boolean useLocalFlag = adPositionInfo.isConfigFromCache();
        String useLocalStgReason = adPositionInfo.getUseLocalStgReason();
        // The request id from the position helper is written before the branch, so it is recorded
        // even when the session was already reported.
        adPositionInfo.setRequestId(adCacheManager.getRequestId());

        boolean shouldShowAd;
        // Already reported: nothing is sent again and nothing is shown; clearBid reopens the
        // session.
        if (isPaused) {
            LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId, StringDecoder.decode(new byte[]{}, new byte[]{}));
            shouldShowAd = false;
        } else {
            AdLoader adLoader = getCurrentLoader();
            long loadStart = adPositionInfo.getLoadTime();
            long loadEnd = SystemClock.uptimeMillis();
            // prefer using the explicit cachedLoader when it matches the requested key
            if (cachedLoader != null && cachedLoader.getSessionId().equals(adKey)) {
                // The cached loader replaces a missing or lower current loader. Example: current
                // 1.0 and cached 2.0 gives the cached loader.
                if (adLoader == null || adLoader.getEcpm() < cachedLoader.getEcpm()) {
                    adLoader = cachedLoader;
                    LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId, StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoader.getAdId());
                }
            }
            if (adLoader != null) {
                AdPositionInfo infoToReport;
                // A cached loader from another session reports on this session's own data instead
                // of on the loader's report.
                if (adLoader.isFromCache() && !adLoader.getSessionId().equals(adKey)) {
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (hasListenerBit()) {
                        adPositionInfo.setAdKey(adPositionInfo.getAdKey());
                        adPositionInfo.setCachedTag(adPositionInfo.getCachedTag());
                        adPositionInfo.setEcpmBid(adPositionInfo.getEcpmRaw());
                        adPositionInfo.setEcpmFloor(adPositionInfo.getEcpmFloor());
                        adPositionInfo.setLoadTimeValue(SystemClock.elapsedRealtime() - callback.getTimestamp());
                    }
                    infoToReport = adPositionInfo;
                } else {
                    AdPositionInfo positionInfo = adLoader.getReport();
                    infoToReport = positionInfo;
                    positionInfo.setCrowdId(adLoader.getAdId());
                    if (hasListenerBit()) {
                        infoToReport.setAdKey(adLoader.getAdId());
                        infoToReport.setCachedTag(adLoader.getAdSource().getCacheTag());
                        infoToReport.setEcpmBid(adLoader.getEcpm());
                        infoToReport.setEcpmFloor(adLoader.getReport().getEcpmFloor());
                        infoToReport.setLoadTimeValue(adLoader.getLoadTime() - callback.getTimestamp());
                    }
                }
                LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId,
                        StringDecoder.decode(new byte[]{}, new byte[]{}) + infoToReport.getAdKey() + StringDecoder.decode(new byte[]{}, new byte[]{}) + infoToReport.getBidSource()
                                + StringDecoder.decode(new byte[]{}, new byte[]{}) + infoToReport.getEcpmRaw());
                // Position index and rate key both follow the trigger bits, so reports can tell
                // the trigger apart.
                fillReportState(infoToReport, getLoadStrategy());
                if (hasListenerBit()) {
                    infoToReport.setRateKey(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    infoToReport.setParentSourceId(callback.getAdId());
                    infoToReport.setParentSourceName(callback.getSource());
                    infoToReport.setEcpmWin(callback.getWeight());
                    infoToReport.setStgTag(callback.getTag());
                } else if (isFlag64Set()) {
                    infoToReport.setRateKey(StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else if (hasFallbackConfig()) {
                    infoToReport.setRateKey(StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else if (isNoCache()) {
                    infoToReport.setRateKey(StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else if (isFlag512Set()) {
                    infoToReport.setRateKey(StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else if (isFlag2048Set()) {
                    infoToReport.setRateKey(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }

                if (adLoader.getWaterfall() != null) {
                    infoToReport.setMinShowCount(adLoader.getWaterfall().hashCode());
                }
                // The session's counters and stored strategy fields are copied into whichever
                // report is sent.
                infoToReport.setCacheEcpm(adPositionInfo.getEcpmWin());
                infoToReport.setEcpmLimitLevel(adSource);
                infoToReport.setRateLevel(ecpmCacheFlag);
                infoToReport.setSortIndex(tag);
                infoToReport.setFileName(rateKey);
                infoToReport.setEcpmLimit(ecpmLimitLevel);
                infoToReport.setConfigFromCache(useLocalFlag);
                infoToReport.setUseLocalStgReason(useLocalStgReason);

                // Download id holds the request time set by AdConfigCallback.onSuccess.
                long lastRequestTime = downloadTask.getDownloadId();
                long serviceCost = loadEnd - lastRequestTime;
                // Cost is load end minus request time, retaken from the clock if not positive.
                // Example: request at 40000 and load end at 41200 gives 1200.
                serviceCost = serviceCost <= 0 ? SystemClock.uptimeMillis() - lastRequestTime : serviceCost;
                adCacheManager.setTimestamp(serviceCost);
                LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + infoToReport.getAdKey() + StringDecoder.decode(new byte[]{}, new byte[]{}) + serviceCost);
                LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                AnalyticsReporter.reportTimingEvent(infoToReport, lastRequestTime, loadEnd, serviceCost);
                // Marks the session reported; a pending chain notification fires once and is then
                // cleared.
                downloadTask.setPaused(true);
                if (downloadTask.isNotified()) {
                    downloadTask.setNotified(false);
                    adCacheManager.dispatchChain(adShowBridge);
                }
                AdPositionInfo info = adLoader.getReport();
                BidRecordCache.getInstance().recordBid(true, info.getSessionId(), adLoader.getAdSource().getSourceType(), info.getBidSource(), adLoader.getAdId(), adLoader.getAdType(), info.getEcpmRawOrCeil(), info.getCachedTag(), false, System.currentTimeMillis());
                shouldShowAd = true;
            } else {
                // No loader: the report carries the session's own timing and cache time, and the
                // session is still marked reported.
                fillReportState(adPositionInfo, getLoadStrategy());

                if (hasListenerBit()) {
                    adPositionInfo.setRateKey(StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else if (isFlag64Set()) {
                    adPositionInfo.setRateKey(StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else if (hasFallbackConfig()) {
                    adPositionInfo.setRateKey(StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else if (isNoCache()) {
                    adPositionInfo.setRateKey(StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else if (isFlag512Set()) {
                    adPositionInfo.setRateKey(StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else if (isFlag2048Set()) {
                    adPositionInfo.setRateKey(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }

                adPositionInfo.setMinShowCount(hashCode());
                adPositionInfo.setEcpmLimitLevel(adSource);
                adPositionInfo.setRateLevel(ecpmCacheFlag);
                adPositionInfo.setSortIndex(tag);
                adPositionInfo.setFileName(rateKey);
                adPositionInfo.setShowStartTime(SystemClock.uptimeMillis());
                AnalyticsReporter.reportTimingEvent(adPositionInfo, loadStart, loadEnd, adPositionInfo.getCacheTime());
                LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId + StringDecoder.decode(new byte[]{}, new byte[]{}) + adPositionInfo.getCacheTime());
                LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                adCacheManager.setTimestamp(adPositionInfo.getCacheTime());
                downloadTask.setPaused(true);
                if (downloadTask.isNotified()) {
                    downloadTask.setNotified(false);
                    adCacheManager.dispatchChain(adShowBridge);
                }
                shouldShowAd = true;
            }
        }

        // The ad cache is registered under adId whether or not a report was sent.
        reportEvent(adId);
        if (shouldShowAd) {
            showLoadedAd(null);
        }
    }

    /**
     * Sets bits 512 and 32; bit 32 also turns bidding on in startRequest.
     */
    public void clearStates() {
        resetRetryCount();
        setFlag(512);
        setFlag(32);
        loadAd();
    }

    public AdWaterfall getPool() {
        return adShowBridge;
    }

    public String getName() {
        return adSessionId;
    }

    /**
     * Sets bit 8 and stores the loader that requestAdAsync and AdConfigCallback bind on the bit-8
     * path.
     */
    public void setLoader(AdLoader loader) {
        resetRetryCount();
        setFlag(FLAG_BIT_8);
        currentLoader = loader;
        loadAd();
    }

    public boolean isFlag64Set() {
        return hasFlag(64);
    }

    /**
     * Sets bits 256 and 32.
     */
    public void clearRetryState() {
        resetRetryCount();
        setFlag(256);
        setFlag(32);
        loadAd();
    }

    /**
     * Collects candidates from the sink (only when isFilled), the group cache, the number cache
     * and, when the position qualifies, the high-eCPM pool, then returns the first after sorting
     * with LoaderComparator; the list always holds at least two entries.
     */
    public AdLoader pickBestLoader(boolean isFilled, boolean isLocalWin) {
        String strategyAdId = getEffectivePositionKey();
        String tempId = getLoadCountText();
        String randomId = getLoadId();
        String rewardTypeStr = getLoadCountText();

        List<AdLoader> loaderList = new ArrayList<>();
        if (isFilled) {
            loaderList.add(AdCache.getSink().getOrCreate(tempId, null, isLocalWin));
        }
        loaderList.add(AdCache.sinkFactory().loadWithPolicy(randomId, getPositionIdText(), getOverrideId(), isLocalWin));
        loaderList.add(AdCache.numberFactory().requestLoader(strategyAdId, isLocalWin));
        PositionConfigBean normalConfig = AdConfigCache.getPositionConfig(positionId);
        if (HighEcpmPositionManager.getInstance().shouldLoadPosition(positionId, normalConfig)) {
            loaderList.add(AdCache.stringFactory().take(rewardTypeStr, isLocalWin));
        }

        Collections.sort(loaderList, new LoaderComparator());
        return loaderList.get(0);
    }

    public boolean isFlag2048Set() {
        return hasFlag(2048);
    }

    public void showWhenReady(Activity activity, int position) {
        // Requires a live controller and a trigger since the last reset.
        if (isDestroyed() || loadFlags == 0) {
            return;
        }
        PositionConfigBean adPosConf = AdConfigCache.getPositionConfig(positionId);
        if (adPosConf != null) {
            LogUtil.logDebug(logTag, StringDecoder.decode(new byte[]{},
                    new byte[]{}) + positionId);
            showAdInternal(activity, position, adPosConf);
        } else {
            // No cached config yet: the listener waits for AdConfigCallback, which forwards the
            // result here and shows on success.
            adEventListener = new AdLoadListener2() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    if (AdLoadController.getAdListener(AdLoadController.this) != null) {
                        CodeMessage codeMessage = new CodeMessage();
                        codeMessage.setCode(errorCode);
                        codeMessage.setMessage(errorMsg);
                        AdLoadController.getAdListener(AdLoadController.this).onError(codeMessage);
                    }
                }

                @Override
                public void onSuccess(PositionConfigBean conf) {
                    showAdFor(AdLoadController.this, activity, position, conf);
                }
            };
            // After a load result, cancelled is true and the show fails at once with 701;
            // otherwise the wait goes on.
            if (cancelled) {
                LogUtil.logDebug(logTag, StringDecoder.decode(new byte[]{},
                        new byte[]{}) + positionId);
                adEventListener.onError(701, StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else {
                LogUtil.logDebug(logTag, StringDecoder.decode(new byte[]{},
                        new byte[]{}) + positionId);
            }
        }
    }

    /**
     * 获取广告请求参数
     */
    public AdRequestParams getRequestParams() {
        return adCallback;
    }

    /**
     * 查询是否已预加载完成
     */
    public boolean isPreloaded() {
        return busy;
    }

    /**
     * 按标志位选择缓存表，并以 reqKey 登记当前广告缓存
     */
    public void reportEvent(String reqKey) {
        // The table follows the same bit order as getAdCache: 64, then 1024, else the number
        // table.
        AdCacheBase cache = getAdCache();
        if (isFlag64Set()) {
            AdCache.stringFactory().put(reqKey, cache);
        } else if (hasFallbackConfig()) {
            AdCache.getSink().put(reqKey, cache);
        } else {
            AdCache.numberFactory().put(reqKey, cache);
        }
    }

    /**
     * 获取请求的加载 ID
     */
    public String getLoadId() {
        // Same text as getLoadCountText.
        return String.valueOf(adPositionType);
    }

    /**
     * 获取或创建广告缓存
     *
     * <p>根据标志位获取对应的缓存实例。
     */
    public AdCacheBase getAdCache() {
        // Created once from adId and the flags at the first call; later flag or adId changes do
        // not switch the table.
        AdCacheBase cache = this.adCache;
        if (cache != null) {
            return cache;
        } else {
            if (isFlag64Set()) {
                this.adCache = AdCache.forKey(adId);
            } else if (hasFallbackConfig()) {
                this.adCache = AdCache.forTag(adId);
            } else {
                this.adCache = AdCache.forName(adId);
            }
            return this.adCache;
        }
    }

    /**
     * 重置重试计数，设置 512 与 2 两个标志位后开始加载
     */
    public void startLoading() {
        // Sets bits 512 and 2; fillReportState then gives index 2 and getStatusCode 5.
        resetRetryCount();
        setFlag(0x200);
        setFlag(2);
        loadAd();
    }

    /**
     * 查询控制器是否已被销毁
     */
    public boolean isDestroyed() {
        return destroyed.get();
    }

    /**
     * 重置重试计数，设置 32 标志位后开始加载
     */
    public void loadWithFlag() {
        // Sets only bit 32.
        resetRetryCount();
        setFlag(0x20);
        loadAd();
    }

    /**
     * 构造方法（不传入额外监听器）
     *
     * @param context 上下文
     * @param positionConfig 广告位配置
     * @param adCallback 广告请求参数
     */
    public AdLoadController(Context context, @NonNull TextHolder positionConfig, AdRequestParams adCallback) {
        // Delegates with no extra listener.
        this(context,positionConfig,adCallback,null);
    }
    /**
     * 构造方法
     *
     * @param context 上下文
     * @param adPosIdConfig 广告位配置
     * @param adCallback 广告请求参数
     * @param listener 额外的监听器（可为 null）
     */
    public AdLoadController(Context context, @NonNull TextHolder adPosIdConfig, AdRequestParams adCallback, AdListener2 listener) {
        this.appContext = context;
        // 初始化主线程 Handler
        mainHandler = new Handler(Looper.getMainLooper());

        // 若配置中存在该值，则通过配置解析出真实的广告位 ID
        if (ConfigManager.getInstance().containsPositionId(adPosIdConfig.getValue())) {
            // A known key stays as adType and is resolved to the real position id; any other value
            // is used as the position id itself.
            this.adType = adPosIdConfig.getValue();
            positionId = ConfigManager.getInstance().resolvePositionId(adType);
        } else {
            adType = null;
            positionId = adPosIdConfig.getValue();
        }

        this.adCallback = adCallback;
        // The wrapper listener is built before cancelFlag and the position helper, which it reads
        // only when events arrive.
        setListener(listener);
        this.adConfig = adPosIdConfig;

        this.logTag = StringDecoder.decode(new byte[]{},
                new byte[]{}) + positionId;
        this.cancelFlag = new AtomicBoolean(false);
        this.adCacheManager = new AdPositionLoader(positionId);

        this.debugMode = false;
    }

    /**
     * 按当前标志位开始一次加载（各触发方法设置标志位后调用）。
     */
    private void loadAd() {
        // Both times come from the same clock reading; the request itself is posted to the main
        // thread.
        lastLoadTime = SystemClock.uptimeMillis();
        fillTimeMillis = lastLoadTime;
        ThreadHelper.postToMainThread(() -> requestAdAsync());
    }

    /**
     * 已销毁的控制器不再加载。
     */
    private boolean shouldSkipLoad() {
        return isDestroyed();
    }

    /**
     * 高 eCPM 池配置的加载（setHighEcpmConfig），结果由 runDeferredLoad 回调。
     */
    private boolean needsDeferredLoad() {
        return isFlag64Set() && highEcpmItem != null;
    }

    /**
     * 兜底池配置的加载（setAdConfig），结果由 runAlternateLoad 回调。
     */
    private boolean needsAlternateLoad() {
        return hasFallbackConfig();
    }

    /**
     * 瀑布流各层的等待时间用完后，上报未结束的加载。
     */
    private void dispatchPending() {
        // A destroyed controller sends no timeout report.
        if (!isDestroyed()) {
            onLoadTimeout(getCurrentLoader());
        }
    }

    /**
     * 整条广告链中的加载器数。
     */
    public int countLoaders() {
        // Sum of loader counts over every layer reachable through getParent.
        int count = 0;
        for (AdWaterfall waterfall = adShowBridge; waterfall != null; waterfall = waterfall.getParent()) {
            count += waterfall.countLoaders();
        }
        return count;
    }

    /**
     * Small handle that forwards to a controller's position helper and session state.
     */
    public static final class AdControlHandle {

        private final AdLoadController owner;
        
        public AdControlHandle(AdLoadController controller) {
            this.owner = controller;
        }

        public boolean isReady() {
            // Returns the controller's visible field.
            return AdLoadController.isVisible(owner);
        }

        public void release() {
            // Switches the position helper's auto strategy on.
            AdLoadController.getLoaderHub(owner).setAutoStrategyOn();
        }

        public void refresh() {
            // Switches the position helper's auto strategy off.
            AdLoadController.getLoaderHub(owner).setAutoStrategyOff();
        }

        public void addCallback(RuleResolver.RuleResult result) {
            AdLoadController.getLoaderHub(owner).updateRequestId(result);
        }

        /**
         * Writes the eCPM into both ceiling and scale and the id into both request name and type
         * key of the state kept under the third argument, which is used as the session key.
         */
        public void reportEcpm(double ecpm, String posId, String positionId) {
            AdPositionInfo state = owner.getOrCreateState(positionId).getState();
            if (null != state) {
                state.setEcpmCeil(ecpm);
                state.setEcpmScaleValue(ecpm);
                state.setReqName(posId);
                state.setRequestTypeKey(posId);
            }
        }
    }

    /**
     * 广告位配置回调
     *
     * <p>加载失败时记录并上报失败信息，再通知广告监听器。
     */
    public static class AdConfigCallback implements AdLoadListener2 {

        /**
         * Session id of the request; every state lookup in this callback uses it.
         */
        private final String posId;
        private final AdLoadController controller;

        public AdConfigCallback(AdLoadController controller, String posId) {
            this.posId = posId;
            this.controller = controller;
        }

        /**
         * 广告加载失败时的处理
         *
         * @param errorCode 错误码
         * @param errorMessage 错误消息
         */
        @Override
        public void onError(int errorCode, String errorMessage) {
            // Nothing is reported for a missing or destroyed controller.
            if (controller == null || controller.isDestroyed()) {
                return;
            }
            if (getAdEventListener(controller)!= null){
                getAdEventListener(controller).onError(errorCode,errorMessage);
            }
            // Request start stored by the request path. Example: stored 100000 and error at 100800
            // gives a logged time of 800.
            long startTime = controller.getOrCreateState(posId).getTotalBytes();
            // Code -2 gets several extra log lines; every other code gets one line.
            if(errorCode == -2){
                LogUtil.logError(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
                LogUtil.logError(null,StringDecoder.decode(new byte[]{}, new byte[]{}) + positionIdOf(controller) + StringDecoder.decode(new byte[]{}, new byte[]{}) + errorCode +" " + errorMessage + StringDecoder.decode(new byte[]{}, new byte[]{}));
                LogUtil.logError(null,StringDecoder.decode(new byte[]{}, new byte[]{}));
                LogUtil.logError(null,StringDecoder.decode(new byte[]{}, new byte[]{}));
                LogUtil.logError(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
                LogUtil.logError(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }else {
                LogUtil.logError(null, positionIdOf(controller) + StringDecoder.decode(new byte[]{}, new byte[]{}) +errorCode +" " + errorMessage);
            }
            long time = SystemClock.uptimeMillis() - startTime;
            LogUtil.logInfo(null, StringDecoder.decode(new byte[]{}, new byte[]{}) + positionIdOf(controller) + StringDecoder.decode(new byte[]{}, new byte[]{}) + time);

            // The failure report carries the controller's hash, session, position, request time,
            // error code, message and flag bits.
            AdPositionInfo adPositionInfo = new AdPositionInfo();
            int minShowCount = controller.hashCode();
            adPositionInfo.setMinShowCount(minShowCount);
            adPositionInfo.setPosId(posId);
            adPositionInfo.setPlacementId(positionIdOf(controller));
            adPositionInfo.setReqTime(startTime);
            // With bit 64 the show start time is the one given to setHighEcpmConfig.
            if (controller.isFlag64Set()) {
                adPositionInfo.setShowStartTime(AdLoadController.getStartTime(controller));
            } else {
                adPositionInfo.setShowStartTime(SystemClock.uptimeMillis());
            }

            if (controller.hasListenerBit()) {
                adPositionInfo.setRateKey(StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else if (controller.isFlag64Set()) {
                adPositionInfo.setRateKey(StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else if (controller.hasFallbackConfig()) {
                adPositionInfo.setRateKey(StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else if (controller.isNoCache()) {
                adPositionInfo.setRateKey(StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else if (controller.isFlag512Set()) {
                adPositionInfo.setRateKey(StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else if (controller.isFlag2048Set()) {
                adPositionInfo.setRateKey(StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else {
                adPositionInfo.setRateKey(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            adPositionInfo.setStrategyLevel(errorCode);
            adPositionInfo.setErrorMsg(errorMessage);
            adPositionInfo.setFlags(controller.getLoadFlagsBinary());

            // 补充 extras 字段
            if (getAdCallback(controller) != null) {
                adPositionInfo.setExtraJson(getAdCallback(controller).getExtras());
            }

            // Reported here, before the listener is told through the posted failWithMessage.
            AnalyticsReporter.reportComplete(adPositionInfo);
            // 通知 StatsReporter2
            StatsReporter2.getInstance(contextOf(controller)).reportEvent(3, positionIdOf(controller), "", "", errorMessage);
            // 通过 ThreadHelper 转发失败回调
            ThreadHelper.postToMainThread(() -> failWithMessage(errorMessage));
        }

        /**
         * 按需重新加载，并通知广告监听器加载失败
         */
        private void notifyFailure() {
            // With bit 4 the session's report is sent by loadForPosition before the failure
            // reaches the listener.
            if (controller.hasListenerBit()) {
                LogUtil.logInfo(getTag(controller), StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                controller.loadForPosition(posId);
            }

            AdCallback callback = getAdListener(controller);
            if (callback != null) {
                getAdListener(controller).onAdFailed(StringDecoder.decode
                        (new byte[]{}, new byte[]{}) + adTypeOf(controller) + StringDecoder.decode
                        (new byte[]{}, new byte[]{}) + positionIdOf(controller) + StringDecoder.decode
                        (new byte[]{}, new byte[]{}));
            }
        }

        /**
         * 记录失败消息并通知广告监听器
         */
        private void failWithMessage(String errorMessage) {
            // The message is added to the debug log before the listener gets it.
            controller.appendLog(errorMessage);
            AdCallback callback = getAdListener(controller);
            if (callback != null) {
                getAdListener(controller).onAdFailed(errorMessage);
            }
        }

        /**
         * 以广告位名称记录失败并通知广告监听器
         */
        private void failWithBean(PositionConfigBean adPositionConfigBean) {
            // The failure message is built from the position name.
            controller.appendLog(adPositionConfigBean.getAdPosName());
            AdCallback callback = getAdListener(controller);
            if (callback != null) {
                getAdListener(controller).onAdFailed(adPositionConfigBean.getAdPosName() + StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            }
        }


        @Override
        public void onSuccess(PositionConfigBean configBean) {
            // Nothing is done for a missing or destroyed controller.
            if (controller == null || controller.isDestroyed()) return;

            if (getAdEventListener(controller) != null) {
                getAdEventListener(controller).onSuccess(configBean);
            }

            // Config values are copied into the controller before any path runs, so cache keys and
            // reports use them.
            setVAdPosId(controller, configBean.getVAdPosId());
            setAdPositionType(controller, configBean.getAdPositionType());
            setSceneId(controller, configBean.getAdPositionTypeName());
            getLoaderHub(controller).fillConfig(configBean, posId);
            // With bit 64 or 1024 the id becomes the position type as text, the same key
            // chooseAdLoader uses for the high-eCPM and group caches.
            if (!controller.isFlag64Set() && !controller.hasFallbackConfig()) {
                controller.adId = controller.getEffectivePositionKey();
            } else {
                controller.adId = String.valueOf(configBean.getAdPositionType());
            }
            // Auto or bid strategies make ConfigManager load its cached config or request it.
            if (configBean.isAutoStrategy() || configBean.isBidStrategy()) {
                LogUtil.logInfo(AnalyticsReporter.logTag, controller.getPositionIdText() + StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                ConfigManager.getInstance().loadCachedOrRequest();
            }

            // Bit 1 tries the queue and then the cached loaders, as in requestAdAsync, and binds a
            // found loader without starting a new waterfall.
            if (controller.isLoggingEnabled()) {
                if (!TextUtils.isEmpty(vAdPosIdOf(controller))) {
                    if (AdLoadQueue.getInstance().enqueue(vAdPosIdOf(controller), controller)) {
                        LogUtil.logVerboseLong(getTag(controller), StringDecoder.decode(new byte[]{}, new byte[]{}) + positionIdOf(controller) + StringDecoder.decode(new byte[]{}, new byte[]{}) + vAdPosIdOf(controller) + StringDecoder.decode(new byte[]{}, new byte[]{}));
                        return;
                    }
                    LogUtil.logVerboseLong(getTag(controller), StringDecoder.decode(new byte[]{}, new byte[]{}) + positionIdOf(controller) + StringDecoder.decode(new byte[]{}, new byte[]{}) + vAdPosIdOf(controller) + StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                AdLoader loader = createLoader(controller, configBean);
                if (loader != null) {
                    postLoad(controller, configBean, loader, posId);
                    return;
                }
            }

            // Bit 8 binds the loader given to setLoader.
            if (controller.isFlag8Set() && currentLoaderOf(controller) != null) {
                applyLoaderConfig(controller, configBean, currentLoaderOf(controller));
                LogUtil.logVerboseLong(getTag(controller), positionIdOf(controller) + " " + vAdPosIdOf(controller)
                        + StringDecoder.decode(new byte[]{}, new byte[]{}));
                return;
            }
            // Bit 128 reports success when AdCacheManager2 holds a loader for adId.
            if (controller.isBlocked() && AdCacheManager2.getInstance().getLoader(controller.adId) != null) {
                LogUtil.logDebug(getTag(controller), positionIdOf(controller) + " " + vAdPosIdOf(controller)
                        + StringDecoder.decode(new byte[]{}, new byte[]{}));
                getLoaderHub(controller).applyAutoStrategy(configBean);
                // 直接回调到广告加载成功
                if (getAdListener(controller) != null) {
                    getAdListener(controller).onAdLoaded();
                }
                return;
            }

            // From here a new waterfall is built from the config; predictEcpm comes from the
            // config of this position type.
            getLoaderHub(controller).applyManualStrategy(configBean);
            int predictEcpm = ConfigManager.getInstance().getPositionConfig(configBean.getAdPositionType()).predictEcpm;
            DownloadTask task = controller.getOrCreateState(posId);
            // Session creation time, sent as the request time of the report below.
            long minTime = task.getCreateTime();
            // An empty config with a strategy id is reported as complete and then fails with the
            // position name.
            if (configBean.isEmpty() && !TextUtils.isEmpty(configBean.getStgId())) {
                AdPositionInfo info = AdPositionInfo.fromBean(configBean);
                info.setMinShowCount(controller.hashCode());
                AnalyticsReporter.applyLimitConfig(info, configBean);
                info.setPosId(posId);
                info.setAdPositionId(positionIdOf(controller));
                info.setReqTime(SystemClock.uptimeMillis());

                if (controller.hasListenerBit()) {
                    info.setRateKey(StringDecoder.decode(new byte[]{},
                            new byte[]{}));
                } else if (controller.isFlag64Set()) {
                    info.setRateKey(StringDecoder.decode(new byte[]{},
                            new byte[]{}));
                } else if (controller.hasFallbackConfig()) {
                    info.setRateKey(StringDecoder.decode(new byte[]{},
                            new byte[]{}));
                } else if (controller.isNoCache()) {
                    info.setRateKey(StringDecoder.decode(new byte[]{},
                            new byte[]{}));
                } else if (controller.isFlag512Set()) {
                    info.setRateKey(StringDecoder.decode(new byte[]{},
                            new byte[]{}));
                } else if (controller.isFlag2048Set()) {
                    info.setRateKey(StringDecoder.decode(new byte[]{},
                            new byte[]{}));
                } else if (configBean.isConfigFromCache()) {
                    info.setRateKey(StringDecoder.decode(new byte[]{},
                            new byte[]{}));
                } else {
                    info.setRateKey(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }

                info.setConfigFromCache(configBean.isConfigFromCache());
                if (controller.isFlag64Set()) {
                    info.setShowStartTime(getStartTime(controller));
                } else {
                    info.setShowStartTime(SystemClock.uptimeMillis());
                }
                info.setStrategyLevel(0);
                info.setPredictEcpm((double) predictEcpm);
                info.setFlags(controller.getLoadFlagsBinary());

                if (getAdCallback(controller) != null) {
                    info.setExtraJson(getAdCallback(controller).getExtras());
                }

                AnalyticsReporter.reportComplete(info);
                LogUtil.logVerboseLong(getTag(controller), positionIdOf(controller) + " " + vAdPosIdOf(controller)
                        + StringDecoder.decode(new byte[]{}, new byte[]{}));
                ThreadHelper.postToMainThread(() -> failWithBean(configBean));
                return;
            }
            // The request time is stored as the session's download id; loadForPosition measures
            // service cost from it.
            long reqTime = SystemClock.uptimeMillis();
            task.setDownloadId(reqTime);

            // This report data is kept in the session and sent later by loadForPosition; a second
            // copy is sent now.
            AdPositionInfo info = AdPositionInfo.fromBean(configBean);
            info.setPosId(posId);
            info.setAdPositionId(positionIdOf(controller));
            info.setFillAdTargetNum(configBean.getFillAdTargetNum());
            info.setReqTime(reqTime);

            if (controller.hasListenerBit()) {
                info.setRateKey(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            } else if (controller.isFlag64Set()) {
                info.setRateKey(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            } else if (controller.hasFallbackConfig()) {
                info.setRateKey(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            } else if (controller.isNoCache()) {
                info.setRateKey(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            } else if (controller.isFlag512Set()) {
                info.setRateKey(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            } else if (controller.isFlag2048Set()) {
                info.setRateKey(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            } else if (configBean.isConfigFromCache()) {
                info.setRateKey(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            } else {
                info.setRateKey(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            info.setPredictEcpm((double) predictEcpm);
            info.setConfigFromCache(configBean.isConfigFromCache());
            info.setUseLocalStgReason(configBean.getUseLocalStgReason());
            info.setFlags(controller.getLoadFlagsBinary());
            if (getAdCallback(controller) != null) {
                info.setExtraJson(getAdCallback(controller).getExtras());
            }
            info.setEcpmDouble(controller.getEcpm());
            AnalyticsReporter.applyLimitConfig(info, configBean);

            task.setState(info);

            // Sent now with the session creation time as request time.
            AdPositionInfo reportInfo = AdPositionInfo.fromBean(configBean);
            AnalyticsReporter.applyLimitConfig(reportInfo, configBean);
            reportInfo.setPosId(posId);
            reportInfo.setMinShowCount(controller.hashCode());
            reportInfo.setAdPositionId(positionIdOf(controller));
            reportInfo.setReqTime(minTime);

            if (controller.hasListenerBit()) {
                reportInfo.setRateKey(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            } else if (controller.isFlag64Set()) {
                reportInfo.setRateKey(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            } else if (controller.hasFallbackConfig()) {
                reportInfo.setRateKey(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            } else if (controller.isNoCache()) {
                reportInfo.setRateKey(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            } else if (controller.isFlag512Set()) {
                reportInfo.setRateKey(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            } else if (controller.isFlag2048Set()) {
                reportInfo.setRateKey(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            } else if (configBean.isConfigFromCache()) {
                reportInfo.setRateKey(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            } else {
                reportInfo.setRateKey(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            reportInfo.setConfigFromCache(configBean.isConfigFromCache());
            reportInfo.setUseLocalStgReason(configBean.getUseLocalStgReason());
            if (controller.isFlag64Set()) {
                reportInfo.setShowStartTime(getStartTime(controller));
            } else {
                reportInfo.setShowStartTime(SystemClock.uptimeMillis());
            }
            reportInfo.setStrategyLevel(0);
            reportInfo.setPredictEcpm((double) predictEcpm);
            reportInfo.setFlags(controller.getLoadFlagsBinary());
            if (getAdCallback(controller) != null) {
                reportInfo.setExtraJson(getAdCallback(controller).getExtras());
            }
            AnalyticsReporter.reportComplete(reportInfo);

            controller.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + adTypeOf(controller));
            controller.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + positionIdOf(controller));
            controller.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + configBean.getCpAdPosId());
            controller.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + configBean.getVAdPosId());
            controller.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + configBean.getAdPosName());
            controller.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + configBean.getStgId());
            LogUtil.logDebug(getTag(controller), StringDecoder.decode(new byte[]{},
                    new byte[]{}) + adTypeOf(controller) + StringDecoder.decode(new byte[]{}, new byte[]{}) + positionIdOf(controller) + StringDecoder.decode(new byte[]{}, new byte[]{}));
            LogUtil.logDebug(getTag(controller), StringDecoder.decode(new byte[]{},
                    new byte[]{}) + adTypeOf(controller) + StringDecoder.decode(new byte[]{}, new byte[]{}) + positionIdOf(controller) + StringDecoder.decode(new byte[]{},
                    new byte[]{}) + configBean.getVAdPosId());
            // Builds the waterfall for this session; see startRequest.
            runStartRequest(controller, posId, configBean);

            // No waterfall was made, so the failure is posted to the main thread.
            if (waterfallOf(controller) == null) {
                LogUtil.logError(getTag(controller), StringDecoder.decode(new byte[]{}, new byte[]{}) + adTypeOf(controller) + StringDecoder.decode(new byte[]{}, new byte[]{}) + positionIdOf(controller) + StringDecoder.decode(new byte[]{}, new byte[]{}));
                ThreadHelper.postToMainThread(() -> notifyFailure());
                return;
            }
            // Records the chain type, then marks the controller not cancelled so showWhenReady
            // waits instead of failing.
            runDispatchEvent(controller, posId);
            LogUtil.logDebug(getTag(controller), StringDecoder.decode(new byte[]{},
                    new byte[]{}) + positionIdOf(controller));
            setPaused(controller, false);
            waterfallOf(controller).onFinish();
            int loaderCount = controller.countLoaders();
            // Earlier handler tasks are removed first, so only one timeout is pending. The delay
            // is the step delay times the loader count; e.g. 500 with 3 loaders gives 1500 ms.
            handlerOf(controller).removeCallbacksAndMessages(null);
            // the delay grows with the number of loaders in the group
            handlerOf(controller).postDelayed(() -> runDispatchPending(controller), waterfallOf(controller).getStepDelay() * loaderCount);
        }
    }
}
