/*
 * Keeps the context and one low-priority queue, taken once at construction and shared by all of a
 * client's calls; the host is the service path unless getHost is overridden.
 */
package unnamed;

import android.content.Context;

import com.android.volley.RequestQueue;

/**
 * Base of the app's own server clients: calls go on the low-priority queue; the url is built from
 * the client's service path ({@link #getBaseUrl()}). It shares the listener types of {@link RequestCallbacks}.
 */
public abstract class BaseHttpClient implements RequestCallbacks {
    public final Context context;
    public final RequestQueue requestQueue;

    public BaseHttpClient(Context context) {
        this.context = context;
        this.requestQueue = RequestQueueProvider.getLowPriorityQueue();
    }

    /** The client's service path. */
    public String getBaseUrl() {
        // Empty by default, so getHost is also empty unless one of the two is overridden.
        return "";
    }

    public String getHost() {
        return getBaseUrl();
    }
}
