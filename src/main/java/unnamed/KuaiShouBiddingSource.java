/*
 * Requests server-side bids for one ad position and delivers them as a protobuf Resp through a
 * BiddingCallback. requestBidding picks one of two transports by a config flag: a protobuf request
 * to a signed URL on the environment host, or a JSON POST whose JSON reply is copied field by
 * field into the same Resp shape, so callers handle one type either way. One shared instance,
 * built with the SDK application context, comes from the nested Holder.
 */
package unnamed;

import com.googlecode.protobuf.format.JsonFormat;
import com.talratra.guang.adsource.kuaishousource.bidding.pb.KuaiShouS2SBiddingBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class KuaiShouBiddingSource extends BaseRequest {
    public KuaiShouBiddingSource() {
        super(SdkCore.getAppContext());
    }

    public static KuaiShouBiddingSource getSharedInstance() {
        return Holder.getInstance();
    }

    @Override
    public String getHost() {
        // The environment type serves as the host, and the protobuf path also passes it to
        // buildSignature.
        return DeviceParamHelper.getEnvType();
    }

    @Override
    public String getPath() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    // Uses the JSON bidding request when enabled in the config, otherwise the protobuf request.
    public final void requestBidding(String sdkToken, String posId, String packageName, BiddingCallback<KuaiShouS2SBiddingBean.Resp> callback) {
        // The flag is read on every call, so a config change applies to the next request; only the
        // JSON path sends the app key and package name.
        if (ConfigManager.getInstance().isS2sEnabled()) {
            postBiddingJson(sdkToken, posId, ConfigManager.getInstance().getAppKey(), packageName, callback);
        } else {
            sendBiddingRequest(sdkToken, posId, callback);
        }
    }

    private void sendBiddingRequest(String sdkToken, String posId, BiddingCallback<KuaiShouS2SBiddingBean.Resp> callback) {
        // Long.parseLong throws NumberFormatException for a non-numeric posId such as "12a", and
        // nothing here catches it, so it reaches the caller of requestBidding rather than the
        // callback.
        ProtobufRequest<KuaiShouS2SBiddingBean.Resp> request = ProtobufRequest.newBuilder(context, KuaiShouS2SBiddingBean.Resp.getDefaultInstance())
                .setBody(KuaiShouS2SBiddingBean.Req.newBuilder()
                        .setSdkToken(ParamEncoder.encode(sdkToken))
                        .addAdImpInfo(KuaiShouS2SBiddingBean.AdImpInfo.newBuilder()
                                .setPosId(Long.parseLong(posId))
                                .build())
                        .build())
                .setUrl(DeviceParamHelper.buildSignature(DeviceParamHelper.getEnvType(), StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})))
                .setRetryCount(1)
                .setSuccessListener(resp -> {
                    // The response is formatted as JSON text only when debug logging is on, so the
                    // formatting cost is skipped otherwise.
                    if (LogUtil.isDebugEnabled()) LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + new JsonFormat().printToString(resp));
                    callback.onSuccess(resp);
                })
                .setErrorListener(e -> callback.onError(e.getMessage()))
                .build();
        request.send();
    }

    private final void postBiddingJson(String sdkToken, String posId, String appKey, String packageName, BiddingCallback<KuaiShouS2SBiddingBean.Resp> callback) {
        // The URL is fixed here and built without getHost or getPath, unlike the protobuf path.
        String url = StringDecoder.decode(new byte[]{}, new byte[]{});
        try {
            JSONObject body = new JSONObject();
            body.put(StringDecoder.decode(new byte[]{}, new byte[]{}), appKey);
            body.put(StringDecoder.decode(new byte[]{}, new byte[]{}), packageName);
            body.put(StringDecoder.decode(new byte[]{}, new byte[]{}), sdkToken);
            JSONArray adImpInfos = new JSONArray();
            JSONObject adImpInfo = new JSONObject();
            // posId stays a string in this path, so a non-numeric id does not fail locally as it
            // does in the protobuf path.
            adImpInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), posId);
            adImpInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 1);
            // The array always holds exactly one impression entry, at index 0.
            adImpInfos.put(0, adImpInfo);
            body.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adImpInfos);
            LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + url);
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + body.toString());
            LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            // The request is queued on the shared app request queue; the first lambda handles a
            // JSON reply, the second a failure.
            AppConfig.getRequestQueue(SdkCore.getAppContext()).add(new BaseRequest2(1, url, body, response -> {
                LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + url);
                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + response.toString());
                LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                try {
                    // Missing fields fall back to defaults instead of throwing: -1 for result and
                    // llsid, empty strings for text. A reply with no llsid still yields a Resp,
                    // with requestId "-1".
                    long result = response.optLong(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
                    String errorMsg = response.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
                    long llsid = response.optLong(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
                    KuaiShouS2SBiddingBean.KsOriginResponse.Builder origin = KuaiShouS2SBiddingBean.KsOriginResponse.newBuilder()
                            .setResult(result)
                            .setErrorMsg(errorMsg)
                            .setLlsid(llsid)
                            .setEgid(response.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), ""))
                            .setCookie(response.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), ""))
                            .setImpAdInfo(response.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), ""))
                            .setExtra(response.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), ""));
                    JSONArray ads = response.optJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // Entries that are not JSON objects are skipped; a missing creative id becomes
                    // -1 and missing prices 0, so a bid carrying only a creative id reports ecpm 0
                    // and bidEcpm 0.
                    if (ads != null && ads.length() > 0) {
                        for (int i = 0; i < ads.length(); i++) {
                            JSONObject ad = ads.optJSONObject(i);
                            if (ad != null) {
                                origin.addAdBids(KuaiShouS2SBiddingBean.AdBids.newBuilder()
                                        .setCreativeId(ad.optLong(StringDecoder.decode(new byte[]{}, new byte[]{}), -1))
                                        .setEcpm(ad.optLong(StringDecoder.decode(new byte[]{}, new byte[]{}), 0))
                                        .setBidEcpm(ad.optLong(StringDecoder.decode(new byte[]{}, new byte[]{}), 0))
                                        .setWinNoticeUrl(ad.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), ""))
                                        .setLossNoticeUrl(ad.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), ""))
                                        .build());
                            }
                        }
                    }
                    // The request id is the llsid as text, so 12345 becomes "12345".
                    KuaiShouS2SBiddingBean.Resp out = KuaiShouS2SBiddingBean.Resp.newBuilder()
                            .setRequestId("" + llsid)
                            .setKsOriginResponse(origin.build())
                            .build();
                    callback.onSuccess(out);
                } catch (Exception e) {
                    // Any exception during mapping, including one thrown from callback.onSuccess
                    // itself, goes to onError with its message, which can be null.
                    callback.onError(e.getMessage());
                }
            }, error -> {
                // A fixed default message is used only when the error object is null; otherwise
                // its message replaces it, even when that message is null.
                String msg = StringDecoder.decode(new byte[]{}, new byte[]{});
                if (error != null) msg = error.getMessage();
                LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + url);
                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + msg);
                LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                callback.onError(msg);
            }));
        } catch (Exception e) {
            // Failures while building the body or queuing the request go to the callback rather
            // than being thrown to the caller.
            callback.onError(e.getMessage());
        }
    }

    /**
     * INSTANCE is created when Holder is first initialized, which the JVM performs once under its
     * class-initialization lock, so getSharedInstance needs no locking of its own.
     */
    public static class Holder {
        private static final KuaiShouBiddingSource INSTANCE = new KuaiShouBiddingSource();
        private Holder() {}
        public static KuaiShouBiddingSource getInstance() {
            return INSTANCE;
        }
    }
}
