/*
 * Serializes ad loads per ad unit id so that requests for one unit wait on a single load. preload
 * queues doLoad on a single-thread executor, which handles calls in submission order. The callback
 * gets true when the request was absorbed into an existing load and false when the request goes
 * ahead itself. adCache tracks the leading request of each unit and the keys queued behind it, and
 * pendingKeys records units whose non-loading requests went ahead. The leader's load callbacks
 * resume the queued requests and clear the unit's entry.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdPreloadManager2 {

    /**
     * Unit id maps to a map from the leading request's key to the keys waiting on it; the waiter
     * list is copy-on-write because callbacks iterate it while doLoad may append to it.
     */
    private final ConcurrentHashMap<String, ConcurrentHashMap<AdSlotKey, CopyOnWriteArrayList<AdSlotKey>>>
            adCache = new ConcurrentHashMap<>();

    /**
     * Unit ids whose non-loading request has started; a later loading request for such an id is
     * answered true without touching adCache.
     */
    private final CopyOnWriteArrayList<String> pendingKeys = new CopyOnWriteArrayList<>();

    /**
     * One worker thread runs every doLoad call in submission order, so the check-then-put steps on
     * adCache inside doLoad do not interleave with each other.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void preload(AdController request, ResultCallback<Boolean> callback) {
        executor.execute(() -> doLoad(request, callback));
    }

    /**
     * A null or empty unit id answers false immediately and changes no state.
     */
    private void doLoad(AdController request, ResultCallback<Boolean> callback) {
        String adUnitId = request.getAdUnitId();
        if (TextUtils.isEmpty(adUnitId)) {
            callback.onResult(false);
            return;
        }

        ConcurrentHashMap<AdSlotKey, CopyOnWriteArrayList<AdSlotKey>> slotCache;
        CopyOnWriteArrayList<AdSlotKey> adList;
        AdSlotKey key = new AdSlotKey();
        // The key wraps the request, and its equals and hashCode delegate to the request, so two
        // keys for the same request collide in slotCache.
        AdSlotKey.setRequest(key, request);

        // Requests in loading state become the unit's leader: they register a slot and a listener
        // that later resumes every queued request.
        if (request.isLoading()) {
            if (pendingKeys.contains(adUnitId)) {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                String message = request.getAdUnitId() + StringDecoder.decode(new byte[]{}, new byte[]{});

                callback.onResult(true);
                return;
            }

            // containsKey followed by get can still return null if a load callback removed the
            // unit in between; a fresh, unstored map is then used.
            if (adCache.containsKey(adUnitId)) {
                slotCache = adCache.get(adUnitId);
                if (slotCache == null) {
                    slotCache = new ConcurrentHashMap<>();
                }
            } else {
                slotCache = new ConcurrentHashMap<>();
                adCache.put(adUnitId, slotCache);
            }

            // Another request for this ad unit is already in flight
            if (!slotCache.isEmpty()) {
                callback.onResult(true);
                return;
            }

            // Example: the first loading request A for unit U stores {keyA → []} and answers
            // false. A later non-loading request B for U appends to that list, giving keyA →
            // [keyB], and answers true. When A's load ends, B is resumed and adCache loses U.
            adList = new CopyOnWriteArrayList<>();
            slotCache.put(key, adList);
            AdLoadCallback loadCallback =
                    new AdLoadCallback(request) {
                        @Override
                        public void onAdLoaded() {
                            StringDecoder.decode(new byte[]{}, new byte[]{});
                            String message = request.getAdUnitId() + StringDecoder.decode(new byte[]{}, new byte[]{});
                            // The list is the waiter list of the unit's slot; null means the unit
                            // was already cleared, and then nothing is resumed.
                            List<AdSlotKey> list = getAdList(AdPreloadManager2.this, request);
                            if (list == null) {
                                return;
                            }

                            // Resume every request that was queued behind this one
                            for (AdSlotKey key : list) {
                                AdSlotKey.getRequest(key).resume();
                            }

                            // Removing the whole unit entry lets the next loading request for this
                            // id start a new load.
                            getAdCache(AdPreloadManager2.this).remove(request.getAdUnitId());
                        }

                        // Failure handling matches onAdLoaded: waiters are resumed and the unit is
                        // cleared whether the load succeeded or not.
                        @Override
                        public void onAdFailed(String message) {
                            StringDecoder.decode(new byte[]{}, new byte[]{});
                            String text = request.getAdUnitId() + StringDecoder.decode(new byte[]{}, new byte[]{});
                            List<AdSlotKey> list = getAdList(AdPreloadManager2.this, request);
                            if (list == null) {
                                return;
                            }
                            for (AdSlotKey key : list) {
                                AdSlotKey.getRequest(key).resume();
                            }

                            getAdCache(AdPreloadManager2.this).remove(request.getAdUnitId());
                        }
                    };

            // The key holds this same request, so the listener is attached to the request being
            // loaded.
            AdSlotKey.getRequest(key).addListener(loadCallback);
            callback.onResult(false);
            return;
        }

        // For non-loading requests, if the unit already has a leader slot, this request joins its
        // waiter list instead of loading.
        if (adCache.containsKey(adUnitId)) {
            slotCache = adCache.get(adUnitId);

            if (slotCache != null && !slotCache.isEmpty()) {
                // Queue this request behind the one already loading
                Iterator<AdSlotKey> iterator = slotCache.keySet().iterator();
                if (iterator.hasNext()) {
                    AdSlotKey loadingKey = iterator.next();
                    adList = slotCache.get(loadingKey);
                    // A ConcurrentHashMap never stores null, so null here means the slot vanished
                    // after the iterator saw it; a new list is stored under that key.
                    if (adList == null) {
                        adList = new CopyOnWriteArrayList<>();
                        slotCache.put(loadingKey, adList);
                    }
                    adList.add(key);
                    callback.onResult(true);
                    return;
                }
            }
        }

        // With no leader slot, this request goes ahead itself, and its unit id stays in
        // pendingKeys until the load succeeds or fails.
        AdLoadCallback loadCallback =
                new AdLoadCallback(request) {
                    @Override
                    public void onAdLoaded() {
                        pendingKeys.remove(adUnitId);
                    }

                    @Override
                    public void onAdFailed(String message) {
                        pendingKeys.remove(adUnitId);
                    }
                };

        AdSlotKey.getRequest(key).addListener(loadCallback);

        // pendingKeys is a list, so two such requests for one unit add the id twice, and each
        // callback's remove drops only one occurrence.
        pendingKeys.add(adUnitId);
        callback.onResult(false);
        return;
    }

    /**
     * Returns the waiter list of the first slot whose list is present for the request's unit id,
     * or null when the id is null or unmapped or its map has no slots.
     */
    private List<AdSlotKey> findLoadedAds(AdController request) {
        String adUnitId = request.getAdUnitId();
        if (adUnitId == null) return null;

        if (adCache.containsKey(adUnitId)) {
            ConcurrentHashMap<AdSlotKey, CopyOnWriteArrayList<AdSlotKey>> slotCache =
                    adCache.get(adUnitId);
            if (slotCache == null || slotCache.isEmpty()) {
                return null;
            }

            for (AdSlotKey slot : slotCache.keySet()) {
                CopyOnWriteArrayList<AdSlotKey> ads = slotCache.get(slot);
                if (ads != null) {
                    return ads;
                }
            }
        }
        return null;
    }

    /**
     * Singleton through the holder idiom: the instance is created when Holder is first
     * initialized.
     */
    public static AdPreloadManager2 getInstance() {
        return Holder.get();
    }

    public static class Holder {
        private static final AdPreloadManager2 instance = new AdPreloadManager2();

        public static AdPreloadManager2 get() {
            return instance;
        }

        private Holder() {

        }
    }

    /**
     * Static accessors through which the anonymous callbacks, and any other caller, reach the
     * manager's internal state.
     */
    public static ConcurrentHashMap getAdCache(AdPreloadManager2 manager) {
        return manager.adCache;
    }

    public static CopyOnWriteArrayList getPendingKeys(AdPreloadManager2 manager) {
        return manager.pendingKeys;
    }

    public static List getAdList(AdPreloadManager2 manager, AdController adRequest) {
        return manager.findLoadedAds(adRequest);
    }

    /**
     * Load listener base that keeps the request it was created for.
     */
    public static class AdLoadCallback extends AdLoadListener {

        public final AdController request;

        public AdLoadCallback(AdController request) {
            this.request = request;
        }
    }

    /**
     * Map key wrapping a request, created only by the outer class. The request must be set before
     * the key is hashed or compared, because equals and hashCode call into it.
     */
    public static class AdSlotKey {
        private AdController request;

        public static AdController getRequest(AdSlotKey slotKey) {
            return slotKey.request;
        }

        public static AdController setRequest(AdSlotKey slotKey, AdController request) {
            slotKey.request = request;
            return request;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;

            if (!(obj instanceof AdSlotKey)) return false;

            AdSlotKey slotKey = (AdSlotKey) obj;
            if (request.equals(slotKey.request)) {
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return request.hashCode();
        }

        private AdSlotKey() {

        }
    }
}
