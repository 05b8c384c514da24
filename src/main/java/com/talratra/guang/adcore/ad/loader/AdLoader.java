/*
 * Tracks one network ad unit's request for one position from load through show to release. The
 * constructor takes the unit id, type, priority, configured price and app id from the position
 * item. startLoad then either asks for a price first or requests at once. The network callbacks
 * onLoadSucceeded and onLoadFailed record the result and hand it to the owning waterfall when
 * there is one, else straight to the listener. Loaders are linked two ways: next/prev form a chain
 * that findTopBidder and destroyChain walk, and fallbackLoader links alternatives that
 * findShowable tries in turn.
 */
package com.talratra.guang.adcore.ad.loader;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.global.AdSourceType;
import com.talratra.guang.adcore.ad.loader.config.AdSourceIDConfig;

import unnamed.AbstractPlugin;
import unnamed.AdListener;
import unnamed.AdCache;
import unnamed.AdConfig4;
import unnamed.AdListener2;
import unnamed.AdListener3;
import unnamed.AdLoadController;
import unnamed.AdPositionInfo;
import unnamed.BaseNativeAd;
import unnamed.AdRequestParams;
import unnamed.AdSource;
import unnamed.AdSourceConfigManager;
import unnamed.AdStatsCache;
import unnamed.AdWaterfall;
import unnamed.AnalyticsReporter;
import unnamed.CodeMessage;
import unnamed.ConfigManager;
import unnamed.LogUtil;
import unnamed.ReportData;
import unnamed.RuleResolver;
import unnamed.SdkCore;
import unnamed.SourceInfo;
import unnamed.TextHolder;

/**
 * The base of every ad network's loader: one ad unit of one network for one position.
 * A waterfall links loaders (next/prev), starts them, and shows the best ready one.
 * Subclasses load in {@link #loadAd()}, show in {@link #showAd(Activity)} and report the result
 * through {@link #onLoadSucceeded()} / {@link #setFailReason(String)} + {@link #onLoadFailed()}.
 */
public abstract class AdLoader {

    /**
     * Status runs IDLE, then LOADING, then LOADED or FAILED, then SHOWN; CLICKED and CLOSED are
     * reached only through setStatus.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_LOADED = 2;
    public static final int STATUS_FAILED = 3;
    public static final int STATUS_SHOWN = 4;
    public static final int STATUS_CLICKED = 5;
    public static final int STATUS_CLOSED = 6;

    /**
     * Used by getCacheMinutes when the position type has no positive expiry.
     */
    public static final int DEFAULT_CACHE_MINUTES = 45;

    public Context context;
    public AbstractPlugin plugin;
    public PositionConfigBean.PositionConfigItem positionConfigItem;
    public PositionConfigBean positionConfig;
    public AdListener2 adListener;
    public AdRequestParams requestParams;
    /** our position id (the loader's id) */
    public String positionId;
    /** the network's code (ad unit) id */
    public String codeId;
    public String appId;
    public int adType;
    public int priority;
    public String logTag;
    public String sourceName;
    public SourceInfo adSource;
    /** the report of this loader's request */
    public AdPositionInfo adInfo;
    public String sessionId;

    // load state
    public volatile boolean loadFinished;
    public volatile boolean loadSuccess;
    public boolean hasAd;
    public boolean isReady;
    public boolean callbackHandled;
    public boolean belowFloor;

    // bidding
    public boolean bidding;
    public boolean bidFinished;
    public boolean ecpmCached;
    public boolean ecpmReady;
    public Double bidPrice;
    public String sharedBidId;
    public int sharedBidRank;
    public String biddingExtra;
    public String primeRit;
    public int adLoadSeq;
    public String winNoticeUrls;
    public String lossNoticeUrls;
    public String userId;
    /** 0: network default, 1: muted, 2: sound on */
    public int videoMuteMode;

