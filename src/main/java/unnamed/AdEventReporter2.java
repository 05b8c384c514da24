/*
 * Reports ad events and sends JSON requests through the request base class. reportEvent hands
 * events straight to the shared EventTracker for this context. sendRequest nests the caller's
 * params in a one-key JSON body and sends it to a URL from the inherited buildUrl, with the
 * caller's listeners and one retry; only JSON construction failures are handled here.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class AdEventReporter2 extends BaseRequest {
    private final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    public AdEventReporter2(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public void reportEvent(String eventName, JSONObject eventParams) {
        EventTracker.getInstance(context).track(eventName, eventParams);
    }

    public void sendRequest(
            JSONObject params,
            RequestCallbacks.SuccessListener<JSONObject> resultCallback,
            RequestCallbacks.ErrorListener errorListener) {
        // 构建完整URL
        String url = buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));
        try {
            // 构建请求参数
            JSONObject jsonParams = new JSONObject();
            // The caller's params object is nested one level down under a single key rather than
            // sent at the top level.
            jsonParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), params);
            newRequest()
                    .setUrl(url)
                    .setParams(jsonParams)
                    .setSuccessListener(resultCallback)
                    .setErrorListener(errorListener)
                    .setRetryCount(1)
                    .build()
                    .send();
        } catch (JSONException e) {
            // On a JSONException nothing is sent and neither listener is called, so the caller
            // gets no result at all.
            LogUtil.logThrowable(TAG, e);
            e.printStackTrace();
        }
    }

}
