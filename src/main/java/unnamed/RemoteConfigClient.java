/*
 * Sends the two remote configuration requests, one for global config and one for SDK config, to
 * URLs signed with the current network type and this client's path. The global request sends a
 * protobuf body with the reward counter and supported group packages. It converts the reply with
 * AdConfigConverter before passing it on. The SDK request sends the same two values as JSON and
 * hands the raw JSONObject to the listener.
 */
package unnamed;

import com.android.volley.DefaultRetryPolicy;
import android.content.Context;

import com.talratra.guang.adcore.ad.data.pb.GlobalConfigBeanPb;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfigClient extends BaseRequest {

    private static final String BASE_PATH = StringDecoder.decode(new byte[]{}, new byte[]{});

    public RemoteConfigClient(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public String buildUrl(String api) {
        return DeviceParamHelper.buildSignature(DeviceParamHelper.getNetType(), getPath(), api);
    }

    public void requestGlobalConfig(RequestResult.Listener<AdConfig4> listener, RequestResult.ErrorListener errorListener) {
        String url = buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));

        GlobalConfigBeanPb.Req.Builder builder = GlobalConfigBeanPb.Req.newBuilder()
                .setOperationCount((int) RewardState.getInstance().getCounter())
                .setSupportGroupPackages(AdSdk.getAppConfig().getSupportGroupPackages());

        ProtobufRequest.newBuilder(AdSdk.getAppContext(), GlobalConfigBeanPb.Resp.getDefaultInstance())
                .setBody(builder.build())
                .setUrl(url)
                .setRetryCount(1)
                .setSuccessListener(resp -> {
                    // A null listener is allowed here, and the response is then dropped after
                    // conversion.
                    if (listener != null) {
                        listener.onResponse(AdConfigConverter.convertGlobalConfig(resp));
                    }
                })
                .setErrorListener(errorListener)
                .setTag(new DefaultRetryPolicy(10000, 1, 1.0f))
                .build()
                .send();
    }

    public void requestSdkConfig(RequestResult.Listener<JSONObject> listener, RequestResult.ErrorListener errorListener) {
        String url = buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));

        JSONObject jsonObject = null;
        try {
            // If a put throws, the exception is swallowed, later keys are skipped and the request
            // is still sent with whatever was added.
            jsonObject = new JSONObject();
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AdSdk.getAppConfig().getSupportGroupPackages());
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), RewardState.getInstance().getCounter());
        } catch (JSONException ignore) {
        }

        JsonEnvelopeRequest.newBuilder(AdSdk.getAppContext())
                .setUrl(url)
                .setParams(jsonObject)
                .setSuccessListener(listener)
                .setErrorListener(errorListener)
                .setRetryCount(1)
                .setTag(new DefaultRetryPolicy(10000, 1, 1.0f))
                .build()
                .send();
    }
}
