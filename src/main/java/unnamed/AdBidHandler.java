/*
 * Runs one price-bidding round for an ad slot. It walks the slot's chain of ad loaders, keeps the
 * highest eCPM per source type and reports the overall best, then sends a position-config request
 * that carries those prices and a 5-second timeout. A valid response is handed to the slot's next
 * chain, which must be an AbstractPositionAd; an empty response, an error or the timeout ends the
 * slot instead. shouldLoad sets the log prefix. onLoadable or the getTimeoutTask runnable then
 * triggers startRequest, which sends at most one request per handler.
 */
package unnamed;

import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 广告竞价请求。
 *
 * <p>收集各广告加载器的价格并发起广告位配置请求。</p>
 */
public class AdBidHandler implements AdCallbackListener, AdLoadListener2 {

    /**
     * Delay in milliseconds for timeoutTask; if neither onSuccess nor onError removes it first,
     * handleTimeout runs.
     */
    public static final int TIMEOUT_MILLIS = 5000;

    private final AdChainManager adSlot;
    private final AdLoadController bidRequest;
    /**
     * Lets only the first caller of startRequest, whether onLoadable or finishAfterDelay, collect
     * prices and send the request.
     */
    private final AtomicBoolean requestStarted;
    /**
     * Set only by onSuccess after a usable payload; onAllFailed reads it to choose between handing
     * off to the next chain and finishing the slot.
     */
    private volatile boolean bidSucceeded;
    /**
     * Once true, onError and onSuccess only cancel the timer and return.
     */
    private volatile boolean timedOut;
    private final Runnable timeoutTask;
    private final String logTag;
    /**
     * Set in sendBidRequest just before dispatch; used for the elapsed time in onSuccess and for
     * reqTime in the error report.
     */
    private long requestStartTime;
    private String logPrefix;

    public AdBidHandler(AdChainManager adChainManager) {
        this.adSlot = adChainManager;
        this.logTag = adChainManager.logTag;
        this.bidRequest = adChainManager.controller;
        this.requestStarted = new AtomicBoolean(false);
        this.timedOut = false;
        // A single stored Runnable, so removeCallbacks can cancel the same instance that
        // postDelayed queued.
        this.timeoutTask = () -> handleTimeout();
    }

    // ── 超时处理 ──

    private void handleTimeout() {
        // onError runs before timedOut is set, so the timeout is still reported and reaches
        // onAllFailed; late callbacks after that are dropped.
        onError(500, StringDecoder.decode(new byte[]{}, new byte[]{}));
        timedOut = true;
    }

    // ── 价格收集 ──

    /**
     * 收集各代理的出价并计算各代理维度的最高价格。
     */
    private Map<String, Double> collectPrices() {
        Map<String, Double> priceMap = new HashMap<>();
        AdLoader current = adSlot.head;
        String bestOrderId = StringDecoder.decode(new byte[]{}, new byte[]{});
        double bestPrice = 0;

        while (current != null) {
            // Only loaders that are loaded or finished loading count toward the bid.
            if (current.isLoaded() || current.isLoadFinished()) {
                String sourceKey = current.getAdSource().getSourceType();
                // Loaders without a known eCPM enter the map at -1. Because bestPrice starts at 0,
                // they never become the best bid.
                double price = (current.hasEcpm() || current.ecpmCached) ? current.getEcpm() : -1.0;

                // Keeps the highest price per source type; for example, 1.2 then 3.5 then -1 for
                // one source leaves 3.5.
                if (!priceMap.containsKey(sourceKey)) {
                    priceMap.put(sourceKey, price);
                } else {
                    Double existing = priceMap.get(sourceKey);
                    double existingPrice = (existing != null) ? existing : -1.0;
                    if (price > existingPrice) {
                        priceMap.put(sourceKey, price);
                    }
                }

                // The strict comparison keeps the first source on ties, and keeps the default id
                // if no price is above 0.
                if (price > bestPrice) {
                    bestPrice = price;
                    bestOrderId = sourceKey;
                }
            }
            current = current.getNext();
        }

        reportBestBid(bestPrice, bestOrderId, adSlot.adUnitId);
        return priceMap;
    }

    private String serializePrices(Map<?, ?> priceMap) {
        // Serializes to JSON only when debug logging is on; otherwise it returns an empty string
        // and skips the cost.
        return (priceMap != null && LogUtil.isDebugEnabled()) ? JSON.toJSONString(priceMap) : "";
    }

    /**
     * 上报本次竞价的最佳 eCPM。
     */
    private void reportBestBid(double bestPrice, String bestSource, String adUnitId) {
        new AdLoadController.AdControlHandle(bidRequest).reportEcpm(bestPrice, bestSource, adUnitId);
    }

    // ── 结束处理 ──

    private void markFinished() {
        adSlot.noSource = true;
        adSlot.hasSource = true;
    }

