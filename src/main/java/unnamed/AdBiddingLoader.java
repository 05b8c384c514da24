/*
 * Drives one ad position either through server-side bidding or through a direct load with the
 * TTAdSdk. With server bidding, startBidding sends the subclass's bid token through BiddingClient.
 * A usable response stores the ad markup in adm and hands the price and the win and loss notice
 * URLs to onBiddingSuccess; any failure goes through postBidStatus, which ends the load once and
 * fires the loss URLs. Before the real request, startRequest writes the win price into adm, and
 * buildLoadAdSlot packs adm, sizes and bid parameters into the AdSlot. Notice URL lists travel as
 * JSON array strings, and the report methods and fireShowUrls send one request per URL.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.protobuf.ProtocolStringList;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import com.talratra.guang.adcore.global.AdSourceType;
import com.talratra.guang.adsource.csjsource.bidding.pb.CSJS2SBiddingBean;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Subclasses must supply getBidToken. They may also override getMediaObject, which returns null
 * here, so that the error path of reportExtras can record the media object's class name.
 */
public abstract class AdBiddingLoader extends BiddingAdLoader {

    /**
     * 渲染自控是否开启
     */
    public boolean renderControlEnabled;
    /**
     * 广告素材数据
     */
    public String adm;

    public AdBiddingLoader(Context context,
                           AbstractPlugin plugin,
                           PositionConfigBean.PositionConfigItem adPositionConfigBean,
                           AdListener2 adRequestListener,
                           AdRequestParams adRequestParams,
                           String traceId
    ) {
        super(context, plugin, adPositionConfigBean, adRequestListener, adRequestParams, traceId);
    }

    /**
     * Without server bidding the load goes straight to loadAd, and no token is needed. With it, an
     * empty token ends the attempt with status 504 before any network call. Otherwise
     * ConfigManager picks between the extended request, which also sends biddingExtra, and the
     * plain one, which carries only the token, appId and codeId.
     */
    @Override
    public void startBidding() {
        if (isServerBidding()) {
            if (TextUtils.isEmpty(getBidToken())) {
                postBidStatus(String.valueOf(504), StringCipher.decode(new byte[]{}, new byte[]{}));
                return;
            }

            BiddingClient biddingClient = BiddingClient.Holder.INSTANCE;
            String bidToken = getBidToken();
            BiddingCallback<CSJS2SBiddingBean.Resp> callback = new BiddingCallback<CSJS2SBiddingBean.Resp>() {
                // The status is always 510 here, and an error with empty text falls back to a
                // fixed message.
                @Override
                public void onError(String error) {
                    String failureMsg = TextUtils.isEmpty(error) ? StringCipher.decode(new byte[]{}, new byte[]{}) :
                            error;
                    postBidStatus(String.valueOf(510), failureMsg);
                }

                @Override
                public void onSuccess(final CSJS2SBiddingBean.Resp response) {
                    UiThread.post(() -> {
                        String statusCode = String.valueOf(response.getStatusCode());
                        if (TextUtils.isEmpty(statusCode)) {
                            statusCode = String.valueOf(512);
                        }
                        // adm is assigned before the status check, so it holds the response's
                        // markup whichever way the check goes.
                        adm = response.getAdm();
                        if (StringCipher.decode(new byte[]{}, new byte[]{}).equals(statusCode)
                                && !TextUtils.isEmpty(adm)) {
                            try {
                                Double price = Double.parseDouble(String.valueOf(response.getPrice()));
                                ProtocolStringList winUrls = response.getWinNoticeUrlList();
                                ProtocolStringList lossUrls = response.getLossNoticeUrlList();
                                reportBidResult(AdBiddingLoader.this, adm, price, JSON.toJSONString(winUrls),
                                        JSON.toJSONString(lossUrls));
                                return;
                            } catch (Exception e) {
                                statusCode = String.valueOf(512);
                            }
                        }
                        String desc = response.getDesc();
                        postBidStatus(statusCode, TextUtils.isEmpty(desc)
                                ? StringCipher.decode(new byte[]{}, new byte[]{}) : desc);
                    });
                }
            };
            if (ConfigManager.getInstance().isExtendedBiddingEnabled()) {
                biddingClient.requestCustomBidding(bidToken, appId, codeId, biddingExtra, callback);
            } else {
                biddingClient.requestBidding(bidToken, appId, codeId, callback);
            }
        } else {
            loadAd();
        }
    }

