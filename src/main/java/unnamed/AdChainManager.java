/*
 * Runs a linked chain of ad loaders, starting at the inherited `head`, for one placement. It picks
 * which loaded or bid-priced loader becomes current and reports success or failure to the ad
 * listener. Load callbacks (onLoad, onLoaderLoaded, submitLoader) send each result to
 * handleAsyncResult when autoFillEnabled is set, or to handleSerialResult otherwise. Those
 * handlers schedule tryLoadAd or tryFillAd on the main thread; each pass compares prices against a
 * floor, a next chain, the source's loader or the controller's eCPM before committing through
 * setCurrentLoader. Observer events supply the source manager, a floor price or plain retry
 * triggers. Shared flags (loadingInProgress, chainActive, needsRefresh, retryPending, skipBest)
 * gate re-entry, and two main-looper handlers carry timeouts that destroy clears.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Subclasses supply only onLoaderSwapped. Fields such as head, currentLoader, chainActive,
 * logBuffer, controller, adListener, autoFillEnabled, retryDelayMs and placementKey are inherited,
 * as are the detach, cache and clear helpers.
 */
public abstract class AdChainManager extends AdWaterfall implements Observer {

    // Upper bound on how many loaders of the chain are walked in one pass.
    private static final int MAX_CHAIN_DEPTH = 25;

    public static final int STATE_NONE = -1;
    public static final int STATE_READY = 1;

    /**
     * Receives onLoadable, onAllFailed, shouldLoad, getTimeoutTask and reload. It is dereferenced
     * without a null check in onFinish, notifyFail and handleAsyncResult, so setListener must run
     * before the chain starts.
     */
    private AdCallbackListener listener;
    /**
     * Holds the timeout runnables: resumeLoader, resumeAfterTimeout and the listener's timeout
     * task. Several paths call removeCallbacksAndMessages(null) on it, which cancels all of them
     * together, not just one.
     */
    public final Handler mainHandler;
    /**
     * Secondary waterfall whose getExtra() state gives tryFillAd a price to beat before a source
     * arrives. checkReadyToShow treats its absence as nothing else to wait for, and destroy tears
     * it down too.
     */
    public AdWaterfall nextChain;
    /**
     * Raised when a committed loader is a client bidder that still has to bid. startBidding then
     * holds back, and the fill passes start that bid. Only tryFillAd's below-threshold branch
     * clears it.
     */
    private boolean needsRefresh;
    /**
     * Loader that tryFillAd sent to bid in the background after it cleared the controller
     * threshold but lost to the source's loader. handleSerialResult recognises its result by
     * identity.
     */
    private AdLoader delayedLoader;
    /**
     * Top bidder whose bid started before dispatch. handleSerialResult finishes the dispatch when
     * it answers, and resumeAfterTimeout drops it if it does not answer in time.
     */
    private AdLoader pendingLoader;
    /**
     * Delivers the what=1 messages armed by sendLoadTimeout, one per client bidder whose bid is
     * outstanding.
     */
    public final Handler messageHandler;
    /**
     * In bid mode, submitLoader zeroes eCPM, and both result handlers only report and reschedule
     * instead of choosing a loader. Several readiness checks also let this flag stand in for an
     * available loader.
     */
    public boolean bidMode;
    /**
     * Tracks bid timeouts per loader. false means the bid started and its timeout is pending, true
     * means the timeout fired, and a missing key means no bid is tracked. handleAsyncResult,
     * isPrimaryChainDone and the message handler read or write it.
     */
    private final Map<AdLoader, Boolean> loaderStates = new HashMap<>();
    /**
     * A negative value means no floor has arrived yet. tryLoadAd and setFloorPrice accept a ready
     * loader only when the floor is non-negative and the loader's eCPM reaches it.
     */
    private double floorPrice = -1;
    /**
     * Manager delivered through update; its current loader is adopted into currentLoader by
     * setAdSource. It can be null even after hasSource is set.
     */
    public BaseAdManager adConfig;
    /**
     * Set by setAdSource whether or not the manager is null. Before it is set, the passes compare
     * against the floor or the next chain instead of a source loader.
     */
    public boolean hasSource;
    /**
     * True when the source gave no loader. The passes then either take the chain's best loader
     * without comparing, or dispatch the result directly.
     */
    public boolean noSource;
    /**
     * Set by the two timeout resumes. It lets tryFillAd proceed with no available loader, and it
     * makes handleSerialResult park a late pending result instead of acting on it.
     */
    public boolean retryPending;
    /**
     * Set by resetAndRetry. The next tryFillAd then skips getBestLoader, and startBidding stops
     * waiting on needsRefresh.
     */
    private boolean skipBest;
    public boolean completed;
    /**
     * Once a result is dispatched this stays true. It stops tryLoadAd, tryFillAd and setFloorPrice
     * from committing again, and only resetAndRetry clears it.
     */
    public boolean loadingInProgress;
    /**
     * Lets cancelLowerPriorityLoaders complete at most once per instance.
     */
    private boolean cancelDone = false;
    /** the strategy reports through AdCallbackListener's callbacks (AdRequestManager, AdBidHandler) */
    private boolean adCallbackMode;

