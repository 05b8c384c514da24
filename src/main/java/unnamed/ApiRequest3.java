/*
 * Sends a single POST of an empty JSON object to a URL built from a decoded path on the host from
 * DeviceParamHelper.getBuildType(). The outcome goes to the caller's success or error listener.
 */
package unnamed;

import com.android.volley.DefaultRetryPolicy;
import android.content.Context;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public class ApiRequest3 extends BaseRequest {

    private static final String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});

    public ApiRequest3(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public String getHost() {
        return DeviceParamHelper.getBuildType();
    }

    public void postJson(RequestCallbacks.SuccessListener<JSONObject> success,
                         RequestCallbacks.ErrorListener error) {
        String url = buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));
        try {
            JSONObject data = new JSONObject();
            // The builder gets a retry count of 1, and setTag receives a Volley DefaultRetryPolicy
            // with a 30000 ms timeout, 1 retry and backoff multiplier 1.0.
            JsonEnvelopeRequest.newBuilder(AppContextHolder.getAppContext())
                    .setUrl(url)
                    .setParams(data)
                    .setSuccessListener(success)
                    .setErrorListener(error)
                    .setRetryCount(1)
                    .setTag(new DefaultRetryPolicy(30000, 1, 1.0f))
                    .build()
                    .send();
        } catch (Exception e) {
            // Any exception from building or sending is logged, printed and, when an error
            // listener was given, wrapped in a VolleyError and delivered to it.
            LogUtil.logThrowable(logTag, e);
            e.printStackTrace();
            if(error != null) {
                error.onError(new VolleyError(e));
            }
        }
    }
}
