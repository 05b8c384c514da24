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

public abstract class AdChainManager extends AdWaterfall implements Observer {

    // Upper bound on how many loaders of the chain are walked in one pass.
    private static final int MAX_CHAIN_DEPTH = 25;

    public static final int STATE_NONE = -1;
    public static final int STATE_READY = 1;

    private AdCallbackListener listener;
    public final Handler mainHandler;
    public AdWaterfall nextChain;
    public AdLoader currentLoader;
    private boolean needsRefresh;
    private AdLoader delayedLoader;
    private AdLoader pendingLoader;
    public final Handler messageHandler;
    public boolean bidMode;
    private final Map<AdLoader, Boolean> loaderStates = new HashMap<>();
    private double floorPrice = -1;
    public BaseAdManager adConfig;
    public boolean hasSource;
    public boolean noSource;
    public boolean retryPending;
    private boolean skipBest;
    public boolean completed;
    public boolean loadingInProgress;
    private boolean cancelDone = false;

    public AdChainManager(AdRequestManager requestManager) {
        super(requestManager);

        this.completed = false;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.messageHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message message) {
                if (message.what == 1) {
                    AdLoader obj = (AdLoader) message.obj;
                    loaderStates.put(obj, true);

                    LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + obj.getAdSource().getSourceType() + StringDecoder.decode(new byte[]{}, new byte[]{}) + obj.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}), writeToFile);
                }
            }
        };

    }

    private void resumeLoader(AdLoader loader) {
        this.retryPending = true;
        LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), writeToFile);
        resetAndRetry(loader);
    }

    private boolean hasNoPendingLoaders() {
        AdLoader cursor = this.headLoader;
        int i;
        for (i = MAX_CHAIN_DEPTH; cursor != null && i > 0; i--, cursor = cursor.getNext()) {
            if (!cursor.loadFinished) {
                return false;
            }
            if (cursor.loadSuccess) {
                return false;
            }
        }
        if (i == 0 && LogUtil.isDebugEnabled()) {
            LogUtil.logError(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), new Throwable());
        }
        return true;
    }

    private void notifyAdLoaded(AdLoader loader) {
        LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}), writeToFile);
        if (AdChainManager.this.adListener != null) {
            AdChainManager.this.adListener.onAdLoaded();
        }
    }

    private void checkReadyToShow() {
        LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));

        boolean chainDone = false;
        if (this.bidMode || isPrimaryChainDone()) {
            chainDone = true;
        }
        boolean noNextChain = this.nextChain == null;
        boolean configMissing = this.hasSource && adConfig == null;

        boolean adReady = false;
        if (this.adConfig != null) {
            if (this.adConfig.hasAvailableLoader() || this.adConfig.extra) {
                adReady = true;
            }
        }
        boolean noAvailableAd = noNextChain || configMissing || adReady;
        LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + chainDone + StringDecoder.decode(new byte[]{}, new byte[]{}) + noAvailableAd);


        if (chainDone && noAvailableAd) {
            getLoadController().requestLoad(this.adUnitId);
            LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    private AdLoader getBestLoader() {
        AdLoader cursor = this.headLoader;
        if (cursor == null) {
            return null;
        }

        AdLoader topLoader = null;

        while (cursor != null) {
            if (!isLoaderUsable(cursor)) {
                cursor = cursor.getNext();
                continue;
            }

            if (topLoader == null && cursor.bidPrice != null) {
                topLoader = cursor;
            } else if (cursor.bidPrice != null && cursor.bidPrice > topLoader.bidPrice) {
                topLoader = cursor;
            }

            cursor = cursor.getNext();
        }

        return topLoader;
    }

    public static Map getLoaderMap(AdChainManager manager) {
        return manager.loaderStates;
    }

    private void notifyAdReady() {
        AdLoader topLoader = getCurrentLoader();
        if (this.loadController != null && topLoader != null) {
            this.loadController.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + topLoader.getAdSource().getSourceType());
            this.loadController.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + topLoader.getAdType());
            this.loadController.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + topLoader.getLoadInfo());
            this.loadController.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + this.loadController.getLoadDuration());
            this.loadController.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + topLoader.getPositionId());
        }

        String name = topLoader != null ? topLoader.getPositionId() : "";
        LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + name + StringDecoder.decode(new byte[]{}, new byte[]{}), writeToFile);
        if (this.adListener != null) {
            this.adListener.onAdLoaded();
        }
    }

    private void tryLoadAd() {
        if (this.loadingInProgress) {
            LogUtil.logInfo(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (getLoadController() != null) {
                getLoadController().reportEvent(eventName);
            }
            return;
        }
        if (!this.bidMode && !hasAvailableLoader()) {
            LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), writeToFile);
            return;
        }

        LogUtil.logInfo(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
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
            if (bestLoader != null && !this.noSource && this.currentLoader.getEcpm() > bestLoader.getEcpm()) {
                usingBetterLoader = true;
                LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.currentLoader.getEcpm() + StringDecoder.decode(new byte[]{}, new byte[]{}) + bestLoader.getEcpm() + StringDecoder.decode(new byte[]{}, new byte[]{}), writeToFile);
            } else if (bestLoader == null) {
                LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

        }

        if (usingBetterLoader) {
            LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.currentLoader.getEcpm() + StringDecoder.decode(new byte[]{}, new byte[]{}) + bestLoader.getEcpm() + StringDecoder.decode(new byte[]{}, new byte[]{}), writeToFile);
            chainActive = true;

            AdWaterfall chainHandler = this.currentLoader.getWaterfall();
            if (chainHandler != null) {
                logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                chainHandler.detachLoader(this.currentLoader, false);
            }
            showLoader(this.currentLoader);
        } else if (meetsFloorPrice) {
            if (bestReadyLoader.isBidding() && bestReadyLoader.isClientBid()) {
                this.needsRefresh = true;
            }
            showLoader(bestReadyLoader);
        } else {
            if (!isPrimaryChainDone() && !bidMode) {
                LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), writeToFile);
                return;
            }
            if (bestReadyLoader != null) {
                LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), writeToFile);
                if (this.hasSource && this.noSource) {
                    LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), writeToFile);
                    if (bestReadyLoader.isBidding() && bestReadyLoader.isClientBid()) {
                        this.needsRefresh = true;
                    }
                    showLoader(bestReadyLoader);
                } else {
                    LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + bestReadyLoader.getEcpm() + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.currentLoader.getEcpm(), writeToFile);
                    if (bestReadyLoader.getEcpm() >= this.currentLoader.getEcpm()) {
                        LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), writeToFile);
                        if (bestReadyLoader.isBidding() && bestReadyLoader.isClientBid()) {
                            this.needsRefresh = true;
                        }
                        showLoader(bestReadyLoader);
                    } else {
                        LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), writeToFile);
                        chainActive = true;

                        if (this.currentLoader != null) {

                            AdWaterfall chainHandler = this.currentLoader.getWaterfall();
                            if (chainHandler != null) {
                                logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                                chainHandler.detachLoader(this.currentLoader, false);
                            }
                        }

                        showLoader(this.currentLoader);
                    }
                }
            } else {
                LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), writeToFile);

                if (this.noSource) {
                    dispatchAdResult();
                    return;
                } else {
                    LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.statusInfo, writeToFile);
                    chainActive = true;

                    if (this.currentLoader != null) {

                        AdWaterfall chainHandler = this.currentLoader.getWaterfall();
                        if (chainHandler != null) {
                            logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            chainHandler.detachLoader(this.currentLoader, false);
                        }
                    }

                    showLoader(this.currentLoader);
                }
            }
        }

        if (this.needsRefresh) {
            chainActive = getBestReadyLoader() != null;
            AdLoader loader = getTopLoader();
            if (loader instanceof BiddingAdLoader && loader.isBidding() && loader.isClientBid()) {
                this.pendingLoader = loader;
            }
        }

        onAdChainChanged();
    }

    private void reportCurrentLoader() {
        if (this.loadController != null) {
            AdLoader topLoader = getCurrentLoader();
            if (topLoader != null) {
                this.loadController.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + topLoader.getAdSource().getSourceType());
                this.loadController.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + topLoader.getAdType());
                this.loadController.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + topLoader.getLoadInfo());
                this.loadController.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + this.loadController.getLoadDuration());
                this.loadController.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + topLoader.getPositionId());
            }
        }

        if (this.adListener != null) {
            AdLoader topLoader = getCurrentLoader();
            String name = topLoader != null ? topLoader.getPositionId() : "";
            LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + name + StringDecoder.decode(new byte[]{}, new byte[]{}), writeToFile);
            this.adListener.onAdLoaded();
        }
    }

    private void markLoaderUsed(AdLoader loader) {
        loader.setUsed(true);
    }

    public abstract void onLoaderSwapped(AdLoader loader, AdLoader sourceLoader);

    private void onAdChainChanged() {
        AdLoader oldLoader = getCurrentLoader();
        if (oldLoader != null) {
            if (oldLoader.isBidding() ||  oldLoader.isServerBid()) {
                onLoaderSwapped(oldLoader, this.currentLoader);
            }

            oldLoader.markSelected();
        }

        String oldLoaderInfo = "";
        if (oldLoader != null) {
            oldLoaderInfo +=  StringDecoder.decode(new byte[]{}, new byte[]{}) +
                    oldLoader.getPriority() + StringDecoder.decode(new byte[]{}, new byte[]{}) + oldLoader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + oldLoader.getEcpm() + StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + oldLoaderInfo, writeToFile);

        LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), writeToFile);
        dispatchState();
        updateCurrentLoader(oldLoader);

        AdLoader newLoader = getCurrentLoader();
        String newLoaderInfo = "";
        if (newLoader != null) {
            newLoaderInfo +=  StringDecoder.decode(new byte[]{}, new byte[]{}) +
                    newLoader.getPriority() + StringDecoder.decode(new byte[]{}, new byte[]{}) + newLoader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + newLoader.getEcpm() + StringDecoder.decode(new byte[]{}, new byte[]{});
        }

        LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + newLoaderInfo, writeToFile);
        ThreadHelper.runOnUiThread(() -> notifyAdLoadedDeferred());
        loadingInProgress = true;
        if (this.loadController != null) {
            this.loadController.reportEvent(eventName);
        }

        AdLoader topLoader = getCurrentLoader();
        String name = topLoader != null ? topLoader.getPositionId() : "";
        LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + name + StringDecoder.decode(new byte[]{}, new byte[]{}), writeToFile);
    }

    private void notifyAdFailed() {
        if (this.loadController != null) {
            this.loadController.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), writeToFile);
        if (AdChainManager.this.adListener != null) {
            AdChainManager.this.adListener.onAdFailed(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    private void notifyAdLoadedDeferred() {
        AdLoader topLoader = getCurrentLoader();
        if (this.loadController != null && topLoader != null) {
            this.loadController.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + topLoader.getAdSource().getSourceType());
            this.loadController.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + topLoader.getAdType());
            this.loadController.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + topLoader.getLoadInfo());
            this.loadController.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + this.loadController.getLoadDuration());
            this.loadController.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + topLoader.getPositionId());
        }

        String name = topLoader != null ? topLoader.getPositionId() : "";
        LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + name + StringDecoder.decode(new byte[]{}, new byte[]{}), writeToFile);
        if (AdChainManager.this.adListener != null) {
            AdChainManager.this.adListener.onAdLoaded();
        }
    }

    private void cancelLowerPriorityLoaders() {
        if (this.cancelDone) {
            return;
        }

        LogUtil.logInfo(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (this.headLoader == null) {
            return;
        }

        AdLoader topLoader = getTopLoader();
        if (topLoader == null) {
            return;
        }

        AdLoader cursor = this.headLoader;
        while (cursor != null) {

            if (cursor != topLoader && cursor.isBidding()) {
                if (cursor.isClientBid()) {
                    cursor.notifyBidLoss(topLoader);
                } else if (cursor.loadFinished && cursor.loadSuccess) {
                    cursor.notifyBidLoss(topLoader);
                }
            }

            cursor = cursor.getNext();
        }

        clearChain(false);
        showLoader(topLoader);
        LogUtil.logInfo(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.cancelDone = true;
    }

    private void tryFillAd() {
        if (this.loadingInProgress) {
            if (currentLoader != null) {
                AdLoader topLoader = getCurrentLoader();
                if (topLoader != null && topLoader == currentLoader) {
                    return;
                }
                if (this.currentLoader.getWaterfall() != null) {
                    currentLoader.getWaterfall().dispatchEvent(eventName, currentLoader);
                    if (currentLoader.getLoadController() != null) {
                        currentLoader.getLoadController().reportEvent(this.eventName);
                    }
                }
            }
            return;
        }
        if (!this.bidMode && !retryPending && !hasAvailableLoader()) {
            LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), writeToFile);
            return;
        }

        LogUtil.logInfo(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
        AdLoader bestLoader = null;
        if (!this.skipBest) {
            bestLoader = getBestLoader();
        }

        if (bestLoader == null) {
            LogUtil.logInfo(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            LogUtil.logInfo(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + bestLoader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + bestLoader.getEcpm());
        }

        boolean meetsRequirements = false;
        AdLoader bestLoader2 = null;
        if (!this.hasSource) {
            LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), writeToFile);

            if (bestLoader != null && this.nextChain != null) {
                AdLoaderState state = this.nextChain.getExtra();
                AdLoader bridgeLoader = state.selectedLoader;
                AdLoader candidate = state.firstLoader;
                double currentPrice = bestLoader.getEcpm();
                if (bridgeLoader != null) {
                    double bridgePrice = bridgeLoader.getEcpm();
                    LogUtil.logInfo(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + bridgeLoader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + bridgePrice);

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
                bestLoader2 = bridgeLoader;
            }

            if (!meetsRequirements) {
                return;
            }
        }

        if (bestLoader != null) {
            LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), writeToFile);
            boolean useBest = !this.loadController.hasListenerBit();

            if (this.loadController.hasListenerBit()) {
                Double controlThreshold = this.loadController.getEcpm();
                if (controlThreshold != null && bestLoader.getEcpm() < controlThreshold) {
                    LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + bestLoader.sessionId + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.loadController.getEcpm() + StringDecoder.decode(new byte[]{}, new byte[]{}), writeToFile);
                    AdLoader cursor = bestLoader;
                    while (cursor != null) {
                        if (cursor.isBidding()) {
                            if (cursor.isClientBid()) {
                                cursor.notifyBidLoss(bestLoader);
                            } else if (cursor.loadFinished && cursor.loadSuccess) {
                                cursor.notifyBidLoss(bestLoader);
                            }
                        }
                        cursor = cursor.getNext();
                    }

                    clearChain(false);
                    chainActive = true;
                    this.needsRefresh = false;
                    if (currentLoader != null) {
                        AdWaterfall chainHandler = currentLoader.getWaterfall();
                        if (chainHandler != null) {
                            logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            chainHandler.detachLoader(currentLoader, false);
                        }
                        showLoader(currentLoader);
                    }
                } else {
                    LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.loadController.getEcpm(), writeToFile);
                    useBest = true;
                }
            }

            if (useBest) {
                if (!meetsRequirements && (!this.hasSource || !this.noSource)) {
                    LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + bestLoader.getEcpm() + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.currentLoader.getEcpm(), writeToFile);
                    if (bestLoader.getEcpm() >= this.currentLoader.getEcpm()) {
                        LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), writeToFile);
                        AdLoader fallback = findNextBestLoader(bestLoader);
                        if (fallback == null || !(fallback.getEcpm() > this.currentLoader.getEcpm())) {
                            fallback = this.currentLoader;
                        }

                        bestLoader.setFallbackLoader(fallback);
                        if (bestLoader.isBidding() && bestLoader.isClientBid()) {
                            this.needsRefresh = true;
                        }
                        showLoader(bestLoader);
                    } else {
                        LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), writeToFile);
                        chainActive = true;
                        if (this.loadController.hasListenerBit()) {
                            Double controlThreshold = this.loadController.getEcpm();
                            if (controlThreshold != null && bestLoader.getEcpm() >= controlThreshold) {
                                LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.loadController.getEcpm(), writeToFile);
                                logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                                detachLoader(bestLoader, false);
                                bestLoader.setFallbackLoader(null);
                                if (bestLoader.isClientBid()) {
                                    if (!bestLoader.loadSuccess) {
                                        loadingInProgress = true;
                                        this.delayedLoader = bestLoader;
                                        AdLoader retryLoader = bestLoader;
                                        mainHandler.postDelayed(() -> resumeLoader(retryLoader), this.retryDelayMs);
                                        ((BiddingAdLoader) bestLoader).startBidding();
                                    }
                                } else if (bestLoader.loadSuccess) {
                                    LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), writeToFile);
                                    dispatchEvent(eventName, bestLoader);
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
                        showLoader(currentLoader);
                    }
                } else {
                    if (meetsRequirements) {
                        LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), writeToFile);
                    }

                    if (this.hasSource && this.noSource) {
                        LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), writeToFile);
                    }

                    AdLoader fallback = findNextBestLoader(bestLoader);
                    if (bestLoader2 != null && bestLoader2.loadFinished && bestLoader2.loadSuccess) {
                        if (fallback == null || bestLoader2.getEcpm() > fallback.getEcpm()) {
                            fallback = bestLoader2;
                        }
                    }
                    bestLoader.setFallbackLoader(fallback);
                    if (bestLoader.isBidding() && bestLoader.isClientBid()) {
                        this.needsRefresh = true;
                    }
                    showLoader(bestLoader);
                }
            }
        } else {
            LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), writeToFile);

            if (this.noSource) {
                dispatchAdResult();
                return;
            } else {
                LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.statusInfo, writeToFile);
                chainActive = true;
                if (currentLoader != null) {

                    AdWaterfall chainHandler = currentLoader.getWaterfall();
                    if (chainHandler != null) {
                        logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        chainHandler.detachLoader(currentLoader, false);
                    }
                }

                showLoader(currentLoader);
            }
        }

        cancelLowerPriorityLoaders();

        if (this.needsRefresh) {
            LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), writeToFile);
            AdLoader topLoader = getTopLoader();
            if (topLoader == null) {
                if (!chainActive) {
                    LogUtil.logWarn(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
                }

            } else {
                topLoader.markSelected();
            }

            if (topLoader instanceof BiddingAdLoader) {
                if (topLoader.isBidding() && topLoader.isClientBid() && !topLoader.loadSuccess) {
                    LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), writeToFile);

                    this.pendingLoader = topLoader;
                    this.loadingInProgress = true;
                    mainHandler.postDelayed(() -> resumeAfterTimeout(), retryDelayMs);
                    ((BiddingAdLoader) pendingLoader).startBidding();
                    pendingLoader.adInfo.setBidStartTime(SystemClock.uptimeMillis());
                    return;
                }
            }
        }

        AdLoader oldLoader = getCurrentLoader();
        if (oldLoader != null) {
            if (oldLoader.isBidding() || oldLoader.isServerBid()) {
                onLoaderSwapped(oldLoader, currentLoader);
            }
            oldLoader.markSelected();
        }

        dispatchState();
        String oldLoaderInfo = "";
        if (oldLoader != null) {
            oldLoaderInfo += StringDecoder.decode(new byte[]{}, new byte[]{}) +
                    oldLoader.getPriority() + StringDecoder.decode(new byte[]{}, new byte[]{}) + oldLoader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + oldLoader.getEcpm() + StringDecoder.decode(new byte[]{}, new byte[]{});
        }

        LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + oldLoaderInfo, writeToFile);

        LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), writeToFile);
        updateCurrentLoader(oldLoader);

        AdLoader newLoader = getCurrentLoader();
        String newLoaderInfo = "";
        if (newLoader != null) {
            newLoaderInfo += StringDecoder.decode(new byte[]{}, new byte[]{}) +
                    newLoader.getPriority() + StringDecoder.decode(new byte[]{}, new byte[]{}) + newLoader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + newLoader.getEcpm() + StringDecoder.decode(new byte[]{}, new byte[]{});
        }

        LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + newLoaderInfo, writeToFile);
        ThreadHelper.runOnUiThread(() -> notifyAdReady());

        loadingInProgress = true;
        if (this.loadController != null) {
            this.loadController.reportEvent(eventName);
        }
    }

    private AdLoader findNextBestLoader(AdLoader loader) {
        AdLoader cursor = this.headLoader;
        if (cursor == null) {
            return null;
        }

        AdLoader best = null;

        while (cursor != null) {
            if (cursor != loader) {
                // A ready client-bidding loader with a price wins immediately.
                if (cursor.isBidding() && cursor.isClientBid()) {
                    if (best == null && cursor.bidPrice != null) {
                        return cursor;
                    }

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

    private void setAdSource(BaseAdManager adConfig) {
        this.adConfig = adConfig;
        this.hasSource = true;
        if (adConfig == null) {
            this.noSource = true;
        } else {
            this.currentLoader = adConfig.getCurrentLoader();
            this.noSource = this.currentLoader == null;
        }

        if (!hasAvailableLoader() && !bidMode) {
            LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), writeToFile);
            return;
        }

        if (asyncMode) {
            scheduleTryShow();
        } else {
            scheduleFillTry();
        }
    }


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

    private void sendLoadTimeout(AdLoader loader) {
        Message msg = Message.obtain(messageHandler, 1, loader);
        this.messageHandler.sendMessageDelayed(msg, this.retryDelayMs);
    }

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
                showLoader(bestReadyLoader);
                onAdChainChanged();
            } else {
                LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + floorPrice + StringDecoder.decode(new byte[]{}, new byte[]{}) + bestReadyLoader.getEcpm() + StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        } else {
            LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + floorPrice + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    private void handleAdEvent(AdSlot2 event) {
        setFloorPrice(event.floorPrice);
    }

    private void resetAndRetry(AdLoader loader) {
        if (loader != null) {
            this.logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            handleLoaderResult(loader);
        }

        this.loadingInProgress = false;
        this.chainActive = false;
        this.skipBest = true;

        if (this.asyncMode) {
            scheduleTryShow();
        } else {
            scheduleFillTry();
        }
    }

    private void resumeAfterTimeout() {
        this.retryPending = true;
        LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), writeToFile);
        resetAndRetry(this.pendingLoader);
    }

    private boolean allLoadersExhausted() {
        AdLoader cursor = this.headLoader;
        while (cursor != null) {
            if (cursor.isBidding() && cursor.isClientBid() && cursor.hasBidPrice()) {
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

    @Override
    public void dispatchState() {
        if (this.asyncMode) {
            checkReadyToShow();
            return;
        }

        AdWaterfall config = this.adConfig;
        if (config != null) {
            if (!this.hasSource) {
                LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
                return;
            }

            if (!config.extra && !config.hasAvailableLoader()) {
                LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
                return;
            }
        } else if (!this.hasSource && !this.bidMode) {
            LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }

        if (this.needsRefresh) {
            if (this.loadingInProgress && getCurrentLoader() != null) {
                LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
                getLoadController().requestLoad(this.adUnitId);
                return;
            }

            if (!this.skipBest) {
                LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
                return;
            }
        }

        if (this.bidMode || hasAvailableLoader()) {
            LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
            getLoadController().requestLoad(this.adUnitId);
        } else {
            LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    @Override
    public void onLoaderReceived(AdLoader loader) {
        LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getPriority() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}), writeToFile);
        logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(loader.getPositionId()).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(loader.getLoadInfo()).append(StringDecoder.decode(new byte[]{}, new byte[]{}));

        if (this.asyncMode) {
            handleAsyncResult(loader);
        } else {
            handleSerialResult(loader);
        }

        if (!this.bidMode || this.hasSource) {
            dispatchState();
        }
    }

    public void setNextChain(AdWaterfall nextChain) {
        this.nextChain = nextChain;
    }

    public void submitLoader(AdLoader loader) {
        if (this.bidMode) {
            loader.setEcpm(0);
        }

        loader.resetLoadState();
        markLoaderUsed(loader);

        if (this.asyncMode) {
            handleAsyncResult(loader);
        } else {
            handleSerialResult(loader);
        }

        if (this.bidMode) {
            loader.setStatus(2);
        }
    }

    public void dispatchAdResult() {
        dispatchState();
        updateCurrentLoader(null);

        AdLoader topLoader = getCurrentLoader();
        if (topLoader != null) {
            this.loaded = true;
            LogUtil.logInfoToFile(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), writeToFile);
            ThreadHelper.runOnUiThread(() -> notifyAdLoaded(topLoader));
        } else {
            LogUtil.logInfoToFile(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.statusInfo, writeToFile);
            LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), writeToFile);
            ThreadHelper.runOnUiThread(() -> notifyAdFailed());
        }

        loadingInProgress = true;
        if (this.loadController != null) {
            this.loadController.reportEvent(eventName);
        }
    }

    public boolean isLoaderUsable(AdLoader loader) {
        boolean bidReady = loader.isBidding() && loader.isClientBid() && loader.hasBidPrice() && !loader.belowFloor;

        return bidReady || (loader.loadFinished && loader.loadSuccess);
    }

    @Override
    public AdLoader getLoader(boolean force) {
        if (this.chainActive) {
            if (this.headLoader != null) {
                return this.headLoader.findShowable();
            }

            if (!force) {
                return null;
            }

            AdLoader loader = fetchAny(false);
            if (loader != null) {
                LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getPositionId(), writeToFile);
                showLoader(loader);
                return getCurrentLoader();
            }
        }

        return null;
    }

    public void handleAsyncResult(AdLoader loader) {
        if (isDestroyed()) {
            return;
        }

        Boolean timeoutHit = this.loaderStates.get(loader);

        if (loader.loadSuccess) {
            boolean doNextLoader = false;

            if (loader.isClientBid() && Boolean.TRUE.equals(timeoutHit)) {
                this.loaderStates.remove(loader);
                doNextLoader = true;
            } else if ((loader.isBidding() || loader.isServerBid()) && this.bidMode) {
                doNextLoader = true;
            }

            if (doNextLoader) {
                LogUtil.logWarn(logTag, logTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getPositionId());
                logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                handleLoaderResult(loader);
                dispatchEvent(eventName, loader);
                if (this.loadingInProgress) {
                    if (this.loadController != null) {
                        this.loadController.reportEvent(eventName);
                    }
                }
                return;
            }
        }

        if (this.bidMode) {
            if (loader.isClientBid() && loader.hasBidPrice() && !this.loaderStates.containsKey(loader)) {
                long bidServerTime = SystemClock.uptimeMillis();
                loader.getReport().setBidFinishTime(bidServerTime);

                if (loader.isClientBid()) {
                    loader.getReport().setLoadFinishTime(bidServerTime);
                }

                LogUtil.logInfoToFile(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), writeToFile);

                AnalyticsReporter.reportAdFailEvent(loader.getReport(), 500, StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else {
                LogUtil.logInfoToFile(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), writeToFile);
            }

            scheduleNextLoad();
            return;
        }

        if (this.loadController.hasListenerBit() && loader.isBidding()) {
            Double threshold = this.loadController.getEcpm();
            if (threshold != null && loader.getEcpm() < threshold) {
                loader.loadFinished = true;
                loader.loadSuccess = false;
                loader.belowFloor = true;
            }
        }

        if (hasAvailableLoader()) {
            this.mainHandler.removeCallbacksAndMessages(null);
            this.listener.onLoadable();
        }

        if (!this.loaderStates.containsKey(loader) && loader instanceof BiddingAdLoader &&
                loader.isBidding() && loader.isClientBid() && !loader.loadSuccess && !loader.belowFloor) {
            this.loaderStates.put(loader, false);
            sendLoadTimeout(loader);
            LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getPriority() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}));
            ((BiddingAdLoader) loader).startBidding();
            loader.adInfo.setBidStartTime(SystemClock.uptimeMillis());
            return;
        }

        LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getPriority() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.messageHandler.removeMessages(1, loader);
        this.loaderStates.remove(loader);

        if (isLoaderUsable(loader)) {
            if (loader.loadSuccess) {
                removeBid(loader);
                logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                detachLoader(loader, false);
                dispatchEvent(this.eventName, loader);
                logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                appendLoader(loader);
            }

            AdLoader bestReadyLoader = getBestReadyLoader();
            if (bestReadyLoader != null) {
                bestReadyLoader.setWaterfall(this);
                LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + bestReadyLoader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + bestReadyLoader.getEcpm(), writeToFile);

                if (!this.loadingInProgress) {
                    logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    detachLoader(bestReadyLoader, false);
                    showLoader(bestReadyLoader);
                }
            }

            if (isPrimaryChainDone()) {
                this.mainHandler.removeCallbacksAndMessages(null);
                if (bestReadyLoader != null) {
                    this.chainActive = true;
                    LogUtil.logInfoToFile(logTag, logPrefix + bestReadyLoader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + bestReadyLoader.getAdSource().getSourceType() + StringDecoder.decode(new byte[]{}, new byte[]{}) + bestReadyLoader.getWaterfall(), writeToFile);
                }
                scheduleTryShow();
            } else {
                LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), writeToFile);
            }
            return;
        }

        if (!isPrimaryChainDone() || getBestReadyLoader() == null) {
            if (hasNoPendingLoaders()) {
                this.mainHandler.removeCallbacksAndMessages(null);
                LogUtil.logInfoToFile(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), writeToFile);
                this.listener.onAllFailed();
            }
            return;
        }

        this.mainHandler.removeCallbacksAndMessages(null);
        chainActive = true;
        scheduleTryShow();
    }

    public void setListener(AdCallbackListener listener) {
        this.listener = listener;
        this.adCallbackMode = listener instanceof AdRequestHandler || listener instanceof AdBidHandler;
    }

    public void scheduleTryShow() {
        ThreadHelper.post(() -> tryLoadAd(), false);
    }

    @Override
    public void release() {
        super.release();

        if (this.nextChain != null) {
            this.nextChain.release();
        }

        mainHandler.removeCallbacksAndMessages(null);
        messageHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void resetAll() {
        this.loaderQueue.clear();
        if (!this.listener.shouldLoad()) {
            return;
        }

        AdLoader cursor = this.headLoader;
        String dispatchType = this.asyncMode ? StringDecoder.decode(new byte[]{}, new byte[]{})
                : StringDecoder.decode(new byte[]{}, new byte[]{});
        LogUtil.logInfo(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + dispatchType);

        while (cursor != null) {
            String stateLabel = StringDecoder.decode(new byte[]{}, new byte[]{});

            if (cursor.isServerBid()) {
                stateLabel = StringDecoder.decode(new byte[]{}, new byte[]{});
            } else if (cursor.isClientBid()) {
                stateLabel = StringDecoder.decode(new byte[]{}, new byte[]{});
            } else if (cursor.isBidding()) {
                stateLabel = StringDecoder.decode(new byte[]{}, new byte[]{});
            }

            LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + cursor.getPriority() + StringDecoder.decode(new byte[]{}, new byte[]{}) + cursor.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + cursor.getAdSource().getSourceType() + StringDecoder.decode(new byte[]{}, new byte[]{}) + stateLabel + StringDecoder.decode(new byte[]{}, new byte[]{}), writeToFile);

            cursor.startLoad();
            getLoadController().markRequested(this.adUnitId);
            cursor = cursor.getNext();
        }

        this.mainHandler.postDelayed(listener.getTimeoutTask(), retryDelayMs);
        new AdLoadController.AdControlHandle(loadController).release();
    }

    @Override
    public void reloadAds() {
        this.listener.reload();
    }

    public AdWaterfall getNextChain() {
        return nextChain;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onLoaderFailed(AdLoader loader) {
        LogUtil.logInfoToFile(logTag, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}),
                logPrefix, loader.getPriority(), loader.bidPrice, loader.getPositionId(), loader.getAdSource().getSourceType()), writeToFile);

        logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(loader.getPositionId()).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(loader.getLoadInfo()).append(StringDecoder.decode(new byte[]{}, new byte[]{}));

        if (this.asyncMode) {
            handleAsyncResult(loader);
        } else {
            handleSerialResult(loader);
        }

        if (!this.bidMode || this.hasSource) {
            dispatchState();
        }

        markLoaderUsed(loader);
    }

    public boolean isPrimaryChainDone() {
        AdLoader cursor = this.headLoader;
        int i = MAX_CHAIN_DEPTH;
        while (cursor != null && i > 0) {
            Boolean isReady = loaderStates.get(cursor);
            boolean waiting = cursor.isClientBid() && Boolean.TRUE.equals(isReady);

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

    public void handleSerialResult(AdLoader loader) {
        if (isDestroyed()) {
            return;
        }

        if (this.pendingLoader != null && loader == this.pendingLoader) {
            if (retryPending) {
                LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), writeToFile);
                if (loader.isBidding()) {
                    if (loader.isClientBid() && loader.loadSuccess) {
                        this.loaderQueue.add(loader);
                    }
                }
                return;
            }

            if (loader.isBidding() && loader.isClientBid()) {
                this.mainHandler.removeCallbacksAndMessages(null);
                if (loader.loadSuccess) {
                    removeBid(loader);
                    onLoaderSwapped(loader, this.currentLoader);
                    AdLoader current = getCurrentLoader();
                    String currentLogInfo = "";
                    if (current != null) {
                        currentLogInfo += StringDecoder.decode(new byte[]{}, new byte[]{}) +
                                current.getPriority() + StringDecoder.decode(new byte[]{}, new byte[]{}) + current.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + current.getEcpm() + StringDecoder.decode(new byte[]{}, new byte[]{});

                    }

                    LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + currentLogInfo, writeToFile);

                    LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), writeToFile);
                    updateCurrentLoader(current);

                    AdLoader newLoader = getCurrentLoader();
                    String logInfo = "";
                    if (newLoader != null) {
                        logInfo += StringDecoder.decode(new byte[]{}, new byte[]{}) +
                                newLoader.getPriority() + StringDecoder.decode(new byte[]{}, new byte[]{}) + newLoader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + newLoader.getEcpm() + StringDecoder.decode(new byte[]{}, new byte[]{});
                    }

                    LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + logInfo, writeToFile);

                    ThreadHelper.runOnUiThread(() -> reportCurrentLoader());
                    loadingInProgress = true;
                    if (this.loadController != null) {
                        this.loadController.reportEvent(eventName);
                    }
                    return;
                }
                LogUtil.logInfo(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.pendingLoader.getPositionId());
                LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.pendingLoader.getPositionId(), writeToFile);
                resetAndRetry(this.pendingLoader);
            }
        }

        if (this.delayedLoader != null && loader == this.delayedLoader) {
            if (loader.loadSuccess) {
                this.mainHandler.removeCallbacksAndMessages(null);
                dispatchEvent(this.eventName, loader);
                this.delayedLoader = null;
                LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), writeToFile);
            } else {
                LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), writeToFile);
            }

            return;
        }

        if (this.bidMode) {
            if (loader.isClientBid() && loader.hasBidPrice() && !loader.loadFinished) {
                long bidReadyTime = SystemClock.uptimeMillis();
                loader.getReport().setBidFinishTime(bidReadyTime);
                if (loader.isClientBid()) {
                    loader.getReport().setLoadFinishTime(bidReadyTime);
                }

                LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), writeToFile);
                AnalyticsReporter.reportAdFailEvent(loader.getReport(), 500, StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else {
                LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), writeToFile);
            }

            if (this.hasSource) {
                scheduleNextLoad();
            }
            return;
        }

        if (this.isLoaderUsable(loader)) {
            if (loader.loadSuccess) {
                removeBid(loader);
            }

            AdLoader bestLoader = getBestLoader();
            if (bestLoader != null) {
                LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), writeToFile);
                logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                detachLoader(bestLoader, false);
                showLoader(bestLoader);
            }

            if (this.hasAvailableLoader()) {
                this.mainHandler.removeCallbacksAndMessages(null);
                if (bestLoader != null) {
                    this.chainActive = true;
                    LogUtil.logInfoToFile(logTag, logPrefix + bestLoader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + bestLoader.getAdSource().getSourceType(), writeToFile);

                }
                scheduleFillTry();
            } else {
                LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), writeToFile);
            }

            return;
        }

        if (!this.hasAvailableLoader() || !this.hasBestLoader()) {
            if (this.allLoadersExhausted()) {
                this.mainHandler.removeCallbacksAndMessages(null);
                LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), writeToFile);
                this.clearChain(true);
                this.reloadAds();
            }

            return;
        }

        this.mainHandler.removeCallbacksAndMessages(null);
        this.chainActive = true;
        this.scheduleFillTry();
    }

    public void scheduleFillTry() {
        ThreadHelper.post(() -> tryFillAd(), false);
    }

    public AdLoader getTopLoader() {
        if (chainActive) {
            if (this.headLoader != null) {
                return this.headLoader.findTopBidder();
            }
        }

        return null;
    }

    public AdLoader getBestReadyLoader() {
        AdLoader cursor = headLoader;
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

    public boolean hasBestLoader() {
        return getBestLoader() != null;
    }

    @Override
    public void update(Observable observable, Object obj) {
        if (!(obj instanceof AdSlot2)) {
            return;
        }

        AdSlot2 event = (AdSlot2) obj;
        String notifyType = event.type;
        BaseAdManager manager;
        if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(notifyType)) {
            LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (this.asyncMode) {
                scheduleTryShow();
            } else {
                scheduleFillTry();
            }
            dispatchState();
        } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(notifyType)) {
            manager = event.adManager;
            appendAdLog(manager);
            setAdSource(manager);
        } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(notifyType)) {
            LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + event.floorPrice);
            ThreadHelper.runOnUiThread(() -> handleAdEvent(event));
        } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(notifyType)) {
            LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (this.asyncMode) {
                scheduleTryShow();
            } else {
                scheduleFillTry();
            }
        }
    }
}
