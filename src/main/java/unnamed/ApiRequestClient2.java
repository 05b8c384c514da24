/*
 * Sends three kinds of request through the builder from BaseRequest: a config fetch, a key/value
 * submission and an event report. Each one builds its URL with DeviceParamHelper.buildSignature
 * from the build type, a decoded string and one path constant. It then sends the request with a
 * retry count of 1. Callers get results through the success and error listeners they pass in,
 * except for reportEvent, whose result is dropped.
 */
package unnamed;

import android.content.Context;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求client
 */
public class ApiRequestClient2 extends BaseRequest {
    private static final String BASE_PATH = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * CONFIG_PATH, PARAMS_PATH and REPORT_PATH each feed the signed URL of one request method.
     */
    private static final String CONFIG_PATH = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String PARAMS_PATH = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String REPORT_PATH = StringDecoder.decode(new byte[]{}, new byte[]{});


    public ApiRequestClient2(Context context) {
        super(context);
    }

    public void requestConfig(RequestCallbacks.SuccessListener<JSONObject> successListener, RequestCallbacks.ErrorListener errorListener) {
        String signUrl = DeviceParamHelper.buildSignature(DeviceParamHelper.getBuildType(), StringDecoder.decode(new byte[]{}, new byte[]{}), CONFIG_PATH);
        // Null params sends the config request without a JSON body.
        newRequest().setUrl(signUrl).setParams(null).setSuccessListener(successListener).setErrorListener(errorListener).setRetryCount(1).build().send();
    }

    public void requestWithParams(String key, String value, RequestCallbacks.SuccessListener<JSONObject> successListener, RequestCallbacks.ErrorListener errorListener) {
        // The body holds the key and the value under two decoded field names; if a put fails, the
        // failure is only printed and the request still goes out with whatever was added.
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put(StringDecoder.decode(new byte[]{}, new byte[]{}), key);
            jsonBody.put(StringDecoder.decode(new byte[]{}, new byte[]{}), value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String signUrl = DeviceParamHelper.buildSignature(DeviceParamHelper.getBuildType(), StringDecoder.decode(new byte[]{}, new byte[]{}), PARAMS_PATH);
        newRequest().setUrl(signUrl).setParams(jsonBody).setSuccessListener(successListener).setErrorListener(errorListener).setRetryCount(1).build().send();
    }

    public void reportEvent(String adData, String actionJson) {
        String url = DeviceParamHelper.buildSignature(DeviceParamHelper.getBuildType(), StringDecoder.decode(new byte[]{}, new byte[]{}), REPORT_PATH);
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adData);
            jsonBody.put(StringDecoder.decode(new byte[]{}, new byte[]{}), actionJson);
        } catch (JSONException e) {
        }
        // Both listeners are empty, so the caller never learns whether the report succeeded or
        // failed.
        newRequest().setUrl(url).setParams(jsonBody).setSuccessListener(new RequestCallbacks.SuccessListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject value) {
            }
        }).setErrorListener(new RequestCallbacks.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
            }
        }).setRetryCount(1).build().send();

    }


    /**
     * Returns a decoded path string to BaseRequest.
     */
    @Override
    public String getPath() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
