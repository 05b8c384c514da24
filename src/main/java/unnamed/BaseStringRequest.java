/*
 * Stores the constructor's url so it can be read back unchanged even if a subclass overrides
 * getUrl; the body goes to Volley's JsonRequest as a plain string.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonRequest;

/** A Volley request with a string body; keeps the url it was made with. */
public abstract class BaseStringRequest<T> extends JsonRequest<T> {
    private final String queryString;

    public BaseStringRequest(int method, String url, String requestBody, Response.Listener<T> listener,
                             Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
        this.queryString = url;
    }

    /** The url given to the constructor. */
    public String getQueryString() {
        return queryString;
    }
}
