/*
 * Coalesces ad loads that share a pending id, so that one controller loads and the others reuse
 * its loader or receive its failure. A single shared instance keeps a map from pending id to a
 * list of waiters. The first controller enqueued under an id gets a listener and is marked
 * started. Later ones are appended and wait. When the starter finishes, its own entry is taken out
 * of the list, the rest are served, and the id is dropped from the map. Cancelling a waiter leaves
 * the load running, while cancelling the starter fails every waiter.
 */
package unnamed;

import android.text.TextUtils;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdLoadQueue {

    /**
     * Concurrent map and copy-on-write lists, because enqueue, cancel and the load callbacks can
     * touch the same group from different threads.
     */
    private final Map<String,
            CopyOnWriteArrayList<Waiter>>
            pendingRequests =
            new ConcurrentHashMap<>();

    /**
     * Returns the one instance built by the nested holder class when that class is first loaded.
     */
    public static AdLoadQueue getInstance() {
        return InstanceHolder.get();
    }

    /**
     * 登记等待同一pendingId的请求，首个请求负责加载
     */
    public boolean enqueue(String pendingId,
                           AdLoadController request) {
        // A null or empty id cannot group requests, so the caller gets false and is not queued.
        if (TextUtils.isEmpty(pendingId)) {
            return false;
        }
        CopyOnWriteArrayList<Waiter>
                waiters;

        if (pendingRequests.containsKey(pendingId)) {
            waiters = pendingRequests.get(pendingId);
            if (waiters == null) {
                waiters = new CopyOnWriteArrayList<>();
            }
        } else {
            waiters = new CopyOnWriteArrayList<>();
            pendingRequests.put(pendingId, waiters);
        }
        // A new Waiter compares equal to any stored one holding an equal controller, which is what
        // the contains and indexOf lookups below depend on.
        Waiter waiter = new Waiter();
        waiter.request = request;
        // An empty list means no load is running for this id yet, so this controller becomes the
        // starter.
        if (waiters.isEmpty()) {
            waiter.started = true;
            request.addListener(new AdRequestListener(request) {
                @Override
                public void onAdLoaded() {
                    // The callback looks the group up by the controller's override id, so that id
                    // must match the pendingId it was enqueued under.
                    List<Waiter>
                            requests =
                            takeWaiters(AdLoadQueue.this,
                                    request);

                    if (requests == null) return;
                    AdLoader loader = request.getCurrentLoader();

                    if (loader != null) {
                        // One holder is added per waiter, so with two waiters the loader gains two
                        // extra holders, one for each controller that now shares it.
                        loader.markShared();

                        for (Waiter other : requests) {
                            loader.addHolder();
                            other.request.setLoader(loader);
                        }
                        getPendingMap(AdLoadQueue.this)
                                .remove(request.getOverrideId());
                    } else {
                        // A finished load with no loader is reported to the waiters as a failure
                        // through the same path as a real failure.
                        onAdFailed(
                                StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                }

                @Override
                public void onAdFailed(String error) {
                    List<Waiter>
                            requests =
                            takeWaiters(AdLoadQueue.this,
                                    request);
                    if (requests == null) return;
                    for (Waiter other : requests) {
                        other.request.getListenerProxy().onAdFailed(error);
                    }
                    getPendingMap(AdLoadQueue.this)
                            .remove(request.getOverrideId());
                }
            });
            // The starter's own waiter is added only after its listener is attached, and its call
            // returns false below.
            request.markStale();

            waiters.add(waiter);
        } else {
            // An equal entry is refused if it is the very same controller, or if it is the started
            // one.
            if (waiters.contains(waiter)) {
                Waiter
                        saved =
                        waiters.get(waiters.indexOf(waiter));
                if (saved.request == request) {
                    //同一个request重复加入
                    return false;
                } else if (saved.started) {
                    //相同请求已经开始加载
                    LogUtil.logDebug(
                            StringDecoder.decode(new byte[]{}, new byte[]{}),
                            StringDecoder.decode(new byte[]{}, new byte[]{}));
                    return false;
                }
            }

            // A true result tells the caller this controller is now waiting on another
            // controller's load.
            waiters.add(waiter);

            return true;
        }
        return false;
    }

    /**
     * 检查pendingId绑定在request上的loader是否ok
     */
    public boolean isReady(AdLoadController request) {
        // True means the caller may go ahead: there is no id, no loader, or only an invalid one.
        // False means the bound loader is already loading or loaded.
        String pendingId = null;
        if (request != null) {
            pendingId = request.getOverrideId();
        }
        if (pendingId == null) {
            return true;
        }
        AdLoader loader = request.getCurrentLoader();
        if (loader == null || loader.isInvalid()) {
            return true;
        } else if (loader.isLoading()
                || loader.isLoaded()) {
            return false;
        }

        return true;
    }

    public void cancel(AdLoadController request) {
        String pendingId = null;
        if (request != null) {
            pendingId = request.getOverrideId();
        }
        if (pendingId == null) {
            return;
        }
        // With [A started, B, C], cancelling B leaves [A, C] with A still first and started, so
        // nothing else happens. Cancelling A leaves [B, C], and both are failed.
        List<Waiter> requests = takeRequests(request);
        if (requests != null && !requests.isEmpty() && requests.get(0).started) {
            // 取消的是等待中的请求：加载照常进行，其余请求仍等其结果
            return;
        }

        if (requests != null) {
            for (Waiter other : requests) {
                other.request.getListenerProxy()
                        .onAdFailed(
                                StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
        // The group is dropped once its waiters have been told, so the next enqueue under this id
        // starts a fresh load.
        pendingRequests.remove(pendingId);
    }

    /**
     * Static accessors let the anonymous listener reach the map and the take step through the
     * queue it was created by.
     */
    public static Map<String,
            CopyOnWriteArrayList<Waiter>>
    getPendingMap(
            AdLoadQueue queue) {
        return queue.pendingRequests;
    }

    /**
     * 更新Queue
     */
    public static List<Waiter> takeWaiters(
            AdLoadQueue queue,
            AdLoadController controller) {
        return queue.takeRequests(controller);
    }

    /**
     * Removes the given controller's waiter and returns the stored list itself, not a copy, with
     * the remaining waiters. Returns null when the id is null or absent, or when the list is
     * already empty.
     */
    private List<Waiter> takeRequests(AdLoadController request) {
        String pendingId = request.getOverrideId();
        if (pendingId == null) return null;
        if (pendingRequests.containsKey(pendingId)) {
            CopyOnWriteArrayList<Waiter> values = pendingRequests.get(pendingId);
            if (values != null && !values.isEmpty()) {
                Waiter waiter = new Waiter();
                waiter.request = request;
                values.remove(waiter);

                return values;
            }
        }
        return null;
    }

    public static class InstanceHolder {
        private static final AdLoadQueue INSTANCE = new AdLoadQueue();

        private InstanceHolder() {
        }

        public static AdLoadQueue get() {
            return INSTANCE;
        }
    }

    public static class Waiter {
        private AdLoadController request;
        private boolean started;

        private Waiter() {
        }

        /**
         * Equality and hashCode rest only on the controller, so the started flag plays no part in
         * lookups.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Waiter)) return false;
            Waiter waiter = (Waiter) o;

            return request.equals(waiter.request);
        }

        @Override
        public int hashCode() {
            return request.hashCode();
        }
    }

    /**
     * Keeps the controller the listener was built for, so the callbacks can find its group.
     */
    public abstract static class AdRequestListener extends AdLoadListener {
        public final AdLoadController request;

        public AdRequestListener(AdLoadController controller) {
            this.request = controller;
        }
    }

}
