/*
 * Chooses and shows one ad loader from a group's waterfall, and reports whether the group has
 * anything showable. showAd hands the group to showWaterfall, which starts from the group's front
 * loader or, failing that, from the first loader AdLoaderSelector returns, which it prepends. A
 * front loader flagged by isExpired or CachedAd.isLoaderExpired is swapped for a replacement, and
 * the pass restarts through showAd. Otherwise getLoaderNext or fetchLoaders, chosen by
 * autoFillEnabled, may put another loader in front, and a copy of the result is shown. The group's
 * loaders, loading flag, logBuffer and adListener are shared across these steps, and with no
 * loader at all both showing and isAvailable fall back to the parent group.
 */
package unnamed;

import android.app.Activity;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.List;

public class AdWaterfallChain extends BaseAdManager {

    public AdWaterfallChain(RequestConfig requestConfig) {
        super(requestConfig);
        // logPrefix is assembled from groupKey, the request label and the autoFill() result; every
        // log line of the group starts with it.
        logPrefix = StringDecoder.decode(new byte[]{}, new byte[]{}) + groupKey + StringDecoder.decode(new byte[]{}, new byte[]{}) + 
                   requestConfig.getLabel() + StringDecoder.decode(new byte[]{}, new byte[]{}) + autoFill() + 
                   StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * priorityOffset is passed through unchanged to each show and showAd call made here.
     */
    public static void showWaterfall(BaseAdManager group, Activity activity, int priorityOffset) {
        LogUtil.logInfo(group.logTag, group.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
        AdLoader top = group.findLoader(true);
        // This is computed from the loader list before any selector loader is prepended, and it is
        // used only when the front loader turns out to be expired.
        AdLoader bestBid = pickBestCached(group.loaders);
        // A non-empty list triggers a report for placementKey before any choice is made.
        if (group.loaders.size() > 0) {
            group.getLoadController().reportEvent(group.placementKey);
        }
        if (top == null) {
            // With no front loader, the selector is asked for candidates and the first one is
            // taken; an empty array leaves top null.
            AdLoader[] loaders = AdLoaderSelector.selectLoaders(group.groupKey, group.controller, null, true, false);
            if (loaders.length > 0) {
                top = loaders[0];
            }
            if (top != null) {
                group.loading = true;
                group.prependLoader(top);
            } else {
                LogUtil.logInfo(group.logTag, group.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
        if (top != null) {
            top.setWaterfall(group);
            LogUtil.logInfo(group.logTag, group.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
            boolean ready = top.isExpired();
            boolean expired = CachedAd.isLoaderExpired(top);
            // Either expiry test sends top to replacement. reason records which test fired,
            // preferring isExpired, and is reused in the failure message and the 503 error.
            if (ready || expired) {
                String reason = ready ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{});
                LogUtil.logInfo(group.logTag, group.logPrefix + reason + StringDecoder.decode(new byte[]{}, new byte[]{}) + top.getSourceName());
                if (bestBid != null) {
                    // A cached best pick is taken out of the list here and put back at the front
                    // below.
                    group.loaders.remove(bestBid);
                    LogUtil.logInfoToFile(group.logTag, group.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + bestBid.getSourceName(), group.logToFile);
                } else {
                    group.discardLoader(top);
                    // Without a cached pick, top is discarded and a loader of the same cache
                    // origin is fetched; getting top itself back counts as no replacement.
                    bestBid = group.fetchLoader(top.isFromCache(), true);
                    if (bestBid == top) {
                        bestBid = null;
                    }
                    if (bestBid != null) {
                        LogUtil.logInfoToFile(group.logTag, group.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + bestBid.getSourceName(), group.logToFile);
                    }
                }
                if (bestBid != null) {
                    LogUtil.logInfo(group.logTag, group.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + bestBid.getSourceName());
                    group.logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // top is detached and the replacement goes to the front, then showAd runs the
                    // whole pass again, so an expired replacement is handled the same way.
                    group.detachLoader(top, false);
                    group.prependLoader(bestBid);
                    group.showAd(activity, priorityOffset);
                } else {
                    LogUtil.logInfo(group.logTag, group.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // With no replacement, top is failed with the reason and the listener receives
                    // 503.
                    top.onLoadFailed(StringDecoder.decode(new byte[]{}, new byte[]{}) + reason);
                    if (group.adListener != null) {
                        group.adListener.onError(new CodeMessage(503, reason));
                    }
                }
                // Both expiry outcomes end here; nothing below runs for an expired top.
                return;
            }
            LogUtil.logDebug(group.logTag, group.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + top.getSourceName());
            // The match result is passed along with top to getLoaderNext or fetchLoaders.
            boolean isPriority = AdLoaderUtil.hasMatch(top);
            AdLoader shown = null;
            if (!group.autoFillEnabled) {
                shown = group.getLoaderNext(top, isPriority);
                if (shown != null) {
                    group.logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    group.discardLoader(top);
                    group.prependLoader(shown);
                    // An unconsumed top is kept by caching it under placementKey and reporting the
                    // event, rather than being dropped.
                    if (!top.isConsumed()) {
                        group.cacheLoader(group.placementKey, top);
                        group.getLoadController().reportEvent(group.placementKey);
                    }
                    LogUtil.logDebug(group.logTag, group.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + 
                            shown.getPriority() + StringDecoder.decode(new byte[]{}, new byte[]{}) + top.getPriority() + 
                            StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else {
                    // With no candidate and top within its timeout, the show is abandoned with
                    // -500, after caching an unconsumed top or restarting a consumed one's load;
                    // loading is cleared either way. Outside the timeout, top itself is shown.
                    if (AdLoaderUtil.isWithinTimeout(top)) {
                        StringDecoder.decode(new byte[]{}, new byte[]{});
                        LogUtil.logWarn(group.logTag, group.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
                        AnalyticsReporter.reportCodeEvent2(top.getReport(), 1);
                        if (!top.isConsumed()) {
                            group.logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            group.discardLoader(top);
                            group.cacheLoader(group.placementKey, top);
                            group.getLoadController().reportEvent(group.placementKey);
                        } else {
                            LogUtil.logDebug(group.logTag, group.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
                            top.startLoad();
                        }
                        group.loading = false;
                        if (group.adListener != null) {
                            group.adListener.onError(new CodeMessage(-500, StringDecoder.decode(new byte[]{}, new byte[]{})));
                        }
                        return;
                    }
                    LogUtil.logDebug(group.logTag, group.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    shown = top;
                }
            } else {
                // fetchLoaders must return at least two slots: index 0 is the candidate, checked
                // for null, and index 1 is a fallback.
                AdLoader[] loaders = group.fetchLoaders(top, isPriority);
                shown = loaders[0];
                AdLoader fallback = loaders[1];
                if (shown != null) {
                    // A consumed top has its load restarted before it is swapped out; the caching
                    // step below still runs only when top does not report consumed.
                    if (top.isConsumed()) {
                        top.startLoad();
                    }
                    group.logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    group.discardLoader(top);
                    group.prependLoader(shown);
                    if (!top.isConsumed()) {
                        group.cacheLoader(group.placementKey, top);
                        group.getLoadController().reportEvent(group.placementKey);
                    }
                    // Here a timeout is reported to analytics even though a replacement was found.
                    if (AdLoaderUtil.isWithinTimeout(top)) {
                        AnalyticsReporter.reportCodeEvent2(top.getReport(), 1);
                    }
                    LogUtil.logDebug(group.logTag, group.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + 
                            shown.getPriority() + StringDecoder.decode(new byte[]{}, new byte[]{}) + top.getPriority() + 
                            StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else {
                    // This branch uses the same timeout handling as the branch with auto fill off,
                    // ending with -500.
                    if (AdLoaderUtil.isWithinTimeout(top)) {
                        StringDecoder.decode(new byte[]{}, new byte[]{});
                        LogUtil.logWarn(group.logTag, group.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
                        AnalyticsReporter.reportCodeEvent2(top.getReport(), 1);
                        if (!top.isConsumed()) {
                            group.logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            group.discardLoader(top);
                            group.cacheLoader(group.placementKey, top);
                            group.getLoadController().reportEvent(group.placementKey);
                        } else {
                            LogUtil.logDebug(group.logTag, group.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
                            top.startLoad();
                        }
                        group.loading = false;
                        if (group.adListener != null) {
                            group.adListener.onError(new CodeMessage(-500, StringDecoder.decode(new byte[]{}, new byte[]{})));
                        }
                        return;
                    }
                    LogUtil.logDebug(group.logTag, group.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    shown = top;
                } if (group.controller != null && !group.controller.isBelowBidLimit(null, shown)) {
                    AdLoadHelper.showAdWithFallbacks(shown, top, fallback);
                }
            } if (group.controller != null && !group.controller.isBelowBidLimit(null, shown)) {
                AdLoader loader = shown.copyForShow(activity, group.getLoadController(), group.requestParams, group.adUnitId, group.adListener);
                loader.setWaterfall(group);
                loader.show(activity, priorityOffset);
            } else {
                group.reportLoader(shown);
            }
        } else if (group.parent != null) {
            LogUtil.logInfo(group.logTag, group.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
            group.parent.showAd(activity, priorityOffset);
        } else {
            LogUtil.logInfo(group.logTag, group.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
            group.loading = false;
            // The error code depends on whether the load controller reports adUnitId as ready: 509
            // if so, 500 otherwise.
            boolean hasBid = group.getLoadController().isStateReady(group.adUnitId);
            int errorCode = hasBid ? 509 : 500;
            String errorMsg = hasBid ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{});
            if (group.adListener != null) {
                group.adListener.onError(new CodeMessage(errorCode, errorMsg));
            }
        }
    }

    // Highest priority wins; ties go to the higher price, then the later load time.
    private static AdLoader pickBestCached(List<AdLoader> loaders) {
        // best stays null for an empty list.
        AdLoader best = null;
        for (AdLoader candidate : loaders) {
            // Each comparison uses strict less-than, so a full tie keeps the earlier entry. For
            // example, priority/ecpm pairs (2, 1.0) then (2, 1.5) pick the second, and (3, 0.5)
            // would beat both.
            if (best == null || (best.getPriority() == candidate.getPriority() ? 
                    (best.getEcpm() == candidate.getEcpm() ? best.getLoadTime() < candidate.getLoadTime() : 
                    best.getEcpm() < candidate.getEcpm()) : best.getPriority() < candidate.getPriority())) {
                best = candidate;
            }
        }
        return best;
    }

    @Override
    public void showAd(Activity activity, int priorityOffset) {
        showWaterfall(this, activity, priorityOffset);
    }

    @Override
    public boolean isAvailable() {
        AdLoader current = findLoader(true);
        if (current != null) {
            // A loader is treated as unusable only when it is consumed, invalid or cached and is
            // also expired by either test; any other front loader counts as available.
            if ((current.isConsumed() || current.isInvalid() || current.isFromCache()) && 
                    (current.isExpired() || CachedAd.isLoaderExpired(current))) {
                // The replacement keeps the same cache origin as the stale loader.
                AdLoader replacement = fetchAny(current.isFromCache());
                if (replacement != null) {
                    LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + 
                            replacement.getSourceName(), logToFile);
                    logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    discardLoader(current);
                    prependLoader(replacement);
                    // After the swap, the new front is checked again by the same rules; when
                    // fetchAny gives nothing, the result is false.
                    return isAvailable();
                }
                return false;
            }
            return true;
        }
        // With no front loader at all, the parent's answer is used, or false when there is no
        // parent.
        if (parent != null) {
            return parent.isAvailable();
        }
        return false;
    }
}
