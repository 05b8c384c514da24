/*
 * Caches one loaded ad loader per placement id in a process-wide singleton, stamping each with its
 * load time and treating it as stale after cacheDuration. loadAd picks one of four outcomes: skip
 * because the cache is fresh, skip because the placement is already pending, queue because five
 * requests are pending, or start an AdLoadController. The controller's listener frees the pending
 * slot, starts the next queued placement and may trigger a refresh of expired entries. Adds,
 * removals and scans of pendingRequests take the read-write lock, while the queue and both maps
 * are concurrent collections.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Caches preloaded ad loaders per placement and limits how many loads run at once.
 */
public class AdCacheManager2 {
   private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
   private static volatile AdCacheManager2 instance;
   private ConcurrentMap<String, AdLoader> loaders = new ConcurrentHashMap<>();
   private ConcurrentMap<String, Long> loadTimes = new ConcurrentHashMap<>();
   /**
    * Static, so it is shared by every instance; it defaults to 45 minutes, or 2,700,000 ms, and
    * setCacheDuration replaces it.
    */
   private static long cacheDuration = TimeUnit.MINUTES.toMillis(45L);
   /**
    * Starts at zero, so the first refreshLoaders call passes the time check as long as nothing is
    * pending or queued.
    */
   private volatile long lastCheckTime;
   private static final int MAX_CONCURRENT_REQUESTS = 5;
   /**
    * Placements whose load is in flight; loadAd compares its size against the literal 5 to cap
    * concurrent loads.
    */
   private volatile Set<TextHolder> pendingRequests = new HashSet<>();
   private ReadWriteLock lock = new ReentrantReadWriteLock();
   /**
    * Holds placements deferred while the cap is reached; loadNextQueued drains it one entry per
    * finished load.
    */
   private Queue<TextHolder> waitingQueue = new LinkedBlockingQueue<>();

   private AdCacheManager2() {
   }

   private void enqueue(TextHolder adId) {
      this.waitingQueue.add(adId);
   }

   /**
    * A placement with no timestamp counts as expired. With the default duration, a loader stored
    * at time t is expired from t + 2,700,000 ms onward, because the check uses >=.
    */
   private boolean isExpired(String placementId) {
      Long loadTime = this.loadTimes.get(placementId);
      return loadTime == null || System.currentTimeMillis() - loadTime >= cacheDuration;
   }

   /**
    * Without a current activity the queue is left untouched; a polled entry with an empty value is
    * dropped rather than requested.
    */
   private void loadNextQueued() {
      Activity activity = SdkCore.getCurrentActivity();
      if (activity != null) {
         TextHolder optText = this.waitingQueue.poll();
         if (optText != null && !TextUtils.isEmpty(optText.getValue())) {
            this.requestAd(activity, optText);
         }
      }
   }

