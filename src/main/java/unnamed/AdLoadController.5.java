package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;
import com.talratra.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

// Drives ad loading for one ad position: load flags, waterfall state and per-key loader state.
public class AdLoadController {
  private static final int FLAG_NO_CACHE = 64;
  private static final int FLAG_PRELOAD = 32;
  private static final int FLAG_RESTART = 2048;
  private static final int FLAG_BIDDING = 128;
  private static final int FLAG_BIT_4 = 4;
  private static final int FLAG_BIT_1 = 1;
  private static final int FLAG_AD_CONFIG = 1024;
  private static final int FLAG_BIT_8 = 8;

  @Deprecated
  public static final String LOG_TAG = StringDecoder.decode(new byte[] {}, new byte[] {});

  private long elapsedTime;
  private long loadStartTime;
  private AdCacheBase adCache;
  private StrategyItem callback;
  private AdWaterfall adShowBridge;
  private AdLoader currentLoader;
  private StringBuilder logBuilder;
  private long cacheTime;
  private AdCallback adListener;
  private boolean cancelled;
  private String vAdPosId;
  private int adPositionType;
  private boolean loadCompleted;
  private AdConfig2 adConfig2;
  private LoadStateListener loadStateListener;
  public String adId;
  private String adSessionId;
  private HighEcpmPositionConfigBean.HighEcpmPositionConfigItem highEcpmItem;
  private List<AdListener> listeners = new CopyOnWriteArrayList<>();
  private int loadFlags = 0;
  private final Map<String, DownloadTask> loaderMap = new ConcurrentHashMap<>();
  private boolean fallbackEnabled = false;
  private AdLoader cachedLoader = null;
  private Context appContext;
  private final Handler mainHandler;
  private final String positionId;
  private AdRequestParams adCallback;
  private String logTag;
  private final AdPositionLoader adCacheManager;
  public volatile boolean debugMode;

  public void restartLoad() {
    resetRetryCount();
    setFlag(2048);
    setFlag(2);
    loadAd();
  }

  public void retryLoad() {
    LogUtil.logDebug(this.logTag, this + StringDecoder.decode(new byte[] {}, new byte[] {}));
    resetRetryCount();
    setFlag(1);
    loadAd();
  }

  public boolean isBelowBidLimit(PositionConfigBean adPositionConfig, AdLoader loader) {
    if (loader != null && loader.isBidding()) {
      if (adPositionConfig == null) {
        adPositionConfig = PositionConfigManager.getPositionConfig(positionId);
      }
      double bidEcpmLimit = -1.0d;
      if (adPositionConfig != null) {
        bidEcpmLimit = adPositionConfig.getBidEcpmLimit();
      }
      LogUtil.logInfo(
          StringDecoder.decode(new byte[] {}, new byte[] {}),
          StringDecoder.decode(new byte[] {}, new byte[] {})
              + this.positionId
              + StringDecoder.decode(new byte[] {}, new byte[] {})
              + loader.getSourceId()
              + StringDecoder.decode(new byte[] {}, new byte[] {})
              + loader.getEcpm()
              + StringDecoder.decode(new byte[] {}, new byte[] {})
              + bidEcpmLimit);
      if (loader.getEcpm() < bidEcpmLimit) {
        return true;
      }
    }
    return false;
  }

  public void restartLoadNoCache() {
    resetRetryCount();
    setFlag(256);
    setFlag(2);
    loadAd();
  }

  public String appendLog(String str) {
    if (!SdkCore.isDebugEnabled()) {
      return StringDecoder.decode(new byte[] {}, new byte[] {});
    }
    if (this.logBuilder == null) {
      this.logBuilder = new StringBuilder("");
    }
    this.logBuilder.append(str);
    this.logBuilder.append("\n");
    return this.logBuilder.toString();
  }

  public boolean isLoggingEnabled() {
    return hasFlag(1);
  }

  public String getEffectivePositionKey() {
    if (TextUtils.isEmpty(this.vAdPosId)) {
      return this.positionId;
    }
    return this.vAdPosId;
  }

  public AdLoader getFallbackLoader() {
    return this.cachedLoader;
  }

