/*
 * Posts small JSON bodies to a config endpoint, with the URL built by BaseRequest. Both post
 * methods build the URL from a decoded path and put their arguments under decoded keys. They send
 * through JsonEnvelopeRequest with SdkCore's application context rather than the constructor's
 * Context.
 */
package unnamed;

import com.android.volley.DefaultRetryPolicy;
import android.content.Context;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigRequest extends BaseRequest {
    public ConfigRequest(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        return StringDecoder.decode(new byte[]{},
                new byte[]{});
    }
    
    @Override
    public String getHost() {
        // Host selection is left entirely to DeviceParamHelper.getBuildType().
        return DeviceParamHelper.getBuildType();
    }
    
    /**
     * 发送带有两个参数的请求
     *
     * @param firstParam 第一个参数
     * @param secondParam 第二个参数
     * @param successListener 成功回调
     * @param errorListener 失败回调
     */
    public void postWithParams(String firstParam,
                             String secondParam,
                             ResponseCallbacks.SuccessListener<JSONObject> successListener,
                             ResponseCallbacks.ErrorListener errorListener) {
        String url = buildUrl(StringDecoder.decode(new byte[]{},
                new byte[]{}));
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), firstParam);
            requestBody.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), secondParam);
            // A DefaultRetryPolicy with a 15000 ms initial timeout, one retry and backoff
            // multiplier 1 goes in through setTag, alongside setRetryCount(1). A null argument
            // leaves its key out of the body, since JSONObject.put with a null value removes the
            // key.
            JsonEnvelopeRequest.newBuilder(SdkCore.getAppContext())
                    .setUrl(url)
                    .setParams(requestBody)
                    .setSuccessListener(successListener)
                    .setErrorListener(errorListener)
                    .setRetryCount(1)
                    .setTag(new DefaultRetryPolicy(15000, 1, 1f))
                    .build()
                    .send();
        } catch (JSONException e) {
            // A JSONException raised inside the try is wrapped in a VolleyError. With no error
            // listener the failure is dropped without any report.
            if (errorListener != null) {
                errorListener.onError(new VolleyError(e));
            }
        }
    }
    /**
     * 发送带有一个参数的请求
     *
     * @param param 参数
     * @param successListener 成功回调
     * @param errorListener 失败回调
     */
    public void postWithParam(String param,
                  ResponseCallbacks.SuccessListener<JSONObject> successListener,
                  ResponseCallbacks.ErrorListener errorListener) {
         // Same request as postWithParams, but the body carries a single key.
         String url = buildUrl(StringDecoder.decode(new byte[]{},
                 new byte[]{}));
         JSONObject requestBody = new JSONObject();
     
         try {
             requestBody.put(StringDecoder.decode(new byte[]{},
                     new byte[]{}), param);
             JsonEnvelopeRequest.newBuilder(SdkCore.getAppContext())
                     .setUrl(url)
                     .setParams(requestBody)
                     .setSuccessListener(successListener)
                     .setErrorListener(errorListener)
                     .setRetryCount(1)
                     .setTag(new DefaultRetryPolicy(15000, 1, 1f))
                     .build()
                     .send();
         } catch (JSONException e) {
             if (errorListener != null) {
                 errorListener.onError(new VolleyError(e));
             }
         }
     }
}