    /**
     * Both handlers use the main looper, so timeout callbacks and the loaderStates writes they
     * make run on the main thread.
     */
    public AdChainManager(RequestConfig config) {
        super(config);

        this.completed = false;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.messageHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message message) {
                // Any other message code is ignored; sendLoadTimeout only sends code 1 with the
                // loader as obj.
                if (message.what == 1) {
                    AdLoader loader = (AdLoader) message.obj;
                    // Flipping the entry from false to true has two effects. handleAsyncResult
                    // then diverts a late successful bid to the cache, and isPrimaryChainDone
                    // counts the loader as finished even though it has not loaded.
                    loaderStates.put(loader, true);

                    LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getAdSource().getSourceType() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
                }
            }
        };

    }

    /**
     * Fires retryDelayMs after tryFillAd started a background bid on delayedLoader. If
     * handleSerialResult has not cancelled it by then, that loader is detached and a fresh pass is
     * scheduled.
     */
    private void resumeLoader(AdLoader loader) {
        this.retryPending = true;
        LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
        resetAndRetry(loader);
    }

    /**
     * Returns false at the first loader that is unfinished or that succeeded. It returns true when
     * every visited loader finished and failed, or when the chain is empty. Unlike
     * allLoadersExhausted it ignores bid prices and stops after MAX_CHAIN_DEPTH loaders.
     */
    private boolean hasNoPendingLoaders() {
        AdLoader cursor = this.head;
        int i;
        for (i = MAX_CHAIN_DEPTH; cursor != null && i > 0; i--, cursor = cursor.getNext()) {
            if (!cursor.loadFinished) {
                return false;
            }
            if (cursor.loadSuccess) {
                return false;
            }
        }
        // The counter is zero either when the depth limit cut the walk short or when the chain
        // held exactly that many loaders. The result is returned either way; only the log differs.
        if (i == 0 && LogUtil.isDebugEnabled()) {
            LogUtil.logError(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), new Throwable());
        }
        return true;
    }

    /**
     * Posted by dispatchAdResult when a loader is current. The argument is used only for the log
     * line, and onAdLoaded fires only when an adListener is set.
     */
    private void notifyAdLoaded(AdLoader loader) {
        LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
        if (AdChainManager.this.adListener != null) {
            AdChainManager.this.adListener.onAdLoaded();
        }
    }

    /**
     * Auto-fill readiness check used by startBidding. It asks the load controller to load this ad
     * unit once the chain is done (or in bid mode) and nothing more is awaited from outside.
     * Example: no bid mode, every loader finished, nextChain null gives both flags true and
     * triggers loadForPosition.
     */
    private void checkReadyToShow() {
        LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));

        boolean chainDone = false;
        if (this.bidMode || isPrimaryChainDone()) {
            chainDone = true;
        }
        boolean noNextChain = this.nextChain == null;
        // hasSource with a null adConfig means setAdSource received a null manager, so no manager
        // will ever report.
        boolean configMissing = this.hasSource && adConfig == null;

        boolean adReady = false;
        if (this.adConfig != null) {
            if (this.adConfig.hasAvailableLoader() || this.adConfig.finished) {
                adReady = true;
            }
        }
        // True when nothing more is awaited from outside: no next chain, a null source, or a
        // source manager that has a loader or has finished.
        boolean noAvailableAd = noNextChain || configMissing || adReady;
        LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + chainDone + StringDecoder.decode(new byte[]{}, new byte[]{}) + noAvailableAd);


        if (chainDone && noAvailableAd) {
            // Is called only when both conditions hold; otherwise startBidding returns without
            // asking for a load.
            getLoadController().loadForPosition(this.adUnitId);
            LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * Scans the whole chain, with no depth limit, for the usable loader with the highest bidPrice.
     * Usable includes client bidders that hold a price but have not loaded. Loaders with a null
     * bidPrice are never chosen, and ties keep the earlier loader. Example: usable prices 3.0,
     * null, 5.0 in order return the third.
     */
    private AdLoader getBestLoader() {
        AdLoader cursor = this.head;
        if (cursor == null) {
            return null;
        }

        AdLoader topLoader = null;

        while (cursor != null) {
            if (!isLoaderUsable(cursor)) {
                cursor = cursor.getNext();
                continue;
            }

            // topLoader is never null when the else branch reads it, because a null bidPrice
            // short-circuits the comparison first.
            if (topLoader == null && cursor.bidPrice != null) {
                topLoader = cursor;
            } else if (cursor.bidPrice != null && cursor.bidPrice > topLoader.bidPrice) {
                topLoader = cursor;
            }

            cursor = cursor.getNext();
        }

        return topLoader;
    }

    /**
     * Returns the live map, not a copy, so callers see and can change the timeout states that the
     * handlers rely on.
     */
    public static Map getLoaderMap(AdChainManager manager) {
        return manager.loaderStates;
    }

    /**
     * Posted by tryFillAd after it commits. It appends the current loader's source type, ad type,
     * description, load duration and position id to the controller log, then fires onAdLoaded even
     * when no loader is current.
     */
    private void notifyAdReady() {
        AdLoader topLoader = getCurrentLoader();
        if (this.controller != null && topLoader != null) {
            this.controller.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + topLoader.getAdSource().getSourceType());
            this.controller.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + topLoader.getAdType());
            this.controller.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + topLoader.describe());
            this.controller.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + this.controller.getLoadDuration());
            this.controller.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + topLoader.getPositionId());
        }

        // An empty name keeps the log line valid when no loader is current.
        String name = topLoader != null ? topLoader.getPositionId() : "";
        LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + name + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
        if (this.adListener != null) {
            this.adListener.onAdLoaded();
        }
    }

    /**
     * Auto-fill decision pass, run on the main thread through scheduleTryShow. Before a source
     * arrives it only accepts the best ready loader when it meets a non-negative floorPrice.
     * Afterwards it keeps the source's loader if that strictly outbids the best usable loader, and
     * otherwise weighs the best ready loader against it. Each committing path ends in
     * onAdChainChanged.
     */
    private void tryLoadAd() {
        // A result was already dispatched, so the pass only re-reports the placement to the
        // controller and commits nothing.
        if (this.loadingInProgress) {
            LogUtil.logInfo(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (getLoadController() != null) {
                getLoadController().reportEvent(placementKey);
            }
            return;
        }
        // Outside bid mode nothing can be chosen until hasAvailableLoader reports something; a
        // later result or event reschedules the pass.
        if (!this.bidMode && !hasAvailableLoader()) {
            LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
            return;
        }

        LogUtil.logInfo(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
        // bestLoader may only hold a bid price and is used to judge the source's loader.
        // bestReadyLoader must be fully loaded and is the one committed from the chain.
        AdLoader bestLoader = getBestLoader();
        AdLoader bestReadyLoader = getBestReadyLoader();
        if (bestReadyLoader == null) {
            LogUtil.logInfo(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            LogUtil.logInfo(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + bestReadyLoader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + bestReadyLoader.getEcpm());
        }

        boolean usingBetterLoader = false;
        boolean meetsFloorPrice = false;
        if (!this.hasSource) {
            LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));

            // Example: floor 2.0 with a best ready eCPM of 2.5 passes. A floor of -1 (none
            // received) never passes, so the pass waits for a floor event or a source.
            if (floorPrice >= 0 && bestReadyLoader != null) {
                double bestPrice = bestReadyLoader.getEcpm();
                if (bestPrice >= floorPrice) {
                    meetsFloorPrice = true;
                    LogUtil.logInfo(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + bestPrice + StringDecoder.decode(new byte[]{}, new byte[]{}) + floorPrice + StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }

            if (!meetsFloorPrice) {
                LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
                return;
            }
        } else {
            // The source's loader wins only when it strictly outbids bestLoader. Equal prices fall
            // through to the later comparison, where the chain's best ready loader wins on
            // greater-or-equal.
            if (bestLoader != null && !this.noSource && this.currentLoader.getEcpm() > bestLoader.getEcpm()) {
                usingBetterLoader = true;
                LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.currentLoader.getEcpm() + StringDecoder.decode(new byte[]{}, new byte[]{}) + bestLoader.getEcpm() + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
            } else if (bestLoader == null) {
                LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

        }

        if (usingBetterLoader) {
            LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.currentLoader.getEcpm() + StringDecoder.decode(new byte[]{}, new byte[]{}) + bestLoader.getEcpm() + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
            // Keeping the source's loader: chainActive is raised, the loader is passed to its own
            // waterfall's detachLoader with false, and it is then re-applied as current.
            chainActive = true;

            AdWaterfall chainHandler = this.currentLoader.getWaterfall();
            if (chainHandler != null) {
                logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                chainHandler.detachLoader(this.currentLoader, false);
            }
            setCurrentLoader(this.currentLoader);
        } else if (meetsFloorPrice) {
            // A client bidder that still has to bid raises needsRefresh, so the block after the
            // branches records it as pendingLoader.
            if (bestReadyLoader.isBidding() && bestReadyLoader.isBiddingSupported()) {
                this.needsRefresh = true;
            }
            setCurrentLoader(bestReadyLoader);
        } else {
            // Without a floor match nothing commits until every chain loader has finished or timed
            // out (bid mode skips this), so a slower but better loader is not pre-empted.
            if (!isPrimaryChainDone() && !bidMode) {
                LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
                return;
            }
            if (bestReadyLoader != null) {
                LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
                // The source arrived but offered no loader, so the chain's best ready loader is
                // taken without any price comparison.
                if (this.hasSource && this.noSource) {
                    LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
                    if (bestReadyLoader.isBidding() && bestReadyLoader.isBiddingSupported()) {
                        this.needsRefresh = true;
                    }
                    setCurrentLoader(bestReadyLoader);
                } else {
                    LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + bestReadyLoader.getEcpm() + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.currentLoader.getEcpm(), logToFile);
                    // Example: chain 4.0 against source 3.5 takes the chain loader; chain 3.0
                    // against source 3.5 keeps the source's loader. Equal prices favour the chain.
                    if (bestReadyLoader.getEcpm() >= this.currentLoader.getEcpm()) {
                        LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
                        if (bestReadyLoader.isBidding() && bestReadyLoader.isBiddingSupported()) {
                            this.needsRefresh = true;
                        }
                        setCurrentLoader(bestReadyLoader);
                    } else {
                        LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
                        chainActive = true;

                        if (this.currentLoader != null) {

                            AdWaterfall chainHandler = this.currentLoader.getWaterfall();
                            if (chainHandler != null) {
                                logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                                chainHandler.detachLoader(this.currentLoader, false);
                            }
                        }

                        // Re-applies the source's own loader as current after it was detached from
                        // its waterfall.
                        setCurrentLoader(this.currentLoader);
                    }
                }
            } else {
                // Nothing ready in the chain. With no source loader either, the pass hands over to
                // dispatchAdResult; otherwise the source's loader is kept.
                LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);

                if (this.noSource) {
                    // Returns right after, skipping onAdChainChanged, because dispatchAdResult
                    // posts its own notification and raises loadingInProgress.
                    dispatchAdResult();
                    return;
                } else {
                    LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.logBuffer, logToFile);
                    chainActive = true;

                    if (this.currentLoader != null) {

                        AdWaterfall chainHandler = this.currentLoader.getWaterfall();
                        if (chainHandler != null) {
                            logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            chainHandler.detachLoader(this.currentLoader, false);
                        }
                    }

                    setCurrentLoader(this.currentLoader);
                }
            }
        }

        // chainActive is recomputed from whether a ready loader exists, because getTopLoader
        // returns null while it is false. A top BiddingAdLoader that is still bidding becomes
        // pendingLoader for handleSerialResult.
        if (this.needsRefresh) {
            chainActive = getBestReadyLoader() != null;
            AdLoader loader = getTopLoader();
            if (loader instanceof BiddingAdLoader && loader.isBidding() && loader.isBiddingSupported()) {
                this.pendingLoader = loader;
            }
        }

        // Reached by every committing branch; each early return above skips it.
        onAdChainChanged();
    }

    /**
     * Posted by handleSerialResult when the pending bidder succeeds. It writes the same controller
     * entries as notifyAdReady, but logs and fires onAdLoaded only when an adListener is set.
     */
    private void reportCurrentLoader() {
        if (this.controller != null) {
            AdLoader topLoader = getCurrentLoader();
            if (topLoader != null) {
                this.controller.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + topLoader.getAdSource().getSourceType());
                this.controller.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + topLoader.getAdType());
                this.controller.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + topLoader.describe());
                this.controller.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + this.controller.getLoadDuration());
                this.controller.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + topLoader.getPositionId());
            }
        }

        if (this.adListener != null) {
            AdLoader topLoader = getCurrentLoader();
            String name = topLoader != null ? topLoader.getPositionId() : "";
            LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + name + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
            this.adListener.onAdLoaded();
        }
    }

    /**
     * Called by submitLoader before the result is handled, and by onLoad after it.
     */
    private void markLoaderUsed(AdLoader loader) {
        loader.setUsed(true);
    }

    /**
     * Hook run before dispatch when the loader about to be shown is a client or server bidder. The
     * second argument is whatever the currentLoader field holds at that moment.
     */
    public abstract void onLoaderSwapped(AdLoader loader, AdLoader sourceLoader);

    /**
     * Finishes a committed choice. It runs the bidder hook and markSelected on the current loader,
     * calls startBidding, re-applies the same loader, posts notifyAdLoadedDeferred and raises
     * loadingInProgress so later passes stop at their first check. tryFillAd ends with the same
     * sequence inline.
     */
    private void onAdChainChanged() {
        AdLoader oldLoader = getCurrentLoader();
        if (oldLoader != null) {
            if (oldLoader.isBidding() ||  oldLoader.isServerBidding()) {
                onLoaderSwapped(oldLoader, this.currentLoader);
            }

            oldLoader.markSelected();
        }

        String oldLoaderInfo = "";
        if (oldLoader != null) {
            oldLoaderInfo +=  StringDecoder.decode(new byte[]{}, new byte[]{}) +
                    oldLoader.getPriority() + StringDecoder.decode(new byte[]{}, new byte[]{}) + oldLoader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + oldLoader.getEcpm() + StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + oldLoaderInfo, logToFile);

        LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
        // startBidding runs before loadingInProgress is raised, so its needsRefresh check still
        // sees the pre-dispatch state.
        startBidding();
        setCurrentLoader(oldLoader);

        AdLoader newLoader = getCurrentLoader();
        String newLoaderInfo = "";
        if (newLoader != null) {
            newLoaderInfo +=  StringDecoder.decode(new byte[]{}, new byte[]{}) +
                    newLoader.getPriority() + StringDecoder.decode(new byte[]{}, new byte[]{}) + newLoader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + newLoader.getEcpm() + StringDecoder.decode(new byte[]{}, new byte[]{});
        }

        LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + newLoaderInfo, logToFile);
        // The notification goes through ThreadHelper.postToMainThread instead of a direct call;
        // loadingInProgress is raised right after, so a re-entrant pass bails out.
        ThreadHelper.postToMainThread(() -> notifyAdLoadedDeferred());
        loadingInProgress = true;
        if (this.controller != null) {
            this.controller.reportEvent(placementKey);
        }

        AdLoader topLoader = getCurrentLoader();
        String name = topLoader != null ? topLoader.getPositionId() : "";
        LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + name + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
    }

    /**
     * Posted by dispatchAdResult when no loader is current. It logs to the controller, then
     * reports onAdFailed with a fixed message when an adListener is set.
     */
    private void notifyAdFailed() {
        if (this.controller != null) {
            this.controller.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
        if (AdChainManager.this.adListener != null) {
            AdChainManager.this.adListener.onAdFailed(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * Posted from onAdChainChanged; its body matches notifyAdReady.
     */
    private void notifyAdLoadedDeferred() {
        AdLoader topLoader = getCurrentLoader();
        if (this.controller != null && topLoader != null) {
            this.controller.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + topLoader.getAdSource().getSourceType());
            this.controller.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + topLoader.getAdType());
            this.controller.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + topLoader.describe());
            this.controller.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + this.controller.getLoadDuration());
            this.controller.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + topLoader.getPositionId());
        }

        String name = topLoader != null ? topLoader.getPositionId() : "";
        LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + name + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
        if (AdChainManager.this.adListener != null) {
            AdChainManager.this.adListener.onAdLoaded();
        }
    }

    /**
     * Called on each committing tryFillAd path. It tells every other bidding loader that it lost
     * to the top bidder: client bidders always, other bidders only once they loaded successfully.
     * Then it calls clearChain(false) and makes the top bidder current. An early return leaves
     * cancelDone false, so a later pass can still run it.
     */
    private void cancelLowerPriorityLoaders() {
        if (this.cancelDone) {
            return;
        }

        LogUtil.logInfo(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (this.head == null) {
            return;
        }

        // getTopLoader returns null unless chainActive is set, so this method does nothing until a
        // committing branch has raised that flag.
        AdLoader topLoader = getTopLoader();
        if (topLoader == null) {
            return;
        }

        AdLoader cursor = this.head;
        while (cursor != null) {

            if (cursor != topLoader && cursor.isBidding()) {
                if (cursor.isBiddingSupported()) {
                    // Both branches notify the same way; the split only narrows which non-client
                    // bidders get notified.
                    cursor.onBidLost(topLoader);
                } else if (cursor.loadFinished && cursor.loadSuccess) {
                    cursor.onBidLost(topLoader);
                }
            }

            cursor = cursor.getNext();
        }

        // The chain is cleared only after the loop, because the loop follows head's links.
        clearChain(false);
        setCurrentLoader(topLoader);
        LogUtil.logInfo(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.cancelDone = true;
    }

    /**
     * Serial-mode decision pass, run on the main thread through scheduleFillTry. Before a source
     * arrives, bestLoader must beat the next chain's selected or first loader; afterwards it is
     * compared with the source's loader. With the controller's listener bit set, the controller's
     * eCPM acts as a minimum. Committing ends in cancelLowerPriorityLoaders, then either starts a
     * bid on the top bidder or runs the dispatch tail.
     */
    private void tryFillAd() {
        // Already dispatched. If a different loader sits in currentLoader, it is cached in its own
        // waterfall and reported there instead of replacing the one already shown.
        if (this.loadingInProgress) {
            if (currentLoader != null) {
                AdLoader topLoader = getCurrentLoader();
                if (topLoader != null && topLoader == currentLoader) {
                    return;
                }
                if (this.currentLoader.getWaterfall() != null) {
                    currentLoader.getWaterfall().cacheLoader(placementKey, currentLoader);
                    if (currentLoader.getController() != null) {
                        currentLoader.getController().reportEvent(this.placementKey);
                    }
                }
            }
            return;
        }
        // retryPending lets a retry after a timeout proceed even when no loader is available.
        if (!this.bidMode && !retryPending && !hasAvailableLoader()) {
            LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
            return;
        }

        LogUtil.logInfo(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
        AdLoader bestLoader = null;
        // After resetAndRetry, bestLoader stays null. With a source the pass then reaches the
        // final branch, which keeps or dispatches the source's result; without a source it
        // returns.
        if (!this.skipBest) {
            bestLoader = getBestLoader();
        }

        if (bestLoader == null) {
            LogUtil.logInfo(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            LogUtil.logInfo(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + bestLoader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + bestLoader.getEcpm());
        }

        boolean meetsRequirements = false;
        AdLoader nextChainLoader = null;
        if (!this.hasSource) {
            LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);

            // Before a source arrives, bestLoader has to beat the next chain's selectedLoader, or
            // its firstLoader when the selected one cannot be used. nextChainLoader keeps the
            // beaten loader for later use as a fallback. With no next chain, meetsRequirements
            // stays false and the pass returns.
            if (bestLoader != null && this.nextChain != null) {
                AdLoaderState state = this.nextChain.getExtra();
                AdLoader bridgeLoader = state.selectedLoader;
                AdLoader candidate = state.firstLoader;
                double currentPrice = bestLoader.getEcpm();
                if (bridgeLoader != null) {
                    double bridgePrice = bridgeLoader.getEcpm();
                    LogUtil.logInfo(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + bridgeLoader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + bridgePrice);

                    // Example: best 5.0 against selected 4.0 passes and keeps the selected loader.
                    // Best 3.0 against selected 4.0 fails outright when the selected loader has
                    // already loaded.
                    if (currentPrice >= bridgePrice) {
                        LogUtil.logInfo(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
                        meetsRequirements = true;
                    } else {
                        if (bridgeLoader.loadSuccess) {
                            meetsRequirements = false;
                            bridgeLoader = null;
                        } else if (candidate == null) {
                            LogUtil.logInfo(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
                            bridgeLoader = null;
                            meetsRequirements = true;
                        } else {
                            double candidatePrice = candidate.getEcpm();
                            LogUtil.logInfo(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + candidate.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + candidatePrice);
                            // Example: best 3.0 loses to an unloaded selected loader at 4.0, but
                            // beats a first loader at 2.5, so it passes with the first loader as
                            // fallback.
                            if (currentPrice >= candidatePrice) {
                                LogUtil.logInfo(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
                                meetsRequirements = true;
                                bridgeLoader = candidate;
                            } else {
                                meetsRequirements = false;
                                bridgeLoader = null;
                            }
                        }
                    }
                } else if (candidate != null) {
                    double candidatePrice = candidate.getEcpm();
                    LogUtil.logInfo(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + candidate.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + candidatePrice);
                    if (currentPrice >= candidatePrice) {
                        LogUtil.logInfo(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
                        meetsRequirements = true;
                        bridgeLoader = candidate;
                    } else {
                        meetsRequirements = false;
                        bridgeLoader = null;
                    }
                } else {
                    meetsRequirements = false;
                    bridgeLoader = null;
                }
                // Left null whenever the comparison failed; it only matters if the pass continues.
                nextChainLoader = bridgeLoader;
            }

            if (!meetsRequirements) {
                return;
            }
        }

        if (bestLoader != null) {
            LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
            // Without the controller's listener bit the best loader is used as is. With it,
            // bestLoader must reach the controller's eCPM whenever that value is non-null.
            boolean useBest = !this.controller.hasListenerBit();

            if (this.controller.hasListenerBit()) {
                Double controlThreshold = this.controller.getEcpm();
                // Below the controller threshold: each bidder from bestLoader onward, bestLoader
                // included, is told it lost to bestLoader (earlier loaders are not visited). Then
                // the chain is cleared and the source's loader kept. useBest stays false, so no
                // chain loader is committed.
                if (controlThreshold != null && bestLoader.getEcpm() < controlThreshold) {
                    LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + bestLoader.sessionId + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.controller.getEcpm() + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
                    AdLoader cursor = bestLoader;
                    while (cursor != null) {
                        if (cursor.isBidding()) {
                            if (cursor.isBiddingSupported()) {
                                cursor.onBidLost(bestLoader);
                            } else if (cursor.loadFinished && cursor.loadSuccess) {
                                cursor.onBidLost(bestLoader);
                            }
                        }
                        cursor = cursor.getNext();
                    }

                    clearChain(false);
                    chainActive = true;
                    // Cleared so the block after cancelLowerPriorityLoaders does not start a bid
                    // on a chain that was just cleared.
                    this.needsRefresh = false;
                    if (currentLoader != null) {
                        AdWaterfall chainHandler = currentLoader.getWaterfall();
                        if (chainHandler != null) {
                            logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            chainHandler.detachLoader(currentLoader, false);
                        }
                        setCurrentLoader(currentLoader);
                    }
                } else {
                    LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.controller.getEcpm(), logToFile);
                    useBest = true;
                }
            }

            if (useBest) {
                // meetsRequirements can be false here only after a source arrived, since the pass
                // returned otherwise. So this branch means the source has a loader to compare
                // against.
                if (!meetsRequirements && (!this.hasSource || !this.noSource)) {
                    LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + bestLoader.getEcpm() + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.currentLoader.getEcpm(), logToFile);
                    // Example: chain best 4.0 against source 3.0 takes the chain loader. Its
                    // fallback is the next best chain loader only if that pays more than 3.0;
                    // otherwise the fallback is the source's loader.
                    if (bestLoader.getEcpm() >= this.currentLoader.getEcpm()) {
                        LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
                        AdLoader fallback = findNextBestLoader(bestLoader);
                        if (fallback == null || !(fallback.getEcpm() > this.currentLoader.getEcpm())) {
                            fallback = this.currentLoader;
                        }

                        bestLoader.setFallbackLoader(fallback);
                        if (bestLoader.isBidding() && bestLoader.isBiddingSupported()) {
                            this.needsRefresh = true;
                        }
                        setCurrentLoader(bestLoader);
                    } else {
                        LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
                        // The chain loader pays less than the source's, so the source's loader is
                        // kept. If bestLoader still reaches the controller threshold, it is
                        // detached and then either bid on in the background (client bidder not yet
                        // loaded) or cached (already loaded).
                        chainActive = true;
                        if (this.controller.hasListenerBit()) {
                            Double controlThreshold = this.controller.getEcpm();
                            if (controlThreshold != null && bestLoader.getEcpm() >= controlThreshold) {
                                LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.controller.getEcpm(), logToFile);
                                logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                                detachLoader(bestLoader, false);
                                bestLoader.setFallbackLoader(null);
                                if (bestLoader.isBiddingSupported()) {
                                    if (!bestLoader.loadSuccess) {
                                        // loadingInProgress is raised before the bid starts so
                                        // another pass stops early; delayedLoader lets
                                        // handleSerialResult recognise the answer.
                                        loadingInProgress = true;
                                        this.delayedLoader = bestLoader;
                                        AdLoader retryLoader = bestLoader;
                                        // A local copy is captured because bestLoader is
                                        // reassigned earlier in the method and so cannot be used
                                        // in a lambda.
                                        mainHandler.postDelayed(() -> resumeLoader(retryLoader), this.retryDelayMs);
                                        ((BiddingAdLoader) bestLoader).startBidding();
                                    }
                                } else if (bestLoader.loadSuccess) {
                                    LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
                                    cacheLoader(placementKey, bestLoader);
                                    removeBid(bestLoader);
                                }
                            }
                        }
                        if (currentLoader != null) {

                            AdWaterfall chainHandler = currentLoader.getWaterfall();
                            if (chainHandler != null) {
                                logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                                chainHandler.detachLoader(currentLoader, false);
                            }
                        }
                        setCurrentLoader(currentLoader);
                    }
                } else {
                    // Reached when the next chain was beaten before any source arrived, or when
                    // the source had no loader: bestLoader is committed. Its fallback is the next
                    // best chain loader, replaced by the next chain's loader when that has loaded
                    // and pays strictly more. Example: chain fallback 2.0 and a loaded next-chain
                    // loader at 2.5 give the latter.
                    if (meetsRequirements) {
                        LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
                    }

                    if (this.hasSource && this.noSource) {
                        LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
                    }

                    AdLoader fallback = findNextBestLoader(bestLoader);
                    if (nextChainLoader != null && nextChainLoader.loadFinished && nextChainLoader.loadSuccess) {
                        if (fallback == null || nextChainLoader.getEcpm() > fallback.getEcpm()) {
                            fallback = nextChainLoader;
                        }
                    }
                    bestLoader.setFallbackLoader(fallback);
                    if (bestLoader.isBidding() && bestLoader.isBiddingSupported()) {
                        this.needsRefresh = true;
                    }
                    setCurrentLoader(bestLoader);
                }
            }
        } else {
            // The chain has no usable loader. With no source loader the pass hands over to
            // dispatchAdResult; otherwise the source's loader is detached from its waterfall and
            // kept.
            LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);

            if (this.noSource) {
                dispatchAdResult();
                return;
            } else {
                LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.logBuffer, logToFile);
                chainActive = true;
                if (currentLoader != null) {

                    AdWaterfall chainHandler = currentLoader.getWaterfall();
                    if (chainHandler != null) {
                        logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        chainHandler.detachLoader(currentLoader, false);
                    }
                }

                setCurrentLoader(currentLoader);
            }
        }

        // Runs on every committing path. Each path above raises chainActive first, which
        // getTopLoader needs.
        cancelLowerPriorityLoaders();

        // A committed client bidder that has not loaded yet: its bid starts, resumeAfterTimeout is
        // armed after retryDelayMs, and the pass returns. handleSerialResult finishes the dispatch
        // when the bid answers.
        if (this.needsRefresh) {
            LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
            AdLoader topLoader = getTopLoader();
            if (topLoader == null) {
                if (!chainActive) {
                    LogUtil.logWarn(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
                }

            } else {
                topLoader.markSelected();
            }

            if (topLoader instanceof BiddingAdLoader) {
                if (topLoader.isBidding() && topLoader.isBiddingSupported() && !topLoader.loadSuccess) {
                    LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);

                    this.pendingLoader = topLoader;
                    this.loadingInProgress = true;
                    mainHandler.postDelayed(() -> resumeAfterTimeout(), retryDelayMs);
                    ((BiddingAdLoader) pendingLoader).startBidding();
                    // Records bid start on the uptime clock that the result handlers also use for
                    // bid finish times.
                    pendingLoader.adInfo.setBidTime(SystemClock.uptimeMillis());
                    return;
                }
            }
        }

        // Same dispatch sequence as onAdChainChanged: hook, markSelected, startBidding, re-apply,
        // post the notification, then raise loadingInProgress.
        AdLoader oldLoader = getCurrentLoader();
        if (oldLoader != null) {
            if (oldLoader.isBidding() || oldLoader.isServerBidding()) {
                onLoaderSwapped(oldLoader, currentLoader);
            }
            oldLoader.markSelected();
        }

        startBidding();
        String oldLoaderInfo = "";
        if (oldLoader != null) {
            oldLoaderInfo += StringDecoder.decode(new byte[]{}, new byte[]{}) +
                    oldLoader.getPriority() + StringDecoder.decode(new byte[]{}, new byte[]{}) + oldLoader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + oldLoader.getEcpm() + StringDecoder.decode(new byte[]{}, new byte[]{});
        }

        LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + oldLoaderInfo, logToFile);

        LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
        setCurrentLoader(oldLoader);

        AdLoader newLoader = getCurrentLoader();
        String newLoaderInfo = "";
        if (newLoader != null) {
            newLoaderInfo += StringDecoder.decode(new byte[]{}, new byte[]{}) +
                    newLoader.getPriority() + StringDecoder.decode(new byte[]{}, new byte[]{}) + newLoader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + newLoader.getEcpm() + StringDecoder.decode(new byte[]{}, new byte[]{});
        }

        LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + newLoaderInfo, logToFile);
        // notifyAdReady has the same body as onAdChainChanged's notifyAdLoadedDeferred.
        ThreadHelper.postToMainThread(() -> notifyAdReady());

        loadingInProgress = true;
        if (this.controller != null) {
            this.controller.reportEvent(placementKey);
        }
    }

    /**
     * Looks for a fallback other than the given loader. A client bidder with a price returns at
     * once when no loaded candidate is held yet, or when it beats the one held. Otherwise the
     * highest-priced loaded, successful loader wins. Example: a bidder at 2.0 placed before a
     * loaded 5.0 loader is returned, because the walk stops at the bidder.
     */
    private AdLoader findNextBestLoader(AdLoader loader) {
        AdLoader cursor = this.head;
        if (cursor == null) {
            return null;
        }

        AdLoader best = null;

        while (cursor != null) {
            if (cursor != loader) {
                // A ready client-bidding loader with a price wins immediately.
                if (cursor.isBidding() && cursor.isBiddingSupported()) {
                    if (best == null && cursor.bidPrice != null) {
                        return cursor;
                    }

                    // best cannot be null here when bidPrice is non-null, because the check above
                    // returned in that case.
                    if (cursor.bidPrice != null && cursor.bidPrice > best.bidPrice) {
                        return cursor;
                    }
                }

                if (cursor.loadFinished && cursor.loadSuccess) {
                    if (best == null && cursor.bidPrice != null) {
                        best = cursor;
                    } else if (cursor.bidPrice != null && cursor.bidPrice > best.bidPrice) {
                        best = cursor;
                    }
                }
            }

            cursor = cursor.getNext();
        }

        return best;
    }

    /**
     * Handles the source event. It records the manager, adopts the manager's current loader into
     * currentLoader, and sets noSource when there is none or the manager is null. Unless nothing
     * is available and bid mode is off, it then schedules a pass in the active fill mode.
     */
    private void setAdSource(BaseAdManager adConfig) {
        this.adConfig = adConfig;
        // Set even for a null manager; checkReadyToShow and startBidding treat that as a source
        // that answered empty.
        this.hasSource = true;
        if (adConfig == null) {
            this.noSource = true;
        } else {
            this.currentLoader = adConfig.getCurrentLoader();
            this.noSource = this.currentLoader == null;
        }

        if (!hasAvailableLoader() && !bidMode) {
            LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
            return;
        }

        if (autoFillEnabled) {
            scheduleTryShow();
        } else {
            scheduleFillTry();
        }
    }


    /**
     * Copies the source manager's log buffer into this chain's buffer between two separator
     * entries. Nothing is appended when the manager or its buffer is null.
     */
    private void appendAdLog(BaseAdManager manager) {
        StringBuffer buffer = null;
        if (manager != null) {
            buffer = manager.getLogBuffer();
        }

        if (buffer != null) {
            this.logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.logBuffer.append(buffer);
            this.logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * Arms a what=1 message for the loader after retryDelayMs. handleAsyncResult cancels it with
     * removeMessages(1, loader) once that loader's result settles.
     */
    private void sendLoadTimeout(AdLoader loader) {
        Message msg = Message.obtain(messageHandler, 1, loader);
        this.messageHandler.sendMessageDelayed(msg, this.retryDelayMs);
    }

    /**
     * Stores the floor first so a later tryLoadAd sees it. It commits right away only when idle,
     * not in bid mode, the chain is done, and the best ready loader meets a non-negative floor.
     * Example: floor 1.5 and best ready 2.0 commit through onAdChainChanged; best ready 1.0 is
     * only logged.
     */
    private void setFloorPrice(double floorPrice) {
        this.floorPrice = floorPrice;

        if (this.loadingInProgress) {
            LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + floorPrice + StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }


        if (this.bidMode) {
            LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + floorPrice + StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }

        if (!isPrimaryChainDone()) {
            LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + floorPrice + StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }

        AdLoader bestReadyLoader = getBestReadyLoader();
        if (bestReadyLoader != null) {
            if (bestReadyLoader.getEcpm() >= floorPrice && floorPrice >= 0) {
                LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + floorPrice + StringDecoder.decode(new byte[]{}, new byte[]{}) + bestReadyLoader.getEcpm() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                setCurrentLoader(bestReadyLoader);
                onAdChainChanged();
            } else {
                LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + floorPrice + StringDecoder.decode(new byte[]{}, new byte[]{}) + bestReadyLoader.getEcpm() + StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        } else {
            LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + floorPrice + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * Runs the floor update that update hands to ThreadHelper.postToMainThread for price events.
     */
    private void handleAdEvent(AdSlot2 event) {
        setFloorPrice(event.price);
    }

    /**
     * Shared recovery after a timeout. It detaches the loader when one is given, clears
     * loadingInProgress and chainActive so the next pass can commit again, sets skipBest, and
     * schedules a pass in the active fill mode.
     */
    private void resetAndRetry(AdLoader loader) {
        if (loader != null) {
            this.logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            detachLoader(loader, false);
        }

        this.loadingInProgress = false;
        this.chainActive = false;
        this.skipBest = true;

        if (this.autoFillEnabled) {
            scheduleTryShow();
        } else {
            scheduleFillTry();
        }
    }

    /**
     * Armed by tryFillAd when a committed bidder starts its bid. If handleSerialResult has not
     * cleared the handler first, the pending loader is dropped and the pass runs again.
     */
    private void resumeAfterTimeout() {
        this.retryPending = true;
        LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
        resetAndRetry(this.pendingLoader);
    }

    /**
     * Unlike hasNoPendingLoaders, a client bidder that holds a bid price counts as still usable,
     * and there is no depth limit. An empty chain gives true.
     */
    private boolean allLoadersExhausted() {
        AdLoader cursor = this.head;
        while (cursor != null) {
            if (cursor.isBidding() && cursor.isBiddingSupported() && cursor.hasBidPrice()) {
                return false;
            }

            if (!cursor.loadFinished) {
                return false;
            }

            if (cursor.loadSuccess) {
                return false;
            }

            cursor = cursor.getNext();
        }

        return true;
    }

    /**
     * In auto-fill mode this only delegates to checkReadyToShow. Otherwise it asks the load
     * controller to load this ad unit unless it is still waiting: for an unready source manager,
     * for a source at all (outside bid mode), or for a pending bid while needsRefresh is set and
     * no retry has happened.
     */
    @Override
    public void startBidding() {
        if (this.autoFillEnabled) {
            checkReadyToShow();
            return;
        }

        AdWaterfall config = this.adConfig;
        if (config != null) {
            if (!this.hasSource) {
                LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
                return;
            }

            // A manager that has neither finished nor produced a loader blocks the load request.
            if (!config.finished && !config.hasAvailableLoader()) {
                LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
                return;
            }
        } else if (!this.hasSource && !this.bidMode) {
            LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }

        // If a result was already dispatched with a current loader, the load request goes out at
        // once. Otherwise, unless resetAndRetry has set skipBest, the method waits for the bid to
        // answer.
        if (this.needsRefresh) {
            if (this.loadingInProgress && getCurrentLoader() != null) {
                LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
                getLoadController().loadForPosition(this.adUnitId);
                return;
            }

            if (!this.skipBest) {
                LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
                return;
            }
        }

        // The final request needs bid mode or an available loader; otherwise it only logs.
        if (this.bidMode || hasAvailableLoader()) {
            LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
            getLoadController().loadForPosition(this.adUnitId);
        } else {
            LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * Same routing as onLoad, without markLoaderUsed.
     */
    @Override
    public void onLoaderLoaded(AdLoader loader) {
        LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getPriority() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
        logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(loader.getPositionId()).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(loader.describe()).append(StringDecoder.decode(new byte[]{}, new byte[]{}));

        if (this.autoFillEnabled) {
            handleAsyncResult(loader);
        } else {
            handleSerialResult(loader);
        }

        // In bid mode startBidding is deferred until a source has arrived.
        if (!this.bidMode || this.hasSource) {
            startBidding();
        }
    }

    public void setNextChain(AdWaterfall nextChain) {
        this.nextChain = nextChain;
    }

    /**
     * Feeds an externally supplied loader through the same result handler as a load callback. In
     * bid mode its eCPM is zeroed before handling, and its status is set to 2 afterwards.
     */
    public void submitLoader(AdLoader loader) {
        if (this.bidMode) {
            loader.setEcpm(0);
        }

        loader.prepareRetry();
        markLoaderUsed(loader);

        if (this.autoFillEnabled) {
            handleAsyncResult(loader);
        } else {
            handleSerialResult(loader);
        }

        if (this.bidMode) {
            loader.setStatus(2);
        }
    }

    /**
     * Final report when the chain has nothing better to offer. It runs startBidding and calls
     * setCurrentLoader(null), then reports loaded if getCurrentLoader still returns a loader and
     * failed otherwise. loadingInProgress is raised either way, which stops later passes.
     */
    public void dispatchAdResult() {
        startBidding();
        setCurrentLoader(null);

        AdLoader topLoader = getCurrentLoader();
        if (topLoader != null) {
            this.loaded = true;
            LogUtil.logInfoToFile(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
            ThreadHelper.postToMainThread(() -> notifyAdLoaded(topLoader));
        } else {
            LogUtil.logInfoToFile(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.logBuffer, logToFile);
            LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
            ThreadHelper.postToMainThread(() -> notifyAdFailed());
        }

        loadingInProgress = true;
        if (this.controller != null) {
            this.controller.reportEvent(placementKey);
        }
    }

    /**
     * Usable means either a client bidder that holds a bid price and was not marked below the
     * controller floor, or a loader that finished loading successfully.
     */
    public boolean isLoaderUsable(AdLoader loader) {
        boolean bidReady = loader.isBidding() && loader.isBiddingSupported() && loader.hasBidPrice() && !loader.belowFloor;

        return bidReady || (loader.loadFinished && loader.loadSuccess);
    }

    @Override
    public AdLoader peekLoader(boolean force) {
        // Nothing is offered while chainActive is false. With a head, head.findShowable decides;
        // with an empty chain and force set, fetchAny(false) supplies a loader that then becomes
        // current.
        if (this.chainActive) {
            if (this.head != null) {
                return this.head.findShowable();
            }

            if (!force) {
                return null;
            }

            AdLoader loader = fetchAny(false);
            if (loader != null) {
                LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getPositionId(), logToFile);
                setCurrentLoader(loader);
                return getCurrentLoader();
            }
        }

        return null;
    }

    /**
     * Auto-fill result handler, with ordered steps. First, late successes are diverted; next, bid
     * mode only reschedules; then the controller threshold can mark a bidder below floor; and an
     * unpriced client bidder gets its bid and timeout started. Only after that is the loader
     * judged usable or failed. A usable result commits the best ready loader when idle, and
     * schedules tryLoadAd once the chain is done.
     */
    public void handleAsyncResult(AdLoader loader) {
        if (isDestroyed()) {
            return;
        }

        // null means no bid is tracked, false means the timeout is pending, and true means it
        // fired.
        Boolean timeoutHit = this.loaderStates.get(loader);

        if (loader.loadSuccess) {
            boolean doNextLoader = false;

            // A success arriving after its bid timed out, or any bidder success in bid mode, is
            // detached and cached instead of competing. The placement is re-reported if a result
            // was already dispatched.
            if (loader.isBiddingSupported() && Boolean.TRUE.equals(timeoutHit)) {
                this.loaderStates.remove(loader);
                doNextLoader = true;
            } else if ((loader.isBidding() || loader.isServerBidding()) && this.bidMode) {
                doNextLoader = true;
            }

            if (doNextLoader) {
                LogUtil.logWarn(logTag, logTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getPositionId());
                logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                detachLoader(loader, false);
                cacheLoader(placementKey, loader);
                if (this.loadingInProgress) {
                    if (this.controller != null) {
                        this.controller.reportEvent(placementKey);
                    }
                }
                return;
            }
        }

        // In bid mode the loader is never selected here. A priced client bidder with no tracked
        // timeout has its finish times stamped and a failure with code 500 reported; the next pass
        // is scheduled either way.
        if (this.bidMode) {
            if (loader.isBiddingSupported() && loader.hasBidPrice() && !this.loaderStates.containsKey(loader)) {
                long bidServerTime = SystemClock.uptimeMillis();
                loader.getReport().setBidFinishTime(bidServerTime);

                if (loader.isBiddingSupported()) {
                    loader.getReport().setLoadFinishTime(bidServerTime);
                }

                LogUtil.logInfoToFile(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);

                AnalyticsReporter.reportAdFailEvent(loader.getReport(), 500, StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else {
                LogUtil.logInfoToFile(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
            }

            scheduleNextLoad();
            return;
        }

        if (this.controller.hasListenerBit() && loader.isBidding()) {
            Double threshold = this.controller.getEcpm();
            // Example: controller eCPM 2.0 and a bidder at 1.5. The bidder is forced to finished,
            // failed and belowFloor, which also keeps the next block from starting a bid for it.
            if (threshold != null && loader.getEcpm() < threshold) {
                loader.loadFinished = true;
                loader.loadSuccess = false;
                loader.belowFloor = true;
            }
        }

        // Any available loader cancels every main-handler timeout, the listener's timeout task
        // included, before the listener is told it can load.
        if (hasAvailableLoader()) {
            this.mainHandler.removeCallbacksAndMessages(null);
            this.listener.onLoadable();
        }

        // First arrival of an unloaded client bidder: it is marked pending, its timeout is armed
        // and its bid started. Handling stops until the loader's next callback.
        if (!this.loaderStates.containsKey(loader) && loader instanceof BiddingAdLoader &&
                loader.isBidding() && loader.isBiddingSupported() && !loader.loadSuccess && !loader.belowFloor) {
            this.loaderStates.put(loader, false);
            sendLoadTimeout(loader);
            LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getPriority() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}));
            ((BiddingAdLoader) loader).startBidding();
            loader.adInfo.setBidTime(SystemClock.uptimeMillis());
            return;
        }

        LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getPriority() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The loader has settled, so its timeout message and state entry are dropped, which keeps
        // a stale what=1 message from marking it later.
        this.messageHandler.removeMessages(1, loader);
        this.loaderStates.remove(loader);

        // A successful loader is detached, cached and appended again. The best ready loader then
        // becomes current unless a result was already dispatched.
        if (isLoaderUsable(loader)) {
            if (loader.loadSuccess) {
                removeBid(loader);
                logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                detachLoader(loader, false);
                cacheLoader(this.placementKey, loader);
                logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                appendLoader(loader);
            }

            AdLoader bestReadyLoader = getBestReadyLoader();
            if (bestReadyLoader != null) {
                // The best ready loader is assigned to this chain before it may be detached and
                // made current.
                bestReadyLoader.setWaterfall(this);
                LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + bestReadyLoader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + bestReadyLoader.getEcpm(), logToFile);

                if (!this.loadingInProgress) {
                    logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    detachLoader(bestReadyLoader, false);
                    setCurrentLoader(bestReadyLoader);
                }
            }

            // Timeouts are cancelled and tryLoadAd scheduled only once every loader has finished
            // or timed out; until then later callbacks return here.
            if (isPrimaryChainDone()) {
                this.mainHandler.removeCallbacksAndMessages(null);
                if (bestReadyLoader != null) {
                    this.chainActive = true;
                    LogUtil.logInfoToFile(logTag, logPrefix + bestReadyLoader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + bestReadyLoader.getAdSource().getSourceType() + StringDecoder.decode(new byte[]{}, new byte[]{}) + bestReadyLoader.getWaterfall(), logToFile);
                }
                scheduleTryShow();
            } else {
                LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
            }
            return;
        }

        // Unusable result. While the chain is still running or nothing is ready, onAllFailed fires
        // only once hasNoPendingLoaders shows every visited loader failed. Otherwise a ready
        // loader exists and the pass is scheduled.
        if (!isPrimaryChainDone() || getBestReadyLoader() == null) {
            if (hasNoPendingLoaders()) {
                this.mainHandler.removeCallbacksAndMessages(null);
                LogUtil.logInfoToFile(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
                this.listener.onAllFailed();
            }
            return;
        }

        this.mainHandler.removeCallbacksAndMessages(null);
        chainActive = true;
        scheduleTryShow();
    }

    /**
     * Besides storing the listener, records whether it is an AdRequestManager or an AdBidHandler.
     */
    public void setListener(AdCallbackListener listener) {
        this.listener = listener;
        this.adCallbackMode = listener instanceof AdRequestManager || listener instanceof AdBidHandler;
    }

    /**
     * Runs tryLoadAd through ThreadHelper.runOnMainThread with false. After a dispatch, a repeated
     * schedule only re-reports the placement.
     */
    public void scheduleTryShow() {
        ThreadHelper.runOnMainThread(() -> tryLoadAd(), false);
    }

    /**
     * Also destroys the next chain and clears both handlers, so no timeout runnable or what=1
     * message runs afterwards; the result handlers also check isDestroyed.
     */
    @Override
    public void destroy() {
        super.destroy();

        if (this.nextChain != null) {
            this.nextChain.destroy();
        }

        mainHandler.removeCallbacksAndMessages(null);
        messageHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Starts the chain. It clears the parked loaders list and stops unless the listener wants
     * loading. Then it starts each loader from head in order, counting each request for the ad
     * unit, and arms the listener's timeout task after retryDelayMs.
     */
    @Override
    public void onFinish() {
        this.loaders.clear();
        if (!this.listener.shouldLoad()) {
            return;
        }

        AdLoader cursor = this.head;
        String dispatchType = this.autoFillEnabled ? StringDecoder.decode(new byte[]{}, new byte[]{})
                : StringDecoder.decode(new byte[]{}, new byte[]{});
        LogUtil.logInfo(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + dispatchType);

        while (cursor != null) {
            // Server bidding is checked first, then bidding support, then isBidding; the first
            // match sets the label, so a loader that fits several gets the earliest one.
            String stateLabel = StringDecoder.decode(new byte[]{}, new byte[]{});

            if (cursor.isServerBidding()) {
                stateLabel = StringDecoder.decode(new byte[]{}, new byte[]{});
            } else if (cursor.isBiddingSupported()) {
                stateLabel = StringDecoder.decode(new byte[]{}, new byte[]{});
            } else if (cursor.isBidding()) {
                stateLabel = StringDecoder.decode(new byte[]{}, new byte[]{});
            }

            LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + cursor.getPriority() + StringDecoder.decode(new byte[]{}, new byte[]{}) + cursor.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + cursor.getAdSource().getSourceType() + StringDecoder.decode(new byte[]{}, new byte[]{}) + stateLabel + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);

            cursor.startLoad();
            getLoadController().incrementRequestCount(this.adUnitId);
            cursor = cursor.getNext();
        }

        // Cancelled later by any path that calls removeCallbacksAndMessages(null) on mainHandler,
        // such as an available loader or a finished chain.
        this.mainHandler.postDelayed(listener.getTimeoutTask(), retryDelayMs);
        new AdLoadController.AdControlHandle(controller).release();
    }

    /**
     * Reached from handleSerialResult after every loader failed and the chain was cleared; asks
     * the listener to reload.
     */
    @Override
    public void notifyFail() {
        this.listener.reload();
    }

    public AdWaterfall getNextChain() {
        return nextChain;
    }

    /**
     * Logs the loader and records it in logBuffer, then routes it by fill mode. It runs
     * startBidding unless bid mode is waiting for a source, and marks the loader used last.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void onLoad(AdLoader loader) {
        LogUtil.logInfoToFile(logTag, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}),
                logPrefix, loader.getPriority(), loader.bidPrice, loader.getPositionId(), loader.getAdSource().getSourceType()), logToFile);

        logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(loader.getPositionId()).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(loader.describe()).append(StringDecoder.decode(new byte[]{}, new byte[]{}));

        if (this.autoFillEnabled) {
            handleAsyncResult(loader);
        } else {
            handleSerialResult(loader);
        }

        if (!this.bidMode || this.hasSource) {
            startBidding();
        }

        markLoaderUsed(loader);
    }

    /**
     * A loader counts as done when it finished loading, or when it is a client bidder whose
     * timeout fired (true in loaderStates). The first loader still pending makes it return false.
     * Example: finished, timed-out bidder, still loading returns false. An empty chain returns
     * true.
     */
    public boolean isPrimaryChainDone() {
        AdLoader cursor = this.head;
        int i = MAX_CHAIN_DEPTH;
        while (cursor != null && i > 0) {
            Boolean isReady = loaderStates.get(cursor);
            boolean waiting = cursor.isBiddingSupported() && Boolean.TRUE.equals(isReady);

            if (cursor.loadFinished || waiting) {
                i--;
                cursor = cursor.getNext();
            } else {
                return false;
            }
        }

        if (i == 0 && LogUtil.isDebugEnabled()) {
            LogUtil.logError(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), new Throwable());
        }

        return true;
    }

    /**
     * Serial-mode result handler. It first resolves results for bids that tryFillAd started
     * (pendingLoader, delayedLoader); in bid mode it only reschedules. Otherwise a usable result
     * makes the best usable loader current and schedules tryFillAd, and a failure ends in
     * notifyFail once allLoadersExhausted holds.
     */
    public void handleSerialResult(AdLoader loader) {
        if (isDestroyed()) {
            return;
        }

        if (this.pendingLoader != null && loader == this.pendingLoader) {
            // After a retry caused by a timeout, the pending result is no longer acted on. A
            // successful client bid is parked in loaders, which onFinish clears.
            if (retryPending) {
                LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
                if (loader.isBidding()) {
                    if (loader.isBiddingSupported() && loader.loadSuccess) {
                        this.loaders.add(loader);
                    }
                }
                return;
            }

            // The pending bid answered in time, so the timeouts are cancelled. Success runs the
            // dispatch sequence and reports through reportCurrentLoader. Failure retries without
            // this loader, and processing continues below.
            if (loader.isBidding() && loader.isBiddingSupported()) {
                this.mainHandler.removeCallbacksAndMessages(null);
                if (loader.loadSuccess) {
                    removeBid(loader);
                    // The hook always runs here, since the condition above already required a
                    // client bidder.
                    onLoaderSwapped(loader, this.currentLoader);
                    AdLoader current = getCurrentLoader();
                    String currentLogInfo = "";
                    if (current != null) {
                        currentLogInfo += StringDecoder.decode(new byte[]{}, new byte[]{}) +
                                current.getPriority() + StringDecoder.decode(new byte[]{}, new byte[]{}) + current.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + current.getEcpm() + StringDecoder.decode(new byte[]{}, new byte[]{});

                    }

                    LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + currentLogInfo, logToFile);

                    LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
                    setCurrentLoader(current);

                    AdLoader newLoader = getCurrentLoader();
                    String logInfo = "";
                    if (newLoader != null) {
                        logInfo += StringDecoder.decode(new byte[]{}, new byte[]{}) +
                                newLoader.getPriority() + StringDecoder.decode(new byte[]{}, new byte[]{}) + newLoader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + newLoader.getEcpm() + StringDecoder.decode(new byte[]{}, new byte[]{});
                    }

                    LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + logInfo, logToFile);

                    ThreadHelper.postToMainThread(() -> reportCurrentLoader());
                    loadingInProgress = true;
                    if (this.controller != null) {
                        this.controller.reportEvent(placementKey);
                    }
                    return;
                }
                LogUtil.logInfo(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.pendingLoader.getPositionId());
                LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.pendingLoader.getPositionId(), logToFile);
                resetAndRetry(this.pendingLoader);
            }
        }

        // Background bid from tryFillAd. Success caches the loader and cancels resumeLoader;
        // failure leaves resumeLoader to fire. Either way nothing else is done with this result.
        if (this.delayedLoader != null && loader == this.delayedLoader) {
            if (loader.loadSuccess) {
                this.mainHandler.removeCallbacksAndMessages(null);
                cacheLoader(this.placementKey, loader);
                this.delayedLoader = null;
                LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
            } else {
                LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
            }

            return;
        }

        // In bid mode, a priced client bidder that has not finished loading is reported as a
        // failure with code 500. The next pass runs only once a source has arrived.
        if (this.bidMode) {
            if (loader.isBiddingSupported() && loader.hasBidPrice() && !loader.loadFinished) {
                long bidReadyTime = SystemClock.uptimeMillis();
                loader.getReport().setBidFinishTime(bidReadyTime);
                if (loader.isBiddingSupported()) {
                    loader.getReport().setLoadFinishTime(bidReadyTime);
                }

                LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
                AnalyticsReporter.reportAdFailEvent(loader.getReport(), 500, StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else {
                LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
            }

            if (this.hasSource) {
                scheduleNextLoad();
            }
            return;
        }

        // A usable result makes the best usable loader current, even one that only holds a bid
        // price. tryFillAd is scheduled while hasAvailableLoader holds.
        if (this.isLoaderUsable(loader)) {
            if (loader.loadSuccess) {
                removeBid(loader);
            }

            AdLoader bestLoader = getBestLoader();
            if (bestLoader != null) {
                LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
                logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                detachLoader(bestLoader, false);
                setCurrentLoader(bestLoader);
            }

            if (this.hasAvailableLoader()) {
                this.mainHandler.removeCallbacksAndMessages(null);
                if (bestLoader != null) {
                    this.chainActive = true;
                    LogUtil.logInfoToFile(logTag, logPrefix + bestLoader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + bestLoader.getAdSource().getSourceType(), logToFile);

                }
                scheduleFillTry();
            } else {
                LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
            }

            return;
        }

        // No usable result. The chain is cleared and a reload requested only when
        // allLoadersExhausted confirms nothing is pending or priced. If an available loader and a
        // best loader both exist, the fill pass is scheduled instead.
        if (!this.hasAvailableLoader() || !this.hasBestLoader()) {
            if (this.allLoadersExhausted()) {
                this.mainHandler.removeCallbacksAndMessages(null);
                LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
                this.clearChain(true);
                this.notifyFail();
            }

            return;
        }

        this.mainHandler.removeCallbacksAndMessages(null);
        this.chainActive = true;
        this.scheduleFillTry();
    }

    /**
     * Runs tryFillAd through ThreadHelper.runOnMainThread with false; tryFillAd's first check
     * stops it after a dispatch.
     */
    public void scheduleFillTry() {
        ThreadHelper.runOnMainThread(() -> tryFillAd(), false);
    }

    /** the chain's next step, in its fill mode */
    public void scheduleNextLoad() {
        if (autoFillEnabled) {
            scheduleTryShow();
        } else {
            scheduleFillTry();
        }
    }

    /**
     * Returns null unless chainActive is set, so callers that need the top bidder raise that flag
     * first.
     */
    public AdLoader getTopLoader() {
        if (chainActive) {
            if (this.head != null) {
                return this.head.findTopBidder();
            }
        }

        return null;
    }

    /**
     * Unlike getBestLoader, only loaders that finished loading successfully count, and at most
     * MAX_CHAIN_DEPTH are visited. The highest bidPrice wins, ties keep the earlier loader, and
     * null prices are skipped. Example: loaded at 2.0 and 3.0, plus an unloaded bidder priced 9.0,
     * return the 3.0 loader.
     */
    public AdLoader getBestReadyLoader() {
        AdLoader cursor = head;
        if (cursor == null) {
            return null;
        }

        AdLoader bestReadyLoader = null;
        int i = MAX_CHAIN_DEPTH;

        while (cursor != null && i > 0) {
            if (this.isLoaderUsable(cursor)) {
                if (cursor.loadFinished && cursor.loadSuccess) {
                    if (bestReadyLoader == null && cursor.bidPrice != null) {
                        bestReadyLoader = cursor;
                    } else if (cursor.bidPrice != null && cursor.bidPrice > bestReadyLoader.bidPrice) {
                        bestReadyLoader = cursor;
                    }
                }
            }

            cursor = cursor.getNext();
            i--;
        }

        if (i == 0 && LogUtil.isDebugEnabled()) {
            LogUtil.logError(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), new Throwable());
        }

        return bestReadyLoader;
    }

    /**
     * Counts bid-priced client bidders that have not loaded, since it uses getBestLoader.
     */
    public boolean hasBestLoader() {
        return getBestLoader() != null;
    }

    /**
     * Observer entry point. It ignores anything but AdSlot2, then matches slotId against four
     * fixed identifiers: a retry trigger (schedule a pass and call startBidding), the source
     * manager (copy its log, then setAdSource), a price (handled by handleAdEvent), and a plain
     * reschedule. Unmatched ids are ignored.
     */
    @Override
    public void update(Observable observable, Object arg) {
        if (!(arg instanceof AdSlot2)) {
            return;
        }

        AdSlot2 event = (AdSlot2) arg;
        String notifyType = event.slotId;
        BaseAdManager manager;
        if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(notifyType)) {
            LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (this.autoFillEnabled) {
                scheduleTryShow();
            } else {
                scheduleFillTry();
            }
            startBidding();
        } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(notifyType)) {
            manager = event.manager;
            appendAdLog(manager);
            // The log is copied before setAdSource, which may schedule a pass that reads
            // logBuffer.
            setAdSource(manager);
        } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(notifyType)) {
            LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + event.price);
            // Handed to ThreadHelper.postToMainThread rather than run inline, like the other
            // notifications in this class.
            ThreadHelper.postToMainThread(() -> handleAdEvent(event));
        } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(notifyType)) {
            LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (this.autoFillEnabled) {
                scheduleTryShow();
            } else {
                scheduleFillTry();
            }
        }
    }
}