  public AdLoader getCurrentLoader() {
    AdLoader adLoader;
    AdWaterfall advertiseChannel = this.adShowBridge;
    if (advertiseChannel != null) {
      adLoader = advertiseChannel.getLoader();
    } else {
      adLoader = null;
    }
    if (adLoader != null) {
      LogUtil.logInfo(
          StringDecoder.decode(new byte[] {}, new byte[] {}),
          StringDecoder.decode(new byte[] {}, new byte[] {})
              + adLoader.getSourceType()
              + StringDecoder.decode(new byte[] {}, new byte[] {})
              + adLoader.getSourceId()
              + StringDecoder.decode(new byte[] {}, new byte[] {})
              + adLoader.getSessionId()
              + StringDecoder.decode(new byte[] {}, new byte[] {})
              + adLoader.isCached()
              + StringDecoder.decode(new byte[] {}, new byte[] {})
              + adLoader.getEcpm()
              + StringDecoder.decode(new byte[] {}, new byte[] {})
              + adLoader.isBidding()
              + StringDecoder.decode(new byte[] {}, new byte[] {})
              + adLoader.getPriority()
              + StringDecoder.decode(new byte[] {}, new byte[] {})
              + this.adShowBridge.bidLimit());
    }
    if (this.fallbackEnabled) {
      if (adLoader == null || adLoader.isExpired()) {
        return selectBestLoader();
      }
      return adLoader;
    }
    return adLoader;
  }

  public String getLoadFlagsBinary() {
    return Integer.toBinaryString(this.loadFlags);
  }

  @Deprecated
  public void showToastAndClear() {
    if (SdkCore.isDebugEnabled()) {
      Toast.makeText(
              appContext,
              StringDecoder.decode(new byte[] {}, new byte[] {}),
              Toast.LENGTH_SHORT)
          .show();
    }
    adCacheManager.onError(adCallback != null ? adCallback.getTitle() : null);
  }

  public boolean isBlocked() {
    return hasFlag(128);
  }

  public boolean isLoaderReady() {
    return getCurrentLoader() != null && getCurrentLoader().isReady();
  }

  public void cacheLoader(String flags, AdLoader loader) {
    getAdCache().put(flags, loader);
  }

  public boolean offerLoader(AdLoader loader) {
    AdWaterfall waterfall = adShowBridge;
    if (waterfall != null) {
      return waterfall.isHead(loader);
    }
    return false;
  }

  public void setListener(AdListener listener) {
    this.adListener =
        new AdCallback(listener, this.listeners) {
          private void notifyLoadSuccess() {
            AdPositionLoader adPositionLookup = AdLoadController.getLoaderHub(AdLoadController.this);
            AdLoadController controller = AdLoadController.this;
            adPositionLookup.onLoadSuccess(controller, controller.getCurrentLoader());
          }

          @Override
          public void onAdShow() {
            AdLogReporter.logTrace(AdLoadController.getPositionId(AdLoadController.this));
            ThreadHelper.postToMainThread(() -> notifyLoadSuccess());
            super.onAdShow();
          }

          @Override
          public void onAdEvent(AdResult2 result2) {
            AdLogReporter.logAdLoad(AdLoadController.getPositionId(AdLoadController.this), result2);
            AdLoadController.dispatchEvent(AdLoadController.this, result2);
            super.onAdEvent(result2);
          }

          @Override
          public void onAdClosed() {
            AdLoadController.setRequesting(AdLoadController.this, true);
            super.onAdClosed();
          }

          @Override
          public void onAdFailed(String errMsg) {
            LogUtil.logDebug(
                AdLoadController.getTag(AdLoadController.this),
                AdLoadController.this + StringDecoder.decode(new byte[] {}, new byte[] {}));
            if (AdLoadController.this.isLoggingEnabled()) {
              AdLogReporter.logAdEvent(AdLoadController.getPositionId(AdLoadController.this), errMsg);
            }
            AdLoadController.invokeInit(AdLoadController.this);
            if (StringDecoder.decode(new byte[] {}, new byte[] {}).equals(errMsg)) {
              AdLoadController.this.debugMode = true;
            }
            super.onAdFailed(errMsg);
          }

          @Override
          public void onAdLoaded() {
            AdLoader currentLoader = AdLoadController.this.getCurrentLoader();
            LogUtil.logDebug(
                AdLoadController.getTag(AdLoadController.this),
                AdLoadController.this
                    + StringDecoder.decode(new byte[] {}, new byte[] {})
                    + (currentLoader != null ? currentLoader.getLoadOrder() : -1));
            if (AdLoadController.this.isBelowBidLimit(null, currentLoader)) {
              onAdFailed(StringDecoder.decode(new byte[] {}, new byte[] {}));
            } else {
              if (AdLoadController.this.isLoggingEnabled()) {
                AdLogReporter.logLoader(
                    AdLoadController.getPositionId(AdLoadController.this),
                    AdLoadController.this.getCurrentLoader());
              }
              AdLoadController.invokeInit(AdLoadController.this);
              super.onAdLoaded();
              if (AdLoadController.this.isDestroyed()
                  && currentLoader != null
                  && !currentLoader.isExpired()
                  && !currentLoader.isCached()
                  && currentLoader.getCacheMode() != 0) {
                if (AdLoadController.this.isFlag64Set()) {
                  AdCache.getKeyFactory().putLoader(AdLoadController.this.adId, currentLoader);
                } else {
                  AdCache.getNameFactory().addLoader(AdLoadController.this.adId, currentLoader);
                }
              }
            }
          }
        };
  }

