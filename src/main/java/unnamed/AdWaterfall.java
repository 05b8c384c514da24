package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Set;

public abstract class AdWaterfall {

    public final AdLoadController controller;
    public String adUnitId;
    public final int adType;
    public final String groupKey;
    public final String positionKey;

    public final String placementKey;
    public boolean destroyed;
    @Nullable
    public AdListener adListener;

    public final AdRequestParams requestParams;

    public final Context context;

    public AdLoader head;

    private final int priority;

    public long startTime;

    public RequestConfig.Tracker tracker;

    public boolean fallbackUsed;

    public int maxCount;

    public String logTag;
    public String logPrefix;

    public boolean reloadRequested;

    public AdWaterfall parent;

    public List<AdLoader> loaders;

    @Nullable
    public final String bidKey;

    public Map<String, RuleResolver.RuleResult> bidResults;

    public boolean autoFillEnabled;

    public StringBuffer logBuffer;

    public boolean logEnabled;

    public boolean reportEnabled;

    public final int bidLimit;

    public AdLoader tail;

    public boolean closeFlag;

    public boolean loaded;

    public boolean finished;

    public boolean cacheEnabled;

    /** the chain's log also goes to the log file (debug builds) */
    public boolean logToFile;

    /** a loader of the chain is ready or loading: the chain is not done */
    public boolean chainActive;

    /** how long the chain waits before it retries or gives up on a step */
    public long retryDelayMs;

    /** the loader the chain offers now (its winner so far) */
    public AdLoader currentLoader;

    public AdWaterfall(RequestConfig config) {

        this.controller = config.getSession();
        this.adUnitId = config.getToken();
        this.adType = config.getSize();
        this.groupKey = config.getHost();
        this.positionKey = config.getTitle();
        // the key of the pool the controller keeps its loaded ads under (position, type or pool id)
        this.placementKey = this.controller.getAdId();
        this.adListener = config.getError();
        this.requestParams = config.getBody();
        this.context = config.getContext();
        this.priority = config.getIndex();
        this.tracker = config.getStats();

        this.maxCount = config.getOffset();

        finished = false;

        logTag = controller.getAdUnitName() + StringDecoder.decode(new byte[]{}, new byte[]{});

        loaders = new ArrayList<>();
        autoFillEnabled = ConfigManager.getInstance().isAutoFillEnabled();

        logBuffer = new StringBuffer();

        reportEnabled = config.isEnabled();
        this.cacheEnabled = config.isActive();

        bidKey = config.getUrl();
        bidLimit = config.getCount();

        closeFlag = false;
        logToFile = LogUtil.isDebugEnabled();
        retryDelayMs = AdLoadController.DEFAULT_TIMEOUT_MS;
    }

