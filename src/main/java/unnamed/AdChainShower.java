/*
 * Picks which ad loader to show for a placement, and swaps it for another when the current one has
 * gone stale or a better candidate is available. showAd starts from the current loader, or asks
 * AdLoaderSelector for one, and replaces it if it has expired. Then, in one of two modes chosen by
 * autoFillEnabled, it asks getLoaderNext or fetchLoaders for a replacement, caching the displaced
 * loader when it has not been consumed. The final loader is copied and shown when the controller's
 * bid-limit check passes; otherwise it goes to reportLoader. isAvailable and onLoaderSwapped work
 * on the same current loader and queue inherited from AdChainManager, and failures reach the
 * listener through reportTo as CodeMessage codes.
 */
package unnamed;

import android.app.Activity;

import com.talratra.guang.adcore.ad.loader.AdLoader;

/**
 * 广告展示器：选取当前可用的 loader 进行展示，
 * 处理 loader 过期、缓存失效时的候选替换与回退。
 */
public class AdChainShower extends AdChainManager {

    public AdChainShower(RequestConfig config) {
        super(config);
        // The prefix combines positionKey, the config label and autoFill(), so every log line from
        // this instance carries them; Java requires super(config) to run before it.
        logPrefix = StringCipher.decrypt(new byte[]{}, new byte[]{}) + positionKey
                + StringCipher.decrypt(new byte[]{}, new byte[]{}) + config.getLabel()
                + StringCipher.decrypt(new byte[]{}, new byte[]{}) + autoFill()
                + StringCipher.decrypt(new byte[]{}, new byte[]{});
    }

    /**
     * 交换 loader：
     * 1. finalLoader 从其所属管理器中移除，未被消费时放入缓存
     * 2. newLoader 未被消费时从本管理器移除、放入缓存，并设为当前 loader
     */
    @Override
    public void onLoaderSwapped(AdLoader newLoader, AdLoader finalLoader) {
        // Step 1: 处理 finalLoader
        if (finalLoader != null) {
            // finalLoader is detached from whichever manager getWaterfall reports, which need not
            // be this one, before it is cached.
            if (finalLoader.getWaterfall() != null) {
                logBuffer.append(StringCipher.decrypt(new byte[]{}, new byte[]{}));
                finalLoader.getWaterfall().detachLoader(finalLoader, false);
            }
            // A consumed finalLoader is dropped rather than cached, because it can no longer be
            // shown.
            if (!finalLoader.isConsumed()) {
                cacheLoader(placementKey, finalLoader);
            }
        }
        // Step 2: 处理 newLoader
        if (!newLoader.isConsumed()) {
            // If newLoader is already consumed, nothing changes and the current loader stays as it
            // was.
            logBuffer.append(StringCipher.decrypt(new byte[]{}, new byte[]{}));
            detachLoader(newLoader, false);
            cacheLoader(placementKey, newLoader);
            setCurrentLoader(newLoader);
        }
    }

    @Override
    public boolean isAvailable() {
        AdLoader loader = getCurrentLoader();
        if (loader == null) {
            return false;
        }
        // A loader is rejected only when both groups hold: it is consumed, invalid or cached, and
        // it is also expired by itself or by CachedAd. A consumed loader that has not expired
        // still counts as available.
        if ((loader.isConsumed() || loader.isInvalid() || loader.isFromCache())
                && (loader.isExpired() || CachedAd.isLoaderExpired(loader))) {
            boolean fromCache = loader.isFromCache();
            // The stale loader's cache origin is passed to fetchAny to guide which kind of
            // replacement is requested.
            AdLoader nextLoader = fetchAny(fromCache);
            if (nextLoader != null) {
                LogUtil.logInfoToFile(logTag,
                        logPrefix + StringCipher.decrypt(new byte[]{}, new byte[]{}) + nextLoader.describe(), logToFile);
                logBuffer.append(StringCipher.decrypt(new byte[]{}, new byte[]{}));
                detachLoader(loader, false);
                setCurrentLoader(nextLoader);
                // The recursion re-checks the replacement. It ends when fetchAny returns null or a
                // loader passes the test.
                return isAvailable();
            }
            return false;
        }
        return true;
    }