    /**
     * Converts winPriceCents to a decimal price by dividing by 1000 and then by 100, so 250000
     * becomes 2.5. The value is substituted into adm only when adm exists and price replacement is
     * not disabled in ConfigManager. Either way the parent's startRequest runs last, so adm must
     * already be in its final form when it does.
     */
    @Override
    public void startRequest() {
        double win = winPriceCents / 1000.0 / 100.0;
        if (adm != null && !ConfigManager.getInstance().isPriceReplaceDisabled()) {
            adm = adm.replace(StringCipher.decode(new byte[]{}, new byte[]{}), String.valueOf(win));
            LogUtil.logDebug(logTag, StringCipher.decode(new byte[]{}, new byte[]{}) + getSourceName()
                    + StringCipher.decode(new byte[]{}, new byte[]{}) + getPositionId()
                    + StringCipher.decode(new byte[]{}, new byte[]{}) + win
                    + StringCipher.decode(new byte[]{}, new byte[]{}));
        } else {
            LogUtil.logDebug(logTag, StringCipher.decode(new byte[]{}, new byte[]{}) + getSourceName()
                    + StringCipher.decode(new byte[]{}, new byte[]{}) + getPositionId()
                    + StringCipher.decode(new byte[]{}, new byte[]{}));
        }
        super.startRequest();
    }

    /**
     * A null map is ignored. Two entries are read and logged. Each is forwarded to its static
     * AdReporter2 setter only if it is a String, so missing, null or non-String values change
     * nothing.
     */
    public void applyExtras(Map<String, Object> extras) {
        if (null == extras) {
            return;
        }
        Object primaryValue = extras.get(StringCipher.decode(new byte[]{}, new byte[]{}));
        Object secondaryValue = extras.get(StringCipher.decode(new byte[]{}, new byte[]{}));
        LogUtil.logDebug(logTag + StringCipher.decode(new byte[]{}, new byte[]{}),
                StringCipher.decode(new byte[]{}, new byte[]{}) + primaryValue);
        LogUtil.logDebug(logTag + StringCipher.decode(new byte[]{}, new byte[]{}),
                StringCipher.decode(new byte[]{}, new byte[]{}) + secondaryValue);
        if (primaryValue instanceof String) {
            AdReporter2.setPrimaryOption((String) primaryValue);
        }
        if (secondaryValue instanceof String) {
            AdReporter2.setSecondaryOption((String) secondaryValue);
        }
    }

    /**
     * Always true, so the loader always reports itself as reusable.
     */
    @Override
    public boolean isReusable() {
        return true;
    }

    /**
     * Builds a new TTAdNative for this loader's context from the SDK's ad manager on every call.
     */
    public TTAdNative createAdNative() {
        return TTAdSdk.getAdManager().createAdNative(context);
    }