    private void finishAfterDelay() {
        // If a request has already started, the compareAndSet in startRequest makes this call do
        // nothing beyond setting the flag and logging.
        adSlot.bidMode = true;
        LogUtil.logInfo(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
        startRequest();
    }

    private boolean isBidSucceeded() {
        return bidSucceeded;
    }

    @Override
    public void onError(int errorCode, String message) {
        LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + errorCode
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + message);
        // Cancels the pending timeout so it cannot fire after this failure.
        adSlot.messageHandler.removeCallbacks(timeoutTask);

        if (timedOut) {
            return;
        }

        // With no controller, or a destroyed one, nothing is reported and onAllFailed is not
        // called.
        if (bidRequest != null && !bidRequest.isDestroyed()) {
            long endTime = SystemClock.uptimeMillis();
            AdPositionInfo info = new AdPositionInfo();
            info.setMinShowCount(bidRequest.hashCode());
            info.setUnitId(adSlot.adUnitId);
            info.setAdPositionId(bidRequest.getPositionIdText());
            info.setReqTime(requestStartTime);
            info.setShowStartTime(endTime);
            info.setRateKey(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // The error code is stored here: 500 for a timeout, -500 for an unusable response.
            info.setStrategyLevel(errorCode);
            info.setErrorMsg(message);
            info.setCachedTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
            info.setFlags(bidRequest.getLoadFlagsBinary());
            info.setAutoStrategyType(4);
            AnalyticsReporter.reportDetail(info);

            onAllFailed();
        }
    }

    @Override
    public Runnable getTimeoutTask() {
        // Builds a new runnable on each call, unlike the stored timeoutTask.
        return () -> finishAfterDelay();
    }

    @Override
    public void onAllFailed() {
        // The handler hands off only when a next chain exists and the bid succeeded; every other
        // case finishes the slot here.
        if (adSlot.nextChain == null || !isBidSucceeded()) {
            if (!isBidSucceeded()) {
                LogUtil.logInfo(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else {
                LogUtil.logInfo(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            adSlot.chainActive = false;
            markFinished();
            // After the slot is deactivated and marked finished, it either retries showing or
            // schedules a fill, depending on autoFillEnabled.
            if (adSlot.autoFillEnabled) {
                adSlot.scheduleTryShow();
            } else {
                adSlot.scheduleFillTry();
            }
        } else {
            LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
            // The next chain received its position config in onSuccess just before this.
            adSlot.nextChain.onFinish();
        }
    }

    @Override
    public void startRequest() {
        if (!requestStarted.compareAndSet(false, true)) {
            return;
        }

        // Prices are gathered first. The timeout is posted before the request is sent, so it
        // covers the whole round trip.
        Map<String, Double> priceMap = collectPrices();
        new AdLoadController.AdControlHandle(adSlot.controller).refresh();
        adSlot.messageHandler.postDelayed(timeoutTask, TIMEOUT_MILLIS);
        sendBidRequest(priceMap, this);
    }

    @Override
    public void onSuccess(PositionConfigBean payload) {
        LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
        adSlot.messageHandler.removeCallbacks(timeoutTask);

        if (timedOut) {
            LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }

        // A null or empty config counts as error -500 and goes through onError, then onAllFailed.
        if (payload == null || payload.getAdConfig() == null || payload.getAdConfig().size() == 0) {
            LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
            onError(-500, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }

        // Only an AbstractPositionAd can accept the config, so any other next chain is treated as
        // a failure.
        if (!(adSlot.nextChain instanceof AbstractPositionAd)) {
            LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
            onError(-500, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }

        LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
        bidSucceeded = true;

        // Time since dispatch, for example 1200 ms, passed on so the next chain can shorten its
        // own timeout.
        long elapsed = SystemClock.uptimeMillis() - requestStartTime;
        AbstractPositionAd positionChain = (AbstractPositionAd) adSlot.nextChain;
        positionChain.scheduleTimeout(elapsed);
        positionChain.setPositionConfig(payload);
        // With bidSucceeded set and a next chain present, this takes the hand-off branch to
        // nextChain.onFinish.
        onAllFailed();
    }

    @Override
    public void reload() {
        // The chain stays active only if some loader is ready; otherwise it is cleared. A show
        // attempt is scheduled in both cases.
        adSlot.chainActive = (adSlot.getBestReadyLoader() != null);
        if (!adSlot.chainActive) {
            adSlot.clearChain(true);
        }
        adSlot.scheduleTryShow();
    }

    @Override
    public void onLoadable() {
        // The loaded flag makes only the first onLoadable start the request.
        if (!adSlot.loaded) {
            adSlot.loaded = true;
            LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
            startRequest();
        }
    }

    public void sendBidRequest(Map<String, Double> priceMap, AdLoadListener2 callback) {
        if (SdkCore.isDebugEnabled()) {
            LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{})
                    + serializePrices(priceMap));
        }

        // The request carries the per-source price map and the given listener, with state fixed to
        // 1.
        AdResponse request = AdResponse.builder()
                .execName(adSlot.placementKey)
                .execKey(adSlot.groupKey)
                .requestId(adSlot.adUnitId)
                .price(adSlot.controller.getEcpm())
                .count(adSlot.controller.getStatusCode())
                .state(1)
                .values(priceMap)
                .execConfig(callback)
                .build();

        requestStartTime = SystemClock.uptimeMillis();
        PositionConfigManager.getInstance(adSlot.context).requestPositionConfig(request);
    }

    @Override
    public boolean shouldLoad() {
        // Refreshes the prefix that every later log line of this handler uses.
        logPrefix = adSlot.logPrefix;

        if (adSlot.nextChain == null) {
            markFinished();
        }

        LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));

        // A finished slot ends here through onAllFailed, and returning false tells the caller not
        // to load.
        if (adSlot.isFinished()) {
            LogUtil.logInfo(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
            markFinished();
            onAllFailed();
            return false;
        }

        return true;
    }
}
