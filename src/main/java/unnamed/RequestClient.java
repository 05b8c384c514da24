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
        newRequest()
                .url(url)
                .successListener(listener)
                .errorListener(errorListener)
                .method(1)
                .build()
                .execute();
    }

    public void loadCachedItems(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String url = buildUrl(StringDecoder.decode(new byte[] { }, new byte[] { }));
        newRequest()
                .url(url)
                .successListener(listener)
                .errorListener(errorListener)
                .method(0)
                .build()
                .execute();
    }

    @Override
    public String getBaseUrl() {
        return StringDecoder.decode(new byte[] { }, new byte[] { });
    }

}
