/*
 * Builds signed URLs and sends the three config requests of the ad layer: two protobuf strategy
 * requests and one JSON config request. Each URL comes from buildUrl, which passes the
 * mode-dependent host, the fixed base path and an endpoint path to the signature helper. Results
 * and errors come back only through the caller's listeners.
 */
package unnamed;

import com.android.volley.DefaultRetryPolicy;
import android.content.Context;

import com.talratra.guang.adcore.ad.data.pb.AdAutoStrategyFileProto;
import com.talratra.guang.adcore.ad.data.pb.AdAutoStrategyProto;

import org.json.JSONObject;

public class AdStrategyRequester extends BaseRequest {
    public AdStrategyRequester(Context c) {
        super(c);
    }

    @Override
    public String getHost() {
        // getModule returns null until AdModuleRegistry.initModules has created the SwitchConfig
        // module, so that step must come first. Mode 0 picks one host and any other mode picks the
        // other.
        if (AdModuleRegistry.getModule(SwitchConfig.class).getMode() == 0) {
            return StringDecoder.decode(new byte[]{},
                    new byte[]{});
        }
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * The flag selects one of two endpoint paths.
     */
    private String getStrategyPath(boolean encrypt) {
        return encrypt ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{},
                new byte[]{});
    }

    private String getStrategyFilePath(boolean encrypt) {
        return encrypt ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{},
                new byte[]{});
    }

    @Override
    public String buildUrl(String path) {
        return DeviceParamHelper.buildSignature(getHost(), getPath(), path);
    }
    public void requestStrategy(RequestCallbacks.SuccessListener<AdAutoStrategyProto.AdAutoStrategyResponse> listener, RequestCallbacks.ErrorListener errorListener) {
        String postUrl = buildUrl(getStrategyPath(true));
        AdAutoStrategyProto.AdAutoStrategyRequest.Builder msg = AdAutoStrategyProto.AdAutoStrategyRequest.newBuilder();
        // Sends an empty request message with one retry, passing the response type's default
        // instance to the builder.
        ProtobufRequest.newBuilder(SdkCore.getAppContext(), AdAutoStrategyProto.AdAutoStrategyResponse.getDefaultInstance()).setBody(msg.build()).setUrl(postUrl).setRetryCount(1).setSuccessListener(listener).setErrorListener(errorListener).build().send();
    }

    public void requestStrategyFile(RequestCallbacks.SuccessListener<AdAutoStrategyFileProto.AdAutoStrategyFileResponse> listener, RequestCallbacks.ErrorListener errorListener) {
        String postUrl = buildUrl(getStrategyFilePath(true));
        AdAutoStrategyFileProto.AdAutoStrategyFileRequest.Builder msg = AdAutoStrategyFileProto.AdAutoStrategyFileRequest.newBuilder();
        ProtobufRequest.newBuilder(SdkCore.getAppContext(), AdAutoStrategyFileProto.AdAutoStrategyFileResponse.getDefaultInstance()).setBody(msg.build()).setUrl(postUrl).setRetryCount(1).setSuccessListener(listener).setErrorListener(errorListener).build().send();
    }

    public void requestAdConfig(RequestCallbacks.SuccessListener<JSONObject> listener, RequestCallbacks.ErrorListener errorListener){

        // Uses the false branch of the file path, so this request goes to a different endpoint
        // than requestStrategyFile, with an empty JSON body sent unencrypted.
        String postUrl = buildUrl(getStrategyFilePath(false));
        JSONObject jo = new JSONObject();
        // DefaultRetryPolicy(30000, 3, 1.0f) is a 30 s initial timeout with up to 3 retries and a
        // backoff multiplier of 1.0, so the timeout does not grow between tries. It is handed to
        // the builder as the tag.
        JsonEnvelopeRequest json = JsonEnvelopeRequest.newBuilder(SdkCore.getAppContext()).setUrl(postUrl)
                .setParams(jo).setSuccessListener(listener)
                .setEncrypted(false).setErrorListener(errorListener)
                .setRetryCount(1).setTag(new DefaultRetryPolicy(30000, 3, 1.0f))
                .build();

        json.send();
    }
    @Override
    public String getPath() {
        return StringDecoder.decode(new byte[]{},
                new byte[]{});
    }
}
