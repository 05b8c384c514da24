/*
 * Sends JSON requests to endpoints whose URLs come from `buildUrl`. `buildUrl` signs the current
 * network type, this client's base path and a per-call path. Each public method builds its own
 * parameter object, configures a `JsonEnvelopeRequest` with one retry, and sends it at once. The
 * result is delivered only through the listeners passed in. `queryData` sends an empty object and
 * hands back the response as a string. `postKeyValue` sends one key field. `postKeyAndList` also
 * sends a list, but only when it is non-empty.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequestClient extends BaseRequest {
    public ApiRequestClient(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public String buildUrl(String path) {
        // The network type, `getPath()` and the given path are all passed to
        // `DeviceParamHelper.buildSignature`, and its result is used as the request URL unchanged.
        return DeviceParamHelper.buildSignature(DeviceParamHelper.getNetType(), getPath(), path);
    }


    /**
     * 从网络获取数据
     *
     * @param successListener 成功回调
     * @param errorListener   错误回调
     */
    public void queryData(RequestCallbacks.SuccessListener<String> successListener, RequestCallbacks.ErrorListener errorListener) {
        String url = buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The success lambda turns the response `JSONObject` into its string form, so callers of
        // `queryData` get a `String` rather than the object.
        JsonEnvelopeRequest build = JsonEnvelopeRequest.newBuilder(context)
                .setUrl(url)
                .setParams(new JSONObject())
                .setSuccessListener(jsonObject -> successListener.onSuccess(jsonObject.toString()))
                .setErrorListener(errorListener)
                .setRetryCount(1)
                .build();
        build.send();
    }

    /**
     * @param key             key 参数
     * @param successListener 成功回调
     * @param errorListener   错误回调
     */
    public void postKeyValue(String key, RequestCallbacks.SuccessListener<JSONObject> successListener, RequestCallbacks.ErrorListener errorListener) {
        String url = buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));
        JSONObject requestParams = new JSONObject();
        try {
            // If `put` throws, the exception is only printed and the request is still sent with
            // whatever fields were already added.
            requestParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonEnvelopeRequest build = JsonEnvelopeRequest.newBuilder(context)
                .setUrl(url)
                .setParams(requestParams)
                .setRetryCount(1)
                .setSuccessListener(successListener)
                .setErrorListener(errorListener)
                .build();
        build.send();
    }

    /**
     * @param key             key 参数
     * @param list            列表参数，非空时随请求一起发送
     * @param successListener 成功回调
     * @param errorListener   错误回调
     */
    public void postKeyAndList(String key, List<String> list, RequestCallbacks.SuccessListener<JSONObject> successListener, RequestCallbacks.ErrorListener errorListener) {
        String url = buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), key);
            // A null or empty list leaves the field out. For example, `["a","b"]` is sent as a
            // two-element JSON array under the second key, and an empty list sends only the key
            // field.
            if (list != null && list.size() > 0) {
                requestParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), new JSONArray(list));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonEnvelopeRequest build = JsonEnvelopeRequest.newBuilder(context)
                .setUrl(url)
                .setParams(requestParams)
                .setRetryCount(1)
                .setSuccessListener(successListener)
                .setErrorListener(errorListener)
                .build();
        build.send();
    }

}
