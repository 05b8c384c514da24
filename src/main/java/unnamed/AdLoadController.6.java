package unnamed;

import android.app.Activity;
import android.os.SystemClock;
import com.talratra.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdLoadController {

    private static final int FLAG_BIT_8 = 1 << 3;

    public String adId;
    private String adSessionId;
    private StrategyItem callback;
    private final String positionId;
    private final AdPositionLoader adCacheManager;
    private AdWaterfall adShowBridge;
    private AdLoader currentLoader;
    // the high ecpm configuration for this position, if any
    private HighEcpmPositionConfigBean.HighEcpmPositionConfigItem highEcpmItem;
    // state flags stored as bits
    private int loadFlags = 0;
    private boolean fallbackEnabled = false;
    // cached AdLoader, preferred when it matches the requested key and bids higher (may be null)
    private AdLoader cachedLoader = null;

    private boolean busy;

    public void load(Activity activity) {
        loadAd(activity, -1, null);
    }

    public boolean isFlag512Set() {
        return hasFlag(512);
    }

    public boolean hasFallbackLoader() {
        AdWaterfall pool = adShowBridge;
        if (pool != null && pool.isAvailable()) {
            AdLoader loader = getCurrentLoader();
            return !isBelowBidLimit(null, loader);
        }
        return false;
    }

    public synchronized void loadForPosition(String adKey) {
        DownloadTask downloadTask = getOrCreateState(adKey);
        boolean isPaused = downloadTask.isPaused();
        int adSource = downloadTask.getProgress();
        int ecpmCacheFlag = downloadTask.getErrorCode();
        int tag = downloadTask.getStatusCode();
        String rateKey = downloadTask.getFileName();
        AdPositionInfo adPositionInfo = downloadTask.getState();
        int ecpmLimitLevel = adPositionInfo.getRawEcpmMap();
        boolean useLocalFlag = adPositionInfo.isUseLocalFlag();
        String useLocalStgReason2 = adPositionInfo.getPredictTime();
        adPositionInfo.setRateNameKey(adCacheManager.getRequestId());

        boolean shouldShowAd;
        if (isPaused) {
            LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId, StringDecoder.decode(new byte[]{}, new byte[]{}));
            shouldShowAd = false;
        } else {
            AdLoader adLoader = getCurrentLoader();
            long loadStart = adPositionInfo.getExtraJson();
            long loadEnd = SystemClock.uptimeMillis();
            // prefer using the explicit cachedLoader when it matches the requested key
            if (cachedLoader != null && cachedLoader.getStateKey().equals(adKey)) {
                if (adLoader == null || adLoader.getEcpm() < cachedLoader.getEcpm()) {
                    adLoader = cachedLoader;
                    LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId, StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoader.getSourceAdId());
                }
            }
            if (adLoader != null) {
                AdPositionInfo infoToReport;
                if (adLoader.isFromCache() && !adLoader.getStateKey().equals(adKey)) {
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (hasListenerBit()) {
                        adPositionInfo.setPredictKey(adPositionInfo.getAdKey());
                        adPositionInfo.setCacheTag(adPositionInfo.getCacheKey());
                        adPositionInfo.setEcpmBid(adPositionInfo.getEcpmRaw());
                        adPositionInfo.setEcpmFloor(adPositionInfo.getEcpmFloorValue());
                        adPositionInfo.setLimitTime(SystemClock.elapsedRealtime() - callback.getTimestamp());
                    }
                    infoToReport = adPositionInfo;
                } else {
                    AdPositionInfo positionInfo = adLoader.getPositionInfo();
                    infoToReport = positionInfo;
                    positionInfo.setCrowdId(adLoader.getSourceAdId());
                    if (hasListenerBit()) {
                        infoToReport.setPredictKey(adLoader.getSourceAdId());
                        infoToReport.setCacheTag(adLoader.getAdSource().getCacheTag());
                        infoToReport.setEcpmBid(adLoader.getEcpm());
                        infoToReport.setEcpmFloor(adLoader.getPositionInfo().getEcpmFloorValue());
                        infoToReport.setLimitTime(adLoader.getLoadedTime() - callback.getTimestamp());
                    }
                }
                LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId,
                        StringDecoder.decode(new byte[]{}, new byte[]{}) + infoToReport.getAdKey() + StringDecoder.decode(new byte[]{}, new byte[]{}) + infoToReport.getBidSource()
                                + StringDecoder.decode(new byte[]{}, new byte[]{}) + infoToReport.getEcpmRaw());
                fillReportState(infoToReport, getCacheInfo());
                if (hasListenerBit()) {
                    infoToReport.setRateKey(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    infoToReport.setStgType(callback.getAdId());
                    infoToReport.setRateName(callback.getSource());
                    infoToReport.setEcpmWin(callback.getWeight());
                    infoToReport.setTag(callback.getTag());
                } else if (isFlag64Set()) {
                    infoToReport.setRateKey(StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else if (hasFallbackConfig()) {
                    infoToReport.setRateKey(StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else if (isNoCache()) {
                    infoToReport.setRateKey(StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else if (isFlag512Set()) {
                    infoToReport.setRateKey(StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else if (isFlag2048Set()) {
                    infoToReport.setRateKey(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }

                if (adLoader.getOwner() != null) {
                    infoToReport.setMinShowCount(adLoader.getOwner().hashCode());
                }
                infoToReport.setEcpmCacheFlag(adPositionInfo.getEcpmWin());
                infoToReport.setEcpmLimitLevel(adSource);
                infoToReport.setRateLevel(ecpmCacheFlag);
                infoToReport.setSortIndex(tag);
                infoToReport.setFileName(rateKey);
                infoToReport.setRawEcpmLevel(ecpmLimitLevel);
                infoToReport.setUseLocalFlag(useLocalFlag);
                infoToReport.setUseLocalStgReason2(useLocalStgReason2);

                long lastRequestTime = downloadTask.getDownloadId();
                long serviceCost = loadEnd - lastRequestTime;
                serviceCost = serviceCost <= 0 ? SystemClock.uptimeMillis() - lastRequestTime : serviceCost;
                adCacheManager.setTimestamp(serviceCost);
                LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + infoToReport.getAdKey() + StringDecoder.decode(new byte[]{}, new byte[]{}) + serviceCost);
                LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                DataProcessor.reportFullEvent(infoToReport, lastRequestTime, loadEnd, serviceCost);
                downloadTask.setPaused(true);
                if (downloadTask.isNotified()) {
                    downloadTask.setNotified(false);
                    adCacheManager.dispatchChain(adShowBridge);
                }
                AdPositionInfo info = adLoader.getPositionInfo();
                BidRecordCache.getInstance().recordBid(true, info.getAdSlotName(), adLoader.getSourceType(), info.getBidSource(), adLoader.getSourceAdId(), adLoader.getAdType(), info.getEcpmRawOrCeil(), info.getCacheKey(), false, System.currentTimeMillis());
                shouldShowAd = true;
            } else {
                fillReportState(adPositionInfo, getCacheInfo());

                if (hasListenerBit()) {
                    adPositionInfo.setRateKey(StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else if (isFlag64Set()) {
                    adPositionInfo.setRateKey(StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else if (hasFallbackConfig()) {
                    adPositionInfo.setRateKey(StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else if (isNoCache()) {
                    adPositionInfo.setRateKey(StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else if (isFlag512Set()) {
                    adPositionInfo.setRateKey(StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else if (isFlag2048Set()) {
                    adPositionInfo.setRateKey(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }

                adPositionInfo.setMinShowCount(hashCode());
                adPositionInfo.setEcpmLimitLevel(adSource);
                adPositionInfo.setRateLevel(ecpmCacheFlag);
                adPositionInfo.setSortIndex(tag);
                adPositionInfo.setFileName(rateKey);
                adPositionInfo.setShowStartTime(SystemClock.uptimeMillis());
                DataProcessor.reportFullEvent(adPositionInfo, loadStart, loadEnd, adPositionInfo.getCacheTime());
                LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId + StringDecoder.decode(new byte[]{}, new byte[]{}) + adPositionInfo.getCacheTime());
                LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                adCacheManager.setTimestamp(adPositionInfo.getCacheTime());
                downloadTask.setPaused(true);
                if (downloadTask.isNotified()) {
                    downloadTask.setNotified(false);
                    adCacheManager.dispatchChain(adShowBridge);
                }
                shouldShowAd = true;
            }
        }

        reportEvent(adId);
        if (shouldShowAd) {
            showLoadedAd(null);
        }
    }

    public void clearStates() {
        resetRetryCount();
        setFlag(512);
        setFlag(32);
        commitFlags();
    }

    public AdWaterfall getPool() {
        return adShowBridge;
    }

    public String getName() {
        return adSessionId;
    }

    public void setLoader(AdLoader loader) {
        resetRetryCount();
        setFlag(FLAG_BIT_8);
        currentLoader = loader;
        commitFlags();
    }

    public boolean isFlag64Set() {
        return hasFlag(64);
    }

    public void clearRetryState() {
        resetRetryCount();
        setFlag(256);
        setFlag(32);
        commitFlags();
    }

    public AdLoader pickBestLoader(boolean isFilled, boolean isLocalWin) {
        String strategyAdId = getEffectivePositionKey();
        String tempId = getLoadCountText();
        String randomId = getLoadId();
        String rewardTypeStr = getLoadCountLabel();

        List<AdLoader> loaderList = new ArrayList<>();
        if (isFilled) {
            loaderList.add(AdLoaderCache.filledCache().pickFilledLoader(tempId, isLocalWin));
        }
        loaderList.add(AdLoaderCache.sharedCache().pickSharedLoader(randomId, getPositionIdText(), getOverrideId(), isLocalWin));
        loaderList.add(AdLoaderCache.positionCache().pickPositionLoader(strategyAdId, isLocalWin));
        PositionConfigBean normalConfig = PositionConfigStore.getConfig(positionId);
        if (HighEcpmConfigManager.getInstance().isHighEcpmEnabled(positionId, normalConfig)) {
            loaderList.add(AdLoaderCache.highEcpmCache().pickHighEcpmLoader(rewardTypeStr));
        }

        Collections.sort(loaderList, new LoaderComparator());
        return loaderList.get(0);
    }

    public boolean isFlag2048Set() {
        return hasFlag(2048);
    }

}
