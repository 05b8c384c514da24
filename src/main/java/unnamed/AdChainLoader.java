/*
 * Serves ads through a chain built on AdWaterfall whose head starts as one already-loaded
 * AdLoader, which create binds and takes over from any other waterfall. The load callbacks
 * onLoaderLoaded and onLoad, and onFinish by reloading the head, all lead to handleLoaderReady,
 * which sets chainActive from the loader's loadSuccess and posts the listener callback to the main
 * thread. showAd and isAvailable test whether the head is still usable and swap in a replacement
 * from fetchLoader or fetchAny when it has expired. showAd may also put a candidate from
 * getLoaderNext or fetchLoaders ahead of the head before showing. chainActive must be true before
 * showAd shows anything or peekLoader returns a loader.
 */
package unnamed;

import android.app.Activity;

import com.talratra.guang.adcore.ad.loader.AdLoader;

public class AdChainLoader extends AdWaterfall {
  /**
   * Builds logPrefix from groupKey, the request label, the autoFill() result and a mode text.
   * groupKey is read after super(), so the superclass constructor has to set it first.
   */
  public AdChainLoader(RequestConfig requestConfig) {
    super(requestConfig);

    String defaultModeText = StringDecoder.decode(new byte[]{}, new byte[]{});
    // AdConfigSwitch picks between two mode texts; when the switch is off, the default text from
    // the line above is used.
    String modeText = AdConfigSwitch.isEnabled()
        ? StringDecoder.decode(new byte[]{}, new byte[]{}) : defaultModeText;
    StringBuilder stringBuilder = new StringBuilder(StringDecoder.decode(new byte[]{}, new byte[]{}));
    stringBuilder.append(groupKey);
    stringBuilder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
    stringBuilder.append(requestConfig.getLabel());
    stringBuilder.append(StringDecoder.decode(new byte[]{}, new byte[]{}) + autoFill() + StringDecoder.decode(new byte[]{}, new byte[]{}));
    stringBuilder.append(modeText + StringDecoder.decode(new byte[]{}, new byte[]{}));
    // Assigned last, so every later log line in this class starts with the finished prefix.
    this.logPrefix = stringBuilder.toString();
  }

