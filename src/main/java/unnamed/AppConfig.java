/*
 * A static-only holder: the private constructor prevents instances. getRequestQueue returns
 * RequestQueueProvider's high-priority queue for the given context.
 */
package unnamed;

import android.content.Context;

import com.android.volley.RequestQueue;

/** The request queue of the SDK's server calls. */
public final class AppConfig {
    private AppConfig() {
    }

    public static RequestQueue getRequestQueue(Context context) {
        return RequestQueueProvider.getHighPriorityQueue(context);
    }
}
