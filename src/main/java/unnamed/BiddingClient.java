/*
 * Sends server-to-server bidding requests as protobuf messages and reports the result through a
 * BiddingCallback. Both methods encode the caller's token, build one ad slot id from the app key,
 * slot id and ad type, and send with one retry. The custom variant uses another request and
 * response schema in raw mode, then converts its reply into the same Resp type the plain variant
 * returns, so callers handle a single shape.
 */
package unnamed;

import com.googlecode.protobuf.format.JsonFormat;
import com.talratra.guang.adsource.csjsource.bidding.pb.CSJS2SBiddingBean;
import com.talratra.guang.adsource.csjsource.bidding.pb.CSJS2SBiddingCustomBean;

public final class BiddingClient extends BaseRequest {

    public static class Holder {
        /**
         * Created when Holder is first accessed, following Java class-initialization rules; the
         * public constructor still allows other instances.
         */
        public static final BiddingClient INSTANCE = new BiddingClient();
    }

    public BiddingClient() {
        super(SdkCore.getAppContext());
    }

    // Requests CSJ S2S bidding for the given slot
    public final void requestBidding(String s2sToken, String slotId, String adType, BiddingCallback<CSJS2SBiddingBean.Resp> callback) {
        // Only the encoded form of the token goes into the request.
        String encryptedToken = ParamEncoder.encode(s2sToken);
        // The default Resp instance gives the request the message type to parse the reply into.
        ProtobufRequest<CSJS2SBiddingBean.Resp> request = ProtobufRequest.newBuilder(context, CSJS2SBiddingBean.Resp.getDefaultInstance())
                .setBody(CSJS2SBiddingBean.Req.newBuilder()
                        .setToken(encryptedToken)
                        .addAdsLots(StringDecoder.decode(new byte[]{}, new byte[]{}) + SdkCore.getAppKey() +
                                StringDecoder.decode(new byte[]{}, new byte[]{}) + slotId +
                                StringDecoder.decode(new byte[]{}, new byte[]{}) + adType
                        )
                        .build())
                .setUrl(DeviceParamHelper.buildSignature(DeviceParamHelper.getEnvType(),
                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{})))
                .setRetryCount(1)
                .setSuccessListener(resp -> {
                    // Formatting the reply to JSON happens only when debug logging is on; the
                    // callback fires either way.
                    if (LogUtil.isDebugEnabled()) {
                        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + new JsonFormat().printToString(resp));
                    }
                    callback.onSuccess(resp);
                })
                .setErrorListener(error -> callback.onError(error.getMessage()))
                .build();
        request.send();
    }

    public final void requestCustomBidding(String s2sToken, String slotId, String adType, String ip, BiddingCallback<CSJS2SBiddingBean.Resp> callback) {
        // The request id field gets the encoded version string from AnalyticsReporter, and the IP
        // is encoded the same way as the token.
        String encryptedToken = ParamEncoder.encode(s2sToken);
        // asRaw puts this request in raw mode, which requestBidding does not do.
        ProtobufRequest<CSJS2SBiddingCustomBean.BidResponse> request = ProtobufRequest.newBuilder(context, CSJS2SBiddingCustomBean.BidResponse.getDefaultInstance())
                .asRaw()
                .setBody(CSJS2SBiddingCustomBean.BidRequest.newBuilder()
                        .setRequestId(ParamEncoder.encode(AnalyticsReporter.getVersion()))
                        .setAdxName(StringDecoder.decode(new byte[]{}, new byte[]{}))
                        .setIp(ParamEncoder.encode(ip))
                        .addAdslots(CSJS2SBiddingCustomBean.BidRequest.AdSlot.newBuilder()
                                .setId(StringDecoder.decode(new byte[]{}, new byte[]{})
                                        + SdkCore.getAppKey()
                                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + slotId
                                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + adType).build()
                        )
                        .setSdkToken(encryptedToken)
                        .build())
                .setUrl(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .setRetryCount(1)
                .setSuccessListener(response -> {
                    // Unlike requestBidding, the reply is formatted and logged on every success,
                    // not only when debug logging is on.
                    LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + new JsonFormat().printToString(response));
                    // Status code, reason and description are copied even when no ads come back,
                    // so the callback always gets a Resp.
                    CSJS2SBiddingBean.Resp.Builder builder = CSJS2SBiddingBean.Resp.newBuilder()
                            .setStatusCode(response.getStatusCode())
                            .setReason(response.getReason())
                            .setDesc(response.getDesc());
                    if (response.getAdsCount() > 0) {
                        // Only the first ad is read; its price is divided by 100, so 1250 becomes
                        // 12.5.
                        builder.setPrice(response.getAds(0).getPrice() / 100.0);
                        CSJS2SBiddingCustomBean.BidResponse.Ad.MaterialMeta creative = response.getAds(0).getCreative();
                        // True when the creative carries at least one win notice URL; lossUrlBlank
                        // works the same way for loss notice URLs.
                        boolean winUrlBlank = creative.getWinNoticeUrlCount() > 0;
                        boolean lossUrlBlank = creative.getLossNoticeUrlCount() > 0;
                        // adm and the notice URLs are copied only if some notice URL exists;
                        // otherwise the Resp carries just the status fields and the price.
                        if (winUrlBlank || lossUrlBlank) {
                            builder.setAdm(creative.getAdm());
                            for (String url : creative.getWinNoticeUrlList()) {
                                builder.addWinNoticeUrl(url);
                            }
                            for (String url : creative.getLossNoticeUrlList()) {
                                builder.addLossNoticeUrl(url);
                            }
                        }
                    }
                    callback.onSuccess(builder.build());
                })
                .setErrorListener(error -> callback.onError(error.getMessage()))
                .build();
        request.send();
    }

    @Override
    public String getPath() {
        // Both request methods set their full URL themselves.
        return null;
    }
}
