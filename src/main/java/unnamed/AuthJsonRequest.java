/*
 * Sends a JSON request through the parent request type, but gzip-compresses whatever body the
 * parent builds and adds one extra entry to the parameter map. Both constructors only forward
 * their arguments, and the second also passes a timeout in milliseconds.
 */
package unnamed;

import com.android.volley.AuthFailureError;

import java.util.Map;

import org.json.JSONObject;

public class AuthJsonRequest extends JsonParamsRequest {
    public AuthJsonRequest(int method, String url, JSONObject body, String tag, RequestCallbacks.SuccessListener<JSONObject> listener, RequestCallbacks.ErrorListener errorListener) {
        super(method, url, body, tag, listener, errorListener);
    }

    @Override
    public byte[] getBody() {
        return FileUtils2.gzipCompress(super.getBody());
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> map = super.getParams();
        // The entry is put straight into the map returned by super.getParams, so that map must be
        // mutable, or put would throw UnsupportedOperationException.
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        return map;
    }

    public AuthJsonRequest(int method, String url, JSONObject body, String tag, RequestCallbacks.SuccessListener<JSONObject> listener, RequestCallbacks.ErrorListener errorListener, int timeoutMs) {
        super(method, url, body, tag, listener, errorListener, timeoutMs);
    }
}