    /**
     * Changed by startLoad, the load callbacks, show and setStatus; isLoading, isFailed, isClicked
     * and isClosed all read it.
     */
    private int status = STATUS_IDLE;
    /**
     * The configured or last set price; getEcpm prefers bidPrice over it whenever a bid price
     * exists.
     */
    private double ecpm;
    private boolean hasEcpm;
    private int bidState;
    private int competitorState;
    private String failReason;
    private String lossReason;
    private long loadStartTime;
    private long loadTime;
    private long startTime;
    private int index;
    private int rank;
    private int retryCount;
    private String scene;
    private boolean shown;
    private boolean used;
    private boolean selected;
    private boolean preloaded;
    private boolean cached;
    private boolean fromCache;
    private boolean showLimit;
    /**
     * Starts true, so a loader counts as a valid bid until setBidValid says otherwise.
     */
    private boolean bidValid = true;
    private boolean released;
    /** started through startBidding: the bid price is still to come */
    private boolean awaitingBid;

    private AdLoader next;
    private AdLoader prev;
    private AdLoader fallbackLoader;
    private AdWaterfall waterfall;
    private AdLoadController controller;
    /** the controller that held this loader before it was handed on (copyForShow) */
    private AdLoadController cacheController;
    private TextHolder listenerHolder;
    private boolean shared;
    private int holderCount;
    private RuleResolver.RuleResult ruleResult;
    /** the pool that holds this loader and its key there (AdCache.storeLoader) */
    private AdCache pool;
    private String poolKey;

    public AdLoader(Context context, AbstractPlugin plugin, PositionConfigBean.PositionConfigItem item, AdListener2 listener, AdRequestParams params, String id) {
        this.context = context;
        this.plugin = plugin;
        this.positionConfigItem = item;
        this.adListener = listener;
        this.requestParams = params;
        this.positionId = id;
        if (item != null) {
            this.codeId = item.getAdId();
            this.adType = item.getAdType();
            this.priority = item.getPriorityS();
            Double price = item.getEcpmPrice();
            // Only a positive configured price counts: a null or 0 price leaves hasEcpm false, so
            // a non-bidding loader with it is a fallback loader.
            if (price != null && price > 0) {
                this.ecpm = price;
                this.hasEcpm = true;
            }
        }
        // The source name comes from the plugin; with no plugin it falls back to the item's
        // platform, and with neither to an empty string.
        this.sourceName = plugin != null ? plugin.getName() : (item != null ? item.getAdPlatform() : "");
        this.adSource = new SourceInfo(sourceName, item != null ? item.getAdPlatform() : sourceName, codeId);
        // App ids are keyed by the upper-cased source type; with no entry for it, appId stays
        // null.
        AdSourceIDConfig ids = AdSourceConfigManager.getInstance().getConfigs().get(adSource.getSourceType().toUpperCase());
        if (ids != null) {
            this.appId = ids.appId;
        }
        // For example, a subclass named X on position p1 logs under "X_p1".
        this.logTag = getClass().getSimpleName() + "_" + positionId;
        this.adInfo = new AdPositionInfo();
        this.adInfo.setSourceId(adSource.getSourceId());
        this.adInfo.setSourceName(sourceName);
        this.adInfo.setPlacementId(codeId);
        this.adInfo.setPriority(priority);
    }

    // ---- identity -------------------------------------------------------------------------

    public AbstractPlugin getPlugin() {
        return plugin;
    }

    public String getPositionId() {
        return positionId;
    }

    public String getAdId() {
        return codeId;
    }

    public int getAdType() {
        return adType;
    }

    public int getAdPosType() {
        return positionConfig != null ? positionConfig.getAdPositionType() : -1;
    }

    public SourceInfo getAdSource() {
        return adSource;
    }

    public String getSourceId() {
        return adSource.getSourceId();
    }

    public String getSourceName() {
        return sourceName;
    }

    public AdPositionInfo getReport() {
        return adInfo;
    }

    public PositionConfigBean.PositionConfigItem getConfig() {
        return positionConfigItem;
    }

    public PositionConfigBean getPositionConfig() {
        return positionConfig;
    }

