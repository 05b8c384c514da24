/*
 * Picks one cached ad per ad source from two cache pools held by AdCache, keeping only ads that
 * pass a chain of checks. The constructor builds a filter chain in which each filter asks its
 * successor first, so expiry, then price floor, then validity are tested. It also builds a
 * composite selector that queries the backup pool, then the default pool, and keeps the
 * higher-priced pick per source. refresh() runs a selection in backup mode, which drops pending
 * ads, and hands the map to the listener; fetchAd() runs a normal selection and posts one source's
 * ad, or null, to the main thread. Both are marked @WorkerThread and do the whole selection on the
 * calling thread.
 */
package unnamed;

import android.os.SystemClock;

import androidx.annotation.WorkerThread;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

public class AdCacheManager3 {
  public static final int MILLIS_PER_SECOND = 1000;
  
  public static final int ONE_MINUTE_MILLIS = 60000;
  
  /**
   * Same value that ExpiryFilter falls back to when no request-frequency config is loaded.
   */
  public static final int DEFAULT_EXPIRY_MINUTES = 10;
  
  /**
   * Tag used by logEntries and fetchAd; the filters and selectors pass their own decoded tags.
   */
  private static final String LOG_TAG = StringDecoder.decode(new byte[] {}, new byte[] {});
  
  /**
   * May be null; only refresh() reads it and checks for null before use.
   */
  private final AdListener2 listener;
  
  /**
   * Head of the chain built in the constructor; an ad is accepted only if every link accepts it.
   */
  private final AdFilter filter;
  
  /**
   * Composite of the backup and default selectors, shared by refresh() and fetchAd().
   */
  private final AdSelector selector;
  
  /**
   * Outermost link of the chain: it runs only after the price-floor and expiry links behind it
   * have accepted the ad.
   */
  public static final class ValidityFilter extends AdFilterBase {
    public ValidityFilter(AdFilter next) {
      super(next);
    }
    
    @Override
    public boolean accept(CachedAd adSource) {
      // Successors are asked first, so their logs appear before this one, and a rejection there
      // skips the validity check and its log.
      boolean append = true;
      if (this.next != null && !this.next.accept(adSource))
        append = false; 
      if (append) {
        // Rejects any ad whose loader reports itself invalid, whatever its price or age.
        append = !adSource.loader.isInvalid();
        LogUtil.logDebug(StringDecoder.decode(new byte[] {}, new byte[] {}), (new StringBuilder()).append(StringDecoder.decode(new byte[] {}, new byte[] {})).append(adSource.loader.getSourceId()).append(StringDecoder.decode(new byte[] {}, new byte[] {})).append(adSource.loader.getLoaderKey()).append(StringDecoder.decode(new byte[] {}, new byte[] {})).append(adSource.loader.isInvalid()).append(StringDecoder.decode(new byte[] {}, new byte[] {})).append(append ? StringDecoder.decode(new byte[] {}, new byte[] {}) : StringDecoder.decode(new byte[] {}, new byte[] {})).toString());
      } 
      return append;
    }
  }
  
  public static final class ExpiryFilter extends AdFilterBase {
    public ExpiryFilter(AdFilter next) {
      super(next);
    }
    