   // Reloads missing or expired cached loaders once nothing is loading or waiting.
   private void refreshLoaders() {
      long currentTime = System.currentTimeMillis();
      // A refresh runs at most once per cacheDuration and only when no load is pending or waiting,
      // so it never competes with queued work.
      if (currentTime - this.lastCheckTime >= cacheDuration && this.pendingRequests.size() == 0 && this.waitingQueue.size() == 0) {
         LogUtil.logInfo(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
         this.lastCheckTime = currentTime;

         for (String placementId : this.loaders.keySet()) {
            // Only entries that still hold a loader are re-requested; they go through requestAd,
            // and loadAd starts a new load because the entry is expired.
            if (this.loaders.get(placementId) == null || this.isExpired(placementId)) {
               Activity activity = SdkCore.getCurrentActivity();
               if (activity != null) {
                  AdLoader adLoader = this.loaders.get(placementId);
                  if (adLoader != null) {
                     TextHolder adId = new TextHolder(placementId);
                     this.requestAd(activity, adId);
                  }
               }
            }
         }
      }
   }

   /**
    * Matches are collected first and removed afterwards, because removing from a HashSet while
    * iterating it throws ConcurrentModificationException.
    */
   private void removePendingByPlacement(String placementId) {
      this.lock.writeLock().lock();

      try {
         List<TextHolder> toRemove = new ArrayList<>();

         for (TextHolder adId : this.pendingRequests) {
            if (adId.getValue().equals(placementId)) {
               toRemove.add(adId);
            }
         }

         this.pendingRequests.removeAll(toRemove);
      } finally {
         this.lock.writeLock().unlock();
      }
   }

   private void addPending(TextHolder adId) {
      this.lock.writeLock().lock();

      try {
         this.pendingRequests.add(adId);
      } finally {
         this.lock.writeLock().unlock();
      }
   }

   /**
    * Double-checked locking; the volatile field ensures other threads see a fully constructed
    * instance.
    */
   public static AdCacheManager2 getInstance() {
      if (instance == null) {
         synchronized (AdCacheManager2.class) {
            if (instance == null) {
               instance = new AdCacheManager2();
            }
         }
      }

      return instance;
   }

   /**
    * Compares by placement value, so a different TextHolder object for the same placement still
    * counts as pending.
    */
   private boolean isPending(TextHolder adId) {
      this.lock.readLock().lock();

      try {
         for (TextHolder req : this.pendingRequests) {
            if (req.getValue().equals(adId.getValue())) {
               return true;
            }
         }

         return false;
      } finally {
         this.lock.readLock().unlock();
      }
   }

   /**
    * For example, with five placements pending, a sixth uncached placement is queued and only
    * starts when a pending load succeeds or fails.
    */
   public void loadAd(Activity activity, TextHolder adId, boolean closeable) {
      if (activity != null && activity.getApplicationContext() != null) {
         String placementId = adId.getValue();
         if (this.loaders.get(placementId) != null && !this.isExpired(placementId)) {
            LogUtil.logVerboseLong(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + placementId);
         } else if (this.isPending(adId)) {
            LogUtil.logVerboseLong(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + placementId);
         } else if (this.pendingRequests.size() >= 5) {
            this.enqueue(adId);
            LogUtil.logVerboseLong(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + placementId);
         } else {
            LogUtil.logVerboseLong(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + placementId);
            AdRequestParams requestParams = new AdRequestParams();
            // Closed is always set to true; the closeable argument is what sets clickable.
            requestParams.setClosed(true);
            requestParams.setClickable(closeable);
            AdLoadController controller = new AdLoadController(activity, adId, requestParams);
            controller.setListener(new AdLoadListener() {
               @Override
               public void onAdLoaded() {
                  AdLoader loader = controller.getCurrentLoader();
                  if (loader != null) {
                     AdCacheManager2.this.loaders.put(placementId, loader);
                     AdCacheManager2.this.loadTimes.put(placementId, System.currentTimeMillis());
                     LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + placementId);
                     // The pending slot is freed before the queue is drained so the next request
                     // fits under the cap, and refreshLoaders runs last because it requires
                     // pending and queue to be empty.
                     AdCacheManager2.this.removePendingByPlacement(placementId);
                     AdCacheManager2.this.loadNextQueued();
                     AdCacheManager2.this.refreshLoaders();
                  }

               }

               @Override
               public void onAdFailed(String message) {
                  AdCacheManager2.this.removePendingByPlacement(placementId);
                  AdCacheManager2.this.loadNextQueued();
                  LogUtil.logError(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + placementId);
                  AdCacheManager2.this.refreshLoaders();
               }
            });
            // The placement is marked pending before the load starts, so a listener callback that
            // removes it will find the entry.
            this.addPending(adId);
            controller.retryLoad();
         }
      } else {
         LogUtil.logWarn((String)null, StringDecoder.decode(new byte[]{}, new byte[]{}));
      }

   }

   /**
    * Always passes closeable as false.
    */
   public void requestAd(Activity activity, TextHolder adId) {
      this.loadAd(activity, adId, false);
   }

   /**
    * A null or empty list does nothing; each id passes through loadAd separately, so ids beyond
    * the concurrency cap are queued.
    */
   public void requestAds(Activity activity, List<String> adPlacementIds) {
      if (adPlacementIds != null && !adPlacementIds.isEmpty()) {
         for (String placementId : adPlacementIds) {
            this.requestAd(activity, new TextHolder(placementId));
         }
      }

   }

   /**
    * Removes and returns only a fresh loader; an expired one yields null and stays in the map.
    */
   public AdLoader pollLoader(String placementId) {
      if (placementId == null) {
         return null;
      } else {
         return this.getLoader(placementId) != null ? this.loaders.remove(placementId) : null;
      }
   }

   /**
    * Takes minutes. Expiry is measured from each stored load time, so the new duration applies
    * right away to loaders that are already cached.
    */
   public void setCacheDuration(int duration) {
      cacheDuration = TimeUnit.MINUTES.toMillis(duration);
   }

   /**
    * Uses identity, so a newer loader cached later for the same placement is left in place.
    */
   public void removeLoader(String placementId, AdLoader loader) {
      if (this.loaders.get(placementId) == loader) {
         this.loaders.remove(placementId);
      }

   }

   /**
    * An expired loader yields null here but remains cached until it is replaced or removed.
    */
   public AdLoader getLoader(String placementId) {
      AdLoader loader = this.loaders.get(placementId);
      return loader == null ? null : (this.isExpired(placementId) ? null : loader);
   }
}
