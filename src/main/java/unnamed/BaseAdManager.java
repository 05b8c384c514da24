/*
 * Runs one level of an ad waterfall and decides, for each result a loader reports, whether to show
 * it now, keep it as the best candidate, or only cache it. onLoad and onLoaderLoaded feed
 * handleNewLoader, which may show at once or leave the decision to tryShowLoader and
 * checkShowCondition. When this level gives up, notifyFail hands control to the parent level
 * through parent.onFinish; at the root it calls loadOrNotify. onFinish starts the loads of a level
 * and posts a delayed tryLoadAd on the main handler, which each show path cancels. When observers
 * are registered, AdSlot2 events go to them instead of direct listener calls.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.Observable;
import java.util.Observer;

/**
 * The hooks onCycleEnd, resetState, shouldSkipLoader and onFocusChanged do nothing here, so a
 * subclass changes behaviour by overriding them.
 */
public abstract class BaseAdManager extends AdWaterfall {

    /**
     * updateLoaderChain fills firstLoader and selectedLoader, and onFinish sets selectedLoader;
     * getExtra may return an ancestor's state instead of this one.
     */
    public final AdLoaderState loaderState = new AdLoaderState();

    /**
     * It runs the delayed tryLoadAd. removeCallbacksAndMessages(null) on it drops every pending
     * post on this handler, not only that retry.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set after a show and after a root notifyFail; once true, the show-at-once branches in
     * handleNewLoader and tryShowLoader no longer fire.
     */
    public boolean hasShown;

    /**
     * Stays null until addObserver is first called, so every use goes through hasObservers or a
     * null check.
     */
    public AdObservable observable;


    /**
     * -1 means no price yet. onFinish sets it to the eCPM of the last loader in the head chain,
     * and notifyFail adds a price to its slot only when it is 0 or more.
     */
    public double bestPrice = -1.0d;

    public volatile boolean running = false;

    /** a load of this level was asked for */
    public boolean loadRequested;

    /** the level's kept loaders changed since the last round */
    public boolean loadersChanged;

    /** the loads of the current cycle and the refills left after a show */
    public final LoadCycleCounter timer = new LoadCycleCounter();

    public BaseAdManager(RequestConfig config) {
        super(config);
    }