    // Stale ads are rejected; others pass only once they have been cached for the configured minutes.
    @Override
    public boolean accept(CachedAd adSource) {
      boolean accept;
      if (this.next != null && !this.next.accept(adSource)) {
        accept = false;
      } else {
        accept = true;
      } 
      if (accept) {
        // Ten-minute fallback is used when getConfig() returns null; a loaded config always
        // overrides it.
        int expiryMinutes = 10;
        if (getConfig() != null)
          expiryMinutes = (getConfig()).expiryMinutes; 
        long loadTime = adSource.getLoadTime();
        // Age is measured with SystemClock.elapsedRealtime(), so getLoadTime() must be on the same
        // clock for the difference to mean anything.
        long loadDuration = SystemClock.elapsedRealtime() - loadTime;
        int sourceId = adSource.loader.getAdPosType();
        String sourceKey = adSource.loader.getLoaderKey();
        // A stale ad is rejected before its age is compared, whatever the configured minutes.
        if (adSource.isStale()) {
          LogUtil.logDebug(StringDecoder.decode(new byte[] {}, new byte[] {}), (new StringBuilder()).append(StringDecoder.decode(new byte[] {}, new byte[] {})).append(sourceId).append(StringDecoder.decode(new byte[] {}, new byte[] {})).append(sourceKey).append(StringDecoder.decode(new byte[] {}, new byte[] {})).append((loadDuration / 1000L)).append(StringDecoder.decode(new byte[] {}, new byte[] {})).toString());
          accept = false;
        } else {
          // Multiplying by a long literal keeps the product in long range. Example: 10 minutes
          // gives 600000 ms; an ad loaded 240000 ms ago is rejected, one loaded 720000 ms ago
          // passes.
          long expiryIntervalMillis = expiryMinutes * 60000L;
          if (loadDuration < expiryIntervalMillis)
            accept = false; 
          LogUtil.logDebug(StringDecoder.decode(new byte[] {}, new byte[] {}), (new StringBuilder()).append(StringDecoder.decode(new byte[] {}, new byte[] {})).append(sourceId).append(StringDecoder.decode(new byte[] {}, new byte[] {})).append(sourceKey).append(StringDecoder.decode(new byte[] {}, new byte[] {})).append((loadDuration / 1000L)).append(StringDecoder.decode(new byte[] {}, new byte[] {})).append(expiryMinutes).append(StringDecoder.decode(new byte[] {}, new byte[] {})).append(accept ? StringDecoder.decode(new byte[] {}, new byte[] {}) : StringDecoder.decode(new byte[] {}, new byte[] {})).toString());
        } 
      } 
      return accept;
    }
  }
  
  public static final class PriceFloorFilter extends AdFilterBase {
    public PriceFloorFilter(AdFilter next) {
      super(next);
    }
    
    // Ads whose source has no configured price rule are rejected.
    @Override
    public boolean accept(CachedAd adSource) {
      boolean append = true;
      if (this.next != null && !this.next.accept(adSource))
        append = false; 
      if (append) {
        int sourceId = adSource.loader.getAdPosType();
        double sourcePrice = adSource.loader.getEcpm();
        // Rules stay null when no config is loaded, which leads to the no-rule branch and rejects
        // every ad.
        List<AdConfig4.HighPriceRecycleField> rules = null;
        if (getConfig() != null)
          rules = (getConfig()).rules; 
        AdConfig4.HighPriceRecycleField rule = null;
        if (rules != null) {
          // Only the first rule whose sourceId equals the ad's position type is used; later
          // duplicates are ignored.
          for (AdConfig4.HighPriceRecycleField rt : rules) {
            if (sourceId == rt.sourceId) {
              rule = rt;
              break;
            } 
          } 
        } 
        if (rule != null) {
          // Inclusive floor: with minPrice 1.5, an eCPM of 1.5 passes and 1.2 is rejected.
          append = (sourcePrice >= rule.minPrice) ? true : false;
          LogUtil.logDebug(StringDecoder.decode(new byte[] {}, new byte[] {}), (new StringBuilder()).append(StringDecoder.decode(new byte[] {}, new byte[] {})).append(sourceId).append(StringDecoder.decode(new byte[] {}, new byte[] {})).append(adSource.loader.getLoaderKey()).append(StringDecoder.decode(new byte[] {}, new byte[] {})).append(sourcePrice).append(StringDecoder.decode(new byte[] {}, new byte[] {})).append(rule.minPrice).append(StringDecoder.decode(new byte[] {}, new byte[] {})).append(append ? StringDecoder.decode(new byte[] {}, new byte[] {}) : StringDecoder.decode(new byte[] {}, new byte[] {})).toString());
        } else {
          LogUtil.logDebug(StringDecoder.decode(new byte[] {}, new byte[] {}), (new StringBuilder()).append(StringDecoder.decode(new byte[] {}, new byte[] {})).append(sourceId).append(StringDecoder.decode(new byte[] {}, new byte[] {})).append(adSource.loader.getLoaderKey()).append(StringDecoder.decode(new byte[] {}, new byte[] {})).append(sourcePrice).append(StringDecoder.decode(new byte[] {}, new byte[] {})).toString());
          return false;
        } 
      } 
      return append;
    }
  }
  
