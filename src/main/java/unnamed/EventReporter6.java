/*
 * Sends fire-and-forget statistics events as JSON POST requests. The URL comes from a decoded path
 * and one of two decoded endpoints, chosen by the SwitchConfig mode, and is passed through
 * DeviceParamHelper.buildSignature with an app id. The two send methods build a two-field body
 * that differs only in the first value. Both register success and error callbacks that do nothing,
 * so the outcome is never seen by the caller.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter6 extends BaseRequest {

    public EventReporter6(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public String buildUrl(String appId) {
        // The endpoint is resolved on each call, so a mode change applies to the next event sent.
        return DeviceParamHelper.buildSignature(resolveEndpoint(), getPath(), appId);
    }

    private String resolveEndpoint() {
        // Mode 0 selects the first endpoint and every other mode selects the second.
        int mode = AdModuleRegistry.getModule(SwitchConfig.class).getMode();
        if (mode == 0) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        } else {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
    }

    /**
     * 上报事件
     */
    public void sendEvent(String event) {
        JSONObject jsonObject = new JSONObject();
        try {
            // This variant always sends the fixed value 2 in the first field.
            int value = 2;
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), value);
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), event);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Uses the context inherited from BaseRequest. The response and any error are dropped by
        // the empty callbacks below.
        JsonEnvelopeRequest.newBuilder(context)
                .setUrl(url)
                .setParams(jsonObject).setRetryCount(Request.Method.POST).setSuccessListener(new RequestCallbacks.SuccessListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject object) {

                    }
                }).setErrorListener(new RequestCallbacks.ErrorListener() {
                    @Override
                    public void onError(VolleyError error) {

                    }
                }).build().send();
    }

    //埋点
    public void sendEventWithValue(String event, int value) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The first field carries whatever StatisticsReporter2.selectBaseUrl returns for the
            // given value instead of the fixed 2.
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StatisticsReporter2.selectBaseUrl(value));
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), event);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));
        JsonEnvelopeRequest.newBuilder(context)
                .setUrl(url)
                .setParams(jsonObject).setRetryCount(Request.Method.POST).setSuccessListener(new RequestCallbacks.SuccessListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject object) {

                    }
                }).setErrorListener(new RequestCallbacks.ErrorListener() {
                    @Override
                    public void onError(VolleyError error) {

                    }
                }).build().send();
    }
}
