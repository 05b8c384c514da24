/*
 * Wraps an ad loader with the elapsed-realtime moment it was loaded, so cached ads can be checked
 * for expiry and ordered. isStale picks a lifetime, either the global bid cache time when the
 * loader is ready and that setting is on, or the loader's own minutes, and compares it with the
 * time since load. An expired ready loader is offered to a controller, and if one accepts it, the
 * check is redone with the loader's own minutes. compareTo ranks same-kind loaders by eCPM, then
 * ready ones by eCPM, then the rest by status and priority.
 */
package unnamed;

import android.os.SystemClock;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.concurrent.TimeUnit;

public class CachedAd implements Comparable<CachedAd> {
  public final AdLoader loader;
  /**
   * Elapsed realtime in milliseconds, so changes to the wall clock do not affect expiry.
   */
  private final long loadTime;
  private final String logTag;
  /**
   * Defaults to false and changes only through setPending.
   */
  private boolean pending;

  private CachedAd(AdLoader loader, long loadTime) {
    this.loader = loader;
    this.loadTime = loadTime;
    // Writing the time into the loader lets isLoaderExpired rebuild an equivalent CachedAd later
    // from the loader alone.
    this.loader.setLoadTime(loadTime);
    this.pending = false;
    this.logTag = StringFog.decrypt(new byte[] {}, new byte[] {}) + loader.getPositionId();
  }

  public static boolean isLoaderExpired(AdLoader work) {
    // A null loader, or one whose load time is still 0 because it was never stamped, is treated as
    // not expired.
    if ((work == null || work.getLoadTime() == 0)) return false;
    CachedAd cachedAd = createAt(work, work.getLoadTime());
    return cachedAd.isStale();
  }

  public static CachedAd createNow(AdLoader work) {
    return createAt(work, SystemClock.elapsedRealtime());
  }

  public static CachedAd createAt(AdLoader work, long loadTime) {
    return new CachedAd(work, loadTime);
  }

  /**
   * 加载器不为空且加载阶段为 0 时视为就绪。
   */
  private boolean isReady(AdLoader loader) {
    return loader != null && loader.getStatus() == 0;
  }

  /**
   * <p>判断缓存的广告是否已超过缓存时长。</p>
   *
   * <p>若已超时且加载器就绪，会尝试把加载器交给控制器；交付成功时改用加载器自身的缓存时长重新判断。</p>
   * @return 返回 true 说明缓存的广告已经失效
   */
  public boolean isStale() {
    final boolean ready = isReady(loader);
    final int ttllTimeMinutes;
    // The global time applies only when all three hold: the loader is ready, the global flag is on
    // and source configs exist.
    if (ready && ConfigManager.getInstance().isGlobalCacheTimeEnabled() && AdConfigCache.loadSourceConfigs() != null) {
      // The cast drops any fractional part of bidCacheTime.
      ttllTimeMinutes = (int) AdConfigCache.loadSourceConfigs().bidCacheTime;
    } else {
      ttllTimeMinutes = loader.getCacheMinutes();
    }
    final long delta = SystemClock.elapsedRealtime() - loadTime;
    // With 30 minutes the limit is 1,800,000 ms; a delta of exactly 1,800,000 already counts as
    // outdated because the test is >=.
    boolean outdated = delta >= TimeUnit.MINUTES.toMillis(ttllTimeMinutes);
    LogUtil.logDebug(logTag, StringFog.decrypt(new byte[] {}, new byte[] {}) + loader.getPositionId()
        + StringFog.decrypt(new byte[] {}, new byte[] {}) + loader.getAdId()
        + StringFog.decrypt(new byte[] {}, new byte[] {}) + Integer.toHexString(hashCode())
        + StringFog.decrypt(new byte[] {}, new byte[] {}) + ready
        + StringFog.decrypt(new byte[] {}, new byte[] {}) + delta / 1000L
        + StringFog.decrypt(new byte[] {}, new byte[] {}) + ttllTimeMinutes
        + StringFog.decrypt(new byte[] {}, new byte[] {}));
    AdLoadController controller = loader.getController();
    // Only a loader that is both outdated and ready is offered back to a controller; an outdated
    // loader that is not ready just stays outdated.
    if (outdated && ready) {
      // 没有控制器或控制器处于任一标记状态时，只交给缓存控制器
      boolean useCtrl = controller == null || (
          controller.isRequesting()
              || controller.isNoCache()
              || controller.isFlag512Set()
              || controller.isListenerSet()
              || controller.isFlag64Set()
              || controller.isFlag2048Set());
      boolean retried;
      if (useCtrl) {
        // In this branch only the cache controller is tried; without one, retried is false and the
        // ad stays outdated.
        retried = loader.getCacheController() != null && loader.getCacheController().offerLoader(loader);
        LogUtil.logDebug(logTag, StringFog.decrypt(new byte[] {}, new byte[] {}) + retried);
      } else {
        // The cache controller is preferred, and the main controller is used only when there is no
        // cache controller.
        final AdLoadController pref = loader.getCacheController() != null
            ? loader.getCacheController() : loader.getController();
        retried = pref != null && pref.offerLoader(loader);
        LogUtil.logDebug(logTag, StringFog.decrypt(new byte[] {}, new byte[] {}) + retried);
      }
      if (retried) {
        final int ttlTimeMinutes = loader.getCacheMinutes();
        // The result can flip. With a global time of 30, own minutes of 60 and 45 minutes elapsed,
        // the ad becomes not outdated once accepted.
        outdated = delta >= TimeUnit.MINUTES.toMillis(ttlTimeMinutes);
        LogUtil.logDebug(logTag, StringFog.decrypt(new byte[] {}, new byte[] {}) + loader.getPositionId()
            + StringFog.decrypt(new byte[] {}, new byte[] {}) + loader.getAdId()
            + StringFog.decrypt(new byte[] {}, new byte[] {}) + ttlTimeMinutes
            + StringFog.decrypt(new byte[] {}, new byte[] {}) + outdated);
      } else {
        LogUtil.logDebug(logTag, StringFog.decrypt(new byte[] {}, new byte[] {}) + loader.getPositionId()
            + StringFog.decrypt(new byte[] {}, new byte[] {}) + loader.getAdId()
            + StringFog.decrypt(new byte[] {}, new byte[] {}) + ttllTimeMinutes
            + StringFog.decrypt(new byte[] {}, new byte[] {}));
      }
    } else if (outdated) {
      LogUtil.logDebug(logTag, StringFog.decrypt(new byte[] {}, new byte[] {}) + loader.getPositionId()
          + StringFog.decrypt(new byte[] {}, new byte[] {}) + loader.getAdId()
          + StringFog.decrypt(new byte[] {}, new byte[] {}) + ttllTimeMinutes
          + StringFog.decrypt(new byte[] {}, new byte[] {}));
    }
    return outdated;
  }