    /**
     * Starts from the full app screen size, as pixels for the image size and as dp for the express
     * view size. px2dp divides by screen density, so 1080 px at density 3 gives 360 dp. One ad is
     * requested and bid parameters come from applyBidParams. Render control is turned on when
     * renderControlEnabled is set, and a non-empty adm is attached with withBid.
     */
    public AdSlot buildLoadAdSlot() {
        int screenWidth = ScreenUtils.getAppScreenWidth();
        int screenHeight = ScreenUtils.getAppScreenHeight();
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(screenWidth, screenHeight)
                .setExpressViewAcceptedSize(SizeUtils.px2dp(screenWidth), SizeUtils.px2dp(screenHeight))
                .setUserID(getUserId())
                .setMediaExtra(getMediaExtra())
                .setOrientation(1);
        applyBidParams(builder);
        if (renderControlEnabled) {
            builder.supportRenderControl();
        }
        if (!TextUtils.isEmpty(adm)) {
            builder.withBid(adm);
        }

        // Splash ads use the size of their container when it is already laid out
        if (getAdSourceType() == AdSourceType.SPLASH && requestParams != null) {
            ViewGroup container = requestParams.getContainer();
            if (container != null) {
                int width = container.getWidth();
                int height = container.getHeight();
                // A container that is not yet laid out reports zero width or height, and then the
                // screen size is simply set again. With no container at all, the screen-size
                // defaults set above stay in place.
                if (width > 0 && height > 0) {
                    builder.setImageAcceptedSize(width, height);
                    builder.setExpressViewAcceptedSize(SizeUtils.px2dp(width), SizeUtils.px2dp(height));
                } else {
                    builder.setImageAcceptedSize(screenWidth, screenHeight);
                    builder.setExpressViewAcceptedSize(SizeUtils.px2dp(screenWidth), SizeUtils.px2dp(screenHeight));
                }
            }
        }
        return builder.build();
    }

