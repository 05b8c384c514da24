/*
 * Extends Volley's JSON request so that getParams values reach the server: getUrl rebuilds the url
 * with them appended, and getRequestInfo gives a log line.
 */
package unnamed;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONObject;

/**
 * Volley's JSON object request; the parameters of {@link #getParams()} go with it in the query
 * string (Volley itself sends only the JSON body).
 */
public class BaseRequest2 extends JsonObjectRequest {
    private final JSONObject requestBody;

    public BaseRequest2(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
                        Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.requestBody = jsonRequest;
    }

    public BaseRequest2(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
                        Response.ErrorListener errorListener) {
        super(url, jsonRequest, listener, errorListener);
        this.requestBody = jsonRequest;
    }

    @Override
    public String getUrl() {
        String url = super.getUrl();
        Map<String, String> params;
        try {
            // Volley's getParams may throw AuthFailureError; in that case, as when there are no
            // parameters, the url goes out unchanged.
            params = getParams();
        } catch (AuthFailureError e) {
            return url;
        }
        if (params == null || params.isEmpty()) {
            return url;
        }
        // Each pair is appended after any query the url already has and is encoded by Uri; for
        // example, a url ending in ?a=1 with parameter b=2 comes out ending in ?a=1&b=2.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    /** The method, url and body, for logs. */
    public String getRequestInfo() {
        // Uses the parent's url, so the log line leaves out the appended parameters; the method
        // appears as Volley's integer code, and a null body prints as empty.
        return getMethod() + " " + super.getUrl() + " " + (requestBody != null ? requestBody.toString() : "");
    }
}
