/*
 * Builds a server-to-server bid request from app, screen, network and device details, sends it,
 * and hands the bid response to a BiddingCallback. requestBid picks one of two transports on each
 * call: a protobuf GDTS2SBiddingBean.Req sent through ProtobufRequest, or a BidRequest object
 * serialized to JSON and queued as a BaseRequest2. Both paths end in a GDTS2SBiddingBean.Resp, so
 * callers handle one response type whichever path ran. In the JSON path the reply is copied field
 * by field into a Resp builder. One shared instance is created lazily through SingletonHolder.
 */
package unnamed;

import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.googlecode.protobuf.format.JsonFormat;
import com.talratra.guang.adsource.gdtsource.bidding.pb.GDTS2SBiddingBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton client; its only constructor is private, so instances come from getInstance.
 */
public final class GdtBiddingClient extends BaseRequest {

    // Sends the JSON bid request when enabled in the config, the protobuf one otherwise
    public void requestBid(String appId, String tagId, String buyerId, String ip, BiddingCallback<GDTS2SBiddingBean.Resp> biddingCallback) {
        // The config flag is read on every call, so changing it affects the next bid. The ip
        // argument reaches only the JSON path; the protobuf request carries no IP.
        if (ConfigManager.getInstance().isJsonBiddingEnabled()) {
            sendJsonBidRequest(appId, tagId, buyerId, ip, biddingCallback);
        } else {
            sendBidRequest(appId, tagId, buyerId, biddingCallback);
        }
    }