    public AdLoaderState getExtra() {
        return null;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public abstract void startBidding();

    public abstract void onLoad(AdLoader adLoader);

    private void getKeyFactory(AdLoader adLoader) {
        if (adLoader.callbackHandled) {
            return;
        }
        adLoader.onCallback();
        adLoader.callbackHandled = true;
        onLoaderLoaded(adLoader);
        if (this.logEnabled) {
            BidRecordCache.getInstance().recordBid(false, adLoader.getReport().getSessionId(), adLoader.getReport().getAdPositionId(), adLoader.getAdSource().getSourceType(), adLoader.getAdId(), adLoader.getReport().getAdPositionType(), adLoader.getEcpm(), adLoader.getReport().getSourceId(), false, System.currentTimeMillis());
        }
    }

    private void processLoader(AdLoader adLoader) {
        if (adLoader.callbackHandled) {
            return;
        }
        adLoader.onCallback();
        adLoader.callbackHandled = true;
        onLoad(adLoader);
    }

    private void removeLoader(AdLoader adLoader, boolean z) {
        if (adLoader == null) {
            return;
        }

        AdWaterfall waterManager = adLoader.getWaterfall();
        if (waterManager == this) {
            AdLoader adLoader2 = this.head;
            if (adLoader == adLoader2) {
                adLoader2 = adLoader;
            } else {
                while (adLoader2 != null && adLoader2 != adLoader) {
                    adLoader2 = adLoader2.getNext();
                }
                if (adLoader2 == this.head) {
                    adLoader2 = null;
                }
            }

            if (adLoader2 != null) {
                if (adLoader2 == this.head) {
                    this.head = adLoader2.getNext();
                } else if (adLoader2 == this.tail) {
                    this.tail = adLoader2.getPrev();
                    if (adLoader2.getPrev() != null) {
                        adLoader2.getPrev().setNext(null);
                    }
                } else {
                    if (adLoader2.getPrev() != null) {
                        adLoader2.getPrev().setNext(adLoader2.getNext());
                    }
                    if (adLoader2.getNext() != null) {
                        adLoader2.getNext().setPrev(adLoader2.getPrev());
                    }
                }

                adLoader2.setPrev(null);
                adLoader2.setNext(null);
            }

            if (z) {
                adLoader.release();
                return;
            }
            return;
        }

        if (waterManager != null) {
            waterManager.removeLoader(adLoader, z);
            return;
        }

        if (adLoader.getPrev() != null || adLoader.getNext() != null) {
            logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    public int autoFill() {
        return this.priority;
    }

    public void addObserver(Observer observer) {
    }

    public abstract void showAd(Activity activity, int i);

    public AdLoader getLoaderNext(AdLoader adLoader, boolean z) {
        return AdLoaderSelector.selectBestLoader(this.groupKey, this.controller, adLoader, z, false);
    }

    public boolean isHeadEmpty() {
        return this.head == null;
    }

    public AdLoader getCurrentLoader() {
        return currentLoader;
    }

    public void setCurrentLoader(AdLoader loader) {
        this.currentLoader = loader;
    }

    /** a loader of this level can be shown now */
    public boolean hasAvailableLoader() {
        for (AdLoader loader = this.head; loader != null; loader = loader.getNext()) {
            if (loader.isReady() && !loader.isConsumed()) {
                return true;
            }
        }
        return false;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /** no loader is left in this level to try */
    public boolean isExhausted() {
        return isHeadEmpty();
    }

    public boolean checkChain() {
        AdLoader adLoader = this.head;
        Set<AdLoader> hashSet = new HashSet<>();
        while (adLoader != null) {
            if (!hasValidCache(adLoader)) {
                return false;
            }
            if (hashSet.contains(adLoader)) {
                logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                logChainUntil(this.head, adLoader);
                logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                // break the cycle at the repeated loader
                AdLoader prev = adLoader.getPrev();
                if (prev != null) {
                    prev.setNext(null);
                }
                AnalyticsReporter.reportError(1, logBuffer.toString());
                adLoader = null;
            } else {
                hashSet.add(adLoader);
                adLoader = adLoader.getNext();
            }
        }
        return true;
    }

    public void logChainUntil(AdLoader adLoader, AdLoader stopNode) {
        while (adLoader != null) {
            logBuffer.append(adLoader.getAdId());
            logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (adLoader == stopNode) {
                adLoader = null;
            } else {
                adLoader = adLoader.getNext();
            }
        }
    }

    public void setParent(AdWaterfall indexService) {
        if (indexService.getClass() != getClass()) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        this.parent = indexService;
    }

    public AdWaterfall getParent() {
        return this.parent;
    }

    public AdLoader findFirstActive() {
        AdLoader ad = head;
        while (ad != null) {
            if (!ad.loadFinished) {
                return ad;
            }
            ad = ad.getNext();
        }
        return null;
    }

    public void loadAsync(final AdLoader adLoader) {
        ThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                getKeyFactory(adLoader);
            }
        }, false);
    }

    public void processLoaderAsync(final AdLoader adLoader) {
        ThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                processLoader(adLoader);
            }
        }, false);
    }

    public AdLoader fetchLoader(boolean z, boolean z2) {
        return this.controller.pickBestLoader(z, z2);
    }

    public void setHead(AdLoader item) {
        logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        head = item;
        this.tail = this.head;
        if (item.getWaterfall() == null) {
            logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            discardLoader(item);
            this.head = item;
            this.tail = this.head;
            item.setWaterfall(this);
        }
    }

    public AdLoader fetchAny(boolean z) {
        return fetchLoader(z, false);
    }

    public void removeBid(AdLoader adLoad) {
        getLoadController().clearBid(this.adUnitId);
    }


    public void clearChain(boolean z) {
        if (this.head == null) {
            return;
        }
        if (z) {
            head.destroyChain();
        }
        this.head = null;
    }

    public AdLoader getFirstLoader() {
        return peekLoader(true);
    }


    public void destroy() {
        this.destroyed = true;
        this.adListener = null;
        AdWaterfall adWaterfall = this.parent;
        if (adWaterfall != null) {
            adWaterfall.destroy();
        }
    }

    public void discardLoader(AdLoader adt) {
        detachLoader(adt, true);
    }

    public void cacheLoader(String key, AdLoader adLoader) {
        controller.cacheLoader(key, adLoader);
    }

    public void fallbackIfNeeded() {
        if (parent != null || !checkChain()) {
            return;
        }
        LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
        startBidding();
    }

    public AdLoader[] fetchLoaders(AdLoader adLoad, boolean z) {
        return AdLoaderSelector.selectLoaders(this.groupKey, this.controller, adLoad, z, false);
    }

    public AdLoadController getLoadController() {
        return this.controller;
    }

    public void reportTo(CodeMessage codeMessage) {
        if (this.adListener == null) {
            return;
        }
        this.adListener.onError(codeMessage);
    }

    public int countLoaders() {
        AdLoader adLoader = head;
        int i = 0;
        while (adLoader != null) {
            adLoader = adLoader.getNext();
            i++;
        }
        return i;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public AdLoader createLoader(String adClass, int loaderType) {
        return this.controller.getCachedLoader(adClass, this.adUnitId, loaderType);
    }

    public boolean isLogEnabled() {
        return this.logEnabled;
    }

    /** how long the controller waits for each loader of the chain before it reports a timeout */
    public long getStepDelay() {
        return AdLoadController.DEFAULT_TIMEOUT_MS;
    }

    public boolean resolveLoader(AdLoader adLoad) {
        AdLoader adBest;
        if (controller == null) {
            return false;
        }
        if (controller.isNoCache()) {
            LogUtil.logInfo(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
            return false;
        }
        AdLoader cachedLoader = AdCache.sinkFactory().loadDirect(controller.getLoadId(), controller.getPositionIdText(), controller.getOverrideId());
        if (cachedLoader == null) {
            LogUtil.logInfo(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
            boolean sharedPoolAllowed = AdPoolManager.getInstance().isAdAllowed(controller.getPositionIdText(), AdConfigCache.getPositionConfig(controller.getPositionIdText()));
            if (adLoad == null && sharedPoolAllowed) {
                LogUtil.logInfo(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
                adBest = AdCache.getSink().get(controller.getLoadCountText());
                if (adBest != null) {
                    LogUtil.logInfo(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + adBest.getAdId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + adBest.getSourceName());
                    this.logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    setHead(adBest);
                    this.fallbackUsed = true;
                    return true;
                }
            } else {
                if (!sharedPoolAllowed) {
                    LogUtil.logDebug(this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + controller.getPositionIdText() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                }

            }
        } else {
            if (cachedLoader.getController() != controller) {
                LogUtil.logInfo(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (adLoad == null) {
                    AdLoader pooledLoader = AdCache.sinkFactory().loadWithPolicy(controller.getLoadId(), controller.getPositionIdText(), controller.getOverrideId(), false);
                    if (pooledLoader != null) {
                        LogUtil.logInfo(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
                        logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        setHead(pooledLoader);
                        this.fallbackUsed = true;
                        return true;
                    }
                } else if (adLoad.getEcpm() < cachedLoader.getEcpm()) {
                    LogUtil.logInfo(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    AdLoader pooledLoader2 = AdCache.sinkFactory().loadWithPolicy(controller.getLoadId(), controller.getPositionIdText(), controller.getOverrideId(), false);
                    if (pooledLoader2 != null) {
                        logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        discardLoader(adLoad);
                        cacheLoader(this.placementKey, adLoad);
                        if (adLoad.getController() != null) {
                            adLoad.getController().cacheLoader(adLoad.getLoaderKey(), adLoad);
                        }
                        logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        setHead(pooledLoader2);
                        return true;
                    }
                }
            } else {
                LogUtil.logInfo(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
        return false;
    }

    public long getStartTime() {
        return this.startTime;
    }


    public void appendLoader(AdLoader item) {
        logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(item.getAdId()).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(item.getPriority()).append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (this.head == null) {
            this.head = item;
        } else {
            this.tail.setNext(item);
            item.setPrev(this.tail);
        }
        this.tail = item;
        item.setWaterfall(this);
        item.setIndex(indexOf(item));
    }

    public boolean isPrecedingReady(AdLoader adt) {
        AdLoader adLoader = head;
        boolean z = true;
        while (adLoader != adt) {
            if (!adLoader.loadFinished) {
                return false;
            }
            if (adLoader.bidding && !adLoader.bidFinished) {
                return false;
            }
            adLoader = adLoader.getNext();
            if (adLoader == null || adLoader.getPriority() > adt.getPriority()) {
                break;
            }
        }
        return z;
    }

    public int getPositionIndex() {
        return this.adType;
    }

    public void prependLoader(AdLoader item) {
        logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(item.getAdId()).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(item.getPriority()).append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        AdLoader adLoader = this.head;
        if (item == adLoader) {
            return;
        }
        logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        detachLoader(item, false);
        AdLoader adLoader2 = this.head;
        if (adLoader2 == null) {
            item.setPrev(null);
            item.setNext(null);
            this.tail = item;
        } else {
            adLoader2.setPrev(item);
            item.setNext(this.head);
            if (this.head.getNext() == null) {
                this.tail = this.head;
            }
        }
        this.head = item;
        item.setWaterfall(this);
        item.setIndex(indexOf(item));
    }

    public boolean isHead(AdLoader adt) {
        AdLoader peekLoader = peekLoader(false);
        return peekLoader != null && peekLoader == adt;
    }

    public void detachLoader(AdLoader item, boolean z) {
        logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(item.getAdId()).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(item.getPriority()).append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        removeLoader(item, z);
    }

    public void setStartTime(long j) {
        this.startTime = j;
    }

    public int indexOf(AdLoader adLoader) {
        AdLoader current = head;
        if (current == null) {
            return -1;
        }
        int i = 0;
        while (current != null && current != adLoader) {
            current = current.getNext();
            i++;
        }
        return i;
    }

    public AdLoader pickBestLoader(List<AdLoader> list) {
        AdLoader item = null;
        if (list == null || list.size() == 0) {
            return null;
        }
        for (AdLoader adt : list) {
            if (adt.bidding) {
                if (item == null || item.getEcpm() < adt.getEcpm() || (item.getEcpm() == adt.getEcpm() && (item.getPriority() < adt.getPriority() || (item.getPriority() == adt.getPriority() && item.getPriority() < adt.getPriority())))) {
                    item = adt;
                }
            }
        }
        return item;
    }

    public void resolveBids(Map<String, Double> map, AdWaterfall adWaterfall) {
        String maxKey = StringDecoder.decode(new byte[]{}, new byte[]{});
        AdLoadController.AdControlHandle operationHandle = new AdLoadController.AdControlHandle(controller);
        RuleResolver.RuleResult bidResultd;
        double getPriority;
        double d3;
        Map<String, RuleResolver.RuleResult> hashMap;
        if (map.size() > 0) {
            hashMap = new HashMap<>();
            double d2 = 0.0d;
            d3 = 0.0d;
            int i = 0;
            for (Map.Entry<String, Double> entry : map.entrySet()) {
                double doubleValue = entry.getValue();
                String key = entry.getKey();
                if (doubleValue < 0) {
                    continue;
                }
                i++;
                if (d3 < doubleValue) {
                    d3 = doubleValue;
                    maxKey = key;
                }
                d2 += doubleValue;
            }

            if (d2 > 0) {
                getPriority = d2 / i;
            } else {
                getPriority = 0.0d;
            }

            map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), getPriority);
            bidResultd = null;
            for (Map.Entry<String, Double> entry2 : map.entrySet()) {
                String key2 = entry2.getKey();
                String key3;
                if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(key2)) {
                    key3 = StringDecoder.decode(new byte[]{}, new byte[]{});
                } else {
                    key3 = key2;
                }
                RuleResolver.RuleResult resolveRule;
                if (adWaterfall != null) {
                    double d5 = entry2.getValue();
                    boolean z = false;
                    if (0 > d5) {
                        z = true;
                        d5 = d3;
                    }
                    LogUtil.logInfo(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.bidKey + StringDecoder.decode(new byte[]{}, new byte[]{}) + key3 + StringDecoder.decode(new byte[]{}, new byte[]{}) + d5 + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    resolveRule = RuleResolver.resolveRule(bidLimit, bidKey, priority, d5, key2);

                    if (bidResultd == null || key2.equals(maxKey)) {
                        bidResultd = resolveRule;
                    }
                    if (resolveRule == null) {
                        LogUtil.logWarn(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.bidKey + StringDecoder.decode(new byte[]{}, new byte[]{}) + key3 + StringDecoder.decode(new byte[]{}, new byte[]{}) + d5 + StringDecoder.decode(new byte[]{}, new byte[]{}));
                        ConfigManager.getInstance().onPositionRequest(adWaterfall.getGroupKey());
                    } else {
                        resolveRule.maxValue = d3;
                        resolveRule.averageValue = getPriority;
                        resolveRule.maxKey = maxKey;
                        if (z) {
                            resolveRule.fallbackKey = maxKey;
                        }
                        LogUtil.logInfo(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.bidKey + StringDecoder.decode(new byte[]{}, new byte[]{}) + key3 + StringDecoder.decode(new byte[]{}, new byte[]{}) + d5 + StringDecoder.decode(new byte[]{}, new byte[]{}) + resolveRule.describe());
                        operationHandle.addCallback(resolveRule);
                    }
                } else {
                    resolveRule = null;
                }
                hashMap.put(key2, resolveRule);
            }
            if (this.adType == 0) {
                for (AdLoader ad = this.head; ad != null; ad = ad.getNext()) {
                    RuleResolver.RuleResult bidResult = hashMap.get(ad.getAdSource().getSourceKey());
                    if (bidResult == null) {
                        bidResult = RuleResolver.RuleResult.create(this.bidKey, d3, getPriority, maxKey);
                    }
                    ad.applyRuleResult(bidResult, null);
                }
            }
        } else {
            hashMap = null;
            bidResultd = null;
            d3 = 0.0d;
            getPriority = 0.0d;
        }
        this.bidResults = hashMap;
        RuleResolver.RuleResult bidResultdf = bidResultd;
        if (bidResultdf == null) {
            bidResultdf = RuleResolver.RuleResult.create(this.bidKey, d3, getPriority, maxKey);
        }
        if (getLoadController() != null) {
            getLoadController().applyStateConfig(this.adUnitId, bidResultdf);
        }
        AdWaterfall adt = adWaterfall;
        while (adt != null) {
            adt.bidResults = hashMap;
            adt = adt.parent;
            if (adt instanceof WaterfallAdBase) {
                ((WaterfallAdBase) adt).adResult = bidResultdf;
            }
        }
    }

    public abstract void onFinish();

    public boolean isFallbackUsed() {
        return fallbackUsed;
    }

    public boolean hasValidCache(AdLoader adLoad) {
        return adLoad.isCacheValid();
    }

    public boolean hasBidResult() {
        return getLoadController() != null && getLoadController().isStateReady(this.adUnitId);
    }

    public void reportLoader(AdLoader adt) {
        CodeMessage message = new CodeMessage();
        message.setCode(515);
        message.setMessage(StringDecoder.decode(new byte[]{}, new byte[]{}));
        reportTo(message);
        if (adt == null) {
            return;
        }
        AdPositionInfo positionInfo = adt.getReport();
        AdLoadController adLoadController = this.controller;
        AnalyticsReporter.reportErrorEvent(positionInfo, adLoadController != null ? adLoadController.getLoadStrategy() : null, 515, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public boolean isReportEnabled() {
        return this.reportEnabled;
    }

    public boolean isAllFilled() {
        AdLoader adLoader = head;
        boolean z = true;

        while (adLoader != null) {
            if (!adLoader.loadFinished) {
                return false;
            }
            if (adLoader.bidding) {
                return false;
            }
            adLoader = adLoader.getNext();
        }
        return z;
    }

    public int compareLoaders(AdLoader adt, AdLoader adt2) {

        if (adt == null || adt2 == null) {
            if (adt != null && adt2 == null) {
                return 1;
            }
            return (adt != null || adt2 == null) ? 0 : -1;
        }
        if (adt.getEcpm() == adt2.getEcpm()) {
            if (adt.getPriority() == adt2.getPriority()) {
                return adt.getPriority() > adt2.getPriority() ? 1 : -1;
            }
            return adt.getPriority() > adt2.getPriority() ? 1 : -1;
        }
        return adt.getEcpm() > adt2.getEcpm() ? 1 : -1;
    }

    public abstract AdLoader peekLoader(boolean z);

    public abstract void onLoaderLoaded(AdLoader adLoader);

    public abstract void notifyFail();

    public abstract boolean isAvailable();

    /** a show of this chain is under way (set when a loader is picked to show, cleared when it fails) */
    public boolean loading;
}