  /**
   * Logs even when no listener is set and skips only the callback. handleLoaderReady reaches it
   * through a post to the main thread.
   */
  private void notifyAdLoaded() {
    LogUtil.logInfoToFile(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), this.logToFile);
    if (this.adListener != null) {
      this.adListener.onAdLoaded();
    }

  }

  /**
   * Makes the loader both head and tail. A loader whose waterfall is already an AdChainLoader,
   * this one or another, is not detached and keeps that owner; showAd rebinds the head to this
   * chain before showing.
   */
  private void bindLoader(AdLoader loader) {
    this.tail = (this.head = loader);
    if (loader.getWaterfall() == null || !(loader.getWaterfall() instanceof AdChainLoader)) {
      this.logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
      // taken out of its old waterfall, not released: this chain serves it (from a pool or a shared load)
      this.detachLoader(loader, false);
      // Head and tail are assigned again after detachLoader, so both end up on the loader whatever
      // detaching changed.
      this.tail = (this.head = loader);
      loader.setWaterfall( this);
    }
  }

  /**
   * Feeds the current head back through onLoad, which ignores a null head.
   */
  private void retryCurrentLoader() {
    this.onLoad(this.head);
  }

  /**
   * Constructs first, so logPrefix and the inherited state exist before bindLoader sets the head.
   */
  public static AdChainLoader create(RequestConfig requestConfig, AdLoader loader) {
    AdChainLoader chainLoader = new AdChainLoader(requestConfig);
    chainLoader.bindLoader( loader);
    return chainLoader;
  }

  /**
   * Reports failure to the listener with a fixed message and writes no log line.
   */
  private void notifyAdFailed() {
    if (this.adListener != null) {
      this.adListener.onAdFailed(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

  }

  /**
   * Does nothing while the head is empty. Otherwise chainActive takes the passed loader's
   * loadSuccess, not the head's, and is set before the callback is posted, so the listener already
   * sees the new value when it runs on the main thread.
   */
  private void handleLoaderReady(AdLoader loader) {
    if (!this.isHeadEmpty()) {
      if (loader.loadSuccess) {
        this.chainActive = true;
        // Stays empty when getFirstLoader returns null, so the head summary is logged as nothing.
        String headLoaderInfo = "";
        AdLoader headLoader = this.getFirstLoader();
        if (headLoader != null) {
          StringBuilder sb = new StringBuilder(StringDecoder.decode(new byte[]{}, new byte[]{}));
          sb.append(headLoader.getPositionId());
          sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
          sb.append(headLoader.getAdId());
          sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
          sb.append(headLoader.getEcpm());
          sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
          headLoaderInfo = sb.toString();
        }
        LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{})+loader.getSourceName()+StringDecoder.decode(new byte[]{}, new byte[]{})+loader.getAdId()+StringDecoder.decode(new byte[]{}, new byte[]{})+loader.getAdId(), logToFile);
        LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + headLoaderInfo, logToFile);
        ThreadHelper.postToMainThread(()->{
          AdChainLoader.this.notifyAdLoaded();
        });
      } else {
        this.chainActive = false;
        ThreadHelper.postToMainThread(()->{
          AdChainLoader.this.notifyAdFailed();
        });
      }

    }
  }

  /**
   * Logs, then takes the same path as onLoad, but without onLoad's null check.
   */
  @Override
  public void onLoaderLoaded(AdLoader loader) {
    LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{})+loader.getSourceName()+StringDecoder.decode(new byte[]{}, new byte[]{})+loader.getAdId()+StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
    this.handleLoaderReady( loader);
  }

  /**
   * Empty: this chain runs no bidding of its own.
   */
  @Override
  public void startBidding() {
  }

  /**
   * Empty: load failures reach the listener through notifyAdFailed in handleLoaderReady instead.
   */
  @Override
  public void notifyFail() {
  }

  @Override
  public void showAd(Activity activity, int animationDirection) {
    LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
    // An inactive chain shows nothing and reports code -500 through reportTo.
    if (!this.chainActive) {
      LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
      this.reportTo(new CodeMessage(-500, StringDecoder.decode(new byte[]{}, new byte[]{})));
    } else {
      AdLoader headLoader = this.getFirstLoader();
      if (headLoader == null) {
        // With no head, the listener gets onError 506 only when a controller exists, allows
        // show-failure notices and a listener is set. In every other case the failure goes to
        // reportTo as 509.
        if (this.getLoadController() != null && this.getLoadController().shouldNotifyShowFailure() && this.adListener != null) {
          this.adListener.onError(new CodeMessage(506, StringDecoder.decode(new byte[]{}, new byte[]{})));
          return;
        }

        LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
        this.reportTo(new CodeMessage(509, StringDecoder.decode(new byte[]{}, new byte[]{})));
      } else {
        // Rebinds the head to this chain, because bindLoader can leave it owned by another
        // AdChainLoader.
        headLoader.setWaterfall( this);
        LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
        boolean shouldRetry = headLoader.isExpired();
        boolean isExpired = CachedAd.isLoaderExpired( headLoader);
        // The show path runs only when both the head's own isExpired and CachedAd.isLoaderExpired
        // are false. If either is true, control goes to the replacement branch further down.
        if (!shouldRetry && !isExpired) {
          LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + headLoader.getAdId());
          boolean isRich = AdLoaderUtil.hasMatch( headLoader);
          AdLoader mainLoader;
          AdLoader fallbackLoader;
          // Without autoFill, a candidate from getLoaderNext replaces the head. An old head that
          // is not yet consumed is cached under placementKey and reported, so it can be reused
          // later.
          if (!this.autoFillEnabled) {
            mainLoader = this.getLoaderNext( headLoader, isRich);
            if (mainLoader != null) {
              this.logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
              this.discardLoader( headLoader);
              this.prependLoader(mainLoader);
              if (!headLoader.isConsumed()) {
                this.cacheLoader(this.placementKey, headLoader);
                this.getLoadController().reportEvent(this.placementKey);
              }

              LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + mainLoader.getEcpm() + StringDecoder.decode(new byte[]{}, new byte[]{}) + headLoader.getEcpm() + StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else {
              // With no candidate, isWithinTimeout false means the head itself is shown. True
              // means the show is dropped: a consumed head is released, event 1 is reported,
              // chainActive goes false and the listener gets -500.
              boolean needRefresh = AdLoaderUtil.isWithinTimeout( headLoader);
              if (!needRefresh) {
                LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
                mainLoader = headLoader;
              } else {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                LogUtil.logError(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (headLoader.isConsumed()) {
                  LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
                  headLoader.release();
                }

                AnalyticsReporter.reportCodeEvent2(headLoader.getReport(), 1);
                this.chainActive = false;
                if (this.adListener != null) {
                  this.adListener.onError(new CodeMessage(-500, StringDecoder.decode(new byte[]{}, new byte[]{})));
                }

                return;
              }
            }
          } else {
            // Reads index 0 as the main candidate and index 1 as the fallback, so the returned
            // array needs at least two entries.
            AdLoader[] loaders = this.fetchLoaders( headLoader, isRich);
            mainLoader = loaders[0];
            fallbackLoader = loaders[1];
            if (mainLoader != null) {
              // Unlike the branch without autoFill, a consumed head is released here before it is
              // discarded.
              if (headLoader.isConsumed()) {
                headLoader.release();
              }

              this.logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
              this.discardLoader( headLoader);
              this.prependLoader(mainLoader);
              if (!headLoader.isConsumed()) {
                this.cacheLoader(this.placementKey, headLoader);
                this.getLoadController().reportEvent(this.placementKey);
              }

              // The analytics event is sent only when the old head is still within its timeout.
              if (AdLoaderUtil.isWithinTimeout( headLoader)) {
                AnalyticsReporter.reportCodeEvent2(headLoader.getReport(), 1);
              }

              LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + mainLoader.getEcpm() + StringDecoder.decode(new byte[]{}, new byte[]{}) + headLoader.getEcpm() + StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else {
              boolean needRefresh = AdLoaderUtil.isWithinTimeout( headLoader);
              if (!needRefresh) {
                LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
                mainLoader = headLoader;
              } else {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                LogUtil.logError(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (headLoader.isConsumed()) {
                  LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
                  headLoader.release();
                }

                AnalyticsReporter.reportCodeEvent2(headLoader.getReport(), 1);
                this.chainActive = false;
                if (this.adListener != null) {
                  this.adListener.onError(new CodeMessage(-500, StringDecoder.decode(new byte[]{}, new byte[]{})));
                }

                return;
              }
            }
            // The same bid-limit check is repeated below, so when it passes, this call runs and
            // the copy below is shown as well.
            if (this.controller != null && !this.controller.isBelowBidLimit(null, mainLoader)) {
              AdLoadHelper.showAdWithFallbacks(mainLoader, headLoader, fallbackLoader);
            }
          }

          // A null controller, or a mainLoader below the bid limit, means nothing is shown and
          // mainLoader goes to reportLoader. Otherwise a copy from copyForShow is bound to this
          // chain and shown, never mainLoader itself.
          if (this.controller != null && !this.controller.isBelowBidLimit(null, mainLoader)) {
            // fallbackLoader is reused to hold the shown copy; in the branch without autoFill this
            // is its first assignment.
            fallbackLoader = mainLoader.copyForShow(activity, this.getLoadController(), this.requestParams, this.adUnitId, this.adListener);
            fallbackLoader.setWaterfall(this);
            fallbackLoader.show(activity, animationDirection);
          } else {
            reportLoader(mainLoader);
          }
        } else {
          // The reason records which expiry check fired. It is logged and, if no replacement is
          // found, passed to reportTo with 503.
          String reason = shouldRetry ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{});
          LogUtil.logInfoToFile(logTag, logPrefix + reason + StringDecoder.decode(new byte[]{}, new byte[]{})+headLoader.getAdId(), logToFile);
          this.discardLoader( headLoader);
          AdLoader mainLoader = this.fetchLoader(headLoader.isFromCache(), true);
          // A result that is the expired head itself counts as no replacement, so the same loader
          // is not shown again.
          if (mainLoader == headLoader) {
            mainLoader = null;
          }

          if (mainLoader != null) {
            LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{})+mainLoader.getAdId(), logToFile);
            this.logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.detachLoader(headLoader, false);
            this.prependLoader(mainLoader);
            // Show again with the replacement loader at the head
            this.showAd(activity, animationDirection);
          } else {
            LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
            // The listener gets 506 under the same three conditions as the missing-head case.
            // Otherwise the reason is appended to the head's fail reason and sent to reportTo as
            // 503.
            if (this.getLoadController() != null && this.getLoadController().shouldNotifyShowFailure() && this.adListener != null) {
              headLoader.setFailReason(StringDecoder.decode(new byte[]{}, new byte[]{}));
              this.adListener.onError(new CodeMessage(506, StringDecoder.decode(new byte[]{}, new byte[]{})));
            } else {
              headLoader.setFailReason(StringDecoder.decode(new byte[]{}, new byte[]{}) + reason);
              this.reportTo(new CodeMessage(503, reason));
            }
          }
        }

      }
    }
  }

  @Override
  public AdLoader peekLoader(boolean b) {
    // b decides whether an empty chain may pull a new loader with fetchAny(false). With a head
    // present, the result is whatever head.findShowable() returns.
    if (!this.chainActive) {
      return null;
    } else if (this.head != null) {
      return this.head.findShowable();
    } else if (!b) {
      return null;
    } else {
      AdLoader nextLoader = this.fetchAny(false);
      if (nextLoader != null) {
        LogUtil.logInfoToFile(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{})+ nextLoader.getAdId(), this.logToFile);
        this.prependLoader(nextLoader);
        return this.getFirstLoader();
      } else {
        return null;
      }
    }
  }

  @Override
  public void onFinish() {
    // Reloading runs on the main thread through retryCurrentLoader, so chainActive is recomputed
    // from the head's loadSuccess.
    if (!this.isHeadEmpty()) {
      LogUtil.logInfo(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{})+ this.head.describe());
      ThreadHelper.runOnMainThread(()->{
        AdChainLoader.this.retryCurrentLoader();
      }, false);
    }
  }

  @Override
  public void onLoad(AdLoader adLoader) {
    // A null loader is ignored, which covers retryCurrentLoader when there is no head.
    if (adLoader != null) {
      LogUtil.logInfoToFile(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{})+ adLoader.getSourceName()+StringDecoder.decode(new byte[]{}, new byte[]{})+ adLoader.getAdId()+StringDecoder.decode(new byte[]{}, new byte[]{}), this.logToFile);
      this.handleLoaderReady( adLoader);
    }
  }

  @Override
  public boolean isAvailable() {
    // Unlike showAd and peekLoader, availability does not consult chainActive.
    AdLoader headLoader = this.getFirstLoader();
    if (headLoader == null) {
      return false;
    } else if (!headLoader.isConsumed() && !headLoader.isInvalid() && !headLoader.isFromCache() || !headLoader.isExpired() && !CachedAd.isLoaderExpired( headLoader)) {
      return true;
    } else {
      // The search for a replacement follows the head's cache flag. On a hit the head is discarded
      // and the check recurses on the new head until one passes or fetchAny returns null.
      AdLoader nextLoader = this.fetchAny( headLoader.isFromCache());
      if (nextLoader != null) {
        LogUtil.logInfoToFile(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{})+ nextLoader.getAdId(), this.logToFile);
        this.logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.discardLoader( headLoader);
        this.prependLoader(nextLoader);
        return this.isAvailable();
      } else {
        return false;
      }
    }
  }
}