  public DownloadTask getOrCreateState(String flags) {
    DownloadTask state;
    if (this.loaderMap.containsKey(flags)) {
      state = this.loaderMap.get(flags);
    } else {
      state = new DownloadTask();
      state.setAdId(ConfigManager.getInstance().resolveAdId(positionId));
      this.loaderMap.put(flags, state);
    }
    return state;
  }

  public void loadWithActivity(Activity activity, AdRequestParams adCallback) {
    show(activity, -1, adCallback);
  }

  public void setHighEcpmConfig(
      HighEcpmPositionConfigBean.HighEcpmPositionConfigItem highEcpmItem,
      long cacheTime,
      long elapsedTime) {
    resetRetryCount();
    setFlag(64);
    this.highEcpmItem = highEcpmItem;
    this.cacheTime = cacheTime;
    this.elapsedTime = elapsedTime;
    loadAd();
  }

  public int getStatusCode() {
    if (isListenerSet()) {
      return 2;
    }
    if (hasListenerBit()) {
      return 3;
    }
    if (isNoCache()) {
      return 4;
    }
    if (isFlag512Set()) {
      return 5;
    }
    if (hasFallbackConfig()) {
      return 6;
    }
    if (isFlag2048Set()) {
      return 7;
    }
    return -1;
  }

  public void bindCurrentLoader() {
    onLoadTimeout(getCurrentLoader());
  }

  public void scheduleLoad() {
    ThreadHelper.runOnMainThread(() -> destroy(), false);
  }

  public void markStale() {
    setFlag(16);
  }

  public boolean isStale() {
    return hasFlag(16);
  }

  public long getCacheTimestamp(String flags2) {
    return adCacheManager.logTimestamp(flags2);
  }

  public void notifyAdClosed() {
    AdCallback adListener = this.adListener;
    if (adListener != null) {
      adListener.onAdClosed();
    }
    AdLoader currentLoader = getCurrentLoader();
    if (currentLoader != null && currentLoader.isExpired()) {
      releaseLoader(currentLoader);
    }
  }

  public void show(Activity activity, int adPositionType, AdRequestParams adCallback) {
    if (adCallback != null) {
      this.adCallback = adCallback;
    }
    ThreadHelper.postToMainThread(() -> showAd(activity, adPositionType));
  }

  public boolean hasFallbackConfig() {
    return hasFlag(1024);
  }

  public void setAdConfig(AdConfig2 adConfig2) {
    resetRetryCount();
    this.adConfig2 = adConfig2;
    setFlag(1024);
    loadAd();
  }

  public boolean isAllLoadersReady() {
    AdWaterfall waterfall = adShowBridge;
    if (waterfall == null) {
      return true;
    }
    while (waterfall != null) {
      if (!waterfall.isAllFilled()) {
        return false;
      }
      waterfall = waterfall.getParent();
    }
    return true;
  }

  public String getLoadCountText() {
    return String.valueOf(this.adPositionType);
  }

  public void setStateEnabled(String flags2, boolean value) {
    getOrCreateState(flags2).getState().setEcpmCacheFlag(value);
  }

  public String getStateName(String flags2) {
    return getOrCreateState(flags2).getFileName();
  }

  public AdInfo getAdInfo() {
    AdLoader loader = getCurrentLoader();
    if (loader != null) {
      return loader.getAdInfo();
    }
    return null;
  }

  public String getLog() {
    if (this.logBuilder == null) {
      this.logBuilder = new StringBuilder("");
    }
    return this.logBuilder.toString();
  }

  public void setBidTag(String str) {
    this.logTag = str;
  }

  public AdLoader getCachedLoader(String flags2, String flags, int i) {
    return getAdCache().get(flags2, flags, i);
  }

  public AdEventCallback getListenerProxy() {
    return this.adListener;
  }

  public int getAdPositionType() {
    return this.adPositionType;
  }