    /**
     * Posted to the main thread by loadOrNotify when no loader can be found. It writes to the
     * controller log and the file log, then calls onAdFailed; a null controller or listener is
     * skipped.
     */
    private void reportFailure() {
        AdLoadController adLoadController = this.controller;
        if (adLoadController != null) {
            adLoadController.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        LogUtil.logInfoToFile(logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
        AdListener2 listener = this.adListener;
        if (listener != null) {
            listener.onAdFailed(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * Runs from scheduleLoad after retryDelayMs. finished is set first, so results that arrive
     * later go through addLoader and are not shown.
     */
    private void tryLoadAd() {
        this.finished = true;
        this.loaded = false;
        AdLoader loader = createLoader(this.placementKey, 0);
        AdLoader fallbackLoader = this.controller.getFallbackLoader();
        // The controller's fallback loader replaces the created one only when its position id
        // equals adUnitId; getPositionId must not return null, since equals is called on it.
        if (fallbackLoader != null && fallbackLoader.getPositionId().equals(this.adUnitId)) {
            LogUtil.logInfoToFile(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), this.logToFile);
            loader = fallbackLoader;
        }
        if (loader != null) {
            LogUtil.logInfoToFile(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getAdId(), this.logToFile);
            // Prepending before startShow lets peekLoader inside startShow find this loader at the
            // head.
            prependLoader(loader);
            this.loaded = true;
            startShow(loader);
            LogUtil.logDebug(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
            startBidding();
        } else {
            LogUtil.logInfoToFile(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), this.logToFile);
            // Only the root level searches the pool. A lower level that created nothing goes
            // straight to the check below, which then calls notifyFail.
            if (this.parent == null) {
                // Walks from the pool up through its parents and stops at the first level whose
                // loaders give a non-null pickBestLoader. That loader is shown and this level's
                // own loaders list is cleared.
                AdWaterfall parent = getLoadController().getPool();
                while (parent != null) {
                    if (parent.loaders.size() > 0) {
                        AdLoader bestLoader = pickBestLoader(parent.loaders);
                        if (bestLoader != null) {
                            LogUtil.logInfoToFile(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + bestLoader.getAdId(), this.logToFile);
                            prependLoader(bestLoader);
                            this.loaded = true;
                            this.loaders.clear();
                            startShow(bestLoader);
                            break;
                        }
                    }
                    parent = parent.getParent();
                }
                // Bidding starts whether or not the pool walk found a loader.
                LogUtil.logDebug(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
                startBidding();
            }
        }
        // notifyFail also runs after a show while the timer is below maxCount. With maxCount 3 and
        // elapsed 1, for example, the level still hands on after showing.
        if (!this.loaded || this.timer.getElapsed() < this.maxCount) {
            notifyFail();
        }
    }

    /**
     * True only for a count from 1 to bidLimit. With bidLimit 2, a count of 0 or 3 gives false and
     * 2 gives true; onFinish schedules the retry when this is false.
     */
    private boolean isWithinLimit() {
        return this.timer.getCount() > 0 && this.timer.getCount() <= this.bidLimit;
    }

    /**
     * Posted to the main thread by loadOrNotify with the loader it found.
     */
    private void notifyLoaded(AdLoader adLoader) {
        LogUtil.logInfoToFile(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoader.getAdId() + StringDecoder.decode(new byte[]{}, new byte[]{}), this.logToFile);
        AdListener2 listener = this.adListener;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    /**
     * Posted to the main thread by startShow. When a controller and a top loader both exist, the
     * plugin description, bidLimit, eCPM, preload flag and ad id go to the controller log first.
     * Either branch then calls onAdLoaded once.
     */
    private void reportLoaded() {
        String loaderName;
        AdLoadController adLoadController = this.controller;
        if (adLoadController != null) {
            AdLoader topLoader = peekLoader(false);
            if (topLoader != null) {
                adLoadController.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + topLoader.getPlugin().getDescription());
                adLoadController.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + this.bidLimit);
                adLoadController.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + topLoader.getEcpm());
                adLoadController.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoadController.isPreloaded());
                loaderName = topLoader.getAdId();
                adLoadController.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + loaderName);
                // The top loader is read again here only to get the name for the file log.
                AdLoader latestTopLoader = peekLoader(false);
                loaderName = latestTopLoader != null ? latestTopLoader.getAdId() : "";
                LogUtil.logInfoToFile(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + loaderName + StringDecoder.decode(new byte[]{}, new byte[]{}), this.logToFile);
                AdListener2 listener = this.adListener;
                if (listener != null) {
                    listener.onAdLoaded();
                }
                return;
            }
        }
        AdLoader topLoader = peekLoader(false);
        loaderName = topLoader != null ? topLoader.getAdId() : "";
        LogUtil.logInfoToFile(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + loaderName + StringDecoder.decode(new byte[]{}, new byte[]{}), this.logToFile);
        AdListener2 listener = this.adListener;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    /**
     * With observers, it only publishes a slot and returns. Otherwise it decides whether to ask
     * the controller to load adUnitId. When all are filled, or reporting is on and nothing is
     * loaded, only the root asks. After finished, any level asks if peekLoader finds something,
     * else only the root; failing that, any level asks while reporting is on.
     */
    @Override
    public void startBidding() {
        if (hasObservers()) {
            AdSlot2 slot = new AdSlot2(StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.observable.notifyObservers(slot);
            return;
        }
        if (isAllFilled()) {
            if (this.parent == null) {
                getLoadController().loadForPosition(this.adUnitId);
            }
        } else {
            if (isReportEnabled() && !this.loaded) {
                if (this.parent == null) {
                    getLoadController().loadForPosition(this.adUnitId);
                }
                return;
            }
            if (this.finished) {
                if (peekLoader(false) != null) {
                    getLoadController().loadForPosition(this.adUnitId);
                    return;
                }
                if (this.parent == null) {
                    getLoadController().loadForPosition(this.adUnitId);
                    return;
                }
            }
            if (isReportEnabled()) {
                getLoadController().loadForPosition(this.adUnitId);
            }
        }
    }

    /**
     * Posts tryLoadAd on the main handler. The show paths and destroy cancel it with
     * removeCallbacksAndMessages(null), so it runs only if nothing showed in the meantime.
     */
    public void scheduleLoad() {
        Handler handler = this.mainHandler;
        handler.postDelayed(() -> BaseAdManager.this.tryLoadAd(), retryDelayMs);
    }

    /**
     * Handles every loader result. Success and failure take separate paths, and finished decides
     * whether a success may still be shown.
     */
    public void handleNewLoader(AdLoader loader) {
        // With no head chain there is nothing to rank against. A successful, unconsumed loader is
        // only detached and cached, and a failed one is dropped.
        if (isHeadEmpty()) {
            LogUtil.logInfoToFile(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), this.logToFile);
            if (loader.loadSuccess && !loader.isConsumed()) {
                detachLoader(loader, false);
                cacheLoader(this.placementKey, loader);
                if (isDestroyed()) {
                    this.controller.reportEvent(this.placementKey);
                }
            }
            return;
        }
        // Runs before branching so that loaderState reflects every loader that has already
        // finished in the head chain.
        updateLoaderChain();
        this.logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getAdId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getEcpm() + StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (loader.loadSuccess) {
            removeBid(loader);
            this.timer.reset();
            // Once tryLoadAd has set finished, successes only join the loaders list through
            // addLoader.
            if (this.finished) {
                addLoader(loader);
                return;
            }
            // A count above 0 but not equal to bidLimit caches the loader and makes it current
            // without showing it; pending retries are cancelled and loaded is set.
            if (isCountChanged()) {
                LogUtil.logInfo(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.maxCount + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.timer.getElapsed());
                this.mainHandler.removeCallbacksAndMessages(null);
                this.loaded = true;
                detachLoader(loader, false);
                cacheLoader(this.placementKey, loader);
                prependLoader(loader);
                this.currentLoader = loader;
                if (isDestroyed()) {
                    this.controller.reportEvent(this.placementKey);
                }
            } else if (!this.hasShown && isPrecedingReady(loader)) {
                this.mainHandler.removeCallbacksAndMessages(null);
                this.loaded = true;
                this.logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                detachLoader(loader, false);
                cacheLoader(this.placementKey, loader);
                prependLoader(loader);
                LogUtil.logInfoToFile(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getSourceName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getAdId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getAdId(), this.logToFile);
                this.currentLoader = loader;
                startShow(loader);
                this.hasShown = true;
                this.timer.setTotal(this.bidLimit);
            } else {
                // Only a strictly higher eCPM replaces the current candidate. A current 1.5 loses
                // to 2.0 but keeps its place against another 1.5; the new loader is cached either
                // way.
                AdLoader current = this.currentLoader;
                if (current == null || isHigherPrice(loader, current)) {
                    this.currentLoader = loader;
                }
                LogUtil.logInfoToFile(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getSourceName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getAdId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getAdId(), this.logToFile);
                this.logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                detachLoader(loader, false);
                cacheLoader(this.placementKey, loader);
            }
            // Every success branch except the finished one reaches this check, which may hand on
            // to the next level.
            checkShowCondition(loader);
            return;
        }
        LogUtil.logInfoToFile(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getSourceName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getAdId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getAdId(), this.logToFile);
        LogUtil.logInfo(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.maxCount + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getAdId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.timer.getElapsed());
        // After finished, a failure changes nothing. Before that, tryShowLoader may show the best
        // candidate kept so far.
        if (this.finished) {
            LogUtil.logInfoToFile(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), this.logToFile);
            return;
        }
        tryShowLoader(loader);
    }

    /**
     * After the result is handled, a level that is not finished either alerts observers (no head)
     * or starts bidding (head present).
     */
    @Override
    public void onLoaderLoaded(AdLoader loader) {
        LogUtil.logInfoToFile(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getSourceName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getAdId() + StringDecoder.decode(new byte[]{}, new byte[]{}), this.logToFile);
        this.logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(loader.getSourceName()).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(loader.getAdId()).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(loader.getEcpm()).append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        handleNewLoader(loader);
        if (!this.finished) {
            if (this.head == null) {
                if (hasObservers()) {
                    AdSlot2 slot = new AdSlot2(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    this.observable.notifyObservers(slot);
                }
            } else {
                startBidding();
            }
        }
    }

    /**
     * Acts only while reporting is on. Elapsed below maxCount calls notifyFail; for example,
     * maxCount 1 with elapsed 0 takes this first branch. The other two branches only log.
     */
    public void checkShowCondition(AdLoader loader) {
        if (this.timer.getElapsed() < this.maxCount && isReportEnabled()) {
            LogUtil.logInfoBlock(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.timer.getElapsed() + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.maxCount + StringDecoder.decode(new byte[]{}, new byte[]{}));
            notifyFail();
        } else if (isReportEnabled() && this.maxCount > 1 && this.timer.getElapsed() >= this.maxCount) {
            LogUtil.logInfoBlock(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.timer.getElapsed() + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.maxCount + StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else if (isReportEnabled() && this.maxCount <= 1) {
            LogUtil.logInfo(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * Returns null unless loaded. With a head it delegates to head.findShowable. Without one, and
     * only if force is set, it takes any loader from fetchAny, prepends it and searches again.
     */
    public AdLoader findLoader(boolean force) {
        AdLoader showable;
        AdLoader adLoader = null;
        if (this.loaded) {
            AdLoader head = this.head;
            if (head != null) {
                showable = head.findShowable();
                return showable;
            }
            if (!force) {
                return null;
            }
            AdLoader tmpLoader = fetchAny(false);
            if (tmpLoader != null) {
                LogUtil.logInfoToFile(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + tmpLoader.getAdId(), this.logToFile);
                this.loaded = true;
                prependLoader(tmpLoader);
                return findLoader(force);
            }
        }
        return adLoader;
    }

    public StringBuffer getLogBuffer() {
        return this.logBuffer;
    }

    /**
     * Called on a failed result. It shows currentLoader only if one exists, nothing has been shown
     * yet, and the loaders before it are ready.
     */
    public void tryShowLoader(AdLoader loader) {
        if (this.currentLoader == null || this.hasShown || !isPrecedingReady(this.currentLoader)) {
            // Giving up happens only when all slots are filled and there is no candidate: retries
            // are cancelled, loaded is cleared, the hooks run, and notifyFail follows unless
            // finished. fallbackIfNeeded runs in every non-show case.
            if (isAllFilled() && this.currentLoader == null) {
                this.mainHandler.removeCallbacksAndMessages(null);
                this.loaded = false;
                resetState();
                onFocusChanged(true);
                if (!this.finished) {
                    LogUtil.logInfoToFile(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), this.logToFile);
                    notifyFail();
                }
            }
            fallbackIfNeeded();
            return;
        }
        // Same show steps as handleNewLoader's show-at-once branch, followed by the check that may
        // still hand on to the next level.
        this.mainHandler.removeCallbacksAndMessages(null);
        this.loaded = true;
        LogUtil.logInfoToFile(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.currentLoader.getSourceName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.currentLoader.getAdId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.currentLoader.getAdId(), this.logToFile);
        prependLoader(this.currentLoader);
        startShow(this.currentLoader);
        this.hasShown = true;
        this.timer.setTotal(this.bidLimit);
        checkShowCondition(loader);
    }

    /**
     * Searches this level without force first, then recurses through each parent; it returns null
     * once the root finds nothing.
     */
    @Override
    public AdLoader peekLoader(boolean force) {
        AdLoader found = findLoader(force);
        if (found != null) {
            return found;
        }
        AdWaterfall child = this.parent;
        if (child != null) {
            return child.peekLoader(force);
        }
        return null;
    }

    /**
     * Creates the observable lazily, so managers that never get an observer keep it null.
     */
    @Override
    public void addObserver(Observer observer) {
        if (this.observable == null) {
            this.observable = new AdObservable();
        }
        this.observable.addObserver(observer);
    }

    /**
     * Pending posts and observers are dropped before the base teardown, so no delayed tryLoadAd
     * runs on a destroyed manager.
     */
    @Override
    public void destroy() {
        this.mainHandler.removeCallbacksAndMessages(null);
        AdObservable adObservable = this.observable;
        if (adObservable != null) {
            adObservable.deleteObservers();
        }
        super.destroy();
    }

    /**
     * Returns the furthest ancestor state that has a firstLoader, not necessarily this level's own
     * state.
     */
    @Override
    public AdLoaderState getExtra() {
        return getRootState();
    }

    /**
     * Reached from a lower level's notifyFail. An empty head passes the failure on at once, so
     * empty levels are skipped in a chain.
     */
    @Override
    public void onFinish() {
        this.loaders.clear();
        if (isHeadEmpty()) {
            notifyFail();
            return;
        }
        AdLoader adLoader = this.head;
        // Starts every loader along the getNext chain and counts each request with the controller.
        // With a chain A(3.0) then B(1.2), bestPrice ends at 1.2.
        while (adLoader != null) {
            LogUtil.logInfoToFile(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoader.getSourceName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoader.getAdId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoader.getPlugin().getDescription() + StringDecoder.decode(new byte[]{}, new byte[]{}), this.logToFile);
            this.logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(adLoader.describe()).append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            adLoader.startLoad();
            getLoadController().incrementRequestCount(this.adUnitId);
            AdLoader next = adLoader.getNext();
            if (next == null) {
                this.bestPrice = adLoader.getEcpm();
            }
            adLoader = next;
        }
        // The retry is posted only when the count lies outside 1 to bidLimit.
        if (!isWithinLimit()) {
            scheduleLoad();
        } else {
            LogUtil.logDebug(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        this.loaderState.selectedLoader = this.head;
    }

    /**
     * With bidLimit 2: a count of 1 gives true, 2 gives false, and 0 gives false.
     */
    public boolean isCountChanged() {
        return this.timer.getCount() > 0 && this.timer.getCount() != this.bidLimit;
    }

    @Override
    public void notifyFail() {
        // Observers receive bestPrice only once onFinish has set it to 0 or more.
        if (hasObservers() && this.bestPrice >= 0.0d) {
            AdSlot2 slot = new AdSlot2(StringDecoder.decode(new byte[]{}, new byte[]{}));
            slot.price = this.bestPrice;
            this.observable.notifyObservers(slot);
        }
        AdWaterfall parentWaterfall = this.parent;
        // A lower level clears its log text and starts the parent's loads. It returns without
        // setting hasShown, which only the root sets after loadOrNotify.
        if (parentWaterfall != null) {
            LogUtil.logInfoToFile(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), this.logToFile);
            this.logBuffer.setLength(0);
            parentWaterfall.onFinish();
            return;
        }
        LogUtil.logInfoToFile(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), this.logToFile);
        loadOrNotify();
        this.hasShown = true;
    }

    /**
     * Same steps as onLoaderLoaded, so both callbacks lead into handleNewLoader.
     */
    @Override
    public void onLoad(AdLoader loader) {
        LogUtil.logInfoToFile(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getSourceName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getAdId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getEcpm(), this.logToFile);
        this.logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(loader.getSourceName()).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(loader.getAdId()).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(loader.getEcpm()).append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        handleNewLoader(loader);
        if (!this.finished) {
            if (this.head == null) {
                if (hasObservers()) {
                    AdSlot2 slot = new AdSlot2(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    this.observable.notifyObservers(slot);
                }
            } else {
                startBidding();
            }
        }
    }

    /**
     * With observers, the slot carries this manager so they can act on it. Otherwise the top
     * loader is marked, resolved (null is passed on as is), and reported on the main thread.
     * onCycleEnd runs on both paths.
     */
    public void startShow(AdLoader loader) {
        if (hasObservers()) {
            if (this.maxCount > 1) {
                LogUtil.logDebug(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.maxCount + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.timer.getElapsed());
            }
            AdSlot2 slot = new AdSlot2(StringDecoder.decode(new byte[]{}, new byte[]{}));
            slot.manager = this;
            this.observable.notifyObservers(slot);
        } else {
            AdLoader topLoader = peekLoader(false);
            if (topLoader != null) {
                topLoader.markSelected();
            }
            resolveLoader(topLoader);
            LogUtil.logInfoToFile(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), this.logToFile);
            ThreadHelper.postToMainThread(this::reportLoaded);
            AdLoadController adLoadController = this.controller;
            if (adLoadController != null) {
                adLoadController.reportEvent(this.placementKey);
            }
        }
        onCycleEnd();
    }

    public boolean hasObservers() {
        Observable observable = this.observable;
        return observable != null && observable.countObservers() > 0;
    }

    /**
     * The comparison is strict, so when two prices are equal the earlier loader stays.
     */
    public boolean isHigherPrice(AdLoader loader, AdLoader other) {
        return loader.getEcpm() > other.getEcpm();
    }

    /**
     * Walks the head chain only while loaders have finished loading. The first finished loader
     * becomes firstLoader, and a later one replaces it only if the kept one failed and the new one
     * did not.
     */
    public void updateLoaderChain() {
        for (AdLoader adLoader = this.head; adLoader != null && adLoader.loadFinished; adLoader = adLoader.getNext()) {
            AdLoader firstLoader = this.loaderState.firstLoader;
            if (firstLoader != null) {
                if (!firstLoader.loadSuccess && !adLoader.isFailed()) {
                    this.loaderState.firstLoader = adLoader;
                }
            } else {
                this.loaderState.firstLoader = adLoader;
            }
        }
        // selectedLoader prefers currentLoader, then the next loader after firstLoader, then the
        // parent's head; with none of these it keeps its old value.
        AdLoader firstLoader = this.loaderState.firstLoader;
        if (firstLoader != null) {
            AdLoader current = this.currentLoader;
            if (current != null) {
                this.loaderState.selectedLoader = current;
                return;
            }
            AdLoader next = firstLoader.getNext();
            if (next != null) {
                this.loaderState.selectedLoader = next;
                return;
            }
            AdWaterfall parentWaterfall = this.parent;
            AdLoader parentHead = parentWaterfall != null ? parentWaterfall.head : null;
            if (parentHead != null) {
                this.loaderState.selectedLoader = parentHead;
            }
        }
    }

    /**
     * The recursion stops at the first parent that is not a BaseAdManager; ancestors higher up are
     * preferred whenever their firstLoader is set.
     */
    public AdLoaderState getRootState() {
        AdWaterfall parentWaterfall = this.parent;
        if (parentWaterfall != null && (parentWaterfall instanceof BaseAdManager)) {
            AdLoaderState rootState = ((BaseAdManager) parentWaterfall).getRootState();
            if (rootState.firstLoader != null) {
                return rootState;
            }
        }
        return this.loaderState;
    }

    /**
     * With observers, only a slot is published. Otherwise loaded becomes true if resolveLoader
     * accepts null or a loader can be peeked, and the listener hears success or failure on the
     * main thread. onCycleEnd always runs.
     */
    public void loadOrNotify() {
        if (hasObservers()) {
            AdSlot2 slot = new AdSlot2(StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.observable.notifyObservers(slot);
        } else {
            if (resolveLoader(null)) {
                this.loaded = true;
            }
            AdLoader topLoader = peekLoader(false);
            if (topLoader != null) {
                this.loadRequested = true;
                this.loaded = true;
                LogUtil.logInfoToFile(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), this.logToFile);
                ThreadHelper.postToMainThread(() -> BaseAdManager.this.notifyLoaded(topLoader));
            } else {
                LogUtil.logInfoToFile(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), this.logToFile);
                ThreadHelper.postToMainThread(this::reportFailure);
            }
            AdLoadController adLoadController = this.controller;
            if (adLoadController != null) {
                adLoadController.reportEvent(this.placementKey);
            }
        }
        onCycleEnd();
    }

    /**
     * A null loader is only logged. Otherwise the loader is cached, added to loaders and marks
     * loadersChanged; fallbackIfNeeded runs in both cases.
     */
    public void addLoader(AdLoader loader) {
        if (loader != null) {
            LogUtil.logInfoToFile(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getSourceName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getAdId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getAdId(), this.logToFile);
            this.logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            detachLoader(loader, false);
            cacheLoader(this.placementKey, loader);
            this.logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.loadersChanged = true;
            this.loaders.add(loader);
            if (isDestroyed()) {
                this.controller.reportEvent(this.placementKey);
            }
        } else {
            LogUtil.logInfoToFile(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), this.logToFile);
        }
        fallbackIfNeeded();
    }

    /**
     * Called at the end of startShow and loadOrNotify.
     */
    public void onCycleEnd() {

    }

    /**
     * Called only on tryShowLoader's give-up path, before onFocusChanged(true).
     */
    public void resetState() {

    }

    /** whether this level passes over the loader (its subclasses say which) */
    public boolean shouldSkipLoader(AdLoader loader) {
        // The default returns false, so this level passes over no loader.
        return false;
    }

    /** the level's load state changed (its subclasses react) */
    public void onFocusChanged(boolean hasFocus) {
    }
}
