package unnamed;

import android.app.Activity;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.List;

public class AdWaterfallChain extends BaseAdManager {

    public AdWaterfallChain(RequestConfig requestConfig) {
        super(requestConfig);
        logPrefix = StringDecoder.decode(new byte[]{}, new byte[]{}) + groupKey + StringDecoder.decode(new byte[]{}, new byte[]{}) + 
                   requestConfig.getLabel() + StringDecoder.decode(new byte[]{}, new byte[]{}) + errorMessage + 
                   StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public static void showWaterfall(BaseAdManager group, Activity activity, int priorityOffset) {
        LogUtil.logInfo(group.tag, group.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
        AdLoader top = group.findLoader(true);
        AdLoader bestBid = pickBestLoader(group.loaderList);
        if (group.loaderList.size() > 0) {
            group.getBidResults().markShown(group.cacheKey);
        }
        if (top == null) {
            AdLoader[] loaders = AdLoaderSelector.selectLoaders(group.groupKey, group.adType, null, true, false);
            if (loaders.length > 0) {
                top = loaders[0];
            }
            if (top != null) {
                group.loading = true;
                group.attachLoader(top);
            } else {
                LogUtil.logInfo(group.tag, group.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
        if (top != null) {
            top.setWaterfall(group);
            LogUtil.logInfo(group.tag, group.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
            boolean ready = top.isReady();
            boolean expired = CachedAd.isLoaderExpired(top);
            if (ready || expired) {
                String reason = ready ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{});
                LogUtil.logInfo(group.tag, group.logPrefix + reason + StringDecoder.decode(new byte[]{}, new byte[]{}) + top.getSourceName());
                if (bestBid != null) {
                    group.loaderList.remove(bestBid);
                    LogUtil.logInfoToFile(group.tag, group.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + bestBid.getSourceName(), group.logToFile);
                } else {
                    group.discardLoader(top);
                    bestBid = group.fetchLoader(top.isFromCache(), true);
                    if (bestBid == top) {
                        bestBid = null;
                    }
                    if (bestBid != null) {
                        LogUtil.logInfoToFile(group.tag, group.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + bestBid.getSourceName(), group.logToFile);
                    }
                }
                if (bestBid != null) {
                    LogUtil.logInfo(group.tag, group.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + bestBid.getSourceName());
                    group.trace.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    group.markLoader(top, false);
                    group.attachLoader(bestBid);
                    group.show(activity, priorityOffset);
                } else {
                    LogUtil.logInfo(group.tag, group.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    top.onLoadFailed(StringDecoder.decode(new byte[]{}, new byte[]{}) + reason);
                    if (group.listener != null) {
                        group.listener.onFailed(new CodeMessage(503, reason));
                    }
                }
                return;
            }
            LogUtil.logDebug(group.tag, group.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + top.getSourceName());
            boolean isPriority = AdLoaderUtil.hasMatch(top);
            AdLoader shown = null;
            if (!group.autoFill) {
                shown = group.getLoaderNext(top, isPriority);
                if (shown != null) {
                    group.trace.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    group.discardLoader(top);
                    group.attachLoader(shown);
                    if (!top.isStarted()) {
                        group.detachLoader(group.cacheKey, top);
                        group.getBidResults().markShown(group.cacheKey);
                    }
                    LogUtil.logDebug(group.tag, group.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + 
                            shown.getPriority() + StringDecoder.decode(new byte[]{}, new byte[]{}) + top.getPriority() + 
                            StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else {
                    if (AdLoaderUtil.isWithinTimeout(top)) {
                        StringDecoder.decode(new byte[]{}, new byte[]{});
                        LogUtil.logWarn(group.tag, group.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
                        AnalyticsReporter.reportCodeEvent2(top.getReport(), 1);
                        if (!top.isStarted()) {
                            group.trace.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            group.discardLoader(top);
                            group.detachLoader(group.cacheKey, top);
                            group.getBidResults().markShown(group.cacheKey);
                        } else {
                            LogUtil.logDebug(group.tag, group.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
                            top.startLoad();
                        }
                        group.loading = false;
                        if (group.listener != null) {
                            group.listener.onFailed(new CodeMessage(-500, StringDecoder.decode(new byte[]{}, new byte[]{})));
                        }
                        return;
                    }
                    LogUtil.logDebug(group.tag, group.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    shown = top;
                }
            } else {
                AdLoader[] loaders = group.fetchLoaders(top, isPriority);
                shown = loaders[0];
                AdLoader fallback = loaders[1];
                if (shown != null) {
                    if (top.isStarted()) {
                        top.startLoad();
                    }
                    group.trace.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    group.discardLoader(top);
                    group.attachLoader(shown);
                    if (!top.isStarted()) {
                        group.detachLoader(group.cacheKey, top);
                        group.getBidResults().markShown(group.cacheKey);
                    }
                    if (AdLoaderUtil.isWithinTimeout(top)) {
                        AnalyticsReporter.reportCodeEvent2(top.getReport(), 1);
                    }
                    LogUtil.logDebug(group.tag, group.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + 
                            shown.getPriority() + StringDecoder.decode(new byte[]{}, new byte[]{}) + top.getPriority() + 
                            StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else {
                    if (AdLoaderUtil.isWithinTimeout(top)) {
                        StringDecoder.decode(new byte[]{}, new byte[]{});
                        LogUtil.logWarn(group.tag, group.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
                        AnalyticsReporter.reportCodeEvent2(top.getReport(), 1);
                        if (!top.isStarted()) {
                            group.trace.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            group.discardLoader(top);
                            group.detachLoader(group.cacheKey, top);
                            group.getBidResults().markShown(group.cacheKey);
                        } else {
                            LogUtil.logDebug(group.tag, group.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
                            top.startLoad();
                        }
                        group.loading = false;
                        if (group.listener != null) {
                            group.listener.onFailed(new CodeMessage(-500, StringDecoder.decode(new byte[]{}, new byte[]{})));
                        }
                        return;
                    }
                    LogUtil.logDebug(group.tag, group.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    shown = top;
                } if (group.getBidResults() != null && !group.getBidResults().isWinner(null, shown)) {
                    AdLoadHelper.showAdWithFallbacks(shown, top, fallback);
                }
            } if (group.getBidResults() != null && !group.getBidResults().isWinner(null, shown)) {
                AdLoader loader = shown.createLoader(group.context, group.getBidResults(), group.token, group.adUnitId, group.listener);
                loader.setWaterfall(group);
                loader.show(activity, priorityOffset);
            } else {
                group.useLoader(shown);
            }
        } else if (group.nextChain != null) {
            LogUtil.logInfo(group.tag, group.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
            group.nextChain.show(activity, priorityOffset);
        } else {
            LogUtil.logInfo(group.tag, group.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
            group.loading = false;
            boolean hasBid = group.getBidResults().hasBid(group.adUnitId);
            int errorCode = hasBid ? 509 : 500;
            String errorMsg = hasBid ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{});
            if (group.listener != null) {
                group.listener.onFailed(new CodeMessage(errorCode, errorMsg));
            }
        }
    }

    // Highest priority wins; ties go to the higher price, then the later load time.
    private static AdLoader pickBestLoader(List<AdLoader> loaders) {
        AdLoader best = null;
        for (AdLoader candidate : loaders) {
            if (best == null || (best.getPriority() == candidate.getPriority() ? 
                    (best.getEcpm() == candidate.getEcpm() ? best.getLoadTime() < candidate.getLoadTime() : 
                    best.getEcpm() < candidate.getEcpm()) : best.getPriority() < candidate.getPriority())) {
                best = candidate;
            }
        }
        return best;
    }

    @Override
    public void show(Activity activity, int priorityOffset) {
        showWaterfall(this, activity, priorityOffset);
    }

    @Override
    public boolean canFallback() {
        AdLoader current = findLoader(true);
        if (current != null) {
            if ((current.isStarted() || current.isClosed() || current.isFromCache()) && 
                    (current.isReady() || CachedAd.isLoaderExpired(current))) {
                AdLoader replacement = fetchAny(current.isFromCache());
                if (replacement != null) {
                    LogUtil.logInfoToFile(tag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + 
                            replacement.getSourceName(), logToFile);
                    trace.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    discardLoader(current);
                    attachLoader(replacement);
                    return canFallback();
                }
                return false;
            }
            return true;
        }
        if (nextChain != null) {
            return nextChain.canFallback();
        }
        return false;
    }
}
