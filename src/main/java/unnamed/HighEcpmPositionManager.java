/*
 * Preloads high-eCPM ad positions. It gets a position config from the local cache while that is
 * fresh, otherwise from PositionConfigManager with the cache as fallback, flattens it into items,
 * and loads the items whose ad cache holds fewer than minCacheCount entries. startLoading runs a
 * batch that starts up to maxLoadSteps loads at once and starts the next pending item each time
 * one finishes; when nothing is pending and no type is active, it clears the running flag and
 * calls AdPreloader.startPush. Every finished load goes through onLoadFinished, which schedules at
 * most one delayed retry per type on the main thread, with a linear backoff, while the cache is
 * still short. Types are keyed everywhere by String.valueOf(getAdPositionType()), and the state
 * they share is the active-type set under a read-write lock, the pending items, the retry counts
 * and the pending-retry set.
 */
package unnamed;

import com.talratra.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class HighEcpmPositionManager {
    /**
     * Receivers of the AdSlotInfo2 events that dispatchPoolEvent builds after each successful
     * load, notified in registration order.
     */
    private final List<ResultCallback<AdSlotInfo2>> listeners;
    /**
     * Guards activePoolIds only; the other collections are not covered by this lock.
     */
    private final ReadWriteLock activeLock;
    /**
     * Type keys whose load is under way. A key is added after its controller is configured and
     * removed in either listener callback, and the batch can end only when this set is empty.
     */
    private final Set<String> activePoolIds;
    /**
     * True while a batch started by startLoading is in progress, and requestLoad does nothing
     * while it is set. Using compareAndSet makes raising and lowering it idempotent.
     */
    private final AtomicBoolean running;
    /**
     * Retry attempt number per type key. onLoadFinished reads it to pick the backoff step, and it
     * is reset to 0 on success or when the cache is found full.
     */
    private final Map<String, Integer> retryCounts;
    /**
     * Type keys with a delayed retry posted but not yet run, wrapped as a synchronized set. It
     * stops onLoadFinished from posting a second retry and makes requestLoad skip the key.
     */
    private final Set<String> inFlightPositions;
    private static final String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Items still to be started in the current batch, replaced by the list from fetchConfig and
     * consumed from index 0. It must be mutable, which holds because collectItems always builds a
     * new ArrayList.
     */
    private List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem> pendingItems = new ArrayList<>();

    /**
     * Time of the last config fetch, whatever its outcome; handed to each controller together with
     * fetchStartTime.
     */
    private long lastRefreshTime;
    /**
     * Time of the last successful remote fetch, which drives isConfigExpired. Its initial 0 makes
     * the first check expired.
     */
    private long lastConfigTime;
    /**
     * Set at the start of every fetch, before any callback runs, and passed to each controller.
     */
    private long fetchStartTime;

    /**
     * Returns the shared instance; the holder class is initialized, and the manager built, on the
     * first call.
     */
    public static HighEcpmPositionManager getInstance() {
        return HighEcpmPositionManager.SingletonHolder.get();
    }

    /**
     * maxLoadSteps caps how many loads the first batch step starts at once. The running flag is
     * raised before the config fetch so requestLoad is blocked during it; a fetch error lowers it
     * again and no batch runs.
     */
    public void startLoading(int maxLoadSteps) {
        LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.running.compareAndSet(false, true);
        this.fetchConfig(new BiddingCallback<List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem>>() {
            @Override
            public void onSuccess(List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem> items) {
                // Pending items must be set before startBatch, because loadBatch reads them.
                HighEcpmPositionManager.setPendingItems(HighEcpmPositionManager.this, items);
                HighEcpmPositionManager.startBatch(HighEcpmPositionManager.this, maxLoadSteps);
            }

            @Override
            public void onError(String errMsg) {
                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + errMsg);
                HighEcpmPositionManager.getRunning(HighEcpmPositionManager.this).compareAndSet(true, false);
            }
        });
    }

    /**
     * Loads one item outside the batch, for loadPositionById and loadPositionAfterFetch. Unlike
     * loadItem, it leaves pendingItems alone, does not continue a batch, passes null request
     * params and sets no bid tag. On failure it always goes to onLoadFinished, so a retry can be
     * scheduled. A type that is already loading is skipped with only a log.
     */
    private void loadSingleItem(final HighEcpmPositionConfigBean.HighEcpmPositionConfigItem item) {
        final String positionType = String.valueOf(item.getAdPositionType());
        String poolId = item.getAdPoolId();
        TextHolder loadOption = new TextHolder(poolId);
        if (this.isActive(positionType)) {
            LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + positionType + StringDecoder.decode(new byte[]{}, new byte[]{}) + poolId);
        } else {
            final AdLoadController controller = new AdLoadController(SdkCore.getAppContext(), loadOption, null);
            controller.setListener(new AdLoadListener() {
                @Override
                public void onAdLoaded() {
                    LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + poolId);
                    // Unmarks first so that a later load of this type is not skipped as active,
                    // then hands the loaded ad to listeners and lets onLoadFinished decide whether
                    // the cache still needs a retry.
                    HighEcpmPositionManager.unmarkActivePool(HighEcpmPositionManager.this, positionType);
                    HighEcpmPositionManager.dispatchPoolEvent(HighEcpmPositionManager.this, controller.getAdInfo(), item.getAdPositionType());
                    HighEcpmPositionManager.notifyLoadFinished(HighEcpmPositionManager.this, true, positionType, item);
                }

                @Override
                public void onAdFailed(String errMsg) {
                    LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + poolId);
                    HighEcpmPositionManager.unmarkActivePool(HighEcpmPositionManager.this, positionType);
                    HighEcpmPositionManager.notifyLoadFinished(HighEcpmPositionManager.this, false, positionType, item);
                }
            });
            LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + poolId);
            controller.setHighEcpmConfig(item, this.fetchStartTime, this.lastRefreshTime);
            // Marked only after the controller has its config and both timestamps; either listener
            // callback unmarks it.
            this.markActive(positionType);
        }
    }

    /**
     * Drops items whose cache is already full, then starts up to maxBatch of the rest from the
     * head of the list; the others start one by one as earlier loads finish, through
     * loadNextOrFinish. Example: with 5 pending, 1 satisfied and maxBatch 2, 4 remain, items 1 and
     * 2 start, and items 3 and 4 wait. A null or empty list ends the batch at once.
     */
    private void loadBatch(int maxBatch) {
        if (this.pendingItems != null && !this.pendingItems.isEmpty()) {
            List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem> satisfied = new ArrayList();
            for (HighEcpmPositionConfigBean.HighEcpmPositionConfigItem item : this.pendingItems) {
                if (this.hasEnoughCache(item)) {
                    satisfied.add(item);
                }
            }

            // Satisfied items are removed after the scan, not inside it, because removing during
            // the for-each would throw ConcurrentModificationException.
            this.pendingItems.removeAll(satisfied);
            if (this.pendingItems.isEmpty()) {
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                AdPreloader.getInstance().startPush();
                this.running.compareAndSet(true, false);
            } else {
                // count is min(maxBatch, size). The isEmpty test can also end the loop early,
                // since each loadItem call removes its item and, for an already active type, may
                // start further items at once.
                int count = maxBatch;
                if (this.pendingItems.size() < maxBatch) {
                    count = this.pendingItems.size();
                }

                for (int i = 0; i < count && !this.pendingItems.isEmpty(); ++i) {
                    // Always index 0, because loadItem removes the item it handles, so the head
                    // moves forward on each pass.
                    this.loadItem(this.pendingItems.get(0));
                }

            }
        } else {
            LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.running.compareAndSet(true, false);
            AdPreloader.getInstance().startPush();
        }
    }

    /**
     * Called after each batch load ends. It starts the next pending item; with none pending, it
     * ends the batch only when no load is still active, so the last load to finish clears running
     * and calls startPush. With nothing pending but loads still active, it does nothing.
     */
    private void loadNextOrFinish() {
        if (!this.pendingItems.isEmpty()) {
            this.loadItem(this.pendingItems.get(0));
        } else if (!this.hasActiveIds()) {
            LogUtil.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.running.compareAndSet(true, false);
            AdPreloader.getInstance().startPush();
        }

    }

    /**
     * Batch load of one item, which is removed from pendingItems whether it starts or is skipped.
     * A skipped, already active type hands on at once to the next item.
     */
    private void loadItem(final HighEcpmPositionConfigBean.HighEcpmPositionConfigItem item) {
        final String typeKey = String.valueOf(item.getAdPositionType());
        String poolId = item.getAdPoolId();
        if (this.isActive(typeKey)) {
            LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + typeKey + StringDecoder.decode(new byte[]{}, new byte[]{}) + poolId);
            this.pendingItems.remove(item);
            this.loadNextOrFinish();
        } else {
            TextHolder loadOption = new TextHolder(poolId);
            final AdLoadController controller = new AdLoadController(SdkCore.getAppContext(), loadOption, new AdRequestParams());
            controller.setListener(new AdLoadListener() {
                @Override
                public void onAdLoaded() {
                    LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + typeKey + StringDecoder.decode(new byte[]{}, new byte[]{}) + poolId);
                    // Unmarking must come before continueLoading, because loadNextOrFinish ends
                    // the batch only when no type is active; otherwise the last load to finish
                    // would never end it.
                    HighEcpmPositionManager.unmarkActivePool(HighEcpmPositionManager.this, typeKey);
                    HighEcpmPositionManager.continueLoading(HighEcpmPositionManager.this);
                    HighEcpmPositionManager.dispatchPoolEvent(HighEcpmPositionManager.this, controller.getAdInfo(), item.getAdPositionType());
                    HighEcpmPositionManager.notifyLoadFinished(HighEcpmPositionManager.this, true, typeKey, item);
                }

                @Override
                public void onAdFailed(String errMsg) {
                    LogUtil.logWarn(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + typeKey + StringDecoder.decode(new byte[]{}, new byte[]{}) + poolId);
                    HighEcpmPositionManager.unmarkActivePool(HighEcpmPositionManager.this, typeKey);
                    HighEcpmPositionManager.continueLoading(HighEcpmPositionManager.this);
                    ArrayList<PositionConfigBean.PositionConfigItem> adConfig = item.getAdConfig();
                    ArrayList<PositionConfigBean.PositionConfigItem> bidConfigs = item.getBidConfigs();
                    // A retry is scheduled only when the item lists ad configs or bid configs; an
                    // item with neither just fails, and its type is left to later calls.
                    boolean hasOnline = adConfig != null && !adConfig.isEmpty() || bidConfigs != null && !bidConfigs.isEmpty();
                    if (hasOnline) {
                        HighEcpmPositionManager.notifyLoadFinished(HighEcpmPositionManager.this, false, typeKey, item);
                    }

                }
            });
            LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + typeKey + StringDecoder.decode(new byte[]{}, new byte[]{}) + poolId);
            controller.setBidTag(StringDecoder.decode(new byte[]{}, new byte[]{}) + poolId);
            controller.setHighEcpmConfig(item, this.fetchStartTime, this.lastRefreshTime);
            // Removing the item here means loadNextOrFinish, run from a callback, cannot start it
            // a second time in this batch.
            this.pendingItems.remove(item);
            this.markActive(typeKey);
        }
    }

    /**
     * Shared completion path for both load methods, where a success resets the retry count.
     * Nothing is scheduled when the cache has reached minCacheCount or a retry for this type is
     * already pending; otherwise a retry is posted with the backoff for attempt stored count + 1.
     * Example: the first failure reads 0, so attempt 1 waits minDuration seconds.
     */
    private void onLoadFinished(boolean success, final String typeKey, final HighEcpmPositionConfigBean.HighEcpmPositionConfigItem item) {
        if (success) {
            this.resetRetryCount(typeKey);
        }

        if (this.hasEnoughCache(item)) {
            LogUtil.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + item.getAdPositionType() + StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        if (this.inFlightPositions.contains(typeKey)) {
            LogUtil.logWarn(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + typeKey + StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }

        // nextRetryCount returns the stored count without changing it. The new count is stored
        // only when the retry actually reloads, so a retry dropped because the cache filled leaves
        // the count at 0.
        final int retryCount = this.nextRetryCount(typeKey) + 1;
        int delayMills = computeDelayMillis(retryCount, item);
        LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + typeKey + StringDecoder.decode(new byte[]{}, new byte[]{}) + delayMills + StringDecoder.decode(new byte[]{}, new byte[]{}) + retryCount);
        // Delayed retry: reload the position unless its cache has filled up meanwhile
        Runnable task = new Runnable() {
            @Override
            public void run() {
                LogUtil.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + item.getAdPositionType() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (HighEcpmPositionManager.this.hasEnoughCache(item)) {
                    LogUtil.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + item.getAdPositionType() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // Cache filled while waiting, so the attempt chain restarts from zero and the
                    // key is freed for new retries.
                    HighEcpmPositionManager.this.resetRetryCount(typeKey);
                    HighEcpmPositionManager.this.inFlightPositions.remove(typeKey);
                } else {
                    // Storing the count before loadPositionById makes the next failure compute
                    // count + 1, one step up the backoff. The in-flight mark is cleared first so
                    // that this failure can schedule again.
                    HighEcpmPositionManager.this.putRetryCount(typeKey, retryCount);
                    HighEcpmPositionManager.this.inFlightPositions.remove(typeKey);
                    HighEcpmPositionManager.this.loadPositionById(typeKey);
                }

            }
        };
        ThreadHelper.postDelayedMain(task, delayMills);
        // Marked after posting; the task clears it on either branch when it runs.
        this.inFlightPositions.add(typeKey);
    }

    // Linear backoff from minDuration to maxDuration seconds over stepCount steps; result in milliseconds
    public static int computeDelayMillis(int retryCount, HighEcpmPositionConfigBean.HighEcpmPositionConfigItem item) {
        // A stepCount of 0 or 1 gives a divisor of 1, so step equals the whole range. Example: min
        // 5, max 30 and stepCount 6 give step 25/5 = 5, and attempts 1, 3 and 10 yield 5, 15 and
        // min(50, 30) = 30 seconds, returned as 5000, 15000 and 30000 ms. Integer division
        // truncates: min 5, max 12 and stepCount 4 give step 7/3 = 2.
        int stepTotal = item.stepCount - 1;
        if (stepTotal < 1) {
            stepTotal = 1;
        }

        int range = item.maxDuration - item.minDuration;
        int step = range / stepTotal;
        // Capped at maxDuration, so attempts beyond stepCount keep the longest delay.
        int delaySeconds = Math.min(item.minDuration + (retryCount - 1) * step, item.maxDuration);
        LogUtil.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + item.minDuration + StringDecoder.decode(new byte[]{}, new byte[]{}) + item.maxDuration + StringDecoder.decode(new byte[]{}, new byte[]{}) + item.stepCount + StringDecoder.decode(new byte[]{}, new byte[]{}) + step + StringDecoder.decode(new byte[]{}, new byte[]{}) + delaySeconds + StringDecoder.decode(new byte[]{}, new byte[]{}));
        return delaySeconds * 1000;
    }

    /**
     * Retry entry point. It runs only while AdPreloader reports it is requesting, and otherwise
     * drops the retry with a warning. It uses fetchConfig, so a fresh cached config is reused,
     * then loads the first item whose type key equals positionId unless that item's cache is
     * already full.
     */
    public void loadPositionById(String positionId) {
        if(!AdPreloader.getInstance().isRequesting()) {
            LogUtil.logWarn(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId + StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId);
        this.fetchConfig(new BiddingCallback<List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem>>() {
            @Override
            public void onSuccess(List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem> items) {
                if (items != null && !items.isEmpty()) {
                    for (HighEcpmPositionConfigBean.HighEcpmPositionConfigItem item : items) {
                        if (positionId.equals(String.valueOf(item.getAdPositionType()))) {
                            if (!HighEcpmPositionManager.isCacheSatisfied(HighEcpmPositionManager.this, item)) {
                                HighEcpmPositionManager.startItemLoad(HighEcpmPositionManager.this, item);
                            } else {
                                LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + item.getAdPositionType() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                            }
                            // Stops at the first matching item, so later items with the same type
                            // are ignored.
                            return;
                        }
                    }
                    LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId + StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else {
                    LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId + StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }

            @Override
            public void onError(String errMsg) {
                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + errMsg);
            }
        });
    }

    /**
     * Matches items the same way as loadPositionById, but always fetches the config remotely and
     * does not check AdPreloader.
     */
    public void loadPositionAfterFetch(final String positionId) {
        LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId);
        this.fetchConfigRemote(new BiddingCallback<List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem>>() {
            @Override
            public void onSuccess(List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem> items) {
                if (items != null && !items.isEmpty()) {
                    for (HighEcpmPositionConfigBean.HighEcpmPositionConfigItem item : items) {
                        if (positionId.equals(String.valueOf(item.getAdPositionType()))) {
                            if (!HighEcpmPositionManager.isCacheSatisfied(HighEcpmPositionManager.this, item)) {
                                HighEcpmPositionManager.startItemLoad(HighEcpmPositionManager.this, item);
                            } else {
                                LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId + StringDecoder.decode(new byte[]{}, new byte[]{}));
                            }
                            return;
                        }
                    }
                    LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId + StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else {
                    LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId + StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }

            @Override
            public void onError(String errMsg) {
                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + errMsg);
            }
        });
    }

    /**
     * Serves the config from AdConfigCache while it is fresh; otherwise it fetches remotely and,
     * on failure, falls back to the cached copy even if stale, reporting the error to
     * AnalyticsReporter. Whichever bean is used is set on AdPoolManager before the callback
     * receives its flattened items. On the cached path the callback runs inside this call.
     */
    private void fetchConfig(final BiddingCallback<List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem>> callback) {
        this.fetchStartTime = System.currentTimeMillis();
        final HighEcpmPositionConfigBean cachedBean = AdConfigCache.loadHighEcpmPositionConfig();
        // A null cache always counts as expired, so the else branch never sees a null bean.
        if (this.isConfigExpired(cachedBean)) {
            PositionConfigManager.getInstance(SdkCore.getAppContext()).getHighEcpmConfig(new BiddingCallback<HighEcpmPositionConfigBean>() {
                @Override
                public void onSuccess(HighEcpmPositionConfigBean data) {
                    HighEcpmPositionManager.this.lastConfigTime = System.currentTimeMillis();
                    HighEcpmPositionManager.this.lastRefreshTime = System.currentTimeMillis();
                    AdPoolManager.getInstance().setHighEcpmConfig(data);
                    callback.onSuccess(HighEcpmPositionManager.this.collectItems(data));
                    // The fresh config is saved only after the callback has returned.
                    AdConfigCache.saveHighEcpmPositionConfig(data);
                }

                @Override
                public void onError(String errMsg) {
                    // lastConfigTime is not updated on failure, so the next fetch goes to the
                    // remote source again.
                    HighEcpmPositionManager.this.lastRefreshTime = System.currentTimeMillis();
                    ErrorRecord errorInfo = new ErrorRecord();
                    errorInfo.tag = StringDecoder.decode(new byte[]{}, new byte[]{});
                    errorInfo.message = errMsg;
                    AnalyticsReporter.reportObject(errorInfo);
                    if (cachedBean != null) {
                        AdPoolManager.getInstance().setHighEcpmConfig(cachedBean);
                        callback.onSuccess(HighEcpmPositionManager.this.collectItems(cachedBean));
                    } else {
                        callback.onError(errMsg);
                    }

                }
            });
        } else {
            this.lastRefreshTime = System.currentTimeMillis();
            AdPoolManager.getInstance().setHighEcpmConfig(cachedBean);
            callback.onSuccess(this.collectItems(cachedBean));
        }

    }

    /**
     * Success-pool items come first, then error-pool items; because batches load from the front,
     * success pools start first. cfg must not be null.
     */
    private List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem> collectItems(HighEcpmPositionConfigBean cfg) {
        List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem> out = new ArrayList<>();
        List<HighEcpmPositionConfigBean.SuccessPositionConfigItem> pools = cfg.poolConfigs;
        if (pools != null && !pools.isEmpty()) {
            out.addAll(pools);
        }

        List<HighEcpmPositionConfigBean.ErrorPositionConfigItem> errors = cfg.errorPoolConfigs;
        if (errors != null && !errors.isEmpty()) {
            out.addAll(errors);
        }

        return out;
    }

    /**
     * Always asks PositionConfigManager regardless of expiry; its fallback and error reporting
     * match the remote path of fetchConfig.
     */
    public void fetchConfigRemote(final BiddingCallback<List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem>> callback) {
        this.fetchStartTime = System.currentTimeMillis();
        // Read before the request so that the fallback has a copy if the request fails.
        final HighEcpmPositionConfigBean cachedBean = AdConfigCache.loadHighEcpmPositionConfig();

        PositionConfigManager.getInstance(SdkCore.getAppContext()).getHighEcpmConfig(new BiddingCallback<HighEcpmPositionConfigBean>() {
            @Override
            public void onSuccess(HighEcpmPositionConfigBean data) {
                HighEcpmPositionManager.this.lastConfigTime = System.currentTimeMillis();
                HighEcpmPositionManager.this.lastRefreshTime = System.currentTimeMillis();
                AdPoolManager.getInstance().setHighEcpmConfig(data);
                callback.onSuccess(HighEcpmPositionManager.this.collectItems(data));
                AdConfigCache.saveHighEcpmPositionConfig(data);
            }

            @Override
            public void onError(String errMsg) {
                HighEcpmPositionManager.this.lastRefreshTime = System.currentTimeMillis();
                ErrorRecord errorInfo = new ErrorRecord();
                errorInfo.tag = StringDecoder.decode(new byte[]{}, new byte[]{});
                errorInfo.message = errMsg;
                AnalyticsReporter.reportObject(errorInfo);
                if (cachedBean != null) {
                    LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    AdPoolManager.getInstance().setHighEcpmConfig(cachedBean);
                    callback.onSuccess(HighEcpmPositionManager.this.collectItems(cachedBean));
                } else {
                    LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    callback.onError(errMsg);
                }

            }
        });
    }

    /**
     * Looks the type up only in a fresh cached config. It returns null when the config is stale or
     * missing or when no item matches, and requestLoad treats null as a need to load.
     */
    private HighEcpmPositionConfigBean.HighEcpmPositionConfigItem findItemByType(String positionType) {
        HighEcpmPositionConfigBean cachedBean = AdConfigCache.loadHighEcpmPositionConfig();
        if (!this.isConfigExpired(cachedBean)) {
            for (HighEcpmPositionConfigBean.HighEcpmPositionConfigItem item : this.collectItems(cachedBean)) {
                if (String.valueOf(item.getAdPositionType()).equals(positionType)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Compares AdCache's count for the type key, read with the flag set to true, against
     * minCacheCount; a minCacheCount of 0 or less always counts as enough.
     */
    private boolean hasEnoughCache(HighEcpmPositionConfigBean.HighEcpmPositionConfigItem item) {
        String typeKey = String.valueOf(item.getAdPositionType());
        int currentCount = AdCache.stringFactory().getCount(typeKey, true);
        boolean enough = currentCount >= item.minCacheCount;
        LogUtil.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + typeKey + StringDecoder.decode(new byte[]{}, new byte[]{}) + currentCount + StringDecoder.decode(new byte[]{}, new byte[]{}) + item.minCacheCount);
        return enough;
    }

    /**
     * Decides from the high pools of the source config whether positionId should be loaded for the
     * position type of config. It returns true when config or pool data is missing, when no pool
     * has that type, or when the matching pool lists no ids; otherwise it returns true only if
     * positionId is absent from the list. Example: if pool type 3 lists a and b, id c gives true
     * and id a gives false.
     */
    public boolean shouldLoadPosition(String positionId, PositionConfigBean config){
        AdConfig4 adPoolConfig = AdConfigCache.loadSourceConfigs();
        if(config == null || adPoolConfig == null || adPoolConfig.highPoolConfigs == null || adPoolConfig.highPoolConfigs.size() == 0){
           LogUtil.logWarn(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
           return true;
        }
        // The pool dump is built only when debug is enabled.
        if(SdkCore.isDebugEnabled()){
            StringBuilder logMsg = new StringBuilder();
            logMsg.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            for(AdConfig4.PoolConfig pool : adPoolConfig.highPoolConfigs){
                logMsg.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                logMsg.append(pool.positionType);
                logMsg.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if(pool.positionIds != null){
                    for(String id : pool.positionIds){
                        logMsg.append(id);
                        logMsg.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                }
                logMsg.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            LogUtil.logDebug(logTag, logMsg.toString());
        }
        int positionType = config.getAdPositionType();
        // Only the first pool with a matching type is consulted.
        for(AdConfig4.PoolConfig pool : adPoolConfig.highPoolConfigs){
            if(positionType == pool.positionType){
                if(pool.positionIds == null || pool.positionIds.isEmpty()){
                    LogUtil.logDebug(logTag,
                            StringDecoder.decode(new byte[]{}, new byte[]{}) + positionType + StringDecoder.decode(new byte[]{}, new byte[]{})
                    );
                    return true;
                }
                else{
                    boolean present = pool.positionIds.contains(positionId);
                    boolean shouldLoad = !present;
                    LogUtil.logDebug(logTag,
                        StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId + StringDecoder.decode(new byte[]{}, new byte[]{}) + positionType + StringDecoder.decode(new byte[]{}, new byte[]{}) + shouldLoad);
                    return shouldLoad;
                }
            }
        }
        LogUtil.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + positionType + StringDecoder.decode(new byte[]{}, new byte[]{}));
        return true;
    }

    /**
     * On-demand load for one type key, where addPosition appears only in the log. It is ignored
     * while a batch runs or while a retry for the key is pending. Otherwise it loads, through
     * loadPositionAfterFetch and so with a forced remote fetch, when no fresh config item matches
     * or the matching item's cache is short.
     */
    public void requestLoad(String positionId, String addPosition) {
        if (this.running.get()) {
            LogUtil.logWarn(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else if (this.inFlightPositions.contains(positionId)) {
            LogUtil.logWarn(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId + StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            HighEcpmPositionConfigBean.HighEcpmPositionConfigItem matched = this.findItemByType(positionId);
            if (matched == null || !this.hasEnoughCache(matched)) {
                LogUtil.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + addPosition + StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId + StringDecoder.decode(new byte[]{}, new byte[]{}));
                getInstance().loadPositionAfterFetch(positionId);
            }
        }

    }

    // The cached config is considered stale after 12 hours
    public boolean isConfigExpired(HighEcpmPositionConfigBean cached) {
        // lastConfigTime starts at 0 and changes only on a successful remote fetch, so the first
        // call reports expired and failed fetches keep it expired.
        return System.currentTimeMillis() - this.lastConfigTime > 43200000L || cached == null;
    }

    /**
     * Matches by equals and returns whether a listener was removed.
     */
    public boolean removeListener(ResultCallback<AdSlotInfo2> listener) {
        return this.listeners.remove(listener);
    }

    public void addListener(ResultCallback<AdSlotInfo2> listener) {
        this.listeners.add(listener);
    }

    /**
     * Builds a separate AdSlotInfo2 for each listener from the loaded ad and its position type.
     */
    private void dispatchPoolEvent(AdPositionInfo item, int adType) {
        for (ResultCallback<AdSlotInfo2> listener : this.listeners) {
            AdSlotInfo2 slotInfo = new AdSlotInfo2(item, 2, adType);
            listener.onResult(slotInfo);
        }

    }

    /**
     * Writes take the write lock, so isActive and hasActiveIds never read the set during an
     * update.
     */
    private void markActive(String positionType) {
        this.activeLock.writeLock().lock();

        try {
            this.activePoolIds.add(positionType);
        } finally {
            this.activeLock.writeLock().unlock();
        }

    }

    private void unmarkActive(String positionType) {
        this.activeLock.writeLock().lock();

        try {
            this.activePoolIds.remove(positionType);
        } finally {
            this.activeLock.writeLock().unlock();
        }

    }

    /**
     * The read lock lets checks run together while excluding markActive and unmarkActive.
     */
    private boolean isActive(String positionType) {
        this.activeLock.readLock().lock();

        boolean active;
        try {
            active = this.activePoolIds.contains(positionType);
        } finally {
            this.activeLock.readLock().unlock();
        }

        return active;
    }

    private boolean hasActiveIds() {
        this.activeLock.readLock().lock();

        boolean hasActive;
        try {
            hasActive = this.activePoolIds.size() > 0;
        } finally {
            this.activeLock.readLock().unlock();
        }

        return hasActive;
    }

    /**
     * Returns the stored attempt count, creating 0 for a new key; it does not increment.
     */
    private int nextRetryCount(String positionType) {
        this.initRetryCount(positionType);
        return this.retryCounts.get(positionType);
    }

    /**
     * Maps both a missing key and a key mapped to null to 0, so the unboxing in nextRetryCount
     * never meets null.
     */
    private void initRetryCount(String positionType) {
        if (this.retryCounts.containsKey(positionType)) {
            if (this.retryCounts.get(positionType) == null) {
                this.retryCounts.put(positionType, 0);
            }
        } else {
            this.retryCounts.put(positionType, 0);
        }

    }

    private void resetRetryCount(String positionType) {
        this.retryCounts.put(positionType, 0);
        LogUtil.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + positionType + StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    private void putRetryCount(String positionType, int count) {
        this.retryCounts.put(positionType, count);
    }

    /**
     * Static bridges used by the anonymous callbacks; the setters return the value they store.
     */
    public static long setLastRefreshTime(HighEcpmPositionManager thiz, long value) {
        thiz.lastRefreshTime = value;
        return value;
    }

    public static List getItemsFrom(HighEcpmPositionManager thiz, HighEcpmPositionConfigBean data) {
        return thiz.collectItems(data);
    }

    public static List setPendingItems(HighEcpmPositionManager thiz, List items) {
        thiz.pendingItems = items;
        return items;
    }

    public static boolean isCacheSatisfied(HighEcpmPositionManager thiz, HighEcpmPositionConfigBean.HighEcpmPositionConfigItem item) {
        return thiz.hasEnoughCache(item);
    }

    public static AtomicBoolean getRunning(HighEcpmPositionManager thiz) {
        return thiz.running;
    }

    public static long setLastConfigTime(HighEcpmPositionManager thiz, long value) {
        thiz.lastConfigTime = value;
        return value;
    }

    public static void notifyLoadFinished(HighEcpmPositionManager thiz, boolean succeeded, String typeKey, HighEcpmPositionConfigBean.HighEcpmPositionConfigItem item) {
        thiz.onLoadFinished(succeeded, typeKey, item);
    }

    public static void startItemLoad(HighEcpmPositionManager thiz, HighEcpmPositionConfigBean.HighEcpmPositionConfigItem item) {
        thiz.loadSingleItem(item);
    }

    public static void startBatch(HighEcpmPositionManager thiz, int maxLoadSteps) {
        thiz.loadBatch(maxLoadSteps);
    }

    public static void dispatchPoolEvent(HighEcpmPositionManager thiz, AdPositionInfo item, int adType) {
        thiz.dispatchPoolEvent(item, adType);
    }

    public static void continueLoading(HighEcpmPositionManager thiz) {
        thiz.loadNextOrFinish();
    }

    public static void unmarkActivePool(HighEcpmPositionManager thiz, String typeKey) {
        thiz.unmarkActive(typeKey);
    }

    /**
     * Holder idiom: the instance is created when this class is first initialized, which the JVM
     * does once under its class-initialization lock.
     */
    public static class SingletonHolder {
        private static final HighEcpmPositionManager instance = new HighEcpmPositionManager();

        public static HighEcpmPositionManager get() {
            return instance;
        }
    }

    /**
     * Each instance starts idle, with no listeners, active types, retry counts or pending retries;
     * only inFlightPositions is wrapped for synchronized access.
     */
    public HighEcpmPositionManager() {
        this.listeners = new ArrayList();
        this.activePoolIds = new HashSet();
        this.retryCounts = new HashMap();
        this.inFlightPositions = Collections.synchronizedSet(new HashSet());
        this.activeLock = new ReentrantReadWriteLock();
        this.running = new AtomicBoolean(false);
    }
}