  public boolean isPending() {
    return pending;
  }

  public long getLoadTime() {
    return loadTime;
  }

  public long getRemainingTime() {
    final long delta = SystemClock.elapsedRealtime() - loadTime;
    // Uses only the loader's own minutes, never the global time. With 30 minutes and 10 elapsed
    // this gives 1,200,000 ms; past expiry it is clamped to 0.
    return Math.max(0L, (loader.getCacheMinutes() * 60L * 1000L) - delta);
  }

  /**
   * 同类加载器按 eCPM 降序、加载时间升序排列。
   * @param o the object to be compared.
   * @return 负数表示当前对象排在前面
   */
  @Override
  public int compareTo(CachedAd o) {
    // The same loader instance compares equal, so duplicates never get a hash tiebreak.
    if (loader == o.loader) return 0;
    if ((loader.isBidding() && o.loader.isBidding())
        || (loader.isPriorityLoader() && o.loader.isPriorityLoader())
        || (loader.isFallbackLoader() && o.loader.isFallbackLoader())) {
      // Higher eCPM comes first. On equal eCPM the earlier load comes first, and the hash codes
      // settle anything left.
      return loader.getEcpm() > o.loader.getEcpm() ? -1
          : loader.getEcpm() < o.loader.getEcpm() ? 1
              : loadTime != o.getLoadTime() ? Long.compare(loadTime, o.getLoadTime())
                  : Integer.compare(loader.hashCode(), o.loader.hashCode());
    }
    // 任一加载器就绪时按 eCPM 排序
    if (isReady(loader) || isReady(o.loader)) {
      // The reversed Double.compare puts higher eCPM first whenever at least one side is ready.
      return loader.getEcpm() != o.loader.getEcpm() ? Double.compare(o.loader.getEcpm(), loader.getEcpm())
          : Integer.compare(loader.hashCode(), o.loader.hashCode());
    }
    // Reached only when neither loader has status 0; the lower status sorts first.
    if (loader.getStatus() < o.loader.getStatus()) {
      return -1;
    } else if (loader.getStatus() > o.loader.getStatus()) {
      return 1;
    }
    // A lower priority value sorts first, and the hash code breaks a final tie.
    return loader.getPriority() < o.loader.getPriority() ? -1
        : loader.getPriority() > o.loader.getPriority() ? 1
        : Integer.compare(loader.hashCode(), o.loader.hashCode());
  }

  public void setPending(boolean pending) {
    this.pending = pending;
  }

  @Override
  public String toString() {
    return new StringBuilder()
        .append(StringFog.decrypt(new byte[] {}, new byte[] {}))
        .append(loader.getSourceName())
        .append(StringFog.decrypt(new byte[] {}, new byte[] {}))
        .append(loader.getStatus())
        .append(StringFog.decrypt(new byte[] {}, new byte[] {}))
        .append(loader.getPriority())
        .append(StringFog.decrypt(new byte[] {}, new byte[] {}))
        .append(loader.getAdId())
        .append(StringFog.decrypt(new byte[] {}, new byte[] {}))
        .append(loader.getReport().getAdType())
        .append(StringFog.decrypt(new byte[] {}, new byte[] {}))
        .append(loader.getEcpm())
        .append('}')
        .append(StringFog.decrypt(new byte[] {}, new byte[] {}))
        .append(loader.getController() == null ? "" : loader.getController().getName())
        .append(StringFog.decrypt(new byte[] {}, new byte[] {}))
        .toString();
  }
}
