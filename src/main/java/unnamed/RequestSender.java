/*
 * Builds JSON request bodies and sends them through the request builder inherited from
 * BaseRequest. Each post method gets a URL from buildUrl and wraps the caller's data in a new
 * envelope object. It logs that envelope after passing it through ParamEncoder, then chains
 * newRequest with a 15-second retry policy, a retry count of one and the caller's listeners before
 * build and send. postEvent also Base64-encodes the event data, sets a flag to say so, and falls
 * back to the raw object if encoding fails. The outcome reaches the caller only through the
 * supplied listeners.
 */
package unnamed;

import com.android.volley.DefaultRetryPolicy;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestSender extends BaseRequest{

    private static final String logTag = StringDecoder.decode(new byte[]{},
            new byte[]{});

    public RequestSender(Context context) {
        super(context);
    }

    public void postWithFlag(JSONObject content, RequestCallbacks.SuccessListener<JSONObject> successListener, RequestCallbacks.ErrorListener errorListener) {
        String url = buildUrl(StringDecoder.decode(new byte[]{},
                new byte[]{}));
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), true);
            bodyObject.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), content);
        } catch (JSONException e) {
            // If a put fails, the request is still sent with whatever entries were added before
            // the failure.
            e.printStackTrace();
        }
        LogUtil.logDebug(logTag, ParamEncoder.encode(bodyObject.toString()));
        // The arguments are an initial timeout of 15000 ms, at most 1 retry and a backoff
        // multiplier of 1.0, so a retry keeps the 15-second timeout. The policy travels to the
        // request through setTag.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(15000, 1, 1.0f);
        newRequest().setUrl(url).setParams(bodyObject).setTag(retryPolicy).
                setSuccessListener(successListener).
                setErrorListener(errorListener).
                setRetryCount(1).build().send();
    }

    @Override
    public String getPath() {
        // Supplies a fixed path string to BaseRequest.
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * 将 JSONObject 放入请求体后发送
     *
     * @param jsonObject    请求数据
     * @param listener      成功回调
     * @param errorListener 失败回调
     */
    public void postJson(JSONObject jsonObject, RequestCallbacks.SuccessListener<JSONObject> listener, RequestCallbacks.ErrorListener errorListener) {
        String url = buildUrl(StringDecoder.decode(new byte[]{},
                new byte[]{}));
        // This body matches the one in postWithFlag except that it has no boolean entry.
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.logDebug(logTag, ParamEncoder.encode(body.toString()));
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(15000, 1, 1.0f);
        newRequest().setUrl(url).setParams(body).setTag(retryPolicy).
                setSuccessListener(listener).
                setErrorListener(errorListener).
                setRetryCount(1).build().send();
    }

    /**
     * 上报事件，事件数据编码后放入请求体；编码失败时直接放入原数据
     *
     * @param type      事件类型
     * @param eventData 事件数据
     */
    public void postEvent(String type, JSONObject eventData, RequestCallbacks.SuccessListener<JSONObject> successListener, RequestCallbacks.ErrorListener errorListener) {
        String url = buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), type);
            // For null eventData the body holds only the type, with neither content nor the
            // encoded flag.
            if (eventData != null) {
                String content = Base64Strings.encode(eventData.toString());
                body.put(StringDecoder.decode(new byte[]{},
                        new byte[]{}), content);
                // 标识数据已编码
                body.put(StringDecoder.decode(new byte[]{},
                        new byte[]{}), true);
            }
        } catch (Exception e) {
            // The flag is put after the encoded content, so a failure in encoding leaves the flag
            // out. The raw eventData object is then stored instead.
            e.printStackTrace();
            try {
                body.put(StringDecoder.decode(new byte[]{},
                        new byte[]{}), eventData);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        // The log uses a separate object holding the readable eventData rather than the Base64
        // text. The body that is sent is not changed.
        if (SdkCore.isDebugEnabled() && eventData != null) {
            try {
                JSONObject cloneBody = new JSONObject();
                cloneBody.put(StringDecoder.decode(new byte[]{},
                        new byte[]{}), type);
                cloneBody.put(StringDecoder.decode(new byte[]{},
                        new byte[]{}), eventData);
                LogUtil.logDebug(logTag, ParamEncoder.encode(cloneBody.toString()));
            } catch (Exception e) {
                // 忽略
            }
        }
        // Uses the same 15-second, one-retry settings as the other post methods.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(15000, 1, 1.0f);
        newRequest().setUrl(url).setParams(body).setTag(retryPolicy).
                setSuccessListener(successListener).
                setErrorListener(errorListener).
                setRetryCount(1).build().send();
    }
}