    /**
     * 核心展示逻辑。
     */
    @Override
    public void showAd(Activity activity, int adStyle) {
        LogUtil.logInfoToFile(logTag, logPrefix + StringCipher.decrypt(new byte[]{}, new byte[]{}), logToFile);

        AdLoader targetLoader = getCurrentLoader();
        if (targetLoader == null) {
            // Only the first selected loader is used. Choosing one here sets loading to true.
            AdLoader[] picked = AdLoaderSelector.selectLoaders(
                    positionKey, controller, null, true, false);
            targetLoader = picked.length > 0 ? picked[0] : null;
            if (targetLoader != null) {
                loading = true;
                setCurrentLoader(targetLoader);
            } else {
                LogUtil.logInfo(logTag, logPrefix + StringCipher.decrypt(new byte[]{}, new byte[]{}));
            }
        }

        // The queue head is read before any checks and serves as the first replacement candidate
        // in both the expiry and comparison paths.
        AdLoader nextLoader = loaders.size() > 0 ? loaders.get(0) : null;

        if (targetLoader != null) {
            // This lets onLoaderSwapped later detach the loader from this shower through
            // getWaterfall.
            targetLoader.setWaterfall(this); // 设置 shower 引用

            LogUtil.logInfoToFile(logTag,
                    logPrefix + StringCipher.decrypt(new byte[]{}, new byte[]{}), logToFile);

            boolean expired = targetLoader.isExpired();
            boolean cacheExpired = CachedAd.isLoaderExpired(targetLoader);

            if (expired || cacheExpired) {
                // The reason records which check failed, and it is reused in the fail reason and
                // the 503 message.
                String reason = expired ? StringCipher.decrypt(new byte[]{}, new byte[]{})
                        : StringCipher.decrypt(new byte[]{}, new byte[]{});
                LogUtil.logInfoToFile(logTag, logPrefix + reason
                        + StringCipher.decrypt(new byte[]{}, new byte[]{}) + targetLoader.describe(), logToFile);
                // A queued loader is preferred; fetchLoader is tried only when the queue is empty.
                if (nextLoader != null) {
                    LogUtil.logInfoToFile(logTag,
                            logPrefix + StringCipher.decrypt(new byte[]{}, new byte[]{}) + nextLoader.describe(), logToFile);
                } else {
                    detachLoader(targetLoader, false);
                    nextLoader = fetchLoader(targetLoader.isFromCache(), true);
                    // fetchLoader may hand back the loader that was just detached. Without this
                    // check, the recursive showAd below would keep retrying the same expired
                    // loader.
                    if (nextLoader == targetLoader) {
                        nextLoader = null;
                    }
                    if (nextLoader != null) {
                        LogUtil.logInfoToFile(logTag,
                                logPrefix + StringCipher.decrypt(new byte[]{}, new byte[]{}) + nextLoader.describe(), logToFile);
                    }
                }
                if (nextLoader != null) {
                    logBuffer.append(StringCipher.decrypt(new byte[]{}, new byte[]{}));
                    detachLoader(targetLoader, false);
                    setCurrentLoader(nextLoader);
                    // Restarts the whole decision with the replacement as the current loader; the
                    // return below keeps this call from continuing with the stale one.
                    showAd(activity, adStyle);
                } else {
                    LogUtil.logInfoToFile(logTag,
                        logPrefix + StringCipher.decrypt(new byte[]{}, new byte[]{}), logToFile);
                    targetLoader.setFailReason(StringCipher.decrypt(new byte[]{}, new byte[]{}) + reason);
                    reportTo(new CodeMessage(503, reason));
                }
                return;
            }

            LogUtil.logDebug(logTag,
                    logPrefix + StringCipher.decrypt(new byte[]{}, new byte[]{}) + targetLoader.describe());

            // The match result is passed to both getLoaderNext and fetchLoaders and may change
            // which replacement they offer.
            boolean cacheHit = AdLoaderUtil.hasMatch(targetLoader);

            if (!autoFillEnabled) {
                // 非成对竞价模式
                if (compareLoaders(targetLoader, nextLoader) < 0) {
                    logBuffer.append(StringCipher.decrypt(new byte[]{}, new byte[]{}));
                    detachLoader(nextLoader, false);
                    setCurrentLoader(nextLoader);
                    targetLoader = nextLoader;
                }
                // A non-null result replaces targetLoader. The displaced loader is cached and
                // reported to the load controller only if it has not been consumed.
                nextLoader = getLoaderNext(targetLoader, cacheHit);
                if (nextLoader != null) {
                    logBuffer.append(StringCipher.decrypt(new byte[]{}, new byte[]{}));
                    detachLoader(targetLoader, false);
                    setCurrentLoader(nextLoader);
                    if (!targetLoader.isConsumed()) {
                        cacheLoader(placementKey, targetLoader);
                        getLoadController().reportEvent(placementKey);
                    }
                    LogUtil.logDebug(logTag,
                            logPrefix + StringCipher.decrypt(new byte[]{}, new byte[]{}) + nextLoader.getEcpm()
                                    + StringCipher.decrypt(new byte[]{}, new byte[]{}) + targetLoader.getEcpm()
                                    + StringCipher.decrypt(new byte[]{}, new byte[]{}));
                } else {
                    // With no replacement and the target still within its timeout, showing is
                    // abandoned with code -500. The target is cached if unconsumed and released
                    // otherwise, and loading is cleared.
                    if (AdLoaderUtil.isWithinTimeout(targetLoader)) {
                        StringCipher.decrypt(new byte[]{}, new byte[]{});
                        LogUtil.logWarn(logTag, logPrefix + StringCipher.decrypt(new byte[]{}, new byte[]{}));
                        loading = false;
                        AnalyticsReporter.reportCodeEvent2(targetLoader.getReport(), 1);
                        if (!targetLoader.isConsumed()) {
                            cacheLoader(placementKey, targetLoader);
                            getLoadController().reportEvent(placementKey);
                        } else {
                            LogUtil.logDebug(logTag, logPrefix + StringCipher.decrypt(new byte[]{}, new byte[]{}));
                            targetLoader.release();
                        }
                        reportTo(new CodeMessage(-500, StringCipher.decrypt(new byte[]{}, new byte[]{})));
                        return;
                    }
                    LogUtil.logDebug(logTag,
                            logPrefix + StringCipher.decrypt(new byte[]{}, new byte[]{}));
                    // Past the timeout, the target itself is shown, through the shared bid-limit
                    // step below.
                    nextLoader = targetLoader;
                }
            } else {
                // 成对竞价模式
                AdLoader[] pair = fetchLoaders(targetLoader, cacheHit);
                nextLoader = pair[0];
                AdLoader fallbackLoader = pair[1];

                if (nextLoader != null) {
                    // A consumed target is released before detaching, and the unconsumed check
                    // below then skips caching it.
                    if (targetLoader.isConsumed()) {
                        targetLoader.release();
                    }
                    logBuffer.append(StringCipher.decrypt(new byte[]{}, new byte[]{}));
                    detachLoader(targetLoader, false);
                    setCurrentLoader(nextLoader);
                    if (!targetLoader.isConsumed()) {
                        cacheLoader(placementKey, targetLoader);
                        getLoadController().reportEvent(placementKey);
                    }
                    // The analytics event is sent only while the displaced target is still within
                    // its timeout.
                    if (AdLoaderUtil.isWithinTimeout(targetLoader)) {
                        AnalyticsReporter.reportCodeEvent2(targetLoader.getReport(), 1);
                    }
                    LogUtil.logDebug(logTag,
                            logPrefix + StringCipher.decrypt(new byte[]{}, new byte[]{}) + nextLoader.getEcpm()
                                    + StringCipher.decrypt(new byte[]{}, new byte[]{}) + targetLoader.getEcpm()
                                    + StringCipher.decrypt(new byte[]{}, new byte[]{}));
                } else {
                    if (AdLoaderUtil.isWithinTimeout(targetLoader)) {
                        StringCipher.decrypt(new byte[]{}, new byte[]{});
                        LogUtil.logWarn(logTag, logPrefix + StringCipher.decrypt(new byte[]{}, new byte[]{}));
                        loading = false;
                        AnalyticsReporter.reportCodeEvent2(targetLoader.getReport(), 1);
                        if (!targetLoader.isConsumed()) {
                            cacheLoader(placementKey, targetLoader);
                            getLoadController().reportEvent(placementKey);
                        } else {
                            LogUtil.logDebug(logTag, logPrefix + StringCipher.decrypt(new byte[]{}, new byte[]{}));
                            targetLoader.release();
                        }
                        reportTo(new CodeMessage(-500, StringCipher.decrypt(new byte[]{}, new byte[]{})));
                        return;
                    }
                    LogUtil.logDebug(logTag,
                            logPrefix + StringCipher.decrypt(new byte[]{}, new byte[]{}));
                    // With no replacement and the timeout passed, the target is shown itself, as
                    // in the other mode.
                    nextLoader = targetLoader;
                }
                // When the bid limit is met, the replacement, the original target and the fallback
                // are all handed to AdLoadHelper.showAdWithFallbacks.
                if (controller != null && !controller.isBelowBidLimit(null, nextLoader)) {
                    AdLoadHelper.showAdWithFallbacks(nextLoader, targetLoader, fallbackLoader);
                }
            }

            // 检查出价下限：通过则复制 loader 展示，否则交给 showLoader
            if (controller != null && !controller.isBelowBidLimit(null, nextLoader)) {
                // A copy is shown rather than the queued loader itself, with this shower set as
                // its waterfall like the original.
                AdLoader savedLoader = nextLoader.copyForShow(
                        activity, getLoadController(), requestParams, adUnitId, adListener);
                savedLoader.setWaterfall(this);
                savedLoader.show(activity, adStyle);
            } else {
                reportLoader(nextLoader);
            }
        } else {
            LogUtil.logInfoToFile(logTag,
                    logPrefix + StringCipher.decrypt(new byte[]{}, new byte[]{}), logToFile);
            loading = false;
            int code;
            String desc;
            // With no loader at all, the code is 509 if the load controller reports the unit's
            // state as ready, and 500 otherwise.
            if (getLoadController().isStateReady(adUnitId)) {
                code = 509;
                desc = StringCipher.decrypt(new byte[]{}, new byte[]{});
            } else {
                code = 500;
                desc = StringCipher.decrypt(new byte[]{}, new byte[]{});
            }
            reportTo(new CodeMessage(code, desc));
        }
    }

}
