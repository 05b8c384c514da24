/*
 * Keeps one level of an ad-loading chain as a doubly linked list of AdLoader nodes, running from
 * head to tail through each loader's prev/next links and owned through its waterfall reference.
 * Subclasses drive loading through startBidding, onLoad, onLoaderLoaded and peekLoader, while the
 * base class appends, prepends and detaches nodes, checks the list for loops and decides whether
 * earlier nodes have finished. Loader callbacks are posted to the main thread and run at most once
 * per loader, because callbackHandled is checked first and then set. Levels link upward through
 * parent, and destroy and bid results travel along that link. resolveLoader can replace the head
 * with a loader taken from a shared cache, and resolveBids turns per-source prices into rule
 * results that the whole parent chain shares.
 */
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

    /**
     * Supplies the cache, bid state and pooled loaders that this chain reads and writes.
     */
    public final AdLoadController controller;
    /**
     * Key under which the controller keeps this chain's bid state, used by removeBid, resolveBids
     * and hasBidResult.
     */
    public String adUnitId;
    /**
     * resolveBids applies rule results to this chain's own loaders only when this is 0.
     */
    public final int adType;
    public final String groupKey;
    public final String positionKey;

    public final String placementKey;
    /**
     * Set by destroy and not cleared anywhere in this class.
     */
    public boolean destroyed;
    /**
     * destroy sets this to null, after which reportTo drops every error.
     */
    @Nullable
    public AdListener adListener;

    public final AdRequestParams requestParams;

    public final Context context;

    /**
     * First node of the list, or null when the list is empty, which isExhausted reports as nothing
     * left to try.
     */
    public AdLoader head;

    /**
     * Passed to RuleResolver.resolveRule as the chain's rank and returned unchanged by autoFill.
     */
    private final int priority;

    public long startTime;

    public RequestConfig.Tracker tracker;

    /**
     * Set when resolveLoader makes a pooled loader the head without swapping out a given loader.
     */
    public boolean fallbackUsed;

    public int maxCount;

    public String logTag;
    public String logPrefix;

    public boolean reloadRequested;

    /**
     * Next level up; setParent accepts only an object of exactly this class.
     */
    public AdWaterfall parent;

    public List<AdLoader> loaders;

    @Nullable
    public final String bidKey;

    /**
     * Rule result per source key from the last resolveBids, or null when no prices came in; every
     * chain along nextChain's parent link shares the same map.
     */
    public Map<String, RuleResolver.RuleResult> bidResults;

    public boolean autoFillEnabled;

    /**
     * Collects a trace of list operations; checkChain sends its whole content in an error report
     * when it finds a loop.
     */
    public StringBuffer logBuffer;

    /**
     * When true, getKeyFactory records each loaded loader in BidRecordCache.
     */
    public boolean logEnabled;

    public boolean reportEnabled;

    public final int bidLimit;

    /**
     * Last node, where appendLoader links new items; appendLoader dereferences it whenever head is
     * non-null, so it has to stay set while the list is non-empty.
     */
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

    /**
     * Takes every setting from config, reading each field from the getter assigned to it here; the
     * placement key, log tag and auto-fill flag come from the controller and ConfigManager
     * instead.
     */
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
        // Starts at the same default timeout that getStepDelay returns.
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

    /**
     * Runs the loaded path for one loader on the calling thread. callbackHandled is checked before
     * onCallback and set after it, so a second post for the same loader returns early. The loader
     * then goes to the subclass's onLoaderLoaded, and when logEnabled is on, its report ids,
     * source type, ad id and eCPM are recorded with the current time.
     */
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

    /**
     * Same once-only guard as getKeyFactory, but it hands the loader to the subclass's onLoad
     * instead.
     */
    private void processLoader(AdLoader adLoader) {
        if (adLoader.callbackHandled) {
            return;
        }
        adLoader.onCallback();
        adLoader.callbackHandled = true;
        onLoad(adLoader);
    }

    /**
     * Unlinks a loader from whichever chain owns it. When this chain owns it, the node is searched
     * from head, then head, tail and middle cases are relinked separately and the node's own links
     * are cleared. The loader keeps its waterfall reference.
     */
    private void removeLoader(AdLoader adLoader, boolean release) {
        if (adLoader == null) {
            return;
        }

        // The owner decides where the removal happens: this chain, another chain that the call is
        // forwarded to, or no chain at all.
        AdWaterfall waterManager = adLoader.getWaterfall();
        if (waterManager == this) {
            AdLoader found = this.head;
            if (adLoader == found) {
                found = adLoader;
            } else {
                while (found != null && found != adLoader) {
                    found = found.getNext();
                }
                if (found == this.head) {
                    found = null;
                }
            }

            if (found != null) {
                // Removing the head moves head to its successor.
                if (found == this.head) {
                    this.head = found.getNext();
                } else if (found == this.tail) {
                    this.tail = found.getPrev();
                    if (found.getPrev() != null) {
                        found.getPrev().setNext(null);
                    }
                } else {
                    // A middle node is bridged by pointing each neighbour at the other.
                    if (found.getPrev() != null) {
                        found.getPrev().setNext(found.getNext());
                    }
                    if (found.getNext() != null) {
                        found.getNext().setPrev(found.getPrev());
                    }
                }

                found.setPrev(null);
                found.setNext(null);
            }

            // release applies only when this chain owns the loader and runs after the loader is
            // unlinked.
            if (release) {
                adLoader.release();
                return;
            }
            return;
        }

        if (waterManager != null) {
            waterManager.removeLoader(adLoader, release);
            return;
        }

        // A loader with no owner is not unlinked here; if it still has links, that fact is only
        // written to the log buffer.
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

    /**
     * Asks AdLoaderSelector for the best next loader in this chain's group, passing the given
     * loader and the preloaded flag through.
     */
    public AdLoader getLoaderNext(AdLoader adLoader, boolean preloaded) {
        return AdLoaderSelector.selectBestLoader(this.groupKey, this.controller, adLoader, preloaded, false);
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
        // Walks from head and stops at the first loader that is ready and not yet consumed.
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

    /**
     * Walks the list from head and returns false at the first loader whose cache is no longer
     * valid. A loader seen a second time means the next links loop back. In that case the chain up
     * to that loader is logged, the next link of that loader's prev is cut, error 1 is reported
     * with the log buffer, and the walk ends with true. The visited set relies on AdLoader's
     * equals and hashCode.
     */
    public boolean checkChain() {
        AdLoader adLoader = this.head;
        Set<AdLoader> visited = new HashSet<>();
        while (adLoader != null) {
            if (!hasValidCache(adLoader)) {
                return false;
            }
            if (visited.contains(adLoader)) {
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
                visited.add(adLoader);
                adLoader = adLoader.getNext();
            }
        }
        return true;
    }

    /**
     * Appends each ad id and a separator from adLoader through stopNode inclusive, or to the end
     * of the list if stopNode is never reached.
     */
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

    public void setParent(AdWaterfall parent) {
        // Classes are compared exactly, so a subclass or superclass parent is rejected; a null
        // parent fails at getClass with a NullPointerException.
        if (parent.getClass() != getClass()) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        this.parent = parent;
    }

    public AdWaterfall getParent() {
        return this.parent;
    }

    /**
     * Returns the first node, counted from head, whose load has not finished, or null when every
     * node has finished or the list is empty.
     */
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
        // Defers getKeyFactory to the main thread so that subclass callbacks run there.
        ThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                getKeyFactory(adLoader);
            }
        }, false);
    }

    public void processLoaderAsync(final AdLoader adLoader) {
        // Defers processLoader to the main thread, the same way loadAsync defers getKeyFactory.
        ThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                processLoader(adLoader);
            }
        }, false);
    }

    /**
     * Leaves the choice to the controller's own pickBestLoader, not to this class's list-based
     * pickBestLoader.
     */
    public AdLoader fetchLoader(boolean isFilled, boolean isLocalWin) {
        return this.controller.pickBestLoader(isFilled, isLocalWin);
    }

    /**
     * Makes item the only reachable node, with head and tail both pointing at it. Earlier nodes
     * are no longer reachable from head and are neither unlinked nor released here. The item's own
     * prev and next links are left unchanged.
     */
    public void setHead(AdLoader item) {
        logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        head = item;
        this.tail = this.head;
        // For a loader with no owner, discardLoader goes through removeLoader's no-owner branch,
        // which only logs and does not reach release; after that, this chain claims the item.
        if (item.getWaterfall() == null) {
            logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            discardLoader(item);
            this.head = item;
            this.tail = this.head;
            item.setWaterfall(this);
        }
    }

    /**
     * Same as fetchLoader with isLocalWin set to false.
     */
    public AdLoader fetchAny(boolean isFilled) {
        return fetchLoader(isFilled, false);
    }

    public void removeBid(AdLoader loader) {
        // Clears the controller's bid state kept under this chain's ad unit id.
        getLoadController().clearBid(this.adUnitId);
    }


    /**
     * Does nothing on an empty chain. Otherwise it optionally destroys the loaders, starting from
     * head, and drops the head.
     */
    public void clearChain(boolean destroyLoaders) {
        if (this.head == null) {
            return;
        }
        if (destroyLoaders) {
            head.destroyChain();
        }
        this.head = null;
    }

    public AdLoader getFirstLoader() {
        // Asks the subclass for its first loader with force set; isHead asks without it.
        return peekLoader(true);
    }


    /**
     * Marks this level and every parent above it as destroyed and drops their listeners; levels
     * below are not reached.
     */
    public void destroy() {
        this.destroyed = true;
        this.adListener = null;
        AdWaterfall adWaterfall = this.parent;
        if (adWaterfall != null) {
            adWaterfall.destroy();
        }
    }

    public void discardLoader(AdLoader loader) {
        // A detach with release, so the loader is also released when this chain owns it.
        detachLoader(loader, true);
    }

    public void cacheLoader(String key, AdLoader adLoader) {
        // Stores the loader in the controller's pool under the given key.
        controller.cacheLoader(key, adLoader);
    }

    /**
     * Only a top level, one with no parent, whose chain passes checkChain restarts bidding.
     * checkChain may also cut a loop as it runs.
     */
    public void fallbackIfNeeded() {
        if (parent != null || !checkChain()) {
            return;
        }
        LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
        startBidding();
    }

    public AdLoader[] fetchLoaders(AdLoader loader, boolean preloaded) {
        // Like getLoaderNext but returns every matching loader from AdLoaderSelector.
        return AdLoaderSelector.selectLoaders(this.groupKey, this.controller, loader, preloaded, false);
    }

    public AdLoadController getLoadController() {
        return this.controller;
    }

    /**
     * Errors are dropped once there is no listener, for example after destroy.
     */
    public void reportTo(CodeMessage codeMessage) {
        if (this.adListener == null) {
            return;
        }
        this.adListener.onError(codeMessage);
    }

    /**
     * Counts nodes by following next links from head; an empty chain gives 0.
     */
    public int countLoaders() {
        AdLoader adLoader = head;
        int count = 0;
        while (adLoader != null) {
            adLoader = adLoader.getNext();
            count++;
        }
        return count;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public AdLoader createLoader(String adClass, int loaderType) {
        // Asks the controller for a cached loader matching the class name, this chain's ad unit id
        // and the loader type.
        return this.controller.getCachedLoader(adClass, this.adUnitId, loaderType);
    }

    public boolean isLogEnabled() {
        return this.logEnabled;
    }

    /** how long the controller waits for each loader of the chain before it reports a timeout */
    public long getStepDelay() {
        return AdLoadController.DEFAULT_TIMEOUT_MS;
    }

    /**
     * Tries to replace the chain's head with a loader from a shared cache and returns true only
     * when the head was replaced. It returns false when there is no controller or the controller
     * is in no-cache mode. Otherwise it looks up a cached loader by load id, position id and
     * override id; one that belongs to this controller only produces a log line.
     */
    public boolean resolveLoader(AdLoader loader) {
        AdLoader sharedLoader;
        if (controller == null) {
            return false;
        }
        if (controller.isNoCache()) {
            LogUtil.logInfo(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
            return false;
        }
        AdLoader cachedLoader = AdCache.sinkFactory().loadDirect(controller.getLoadId(), controller.getPositionIdText(), controller.getOverrideId());
        // With no cached loader, the shared pool by load count is used only when no loader was
        // given and the position's pool config allows ads.
        if (cachedLoader == null) {
            LogUtil.logInfo(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
            boolean sharedPoolAllowed = AdPoolManager.getInstance().isAdAllowed(controller.getPositionIdText(), AdConfigCache.getPositionConfig(controller.getPositionIdText()));
            if (loader == null && sharedPoolAllowed) {
                LogUtil.logInfo(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
                sharedLoader = AdCache.getSink().get(controller.getLoadCountText());
                if (sharedLoader != null) {
                    LogUtil.logInfo(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + sharedLoader.getAdId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + sharedLoader.getSourceName());
                    this.logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    setHead(sharedLoader);
                    this.fallbackUsed = true;
                    return true;
                }
            } else {
                if (!sharedPoolAllowed) {
                    LogUtil.logDebug(this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + controller.getPositionIdText() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                }

            }
        } else {
            // A cached loader owned by another controller is taken through loadWithPolicy, either
            // when no loader was given or when the given one bids lower.
            if (cachedLoader.getController() != controller) {
                LogUtil.logInfo(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (loader == null) {
                    AdLoader pooledLoader = AdCache.sinkFactory().loadWithPolicy(controller.getLoadId(), controller.getPositionIdText(), controller.getOverrideId(), false);
                    if (pooledLoader != null) {
                        LogUtil.logInfo(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
                        logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        setHead(pooledLoader);
                        this.fallbackUsed = true;
                        return true;
                    }
                } else if (loader.getEcpm() < cachedLoader.getEcpm()) {
                    LogUtil.logInfo(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    AdLoader pooledLoader = AdCache.sinkFactory().loadWithPolicy(controller.getLoadId(), controller.getPositionIdText(), controller.getOverrideId(), false);
                    if (pooledLoader != null) {
                        logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        // The given loader is detached without release because it goes back into
                        // the pool under this placement and under its own controller's key;
                        // fallbackUsed is left unchanged on this path.
                        detachLoader(loader, false);
                        cacheLoader(this.placementKey, loader);
                        if (loader.getController() != null) {
                            loader.getController().cacheLoader(loader.getLoaderKey(), loader);
                        }
                        logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        setHead(pooledLoader);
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


    /**
     * Links item after the tail, or makes it the head of an empty chain, then claims ownership and
     * stores its position. indexOf walks from head, so the third item appended gets index 2. The
     * item is not checked for being in a list already.
     */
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

    /**
     * Reports whether every node before target has finished loading and, when bidding, finished
     * its bid. The walk stops at target, at the end of the list, or at a node whose priority is
     * above target's. If target is the head, it returns true at once. Example: A(priority 1,
     * finished), B(priority 2, not finished), then target C(priority 2): A passes, B has priority
     * 2, which is not above 2, so B is checked and the result is false.
     */
    public boolean isPrecedingReady(AdLoader target) {
        AdLoader adLoader = head;
        boolean ready = true;
        while (adLoader != target) {
            if (!adLoader.loadFinished) {
                return false;
            }
            if (adLoader.bidding && !adLoader.bidFinished) {
                return false;
            }
            adLoader = adLoader.getNext();
            if (adLoader == null || adLoader.getPriority() > target.getPriority()) {
                break;
            }
        }
        return ready;
    }

    public int getPositionIndex() {
        // Returns the ad type read from the config.
        return this.adType;
    }

    /**
     * Moves item to the front of the chain, doing nothing when it is already the head. It is first
     * detached without release from whichever chain owns it, then linked in front of the current
     * head, or made the only node and the tail when the chain is empty.
     */
    public void prependLoader(AdLoader item) {
        logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(item.getAdId()).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(item.getPriority()).append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        AdLoader oldHead = this.head;
        if (item == oldHead) {
            return;
        }
        logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        detachLoader(item, false);
        AdLoader headAfterDetach = this.head;
        if (headAfterDetach == null) {
            item.setPrev(null);
            item.setNext(null);
            this.tail = item;
        } else {
            headAfterDetach.setPrev(item);
            item.setNext(this.head);
            // A lone old head is also the tail, so tail is set to it again once item sits before
            // it.
            if (this.head.getNext() == null) {
                this.tail = this.head;
            }
        }
        this.head = item;
        item.setWaterfall(this);
        item.setIndex(indexOf(item));
    }

    public boolean isHead(AdLoader loader) {
        // Compares against the subclass's peekLoader without force, which need not be the same as
        // the raw head field.
        AdLoader first = peekLoader(false);
        return first != null && first == loader;
    }

    public void detachLoader(AdLoader item, boolean release) {
        // Logs the id and priority, then unlinks through removeLoader.
        logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(item.getAdId()).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(item.getPriority()).append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        removeLoader(item, release);
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Gives the zero-based distance from head, or -1 on an empty chain. For a loader that is not
     * in the chain it returns the node count, so with three nodes the result is 3.
     */
    public int indexOf(AdLoader adLoader) {
        AdLoader current = head;
        if (current == null) {
            return -1;
        }
        int index = 0;
        while (current != null && current != adLoader) {
            current = current.getNext();
            index++;
        }
        return index;
    }

    /**
     * Considers only candidates with bidding set. The highest eCPM wins, and on equal eCPM the
     * higher priority value wins, while a later exact tie does not replace the earlier one.
     * Example: A(bidding, 1.5, priority 2), B(bidding, 1.5, priority 4), C(not bidding, 9.0) gives
     * B. A null or empty list, or one with no bidding candidate, gives null.
     */
    public AdLoader pickBestLoader(List<AdLoader> candidates) {
        AdLoader best = null;
        if (candidates == null || candidates.size() == 0) {
            return null;
        }
        for (AdLoader candidate : candidates) {
            if (candidate.bidding) {
                if (best == null || best.getEcpm() < candidate.getEcpm() || (best.getEcpm() == candidate.getEcpm() && (best.getPriority() < candidate.getPriority() || (best.getPriority() == candidate.getPriority() && best.getPriority() < candidate.getPriority())))) {
                    best = candidate;
                }
            }
        }
        return best;
    }

    /**
     * Turns per-source prices into rule results. Negative prices are left out of the max and the
     * average, the average is added to the caller's map as an extra entry, and each entry is then
     * resolved against bidKey and the priority. The chosen primary result, or a default built from
     * the statistics, is applied to the controller and shared along nextChain's parent link.
     */
    public void resolveBids(Map<String, Double> prices, AdWaterfall nextChain) {
        String maxKey = StringDecoder.decode(new byte[]{}, new byte[]{});
        AdLoadController.AdControlHandle operationHandle = new AdLoadController.AdControlHandle(controller);
        RuleResolver.RuleResult primaryResult;
        double averageValue;
        double maxValue;
        Map<String, RuleResolver.RuleResult> results;
        if (prices.size() > 0) {
            results = new HashMap<>();
            double total = 0.0d;
            maxValue = 0.0d;
            int validCount = 0;
            for (Map.Entry<String, Double> entry : prices.entrySet()) {
                double bidValue = entry.getValue();
                String key = entry.getKey();
                // Example: {a: 2.0, b: 4.0, c: -1.0} gives validCount 2, total 6.0, max 4.0 under
                // key b and average 3.0.
                if (bidValue < 0) {
                    continue;
                }
                validCount++;
                // The comparison is strict and max starts at 0, so the first key reaching a new
                // high wins, and all-zero prices leave maxKey at its initial value.
                if (maxValue < bidValue) {
                    maxValue = bidValue;
                    maxKey = key;
                }
                total += bidValue;
            }

            // Guards the division: when nothing positive arrived, the average stays 0 instead of
            // dividing by a zero count.
            if (total > 0) {
                averageValue = total / validCount;
            } else {
                averageValue = 0.0d;
            }

            prices.put(StringDecoder.decode(new byte[]{}, new byte[]{}), averageValue);
            primaryResult = null;
            for (Map.Entry<String, Double> entry : prices.entrySet()) {
                String sourceKey = entry.getKey();
                String displayKey;
                if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(sourceKey)) {
                    displayKey = StringDecoder.decode(new byte[]{}, new byte[]{});
                } else {
                    displayKey = sourceKey;
                }
                RuleResolver.RuleResult ruleResult;
                // Without a next chain no rules are resolved, and every key maps to null.
                if (nextChain != null) {
                    double bidValue = entry.getValue();
                    boolean fallbackToMax = false;
                    // A negative price is resolved at the maximum price instead, and the result
                    // then names the max key as its fallback.
                    if (0 > bidValue) {
                        fallbackToMax = true;
                        bidValue = maxValue;
                    }
                    LogUtil.logInfo(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.bidKey + StringDecoder.decode(new byte[]{}, new byte[]{}) + displayKey + StringDecoder.decode(new byte[]{}, new byte[]{}) + bidValue + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    ruleResult = RuleResolver.resolveRule(bidLimit, bidKey, priority, bidValue, sourceKey);

                    // Takes the first result while none is held, and the max key's result whenever
                    // it comes, so the max key's result wins unless it is null.
                    if (primaryResult == null || sourceKey.equals(maxKey)) {
                        primaryResult = ruleResult;
                    }
                    // A key with no matching rule is reported to ConfigManager under the next
                    // chain's group key.
                    if (ruleResult == null) {
                        LogUtil.logWarn(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.bidKey + StringDecoder.decode(new byte[]{}, new byte[]{}) + displayKey + StringDecoder.decode(new byte[]{}, new byte[]{}) + bidValue + StringDecoder.decode(new byte[]{}, new byte[]{}));
                        ConfigManager.getInstance().onPositionRequest(nextChain.getGroupKey());
                    } else {
                        ruleResult.maxValue = maxValue;
                        ruleResult.averageValue = averageValue;
                        ruleResult.maxKey = maxKey;
                        if (fallbackToMax) {
                            ruleResult.fallbackKey = maxKey;
                        }
                        LogUtil.logInfo(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.bidKey + StringDecoder.decode(new byte[]{}, new byte[]{}) + displayKey + StringDecoder.decode(new byte[]{}, new byte[]{}) + bidValue + StringDecoder.decode(new byte[]{}, new byte[]{}) + ruleResult.describe());
                        operationHandle.addCallback(ruleResult);
                    }
                } else {
                    ruleResult = null;
                }
                results.put(sourceKey, ruleResult);
            }
            // Loaders whose source has no result get a default built from bidKey, the max, the
            // average and the max key.
            if (this.adType == 0) {
                for (AdLoader ad = this.head; ad != null; ad = ad.getNext()) {
                    RuleResolver.RuleResult bidResult = results.get(ad.getAdSource().getSourceKey());
                    if (bidResult == null) {
                        bidResult = RuleResolver.RuleResult.create(this.bidKey, maxValue, averageValue, maxKey);
                    }
                    ad.applyRuleResult(bidResult, null);
                }
            }
        } else {
            results = null;
            primaryResult = null;
            maxValue = 0.0d;
            averageValue = 0.0d;
        }
        // An empty price map leaves bidResults null and zero statistics.
        this.bidResults = results;
        RuleResolver.RuleResult finalResult = primaryResult;
        if (finalResult == null) {
            finalResult = RuleResolver.RuleResult.create(this.bidKey, maxValue, averageValue, maxKey);
        }
        if (getLoadController() != null) {
            getLoadController().applyStateConfig(this.adUnitId, finalResult);
        }
        AdWaterfall waterfall = nextChain;
        // Every level from nextChain up through its parents gets the same result map, and
        // WaterfallAdBase levels also get the final result.
        while (waterfall != null) {
            waterfall.bidResults = results;
            if (waterfall instanceof WaterfallAdBase) {
                ((WaterfallAdBase) waterfall).adResult = finalResult;
            }
            waterfall = waterfall.parent;
        }
    }

    public abstract void onFinish();

    public boolean isFallbackUsed() {
        return fallbackUsed;
    }

    public boolean hasValidCache(AdLoader loader) {
        // Delegates to the loader's own cache check.
        return loader.isCacheValid();
    }

    public boolean hasBidResult() {
        // True only when a controller exists and it has bid state ready for this ad unit id.
        return getLoadController() != null && getLoadController().isStateReady(this.adUnitId);
    }

    /**
     * Sends error code 515 to the listener. When a loader is given, it also reports an analytics
     * event with the loader's position info and the controller's load strategy, or null when there
     * is no controller.
     */
    public void reportLoader(AdLoader loader) {
        CodeMessage message = new CodeMessage();
        message.setCode(515);
        message.setMessage(StringDecoder.decode(new byte[]{}, new byte[]{}));
        reportTo(message);
        if (loader == null) {
            return;
        }
        AdPositionInfo positionInfo = loader.getReport();
        AdLoadController adLoadController = this.controller;
        AnalyticsReporter.reportErrorEvent(positionInfo, adLoadController != null ? adLoadController.getLoadStrategy() : null, 515, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public boolean isReportEnabled() {
        return this.reportEnabled;
    }

    /**
     * True only when every node has finished loading and every bidding node has finished its bid;
     * an empty chain gives true.
     */
    public boolean isAllFilled() {
        AdLoader adLoader = head;
        boolean filled = true;

        while (adLoader != null) {
            if (!adLoader.loadFinished) {
                return false;
            }
            if (adLoader.bidding && !adLoader.bidFinished) {
                return false;
            }
            adLoader = adLoader.getNext();
        }
        return filled;
    }

    /**
     * Orders loaders by eCPM, with non-null above null and two nulls equal. On equal eCPM, the
     * higher priority value gives 1 and any other case gives -1.
     */
    public int compareLoaders(AdLoader first, AdLoader second) {

        if (first == null || second == null) {
            if (first != null && second == null) {
                return 1;
            }
            return (first != null || second == null) ? 0 : -1;
        }
        if (first.getEcpm() == second.getEcpm()) {
            if (first.getPriority() == second.getPriority()) {
                return first.getPriority() > second.getPriority() ? 1 : -1;
            }
            return first.getPriority() > second.getPriority() ? 1 : -1;
        }
        return first.getEcpm() > second.getEcpm() ? 1 : -1;
    }

    /**
     * force distinguishes getFirstLoader, which sets it, from isHead, which does not.
     */
    public abstract AdLoader peekLoader(boolean force);

    /**
     * Called from getKeyFactory on the main thread after the loader's onCallback, at most once per
     * loader.
     */
    public abstract void onLoaderLoaded(AdLoader adLoader);

    public abstract void notifyFail();

    public abstract boolean isAvailable();

    /** a show of this chain is under way (set when a loader is picked to show, cleared when it fails) */
    public boolean loading;
}
