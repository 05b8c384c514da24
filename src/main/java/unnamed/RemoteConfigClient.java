package unnamed;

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
    public String getBaseUrl() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public String buildUrl(String api) {
        return UrlBuilder.build(UrlBuilder.getHost(), getBaseUrl(), api);
    }

    public void requestGlobalConfig(RequestResult.Listener<AdConfig4> listener, RequestResult.ErrorListener errorListener) {
        String url = buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));

        GlobalConfigBeanPb.Req.Builder builder = GlobalConfigBeanPb.Req.newBuilder()
                .setOperationCount((int) OperationCounter.getInstance().getCount())
                .setSupportGroupPackages(AdSdk.getParams().getSupportGroupPackages());

        ProtoRequest.builder(AdSdk.getContext(), GlobalConfigBeanPb.Resp.getDefaultInstance())
                .setRequestMessage(builder.build())
                .setUrl(url)
                .setMethod(1)
                .setListener(resp -> {
                    if (listener != null) {
                        listener.onResponse(ConfigConverter.convert(resp));
                    }
                })
                .setErrorListener(errorListener)
                .setRetryPolicy(new NetRetryPolicy(10000, 1, 1.0f))
                .build()
                .request();
    }

    public void requestSdkConfig(RequestResult.Listener<JSONObject> listener, RequestResult.ErrorListener errorListener) {
        String url = buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AdSdk.getParams().getSupportGroupPackages());
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), OperationCounter.getInstance().getCount());
        } catch (JSONException ignore) {
        }

        JsonObjectNetRequest.builder(AdSdk.getContext())
                .setUrl(url)
                .setRequestData(jsonObject)
                .setListener(listener)
                .setErrorListener(errorListener)
                .setMethod(1)
                .setRetryPolicy(new NetRetryPolicy(10000, 1, 1.0f))
                .build()
                .request();
    }
}