    private void sendBidRequest(String appId, String tagId, String buyerId, BiddingCallback<GDTS2SBiddingBean.Resp> biddingCallback) {
        int i;
        // Connection type code reported with the device
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
        // Maps the network type to a numeric code, for example Wi-Fi gives 2 and 3G gives 5; the
        // code 3 is never produced.
        if (networkType == NetworkUtils.NetworkType.NETWORK_ETHERNET) {
            i = 1;
        } else if (networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
            i = 2;
        } else if (networkType == NetworkUtils.NetworkType.NETWORK_2G) {
            i = 4;
        } else if (networkType == NetworkUtils.NetworkType.NETWORK_3G) {
            i = 5;
        } else {
            // Any type not matched above, including 5G and no network, falls through to 0.
            i = networkType == NetworkUtils.NetworkType.NETWORK_4G ? 6 : 0;
        }
        // Each caller-supplied or device string in this request is passed through
        // ParamEncoder.encode, while the JSON path sends the same values as they are.
        GDTS2SBiddingBean.Ext ext = GDTS2SBiddingBean.Ext.newBuilder().setBuyerId(ParamEncoder.encode(buyerId)).build();
        GDTS2SBiddingBean.App app = GDTS2SBiddingBean.App.newBuilder().setId(ParamEncoder.encode(appId)).setBundle(ParamEncoder.encode(AppUtils.getAppPackageName())).setName(ParamEncoder.encode(AppUtils.getAppName())).build();
        // The impression's video size is the app screen height and width at request time.
        GDTS2SBiddingBean.Imp imp = GDTS2SBiddingBean.Imp.newBuilder().setBidfloorcur(StringDecoder.decode(new byte[]{}, new byte[]{})).setTagid(ParamEncoder.encode(tagId)).setVideo(GDTS2SBiddingBean.Video.newBuilder().setH(ScreenUtils.getAppScreenHeight()).setW(ScreenUtils.getAppScreenWidth()).build()).build();
        GDTS2SBiddingBean.Device.Builder builder = GDTS2SBiddingBean.Device.newBuilder();
        // The ifa field takes the value from DeviceInfo2.getImei, and the androidId extension
        // takes the value from DeviceParamHelper.getChannel.
        GDTS2SBiddingBean.Device device = builder.setUa(ParamEncoder.encode(DeviceInfo2.getWebAgent())).setH(ScreenUtils.getScreenHeight()).setW(ScreenUtils.getAppScreenWidth()).setConnectiontype(i).setIfa(ParamEncoder.encode(DeviceInfo2.getImei(SdkCore.getAppContext()))).setMake(ParamEncoder.encode(Build.MANUFACTURER)).setModel(ParamEncoder.encode(Build.MODEL)).setOsv(ParamEncoder.encode(Build.VERSION.RELEASE)).setOs(StringDecoder.decode(new byte[]{}, new byte[]{})).setDevicetype(StringDecoder.decode(new byte[]{}, new byte[]{})).setLanguage(StringDecoder.decode(new byte[]{}, new byte[]{})).setGeo(GDTS2SBiddingBean.Geo.newBuilder().setCountry(StringDecoder.decode(new byte[]{}, new byte[]{})).build()).setExt(GDTS2SBiddingBean.DeviceExt.newBuilder().setOaid(ParamEncoder.encode(SdkCore.getParamsBuilder().getOaid())).setAndroidId(ParamEncoder.encode(DeviceParamHelper.getChannel(SdkCore.getAppContext()))).build()).build();
        ((ProtobufRequest) ProtobufRequest.newBuilder(this.context, GDTS2SBiddingBean.Resp.getDefaultInstance()).setBody(GDTS2SBiddingBean.Req.newBuilder().setExt(ext).setApp(app).addImp(imp).setDevice(device).build()).setUrl(DeviceParamHelper.buildSignature(DeviceParamHelper.getEnvType(), StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}))).setRetryCount(1).setSuccessListener(resp -> {
            // The whole response is printed as text only when debug logging is on, so the
            // formatting cost is skipped otherwise.
            if (LogUtil.isDebugEnabled()) {
                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + new JsonFormat().printToString(resp));
            }
            biddingCallback.onSuccess(resp);
        }).setErrorListener(error -> biddingCallback.onError(error.getMessage())).build()).send();
    }

    /**
     * Delegates to the holder so that the instance is created on first use, not when this class
     * loads.
     */
    public static GdtBiddingClient getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Takes the application context from SdkCore, so SdkCore must hold a context before the first
     * getInstance call.
     */
    private GdtBiddingClient() {
        super(SdkCore.getAppContext());
    }

    /**
     * Returns null; both send paths supply a full URL of their own instead.
     */
    @Override
    public String getHost() {
        return null;
    }

    private void sendJsonBidRequest(String appId, String tagId, String buyerId, String ip, final BiddingCallback<GDTS2SBiddingBean.Resp> biddingCallback) {
        int i;
        BidRequest bidRequest = new BidRequest();
        // The request id and the impression id both come from AnalyticsReporter.getVersion, so the
        // two always hold the same value.
        bidRequest.requestId = AnalyticsReporter.getVersion();
        BidRequest.Impression impression = new BidRequest.Impression();
        impression.impressionId = AnalyticsReporter.getVersion();
        impression.bidFloorCurrency = StringDecoder.decode(new byte[]{}, new byte[]{});
        BidRequest.Impression.Video video = new BidRequest.Impression.Video();
        video.height = ScreenUtils.getAppScreenHeight();
        video.width = ScreenUtils.getAppScreenWidth();
        impression.video = video;
        impression.tagId = tagId;
        // The request always carries exactly one impression.
        List<BidRequest.Impression> impressions = new ArrayList<>();
        impressions.add(impression);
        bidRequest.impressions = impressions;
        BidRequest.Publisher publisher = new BidRequest.Publisher();
        publisher.publisherId = appId;
        publisher.bundle = AppUtils.getAppPackageName();
        publisher.publisherName = AppUtils.getAppName();
        bidRequest.app = publisher;
        BidRequest.DeviceInfo deviceInfo = new BidRequest.DeviceInfo();
        deviceInfo.userAgent = DeviceInfo2.getWebAgent();
        deviceInfo.height = ScreenUtils.getScreenHeight();
        deviceInfo.width = ScreenUtils.getAppScreenWidth();
        // Connection type code reported with the device
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
        if (networkType == NetworkUtils.NetworkType.NETWORK_ETHERNET) {
            i = 1;
        } else if (networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
            i = 2;
        } else if (networkType == NetworkUtils.NetworkType.NETWORK_2G) {
            i = 4;
        } else if (networkType == NetworkUtils.NetworkType.NETWORK_3G) {
            i = 5;
        } else {
            i = networkType == NetworkUtils.NetworkType.NETWORK_4G ? 6 : 0;
        }
        // Uses the same network-to-code table as the protobuf path.
        deviceInfo.connectionType = i;
        deviceInfo.ifa = DeviceInfo2.getImei(SdkCore.getAppContext());
        // The MD5 is taken from ifa, so ifa must be assigned before this line.
        deviceInfo.didMd5 = Md5Util.md5(deviceInfo.ifa);
        deviceInfo.ip = ip;
        BidRequest.DeviceInfo.Geo geo = new BidRequest.DeviceInfo.Geo();
        geo.country = StringDecoder.decode(new byte[]{}, new byte[]{});
        deviceInfo.geo = geo;
        deviceInfo.make = Build.MANUFACTURER;
        deviceInfo.model = Build.MODEL;
        deviceInfo.os = StringDecoder.decode(new byte[]{}, new byte[]{});
        deviceInfo.osVersion = Build.VERSION.RELEASE;
        deviceInfo.deviceType = StringDecoder.decode(new byte[]{}, new byte[]{});
        deviceInfo.language = StringDecoder.decode(new byte[]{}, new byte[]{});
        BidRequest.DeviceInfo.DeviceExt deviceExt = new BidRequest.DeviceInfo.DeviceExt();
        deviceExt.oaid = SdkCore.getParamsBuilder().getOaid();
        deviceExt.androidId = DeviceParamHelper.getChannel(SdkCore.getAppContext());
        deviceInfo.deviceExt = deviceExt;
        bidRequest.device = deviceInfo;
        BidRequest.AppInfo appInfo = new BidRequest.AppInfo();
        appInfo.buyerId = buyerId;
        bidRequest.extension = appInfo;
        // The URL is decoded once here and captured by both listeners, which log it again.
        String url = StringDecoder.decode(new byte[]{}, new byte[]{});
        try {
            // fastjson serializes the bean, and the text is then parsed into an org.json
            // JSONObject for BaseRequest2; a parse failure lands in the outer catch and reaches
            // the callback as onError.
            final JSONObject requestJson = new JSONObject(JSON.toJSONString(bidRequest));
            LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + url);
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + requestJson.toString());
            LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            // The request is added to the shared queue from AppConfig; the first lambda handles a
            // JSON reply and the second handles a failed request.
            AppConfig.getRequestQueue(SdkCore.getAppContext()).add(new BaseRequest2(1, url, requestJson, response -> {
                LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + url);
                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + response.toString());
                LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                try {
                    // Top-level fields missing from the reply become empty strings instead of
                    // failing the parse.
                    GDTS2SBiddingBean.Resp.Builder respBuilder = GDTS2SBiddingBean.Resp.newBuilder().setId(response.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), "")).setBidid(response.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), "")).setCur(response.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), "")).setToken(response.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), "")).setNbr(response.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), ""));
                    JSONArray seatBids = response.optJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // A reply with no seat bid array, or an empty one, still produces a successful
                    // Resp that has no seat bids.
                    if (seatBids != null && seatBids.length() > 0) {
                        for (int j = 0; j < seatBids.length(); j++) {
                            JSONObject seatBidJson = seatBids.optJSONObject(j);
                            // Null entries in the array are skipped; every other seat is added,
                            // even when its bid list is empty.
                            if (seatBidJson != null) {
                                GDTS2SBiddingBean.SeatBid.Builder seatBidBuilder = GDTS2SBiddingBean.SeatBid.newBuilder().setSeat(seatBidJson.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), ""));
                                JSONArray bids = seatBidJson.optJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{}));
                                if (bids != null && bids.length() > 0) {
                                    for (int k = 0; k < bids.length(); k++) {
                                        JSONObject bidJson = bids.optJSONObject(k);
                                        if (bidJson != null) {
                                            // If the price key is absent, a decoded default string
                                            // is parsed in its place; non-numeric text throws
                                            // NumberFormatException, which the catch below turns
                                            // into onError. A missing height or width falls back
                                            // to the device size sent in the request.
                                            seatBidBuilder.addBid(GDTS2SBiddingBean.Bid.newBuilder().setPrice(Double.parseDouble(bidJson.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})))).setLurl(bidJson.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), "")).setNurl(bidJson.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), "")).setId(bidJson.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), "")).setImpid(bidJson.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), "")).setCid(bidJson.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), "")).setCrid(bidJson.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), "")).setBundle(bidJson.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), "")).setH(bidJson.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), bidRequest.device.height)).setW(bidJson.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), bidRequest.device.width)).build());
                                        }
                                    }
                                }
                                respBuilder.addSeatbid(seatBidBuilder.build());
                            }
                        }
                    }
                    // The callback is called only after every seat and bid has been copied into
                    // the builder.
                    biddingCallback.onSuccess(respBuilder.build());
                } catch (Exception e) {
                    // Any exception while building the response is reported by its message alone.
                    biddingCallback.onError(e.getMessage());
                }
            }, error -> {
                // A decoded default message is used when the error object is null; otherwise the
                // error's own message replaces it.
                String message = StringDecoder.decode(new byte[]{}, new byte[]{});
                if (error != null) {
                    message = error.getMessage();
                }
                LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + url);
                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + message);
                LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                // Network failures reach the caller only as a message string, in the same way as
                // parse failures.
                biddingCallback.onError(message);
            }));
        } catch (Exception e) {
            // Catches failures raised before the request is queued, such as JSON conversion
            // errors.
            biddingCallback.onError(e.getMessage());
        }
    }

    /**
     * Holder idiom: the JVM initializes this class, and so creates INSTANCE, only once, on first
     * access.
     */
    public static class SingletonHolder {
        private static final GdtBiddingClient INSTANCE = new GdtBiddingClient();

        private SingletonHolder() {
        }

        public static GdtBiddingClient getInstance() {
            return INSTANCE;
        }
    }
}