    public void setPositionConfig(PositionConfigBean bean) {
        this.positionConfig = bean;
        if (bean != null) {
            this.videoMuteMode = bean.getMuted();
            // a loader made from one of the position's bid configs takes part in the bidding
            if (bean.getBidConfigs() != null && bean.getBidConfigs().contains(positionConfigItem)) {
                this.bidding = true;
            }
        }
    }

    public AdRequestParams getRequestParams() {
        return requestParams;
    }

    public AdListener2 getListener() {
        return adListener;
    }

    public String getUserId() {
        return userId != null ? userId : "";
    }

    public String getSessionId() {
        return sessionId;
    }

    /** passed to the network with the request and handed back to the host's server with a reward
     *  (server-side verification): the session and our position, as JSON */
    public String getMediaExtra() {
        org.json.JSONObject extra = new org.json.JSONObject();
        try {
            extra.put("sessionId", sessionId);
            extra.put("positionId", positionId);
        } catch (org.json.JSONException ignored) {
        }
        return extra.toString();
    }

    /** the loader's key in the caches: source and ad unit */
    public String getLoaderKey() {
        // Plain concatenation, so source "A" with unit "123" gives "A_123", and a null codeId
        // gives "A_null".
        return sourceName + "_" + codeId;
    }

    public int getPriority() {
        return priority;
    }

    public String describe() {
        return sourceName + "/" + codeId + "/" + getEcpm();
    }

    // ---- price ----------------------------------------------------------------------------

    public double getEcpm() {
        // For example, a configured 3.0 and a bid of 5.2 give 5.2; once the bid is cleared, 3.0
        // again.
        if (bidPrice != null) {
            return bidPrice;
        }
        return ecpm;
    }

