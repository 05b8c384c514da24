/*
 * Runs one bidding round for the ad chain held in the shared AdChainManager config, and decides
 * what happens once that chain is done. startRequest is the entry point and runs at most once per
 * instance: it snapshots the best price per source, waits for the ad configuration, then goes
 * through onBiddingDone and finishBidding. finishBidding resolves the bids into the next chain,
 * refreshes the controller and posts onAllFailed to the main thread. onAllFailed either hands
 * control to the next chain or marks this one inactive and schedules a show or fill attempt. The
 * timeout task, onLoadable and shouldLoad are the other triggers of startRequest.
 */
package unnamed;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdRequestManager implements AdCallbackListener {

    private final AdChainManager config;

    /**
     * One-shot guard: startRequest flips it from false to true, and every later call returns
     * before starting anything.
     */
    private final AtomicBoolean requested;

    /**
     * Log tag and prefix copied once from the config in the constructor, so later changes to the
     * config's logTag or logPrefix are not seen here.
     */
    private final String placementId;

    private final String sourceName;

    public AdRequestManager(AdChainManager config) {
        this.config = config;
        this.requested = new AtomicBoolean(false);
        this.placementId = config.logTag;
        this.sourceName = config.logPrefix;
    }

    // Highest price per source among loaders that have a result
    private Map<String, Double> collectMaxPrices() {
        // Walks the linked loader list from config.head and counts only loaders that are loaded or
        // finished loading. Example: source A bidding at ecpm 2.5, source A non-bidding without
        // ecpmReady (-1.0) and source B at 1.0 give {A: 2.5, B: 1.0}.
        Map<String, Double> priceMap = new HashMap<>();
        AdLoader current = config.head;
        while (current != null) {
            if (current.isLoaded() || current.isLoadFinished()) {
                String unitId = current.getAdSource().getId();
                boolean isBidding = current.isBidding();
                double price;
                if (isBidding || current.ecpmReady) {
                    price = current.getEcpm();
                } else {
                    price = -1.0;
                }
                if (!priceMap.containsKey(unitId)) {
                    priceMap.put(unitId, price);
                } else {
                    Double existingPrice = priceMap.get(unitId);
                    // A null stored value is treated as -1.0, so any real price replaces it.
                    if (existingPrice == null) existingPrice = -1.0;
                    if (price > existingPrice) {
                        priceMap.put(unitId, price);
                    }
                }
            }
            current = current.getNext();
        }
        return priceMap;
    }

    private void onFailure() {
        // bidMode is set before the restart; if startRequest already ran on this instance, the
        // call only gathers prices and returns.
        config.bidMode = true;
        LogUtil.logInfo(placementId, sourceName + StringDecoder.decode(new byte[]{}, new byte[]{}));
        startRequest();
    }

    private void dispatchResult(boolean state) {
        // With no load controller attached the result is dropped.
        if (config.getLoadController() != null) {
            config.getLoadController().setStateEnabled(config.adUnitId, state);
        }
    }

    /**
     * The Boolean from the config wait is ignored, so bidding finishes whether the config arrived
     * or the wait timed out.
     */
    private void onBiddingDone(Map prices, Boolean ignored) {
        LogUtil.logInfo(placementId, sourceName + StringDecoder.decode(new byte[]{}, new byte[]{}));
        ThreadHelper.cancel(() -> finishBidding(prices));
    }

    private void finishBidding(Map prices) {
        AdWaterfall source = config;
        boolean hit = RuleResolver.hasMatch(
                source.bidLimit, source.bidKey, source.autoFill());
        // Order matters: the unit's enabled state is set from the rule match first, then bids are
        // resolved into nextChain, the controller is refreshed, and only then is onAllFailed
        // posted to the main thread.
        dispatchResult(hit);
        config.resolveBids(prices, config.nextChain);
        new AdLoadController.AdControlHandle(config.controller).refresh();
        ThreadHelper.postToMainThread(this::onAllFailed);
    }

    @Override
    public Runnable getTimeoutTask() {
        // Hands the caller onFailure as a Runnable; this class does not schedule it itself.
        return this::onFailure;
    }

    @Override
    public void onAllFailed() {
        AdWaterfall chain = config.nextChain;
        // A following chain takes over; only the last chain clears chainActive and schedules the
        // next step, choosing show when autoFillEnabled and fill otherwise.
        if (chain != null) {
            chain.onFinish();
        } else {
            LogUtil.logInfo(placementId, sourceName + StringDecoder.decode(new byte[]{}, new byte[]{}));
            config.chainActive = false;
            if (config.autoFillEnabled) {
                config.scheduleTryShow();
            } else {
                config.scheduleFillTry();
            }
        }
    }

    @Override
    public void startRequest() {
        // Prices are gathered before the one-shot check, so a repeated call still walks the loader
        // list but changes nothing.
        Map priceMap = collectMaxPrices();
        if (!requested.compareAndSet(false, true)) return;
        ResultCallback<Boolean> biddingCallback = loaded -> onBiddingDone(priceMap, loaded);
        CallbackWrapper wrapper = new CallbackWrapper<>(biddingCallback);
        // Completes with false after 60 unless the config arrives first
        DelayedResult delayed = new DelayedResult<>(wrapper, 60, false);
        // Both branches end in onBiddingDone. With the config already cached, the delay completes
        // at once with true. Otherwise the delay waits on AdStrategyManager, and its timeout
        // unregisters it there.
        if (AdConfigCache.hasAdConfig()) {
            delayed.complete(true);
        } else {
            delayed.onTimeout(() ->
                    AdStrategyManager.getInstance().removeCallback(delayed));
            AdStrategyManager.getInstance().addCallback(delayed);
        }
    }

    @Override
    public void reload() {
        AdLoader best = config.getBestReadyLoader();
        // chainActive is true only when a ready loader exists; otherwise the chain is cleared. A
        // show attempt is scheduled in both cases.
        config.chainActive = best != null;
        if (!config.chainActive) {
            config.clearChain(true);
        }
        config.scheduleTryShow();
    }

    @Override
    public void onLoadable() {
        // config.loaded makes this fire startRequest once per config, even across several manager
        // instances.
        if (!config.loaded) {
            config.loaded = true;
            LogUtil.logDebug(placementId, sourceName + StringDecoder.decode(new byte[]{}, new byte[]{}));
            startRequest();
        }
    }

    @Override
    public boolean shouldLoad() {
        // With no following chain, both noSource and hasSource are set to true.
        if (config.nextChain == null) {
            config.noSource = true;
            config.hasSource = true;
        } else {
            LogUtil.logDebug(placementId, sourceName + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        // A finished config starts the request and vetoes the load by returning false.
        if (config.isFinished()) {
            LogUtil.logInfo(placementId, sourceName + StringDecoder.decode(new byte[]{}, new byte[]{}));
            startRequest();
            return false;
        }
        return true;
    }
}
