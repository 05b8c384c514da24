/*
 * Wraps one Volley request; the wrapper exposes nothing and can be made only through newCall.
 */
package unnamed;

import com.android.volley.Request;

/** The handle of a request handed to a queue. */
public final class HttpCall {
    private final Request<?> request;

    private HttpCall(Request<?> request) {
        this.request = request;
    }

    public static HttpCall newCall(Request<?> request) {
        return new HttpCall(request);
    }
}
