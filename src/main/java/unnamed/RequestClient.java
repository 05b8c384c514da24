/*
 * Builds request URLs from decoded paths and sends them through the BaseRequest builder. Each load
 * method attaches the caller's success and error listeners and sends at once; the two methods
 * differ in path and retry count.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

public class RequestClient extends BaseRequest {

    private final String endpointPath =
            StringDecoder.decode(new byte[] { }, new byte[] { });

    public RequestClient(Context context) {
        super(context);
    }

    public void loadLatestItems(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String url = buildUrl(StringDecoder.decode(new byte[] { }, new byte[] { }));
        // This call is retried once, while loadCachedItems is not retried at all.
        newRequest()
                .setUrl(url)
                .setSuccessListener(listener)
                .setErrorListener(errorListener)
                .setRetryCount(1)
                .build()
                .send();
    }

    public void loadCachedItems(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String url = buildUrl(StringDecoder.decode(new byte[] { }, new byte[] { }));
        newRequest()
                .setUrl(url)
                .setSuccessListener(listener)
                .setErrorListener(errorListener)
                .setRetryCount(0)
                .build()
                .send();
    }

    @Override
    public String getPath() {
        // The path is decoded again on every call rather than kept in a field.
        return StringDecoder.decode(new byte[] { }, new byte[] { });
    }

}