    /**
     * When prime rit is enabled in ConfigManager, the slot carries primeRit and adLoadSeq.
     * Otherwise the builder is left unchanged and only codeId is logged.
     */
    public void applyBidParams(AdSlot.Builder builder) {
        if (ConfigManager.getInstance().isPrimeRitEnabled()) {
            LogUtil.logInfo(logTag, StringCipher.decode(new byte[]{}, new byte[]{}) + codeId
                + StringCipher.decode(new byte[]{}, new byte[]{}) + primeRit
                + StringCipher.decode(new byte[]{}, new byte[]{}) + adLoadSeq);
            builder.setPrimeRit(primeRit).setAdloadSeq(adLoadSeq);
        } else {
            LogUtil.logInfo(logTag, StringCipher.decode(new byte[]{}, new byte[]{}) + codeId
                + StringCipher.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * Runs only for server bidding when win URLs are stored. The stored string is the JSON array
     * built in onSuccess. Each URL is sent unchanged as its own ReportRequest, whose listeners
     * only log, and a null parse result sends nothing.
     */
    @Override
    public void reportWinPrice() {
        if (winNoticeUrls != null && isServerBidding()) {
            List<String> urls = JSON.parseArray(winNoticeUrls, String.class);
            if (null != urls) {
                for (String url : urls) {
                    ReportRequest.newBuilder(SdkCore.getAppContext())
                                 .setUrl(url)
                                 .setSuccessListener(response -> logResponseSuccess(response))
                                 .setErrorListener(error -> logResponseError(error))
                                 .build()
                                 .send();
                }
            }
        }
    }

    /**
     * Runs only for server bidding when loss URLs are stored; postAdResult calls it after a failed
     * bid. The loss reason is chosen by matching the source type of lossLoader against five known
     * values. With no lossLoader, or a type that matches none of them, the reason stays an empty
     * string.
     */
    @Override
    public void reportLossPrice() {
        if (lossNoticeUrls != null && isServerBidding()) {
            String loss = "";
            AdLoader loader = lossLoader;
            if (null != loader) {
                final String sourceType = loader.getAdSource().getSourceType();
                // Map the winning source type to the loss reason reported in the URLs
                if (sourceType.equals(StringCipher.decode(new byte[]{}, new byte[]{}))) {
                    loss = StringCipher.decode(new byte[]{}, new byte[]{});
                } else if (sourceType.equals(StringCipher.decode(new byte[]{}, new byte[]{}))) {
                    loss = StringCipher.decode(new byte[]{}, new byte[]{});
                } else if (sourceType.equals(StringCipher.decode(new byte[]{}, new byte[]{}))) {
                    loss = StringCipher.decode(new byte[]{}, new byte[]{});
                } else if (sourceType.equals(StringCipher.decode(new byte[]{}, new byte[]{}))) {
                    loss = StringCipher.decode(new byte[]{}, new byte[]{});
                } else if (sourceType.equals(StringCipher.decode(new byte[]{}, new byte[]{}))) {
                    loss = StringCipher.decode(new byte[]{}, new byte[]{});
                }
            }
            List<String> urls = JSON.parseArray(lossNoticeUrls, String.class);
            if (null != urls) {
                for (String url : urls) {
                    // Fill the placeholders of each loss notice URL
                    url = url.replace(StringCipher.decode(new byte[]{}, new byte[]{}),
                            StringCipher.decode(new byte[]{}, new byte[]{}));
                    // The replacements run in order on the same string: first a fixed
                    // substitution, then lossPriceCents as its String.valueOf text (for example
                    // 300), then the loss reason. Each later search therefore sees the output of
                    // the earlier ones.
                    url = url.replace(StringCipher.decode(new byte[]{}, new byte[]{}), String.valueOf(lossPriceCents))
                             .replace(StringCipher.decode(new byte[]{}, new byte[]{}), loss);
                    LogUtil.logDebug(logTag + StringCipher.decode(new byte[]{}, new byte[]{}),
                            StringCipher.decode(new byte[]{}, new byte[]{}) + String.valueOf(lossPriceCents)
                            + StringCipher.decode(new byte[]{}, new byte[]{}) + loss);

                    ReportRequest.newBuilder(SdkCore.getAppContext())
                                 .setUrl(url)
                                 .setSuccessListener(response -> logTrackerSuccess(response))
                                 .setErrorListener(error -> logTrackerError(error))
                                 .build()
                                 .send();
                }
            }
        }
    }

    /**
     * Copies keys from the ad's extra info into adInfo. getAdExtraInfo must yield a JSONObject.
     * One of its string values is itself parsed as a JSON object, and two more top-level values
     * are put into it before five fields are read back from it.
     */
    @Override
    public void reportExtras() {
        JSONObject parsedExtra = null;
        try {
            JSONObject extraInfo = (JSONObject) getAdExtraInfo();
            if (null != extraInfo && extraInfo.has(StringCipher.decode(new byte[]{}, new byte[]{}))) {
                parsedExtra = new JSONObject(extraInfo.optString(StringCipher.decode(new byte[]{}, new byte[]{}),
                        StringCipher.decode(new byte[]{}, new byte[]{})));
                parsedExtra.put(StringCipher.decode(new byte[]{}, new byte[]{}),
                    extraInfo.optString(StringCipher.decode(new byte[]{}, new byte[]{}), null));
                parsedExtra.put(StringCipher.decode(new byte[]{}, new byte[]{}),
                    extraInfo.optString(StringCipher.decode(new byte[]{}, new byte[]{}), null));
            }
        } catch (Throwable ignored) {
            // Any failure lands here, including a failed cast or invalid inner JSON. It records
            // the media object's class name when getMediaObject returns one; in this class that
            // method returns null, so nothing is recorded.
            LogUtil.logError(null, StringCipher.decode(new byte[]{}, new byte[]{}));
            if (null != getMediaObject()) {
                AdReporter2
                    .setMediaObjectClassName(getMediaObject().getClass().getName());
            }
        } finally {
            // Runs whether or not an exception occurred. Once the inner object has been parsed, it
            // is applied even if a later put failed, and each missing key sets its adInfo field to
            // null.
            if (null != parsedExtra) {
                adInfo
                    .setLimitKey(
                        parsedExtra.optString(StringCipher.decode(new byte[]{}, new byte[]{}), null));
                adInfo
                    .setViewName(
                        parsedExtra.optString(StringCipher.decode(new byte[]{}, new byte[]{}), null));
                adInfo
                    .setSceneKey(
                        parsedExtra.optString(StringCipher.decode(new byte[]{}, new byte[]{}), null));
                adInfo
                    .setTagName(
                        parsedExtra.optString(StringCipher.decode(new byte[]{}, new byte[]{}), null));
                adInfo
                    .setLiKey(
                        parsedExtra.optString(StringCipher.decode(new byte[]{}, new byte[]{}), null));
            }
        }
    }

    /**
     * Moves the result to the UI thread, so callers on any thread, such as the bidding error
     * callback, report through one path.
     */
    public final void postBidStatus(final String statusCode, final String failureMsg) {
        UiThread.post(() -> {
            postAdResult(statusCode, failureMsg);
        });
    }

    /**
     * Ends the load only once: if loadFinished is already set, the call is dropped, so a late
     * second failure cannot trigger another onLoadFailed or loss report. The failure text joins
     * the status code and the message with a fixed string between them, and the loss URLs are
     * fired afterwards.
     */
    private void postAdResult(String statusCode, String failureMsg) {
        if (loadFinished) {
            return;
        }
        markFinished();
        onLoadFailed(statusCode + StringCipher.decode(new byte[]{}, new byte[]{}) + failureMsg);
        reportLossPrice();
    }

    /**
     * Token sent to BiddingClient; an empty value makes startBidding fail with 504 without any
     * request.
     */
    public abstract String getBidToken();

    @Override
    public boolean allowsNotify() {
        return true;
    }

    /**
     * Returns null here. A subclass that overrides it feeds the error path of reportExtras.
     */
    public Object getMediaObject() {
        return null;
    }

    /**
     * Static bridge called from the lambda in onSuccess; it only forwards the bid result to
     * onBiddingSuccess on the given instance.
     */
    public static void reportBidResult(AdBiddingLoader instance, String adm, Double price, String winNoticeUrls, String lossNoticeUrls) {
        instance.onBiddingSuccess(adm, price, winNoticeUrls, lossNoticeUrls);
    }

    /**
     * This helper and the five below it only write fixed debug messages and ignore their argument.
     * They serve as the success and error listeners of the report requests.
     */
    private void logResponseSuccess(String response) {
        LogUtil.logDebug(logTag, StringCipher.decode(new byte[]{}, new byte[]{}));
    }

    private void logResponseError(VolleyError error) {
        LogUtil.logDebug(logTag, StringCipher.decode(new byte[]{}, new byte[]{}));
    }

    private void logNetworkError(VolleyError error) {
        LogUtil.logDebug(logTag + StringCipher.decode(new byte[]{}, new byte[]{}),
                StringCipher.decode(new byte[]{}, new byte[]{}));
    }

    private void logTrackerError(VolleyError error) {
        LogUtil.logDebug(logTag + StringCipher.decode(new byte[]{}, new byte[]{}),
                StringCipher.decode(new byte[]{}, new byte[]{}));
    }

    private void logTrackerSuccess(String response) {
        LogUtil.logDebug(logTag + StringCipher.decode(new byte[]{}, new byte[]{}),
                StringCipher.decode(new byte[]{}, new byte[]{}));
    }

    private void logLoadRequest(String response) {
        LogUtil.logDebug(logTag + StringCipher.decode(new byte[]{}, new byte[]{}),
                StringCipher.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Runs the parent's show handling first. It then sends each win notice URL again after one
     * fixed substitution, one request per URL. This path does not test isServerBidding; it sends
     * whenever parsing winNoticeUrls yields a list.
     */
    @Override
    public void fireShowUrls() {
        super.fireShowUrls();

        List<String> urls = JSON.parseArray(winNoticeUrls, String.class);
        if (null != urls) {
            for (String url : urls) {
                url = url.replace(StringCipher.decode(new byte[]{}, new byte[]{}),
                        StringCipher.decode(new byte[]{}, new byte[]{}));

                LogUtil.logDebug(logTag + StringCipher.decode(new byte[]{}, new byte[]{}),
                        StringCipher.decode(new byte[]{}, new byte[]{}) + url);

                ReportRequest.newBuilder(SdkCore.getAppContext())
                             .setUrl(url)
                             .setSuccessListener(response -> logLoadRequest(response))
                             .setErrorListener(error -> logNetworkError(error))
                             .build()
                             .send();
            }
        }
    }
}