  public boolean isStateReady(String flags2) {
    return getOrCreateState(flags2).isReady();
  }

  public boolean isRequesting() {
    return hasFlag(2);
  }

  public void applyStateConfig(String flags2, RuleResolver.RuleResult ruleResult) {
    if (ruleResult == null) {
      return;
    }
    AdPositionInfo adPositionInfo = getOrCreateState(flags2).getState();
    if (adPositionInfo == null) {
      return;
    }
    adPositionInfo.setAdPositionType(ruleResult.type);
    adPositionInfo.setReqKey(ruleResult.label);
    adPositionInfo.setEcpmValue(ruleResult.score);
    adPositionInfo.setEcpmLimitValue2(ruleResult.maxValue);
    adPositionInfo.setRuleKey(ruleResult.key);
    adPositionInfo.setAutoStrategyType(2);
    if (adPositionInfo.getAutoStrategyType() > 0) {
      adPositionInfo.setAutoStrategyType(adPositionInfo.getAutoStrategyType());
    } else {
      adPositionInfo.setAutoStrategyType(2);
    }
    RuleReports.Report report = ruleResult.rule;
    if (report != null) {
      adPositionInfo.setAdTimeoutLevel(report.getVersion());
      adPositionInfo.buildKey(ruleResult.rule.getPageCount(), ruleResult.rule.getFlags());
    }
  }

  public boolean isNoCache() {
    return hasFlag(256);
  }

  public void setStateCount(String flags2, int value) {
    getOrCreateState(flags2).setErrorCode(value);
  }

  public LoadStrategy getLoadStrategy() {
    return adCacheManager.getLoadStrategy();
  }

  public boolean isFlag8Set() {
    return hasFlag(8);
  }

  public void incrementRequestCount(String flags2) {
    DownloadTask state = getOrCreateState(flags2);
    state.setStatusCode(state.getStatusCode() + 1);
  }

  public int getWaterfallDepth() {
    AdWaterfall waterfall = adShowBridge;
    if (waterfall instanceof NestedWaterfall) {
      waterfall = ((NestedWaterfall) waterfall).getInnerWaterfall();
    }
    int depth = 0;
    while (waterfall != null) {
      waterfall = waterfall.getParent();
      depth++;
    }
    return depth;
  }

  public boolean isListenerSet() {
    return hasFlag(4);
  }

  public String getAdId() {
    return this.adId;
  }

  public String getOverrideId() {
    return this.vAdPosId;
  }

  public void setAdCallback(StrategyItem strategyItem) {
    resetRetryCount();
    setFlag(4);
    this.callback = strategyItem;
    loadAd();
  }

  public AdSourceInfo getSourceInfo() {
    AdLoader loader = getCurrentLoader();
    return loader != null ? loader.getSourceInfo() : null;
  }

  public void loadAdNoCallback(Activity activity, int i) {
    show(activity, i, null);
  }

  public boolean hasListenerBit() {
    return hasFlag(4);
  }

  public Double getBidLimitEcpm() {
    HighEcpmPositionConfigBean.HighEcpmPositionConfigItem item = this.highEcpmItem;
    if (item == null) {
      return null;
    }
    return item.bidLimitEcpm;
  }

  public boolean isReadyToShow() {
    return hasFlag(32);
  }

  public void syncStateFromLoader(String flags2, AdLoader loader) {
    DownloadTask state = getOrCreateState(flags2);
    AdPositionInfo adPositionInfo = loader.getPositionInfo();
    AdPositionInfo adPositionInfo2 = state.getState();
    if (adPositionInfo2 != null) {
      adPositionInfo2.setLegacyName(adPositionInfo.getLegacyName());
      adPositionInfo2.setViewTagValue(adPositionInfo.getReqTag());
      adPositionInfo2.setCpAdPosIdStr(adPositionInfo.getCacheKey());
      adPositionInfo2.setCrowdId(adPositionInfo.getAdKey());
      adPositionInfo2.setEcpmRaw(adPositionInfo.getEnabled());
      adPositionInfo2.setEcpmWinValue(adPositionInfo.getEcpmRawOrCeil());
      adPositionInfo2.setDefaultFlag2(adPositionInfo.isTagName());
    }
  }

  public String getAdPositionTypeText() {
    return String.valueOf(this.adPositionType);
  }

  public int getShowCount(String flags2) {
    return getOrCreateState(flags2).getProgress();
  }

  public void incrementShowCount(String flags2) {
    DownloadTask state = getOrCreateState(flags2);
    state.setProgress(state.getProgress() + 1);
  }
}
