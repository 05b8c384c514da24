/*
 * Volley string request that decodes the response body with a charset named by a decoded string,
 * rather than the charset from the response headers, and keeps Volley's cache headers.
 */
package unnamed;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.Response;
import com.android.volley.NetworkResponse;
import java.io.UnsupportedEncodingException;

public class JsonStringRequest extends StringRequest {
    public JsonStringRequest(String url, RequestCallbacks.SuccessListener<String> successListener, RequestCallbacks.ErrorListener errorListener) {
        super(url, successListener, errorListener);
    }

    public JsonStringRequest(int method, String url, RequestCallbacks.SuccessListener<String> successListener, RequestCallbacks.ErrorListener errorListener) {
        super(method, url, successListener, errorListener);
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;

        try {
            parsed = new String(response.data, StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (UnsupportedEncodingException e) {
            // If that charset is not supported, the body is decoded with the platform default
            // charset instead.
            parsed = new String(response.data);
        }

        // The cache entry is built from the response headers, so caching still follows the
        // server's directives.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
