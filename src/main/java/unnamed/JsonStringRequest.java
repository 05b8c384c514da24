package unnamed;

import java.io.UnsupportedEncodingException;

public class JsonStringRequest extends Request2 {
    public JsonStringRequest(String url, RequestCallbacks.SuccessListener<String> successListener, RequestCallbacks.ErrorListener errorListener) {
        super(url, successListener, errorListener);
    }

    public JsonStringRequest(int method, String url, RequestCallbacks.SuccessListener<String> successListener, RequestCallbacks.ErrorListener errorListener) {
        super(method, url, successListener, errorListener);
    }

    @Override
    public RequestCallbacks<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;

        try {
            parsed = new String(response.data, StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }

        return RequestCallbacks.success(parsed, CacheHeaderParser.parseCacheHeaders(response));
    }
}