  /**
   * Selects from the AdCache.sinkFactory() pool; the constructor is private, so only this class
   * creates it.
   */
  public static final class DefaultAdSelector implements AdSelector {
    private DefaultAdSelector() {}
    
    @Override
    public HashMap<Integer, CachedAd> select(AdFilter filter, boolean isBackup) {
      Collection<? extends SortedSet<CachedAd>> filterSupplier = AdCache.sinkFactory().getEntries();
      // An empty pool only logs; the loops below then produce an empty map.
      if (filterSupplier.size() == 0)
        LogUtil.logDebug(StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {})); 
      HashMap<Integer, CachedAd> fetchAdSources = new HashMap<>();
      // Each sorted set contributes at most one ad: the first one the filter accepts, in the set's
      // own order.
      for (SortedSet<CachedAd> adSources : filterSupplier) {
        for (CachedAd adSource : adSources) {
          if (filter.accept(adSource)) {
            int sourceId = adSource.loader.getAdPosType();
            // In backup mode a pending ad overwrites whatever an earlier set stored for the same
            // source, so CompositeAdSelector can later drop that source.
            if (isBackup && adSource.isPending()) {
              LogUtil.logDebug(StringDecoder.decode(new byte[] {}, new byte[] {}), (new StringBuilder()).append(StringDecoder.decode(new byte[] {}, new byte[] {})).append(adSource.loader.getSourceId()).append(StringDecoder.decode(new byte[] {}, new byte[] {})).append(adSource.loader.getLoaderKey()).append(StringDecoder.decode(new byte[] {}, new byte[] {})).append(adSource.loader.getEcpm()).append(StringDecoder.decode(new byte[] {}, new byte[] {})).toString());
              fetchAdSources.put(Integer.valueOf(sourceId), adSource);
              break;
            } 
            // Otherwise the first set to yield an ad for a source keeps it; later sets cannot
            // replace it here.
            if (fetchAdSources.get(Integer.valueOf(sourceId)) == null) {
              LogUtil.logDebug(StringDecoder.decode(new byte[] {}, new byte[] {}), (new StringBuilder()).append(StringDecoder.decode(new byte[] {}, new byte[] {})).append(adSource.loader.getSourceId()).append(StringDecoder.decode(new byte[] {}, new byte[] {})).append(adSource.loader.getLoaderKey()).append(StringDecoder.decode(new byte[] {}, new byte[] {})).append(adSource.loader.getEcpm()).toString());
              fetchAdSources.put(Integer.valueOf(sourceId), adSource);
            } 
            // Stops scanning this set after its first accepted ad, even when that ad was not
            // stored.
            break;
          } 
        } 
      } 
      // Logging only; the map is returned unchanged.
      if (fetchAdSources.size() > 0) {
        for (Integer id : fetchAdSources.keySet()) {
          CachedAd adSource = fetchAdSources.get(id);
          AdLoader source = (adSource == null) ? null : adSource.loader;
          if (source != null)
            LogUtil.logDebug(StringDecoder.decode(new byte[] {}, new byte[] {}), (new StringBuilder()).append(StringDecoder.decode(new byte[] {}, new byte[] {})).append(id).append(StringDecoder.decode(new byte[] {}, new byte[] {})).append(source.getLoaderKey()).append(StringDecoder.decode(new byte[] {}, new byte[] {})).append(source.getEcpm()).toString());
        } 
      } else {
        LogUtil.logDebug(StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {}));
      } 
      return fetchAdSources;
    }
  }
  
  /**
   * Same selection rules as DefaultAdSelector, applied to the AdCache.stringFactory() pool.
   */
  public static final class BackupAdSelector implements AdSelector {
    private BackupAdSelector() {}
    
    @Override
    public HashMap<Integer, CachedAd> select(AdFilter filter, boolean isBackup) {
      Collection<? extends SortedSet<CachedAd>> cachedSuppliers = AdCache.stringFactory().getEntries();
      if (cachedSuppliers.size() == 0)
        LogUtil.logDebug(StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {})); 
      HashMap<Integer, CachedAd> moveToDailyLimitCachedSources = new HashMap<>();
      for (SortedSet<CachedAd> cachedSources : cachedSuppliers) {
        for (CachedAd cachedSource : cachedSources) {
          if (filter.accept(cachedSource)) {
            int sourceId = cachedSource.loader.getAdPosType();
            if (isBackup && cachedSource.isPending()) {
              LogUtil.logDebug(StringDecoder.decode(new byte[] {}, new byte[] {}), (new StringBuilder()).append(StringDecoder.decode(new byte[] {}, new byte[] {})).append(cachedSource.loader.getSourceId()).append(StringDecoder.decode(new byte[] {}, new byte[] {})).append(cachedSource.loader.getLoaderKey()).append(StringDecoder.decode(new byte[] {}, new byte[] {})).append(cachedSource.loader.getEcpm()).append(StringDecoder.decode(new byte[] {}, new byte[] {})).toString());
              moveToDailyLimitCachedSources.put(Integer.valueOf(sourceId), cachedSource);
              break;
            } 
            if (moveToDailyLimitCachedSources.get(Integer.valueOf(sourceId)) == null) {
              LogUtil.logDebug(StringDecoder.decode(new byte[] {}, new byte[] {}), (new StringBuilder()).append(StringDecoder.decode(new byte[] {}, new byte[] {})).append(cachedSource.loader.getSourceId()).append(StringDecoder.decode(new byte[] {}, new byte[] {})).append(cachedSource.loader.getLoaderKey()).append(StringDecoder.decode(new byte[] {}, new byte[] {})).append(cachedSource.loader.getEcpm()).toString());
              moveToDailyLimitCachedSources.put(Integer.valueOf(sourceId), cachedSource);
            } 
            break;
          } 
        } 
      } 
      if (moveToDailyLimitCachedSources.size() > 0) {
        for (Integer id : moveToDailyLimitCachedSources.keySet()) {
          CachedAd cachedSource = moveToDailyLimitCachedSources.get(id);
          AdLoader loader = (cachedSource == null) ? null : cachedSource.loader;
          if (loader != null)
            LogUtil.logDebug(StringDecoder.decode(new byte[] {}, new byte[] {}), (new StringBuilder()).append(StringDecoder.decode(new byte[] {}, new byte[] {})).append(id).append(StringDecoder.decode(new byte[] {}, new byte[] {})).append(loader.getLoaderKey()).append(StringDecoder.decode(new byte[] {}, new byte[] {})).append(loader.getEcpm()).toString());
        } 
      } else {
        LogUtil.logDebug(StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {}));
      } 
      return moveToDailyLimitCachedSources;
    }
  }
  
  public static final class CompositeAdSelector implements AdSelector {
    /**
     * Order matters: the backup selector's picks are stored first, so on a price tie the default
     * pool's ad is the challenger in putBestEntry.
     */
    private final List<AdSelector> selectors;
    
    /**
     * Strips every pending entry so that only ready ads reach the listener after a refresh.
     */
    private void removeExpired(HashMap<Integer, CachedAd> selected) {
      if (selected != null && selected.size() > 0) {
        // Keys are gathered first and removed afterwards, because removing while iterating
        // entrySet() would throw ConcurrentModificationException.
        List<Integer> expiredList = new ArrayList<>();
        for (Map.Entry<Integer, CachedAd> entry : selected.entrySet()) {
          if (entry.getValue().isPending())
            expiredList.add(entry.getKey()); 
        } 
        if (expiredList.size() > 0)
          for (Integer index : expiredList) {
            CachedAd value = selected.remove(index);
            if (value != null) {
              AdLoader source = value.loader;
              // Label order: bidding is checked first, then fallback, and anything else gets the
              // third label.
              String streamType = source.isBidding() ? StringDecoder.decode(new byte[] {}, new byte[] {}) : (source.isFallbackLoader() ? StringDecoder.decode(new byte[] {}, new byte[] {}) : StringDecoder.decode(new byte[] {}, new byte[] {}));
              LogUtil.logDebug(StringDecoder.decode(new byte[] {}, new byte[] {}), (new StringBuilder()).append(StringDecoder.decode(new byte[] {}, new byte[] {})).append(streamType).append(StringDecoder.decode(new byte[] {}, new byte[] {})).append(index).append(StringDecoder.decode(new byte[] {}, new byte[] {})).append(source.getSourceName()).append(StringDecoder.decode(new byte[] {}, new byte[] {})).append(source.getLoaderKey()).append(StringDecoder.decode(new byte[] {}, new byte[] {})).append(source.getEcpm()).append(StringDecoder.decode(new byte[] {}, new byte[] {})).toString());
            } 
          }  
      } 
    }
    
    // Keeps the higher-priced ad per source; on equal price, a refresh marks the kept ad pending, otherwise the newer one wins.
    private void putBestEntry(HashMap<Integer, CachedAd> selected, Integer sourceId, CachedAd mightBestSource, boolean fromRefresh) {
      // The first ad seen for a source is stored without comparison.
      if (!selected.containsKey(sourceId)) {
        selected.put(sourceId, mightBestSource);
      } else {
        // A stored entry without a loader counts as price 0.0, so any positive-priced candidate
        // replaces it.
        double currentPrice = 0.0D;
        CachedAd currentSource = selected.get(sourceId);
        if (currentSource != null && currentSource.loader != null)
          currentPrice = currentSource.loader.getEcpm(); 
        double mightBestPrice = mightBestSource.loader.getEcpm();
        int compareResult = Double.compare(mightBestPrice, currentPrice);
        if (compareResult > 0) {
          selected.put(sourceId, mightBestSource);
        } else if (compareResult == 0) {
          // On a tie during refresh, the stored ad stays but becomes pending if either ad is
          // pending. Example: backup ad A at 2.0 is pending and default ad B is also at 2.0, so A
          // stays pending and removeExpired then drops that source entirely.
          if (fromRefresh) {
            if (currentSource.isPending() || mightBestSource.isPending())
              currentSource.setPending(true);
          } else if (currentSource.getLoadTime() < mightBestSource.getLoadTime()) {
            selected.put(sourceId, mightBestSource);
          } 
        } 
      } 
    }
    
    @Override
    public HashMap<Integer, CachedAd> select(AdFilter filter, boolean isBackup) {
      HashMap<Integer, CachedAd> cachedSources = new HashMap<>();
      for (AdSelector adSelector : this.selectors) {
        // A selector returning null is skipped rather than aborting the merge.
        HashMap<Integer, CachedAd> selected = adSelector.select(filter, isBackup);
        if (selected != null)
          for (Map.Entry<Integer, CachedAd> entry : selected.entrySet())
            putBestEntry(cachedSources, entry.getKey(), entry.getValue(), isBackup);  
      } 
      // Pending entries are removed only in refresh mode; fetchAd selections keep them.
      if (isBackup)
        removeExpired(cachedSources); 
      AdCacheManager3.logCache(cachedSources);
      return cachedSources;
    }
    
    private CompositeAdSelector(AdSelector... selectors) {
      // Arrays.asList gives a fixed-size list over the varargs array; the selectors are never
      // added or removed after construction.
      this.selectors = Arrays.asList(selectors);
    }
  }
  
  public static abstract class AdFilterBase implements AdFilter {
    /**
     * A null successor ends the chain; each subclass tests it before delegating.
     */
    public AdFilter next;
    
    public AdFilterBase(AdFilter next) {
      this.next = next;
    }
    
    /**
     * Returns null when no source configs are loaded, which makes ExpiryFilter use ten minutes and
     * PriceFloorFilter reject everything.
     */
    public AdConfig4.AdReqFreqConfig getConfig() {
      return (AdConfigCache.loadSourceConfigs() != null) ? AdConfigCache.loadSourceConfigs().reqFreqConfig : null;
    }
  }
  
  public static interface AdFilter {
    boolean accept(CachedAd ad);
  }
  
  public static interface AdSelector {
    HashMap<Integer, CachedAd> select(AdFilter filter, boolean isBackup);
  }
  
  public AdCacheManager3(AdListener2 listener) {
    this.listener = listener;
    this.filter = new ValidityFilter(new PriceFloorFilter(new ExpiryFilter(null)));
    this.selector = new CompositeAdSelector(new AdSelector[] { new BackupAdSelector(), new DefaultAdSelector() });
  }
  
  /**
   * Public so CompositeAdSelector can log its merged result.
   */
  public static void logCache(HashMap<Integer, CachedAd> adSourceQueue) {
    logEntries(adSourceQueue);
  }
  
  private static void logEntries(HashMap<Integer, CachedAd> adSourceQueue) {
    // An empty map produces a single log line instead of one line per source.
    if (adSourceQueue.size() > 0) {
      for (Integer id : adSourceQueue.keySet()) {
        CachedAd adSource = adSourceQueue.get(id);
        AdLoader source = (adSource != null) ? adSource.loader : null;
        if (source != null) {
          // Same three-way labelling as removeExpired: bidding first, then fallback, then the
          // default label.
          String streamType = source.isBidding() ? StringDecoder.decode(new byte[] {}, new byte[] {}) : (source.isFallbackLoader() ? StringDecoder.decode(new byte[] {}, new byte[] {}) : StringDecoder.decode(new byte[] {}, new byte[] {}));
          LogUtil.logDebug(LOG_TAG, (new StringBuilder()).append(StringDecoder.decode(new byte[] {}, new byte[] {})).append(streamType).append(StringDecoder.decode(new byte[] {}, new byte[] {})).append(id)
                  .append(StringDecoder.decode(new byte[] {}, new byte[] {}))
                  .append(source.getSourceName()).append(StringDecoder.decode(new byte[] {}, new byte[] {})).append(source
                    .getLoaderKey())
                  .append(StringDecoder.decode(new byte[] {}, new byte[] {}))
                  .append(source.getEcpm()).toString());
        } 
      } 
    } else {
      LogUtil.logDebug(LOG_TAG, StringDecoder.decode(new byte[] {}, new byte[] {}));
    } 
  }
  
  @WorkerThread
  public void refresh() {
    // Backup mode means the map holds no pending ads, and price ties between pools can mark an ad
    // pending and remove its source.
    HashMap<Integer, CachedAd> cache = this.selector.select(this.filter, true);
    if (this.listener != null) {
      // Substitutes an empty map, so the listener never receives null.
      if (cache == null)
        cache = new HashMap<>(); 
      this.listener.onCacheRefreshed(cache);
    } 
  }
  
  @WorkerThread
  public void fetchAd(int sourceId, AdCallback2 callback) {
    // Non-backup mode: pending ads remain eligible, and equal-price ties go to the more recently
    // loaded ad.
    HashMap<Integer, CachedAd> allowed = this.selector.select(this.filter, false);
    // The int key is autoboxed for the lookup; a source the selection did not keep yields null.
    CachedAd adSource = allowed.get(sourceId);
    if (adSource == null) {
      LogUtil.logDebug(LOG_TAG, (new StringBuilder()).append(StringDecoder.decode(new byte[] {}, new byte[] {})).append(sourceId).append(StringDecoder.decode(new byte[] {}, new byte[] {})).toString());
      // The callback runs later on the main thread, so a null callback fails there and not in this
      // method.
      ThreadHelper.postToMainThread(() -> callback.onResult(null));
    } else {
      // The lambda captures the ad, and its position type, eCPM and remaining time are read when
      // the lambda runs on the main thread, not at the time of selection.
      ThreadHelper.postToMainThread(() -> callback.onResult(new AdResult(adSource.loader.getAdPosType(), adSource.loader.getEcpm(), adSource.getRemainingTime())));
    } 
  }
}
