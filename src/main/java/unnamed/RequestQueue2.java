/*
 * Static gateway: add queues the request on RequestQueueProvider's low-priority Volley queue and
 * returns it.
 */
package unnamed;

import com.android.volley.Request;

/** The low-priority request queue of the app's own server calls. */
public final class RequestQueue2 {
    public static volatile boolean destroyed;

    private RequestQueue2() {
    }

    public static <T> Request<T> add(Request<T> request) {
        return RequestQueueProvider.getLowPriorityQueue().add(request);
    }
}