    public boolean hasEcpm() {
        return hasEcpm || bidPrice != null;
    }

    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
        this.hasEcpm = true;
        adInfo.setEcpmRaw(ecpm);
    }

    public void setBidEcpm(Double price) {
        this.bidPrice = price;
        // A null price clears the bid and bidFinished, but the price set earlier and hasEcpm stay
        // as they were.
        this.bidFinished = price != null;
        if (price != null) {
            setEcpm(price);
        }
    }

    public boolean hasBidPrice() {
        return bidPrice != null;
    }

    // ---- chain ----------------------------------------------------------------------------

    public AdLoader getNext() {
        return next;
    }

    public void setNext(AdLoader next) {
        this.next = next;
    }

    public AdLoader getPrev() {
        return prev;
    }

    public void setPrev(AdLoader prev) {
        this.prev = prev;
    }

    public AdWaterfall getWaterfall() {
        return waterfall;
    }

    public void setWaterfall(AdWaterfall waterfall) {
        this.waterfall = waterfall;
    }

    public AdLoader getFallbackLoader() {
        return fallbackLoader;
    }

    public void setFallbackLoader(AdLoader loader) {
        this.fallbackLoader = loader;
    }

    /** this loader if it can be shown, else the first of its fallbacks that can */
    public AdLoader findShowable() {
        // Follows fallbackLoader links only, not next. With this loader shown and its fallback
        // ready, the fallback is returned; if none qualifies the result is null.
        for (AdLoader loader = this; loader != null; loader = loader.fallbackLoader) {
            if (loader.isReady() && !loader.isConsumed()) {
                return loader;
            }
        }
        return null;
    }

    public AdLoadController getController() {
        return controller;
    }

    /** the controller's request this loader loads for, and the request's session id */
    public void bindController(AdLoadController controller, String sessionId) {
        this.controller = controller;
        // Scene and session start out the same; setScene can change the scene alone later.
        this.scene = sessionId;
        this.sessionId = sessionId;
        adInfo.setSessionId(sessionId);
    }

    public void setListenerHolder(TextHolder holder) {
        this.listenerHolder = holder;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    // ---- load -----------------------------------------------------------------------------

    /** starts loading: called by the waterfall. The loader asks for its price first ({@link #startBidding()});
     *  when the price asked for comes in (a bid price is set and startLoad is called again), it loads with it */
    public void startLoad() {
        // A loader already loading is not restarted. The one exception is the second call that
        // comes after the price arrives (awaitingBid still set and bidFinished now true). For
        // example: the first call has no bid, so awaitingBid becomes true and bidding starts;
        // onBiddingSuccess sets the price and calls again, which passes this check, sets
        // awaitingBid to false and requests. Any further call while loading returns here.
        if (status == STATUS_LOADING && !(awaitingBid && bidFinished)) {
            return;
        }
        status = STATUS_LOADING;
        loadFinished = false;
        loadSuccess = false;
        loadStartTime = SystemClock.uptimeMillis();
        AnalyticsReporter.reportStatus(adInfo, 1);
        // Worked out before the branch, so a loader whose price is already set skips bidding
        // entirely.
        awaitingBid = !bidFinished;
        if (awaitingBid) {
            startBidding();
        } else {
            startRequest();
        }
    }

    public void startRequest() {
        loadAd();
    }

    /** asks the network for a price first (server bidding); loads directly when not bidding */
    public void startBidding() {
        // The base has no price round and requests at once; bidding subclasses replace this step.
        startRequest();
    }

    /** the network request itself */
    public void loadAd() {
    }

    public boolean isServerBidding() {
        return bidding;
    }

    public boolean isBidding() {
        return bidding;
    }

    public void markLoadStart() {
        adInfo.setLoadStartTime(SystemClock.uptimeMillis());
    }

    public void markFinished() {
        loadFinished = true;
    }

    /** the network delivered an ad */
    public void onLoadSucceeded() {
        // Only a second success is ignored, so the waterfall or listener hears of each success
        // once. A success after a failure is still recorded.
        if (loadFinished && loadSuccess) {
            return;
        }
        loadFinished = true;
        loadSuccess = true;
        hasAd = true;
        isReady = true;
        status = STATUS_LOADED;
        loadTime = SystemClock.uptimeMillis();
        AnalyticsReporter.reportStatus(adInfo, 2);
        if (waterfall != null) {
            // a waterfall's loader reports to its waterfall, which tells the listener once
            waterfall.processLoaderAsync(this);
            return;
        }
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    public void setFailReason(String reason) {
        this.failReason = reason;
    }

    public void setFailReason(int code, String reason) {
        setFailReason(code + " " + reason);
    }

    public String getFailReason() {
        return failReason;
    }

    /** the network had no ad: marks the loader failed and tells the listener, which moves on */
    public void onLoadFailed() {
        // Unlike success, failure has no duplicate check, so each call reports and forwards again.
        loadFinished = true;
        loadSuccess = false;
        isReady = false;
        status = STATUS_FAILED;
        LogUtil.logInfo(logTag, describe() + " " + failReason);
        // onLoadError runs before the fail report and before the waterfall or listener hears of
        // it.
        onLoadError(failReason);
        AnalyticsReporter.reportAdFailEvent(adInfo, 500, failReason);
        if (waterfall != null) {
            // Inside a waterfall the failure goes to loadAsync, not to the listener.
            waterfall.loadAsync(this);
            return;
        }
        if (adListener != null) {
            adListener.onAdFailed(failReason);
        }
    }

    public void onLoadFailed(String reason) {
        setFailReason(reason);
        onLoadFailed();
    }

    /** the network said it has no ad */
    public void onAdFailed() {
        onLoadFailed();
    }

    /** told of the failure before the listener is */
    public void onLoadError(String message) {
    }

    public boolean isLoadFinished() {
        return loadFinished;
    }

    public boolean isLoaded() {
        return loadSuccess;
    }

    public boolean isLoading() {
        return status == STATUS_LOADING;
    }

    public boolean isFailed() {
        return status == STATUS_FAILED;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    // ---- show -----------------------------------------------------------------------------

    public boolean isReady() {
        // A released or expired loader is never ready, whatever isReady was set to by the load.
        return isReady && !released && !isExpired();
    }

    /** the ad was shown or given away: it can't be shown again */
    public boolean isConsumed() {
        // Both shown and handed on count, so findShowable passes over the ad either way.
        return shown || used;
    }

    public boolean isShown() {
        return shown;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    /** picked to be shown: by a waterfall as its winner, or by a controller from a pool */
    public void markSelected() {
        selected = true;
    }

    /**
     * Hands a cached ad to the controller that shows it: its listener, params and session from now
     * on are the new controller's.
     */
    public AdLoader copyForShow(Activity activity, AdLoadController controller, AdRequestParams params, String sessionId, AdListener2 listener) {
        // Only a controller that differs from the new one is remembered, so copying to the same
        // controller keeps the earlier cacheController.
        if (this.controller != null && this.controller != controller) {
            this.cacheController = this.controller;
        }
        this.controller = controller;
        if (params != null) {
            // Null params keep the request params the loader already had.
            this.requestParams = params;
        }
        this.sessionId = sessionId;
        this.adListener = listener;
        // With the waterfall cleared, later load callbacks go to the new listener, not the old
        // waterfall.
        this.waterfall = null;
        // Returns this same object, not a new one; the caller and the pool share it.
        return this;
    }

    public boolean isInvalid() {
        // An idle or still loading loader is not invalid; only a released one or one whose load
        // ended in failure is.
        return released || (loadFinished && !loadSuccess);
    }

    public boolean isExpired() {
        // The base never expires; subclasses can override this to bound an ad's life, and isReady
        // and isCacheValid follow it.
        return false;
    }

    public boolean isCached() {
        return cached;
    }

    public void markCached() {
        cached = true;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public boolean isPreloaded() {
        return preloaded;
    }

    public void setPreloaded(boolean preloaded) {
        this.preloaded = preloaded;
    }

    public void setShowLimit(boolean showLimit) {
        this.showLimit = showLimit;
    }

    public boolean isBidValid() {
        return bidValid;
    }

    public void setBidValid(boolean bidValid) {
        this.bidValid = bidValid;
    }

    public final void show(Activity activity, int offset) {
        // A loader that is not ready fails with code -1 and the last failReason, which may be
        // null.
        if (!isReady()) {
            notifyShowFailed(new CodeMessage(-1, failReason));
            return;
        }
        // Marked shown before the network show, so isConsumed is already true if a callback
        // re-enters during showAd.
        shown = true;
        status = STATUS_SHOWN;
        // a show under the item's daily cap (set by AdLoadManager) counts toward it
        if (showLimit && positionConfigItem != null) {
            // The count is recorded on every show, before the network reports the ad as displayed.
            AdStatsCache.getInstance().recordEvent(positionConfigItem.getRecordShowCountKey());
        }
        // Show times use the wall clock, while load times use uptimeMillis.
        adInfo.setShowStartTime(System.currentTimeMillis());
        onActivityAttached(activity);
        showAd(activity);
    }

    /** the network's show */
    public void showAd(Activity activity) {
    }

    public void notifyShowFailed(CodeMessage message) {
        // A full AdListener gets the code and message; a plain AdListener2 gets only the message
        // text, or failReason when no message is given.
        if (adListener instanceof AdListener) {
            ((AdListener) adListener).onAdShowFailed(message);
        } else if (adListener != null) {
            adListener.onAdFailed(message != null ? message.getMessage() : failReason);
        }
    }

    public void onActivityResume(Activity activity) {
    }

    /** the activity the ad is shown in */
    public void onActivityAttached(Activity activity) {
    }

    // ---- bidding results -----------------------------------------------------------------

    public void onBidWon(AdLoader loser) {
    }

    public void onBidLost(AdLoader winner) {
    }

    public void setBidState(int state) {
        this.bidState = state;
    }

    public void setCompetitorState(int state) {
        this.competitorState = state;
    }

    public void setLossReason(String reason) {
        this.lossReason = reason;
    }

    public boolean allowsExpose() {
        return false;
    }

    public boolean allowsNotify() {
        return false;
    }

    public boolean isBiddingSupported() {
        return false;
    }

    public void onBiddingSuccess(String adm, Double price, String winNoticeUrls, String lossNoticeUrls) {
        this.winNoticeUrls = winNoticeUrls;
        this.lossNoticeUrls = lossNoticeUrls;
        // A BiddingAdLoader handles the price itself through prepareBid. Any other loader stores
        // the price and calls startLoad, which passes its guard because bidFinished is now true.
        if (this instanceof unnamed.BiddingAdLoader) {
            ((unnamed.BiddingAdLoader) this).prepareBid(positionId, price, winNoticeUrls, lossNoticeUrls);
        } else {
            setBidEcpm(price);
            startLoad();
        }
    }

    public void fireShowUrls() {
    }

    public boolean isReusable() {
        return false;
    }

    // ---- reports --------------------------------------------------------------------------

    public boolean isEnabled() {
        // With no plugin the loader counts as enabled.
        return plugin == null || plugin.enabled;
    }

    /** reports the creative's fields (title, image, ...) taken from the network's ad */
    public void reportExtras() {
    }

    /** the network's ad data as JSON, for {@link #reportExtras()} */
    public Object getAdExtraInfo() throws Throwable {
        return null;
    }

    public AdSourceType getAdSourceType() {
        return AdSourceType.OTHER;
    }

    public boolean isRewardVideo() {
        return getAdSourceType() == AdSourceType.REWARD_VIDEO;
    }

    public boolean isFullVideo() {
        return getAdSourceType() == AdSourceType.FULL_VIDEO;
    }

    public boolean isInterstitial() {
        return getAdSourceType() == AdSourceType.INTERACTION;
    }

    public boolean isSplash() {
        return getAdSourceType() == AdSourceType.SPLASH;
    }

    public boolean isFeed() {
        return getAdSourceType() == AdSourceType.FEED;
    }

    // ---- native ads ------------------------------------------------------------------------

    /** the native ad the network gave (a BaseNativeAd wrapper), drawn by {@link #createAdView} */
    public BaseNativeAd<?> baseAd;

    /** after a native loader's show: draws the ad into the host's template when the request carries a view
     *  builder, else puts the ad's own view (express ads) into the request's container */
    public void renderAd() {
        // Needs a native ad, request params and a container; if any is missing nothing is drawn.
        if (baseAd == null || requestParams == null || requestParams.getContainer() == null) {
            return;
        }
        AdSource source = requestParams.getViewSource();
        if (source != null) {
            // The view builder makes the template from the index, the context, the container and
            // the ad, and createAdView fills it in. Only a template with a banner container gets
            // added.
            AdListener3 template = createAdView(source.create(index, context, requestParams.getContainer(), baseAd));
            if (template != null && template.getBannerContainer2() != null) {
                requestParams.getContainer().addView(template.getBannerContainer2());
            }
            return;
        }
        android.view.View adView = baseAd.getAdView();
        // Added only when the view has no parent, since adding a view that already has a parent
        // throws in Android.
        if (adView != null && adView.getParent() == null) {
            requestParams.getContainer().addView(adView);
        }
    }

    /** draws the native ad into the template view given and returns that view */
    public AdListener3 createAdView(AdListener3 view) {
        if (view != null && baseAd != null) {
            view.setNativeDate(baseAd);
        }
        return view;
    }

    // ---- waterfall and pool hooks -----------------------------------------------------------

    /** the waterfall took this loader's result (it does so once) */
    public void onCallback() {
        // Stamps the time only when no load time was recorded; onLoadSucceeded already sets one.
        if (loadTime == 0) {
            loadTime = SystemClock.uptimeMillis();
        }
    }

    /** the loader's result from the bid rules of its waterfall */
    public void applyRuleResult(RuleResolver.RuleResult result, String key) {
        this.ruleResult = result;
        if (result != null) {
            // A given key wins over the rule's own key in the report.
            adInfo.setStrategyKeyValue(key != null ? key : result.key);
        }
    }

    /** the bid rule of the loader's platform and the price layer of that rule its price falls in (PositionAdList) */
    public void applyRule(RuleResolver.RuleResult result, ReportData.Metric layer) {
        applyRuleResult(result, null);
        if (result != null && result.rule != null && result.rule.getMetrics() != null && layer != null) {
            // indexOf gives -1 when the layer is not among the rule's metrics, and -1 is then what
            // is reported.
            adInfo.setLayerLevel(result.rule.getMetrics().indexOf(layer));
        }
    }

    /** loaded and still unused: may go to or stay in a pool */
    public boolean isActive() {
        // Needs a successful load, no release and no show or hand-off; expiry is not checked here
        // but in isCacheValid.
        return loadSuccess && !released && !isConsumed();
    }

    /** a pool may hand it out: loaded, not shown, not expired */
    public boolean isCacheValid() {
        return isActive() && !isExpired();
    }

    /** its controller's round is over: the loader lives in the pool from now on */
    public void markDone() {
        markCached();
    }

    /** kept for a further step of its controller (fallback config) */
    public void advanceStep() {
        // Counts the step in the same retryCount as prepareRetry.
        retryCount++;
    }

    public AdLoadController getCacheController() {
        return cacheController;
    }

    /** how long the loaded ad may wait in a pool: the expiry of its position type, else 45 minutes */
    public int getCacheMinutes() {
        AdConfig4.AdSourceInfo info = ConfigManager.getInstance().getPositionConfig(getAdPosType());
        // For example, an expiry of 30 gives 30 minutes; an expiry of 0, a negative one or a
        // missing config gives 45.
        return info != null && info.expireTime > 0 ? (int) info.expireTime : DEFAULT_CACHE_MINUTES;
    }

    /** a waterfall loader with a configured price (not bidding) */
    public boolean isPriorityLoader() {
        // A bidding loader is neither a priority loader nor a fallback loader.
        return !bidding && hasEcpm;
    }

    /** a loader with neither a bid nor a configured price */
    public boolean isFallbackLoader() {
        return !bidding && !hasEcpm;
    }

    /** one load serves several requests of a virtual position (AdLoadQueue) */
    public void markShared() {
        shared = true;
    }

    public void addHolder() {
        holderCount++;
    }

    public void setCachedIn(AdCache pool, String key) {
        this.pool = pool;
        this.poolKey = key;
    }

    /** takes this loader out of the pool that holds it */
    public void removeFromCache() {
        if (pool != null) {
            // The field is cleared before the pool is called, so if removeLoader calls back into
            // this method, that call does nothing.
            AdCache from = pool;
            pool = null;
            from.removeLoader(poolKey, this);
        }
    }

    public boolean isClicked() {
        return status == STATUS_CLICKED;
    }

    public boolean isClosed() {
        return status == STATUS_CLOSED;
    }

    /** a bidding loader: the waterfall puts it in a bidding chain (AdLoadManager) */
    public boolean isStrategyNeeded() {
        return isServerBidding() || isBiddingSupported();
    }

    /** the ready loader with the highest price from this one to the chain's end */
    public AdLoader findTopBidder() {
        AdLoader top = null;
        for (AdLoader loader = this; loader != null; loader = loader.next) {
            // The comparison is strict, so a tie keeps the earlier loader. For example, ready
            // prices 2, 5, 5 give the first 5.
            if (loader.isReady() && (top == null || loader.getEcpm() > top.getEcpm())) {
                top = loader;
            }
        }
        return top;
    }

    /** releases this loader and every one after it in the chain */
    public void destroyChain() {
        AdLoader loader = this;
        while (loader != null) {
            // Next is read before release, so the walk does not depend on what a subclass's
            // onDestroyAd does to the links.
            AdLoader next = loader.next;
            loader.release();
            loader = next;
        }
    }

    // ---- release --------------------------------------------------------------------------

    public void release() {
        // Sets released and isReady before onDestroyAd, so the loader already reads as not ready
        // while the subclass frees its ad.
        released = true;
        isReady = false;
        onDestroyAd();
    }

    public void onDestroyAd() {
    }

    public boolean isReleased() {
        return released;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /** kept for another round (the high-price pool, a loader handed to a chain): only the step is counted, the ad stays loaded */
    public void prepareRetry() {
        // The ad stays loaded; only retryCount grows, the same counter that advanceStep
        // increments.
        retryCount++;
    }

    @Override
    public String toString() {
        return describe();
    }
}
