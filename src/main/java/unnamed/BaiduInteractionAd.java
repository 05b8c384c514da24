/*
 * Loads a single Baidu feed ad, wraps the first returned response in a BaiduNativeAdItem held in
 * baseAd, and reports load success or failure to the RateAdLoader base. When isTypeFive() holds,
 * the response's eCPM level is parsed into the loader's eCPM so it can take part in bidding. The
 * response later reports a bidding win from the show callback, or a loss with the winner's stats
 * from onBidLost. nativeResponse is shared by these callbacks, so showAd and createAdObject need a
 * completed load first.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.blankj.utilcode.util.ReflectUtils;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import com.talratra.guang.adcore.global.AdSourceType;

import java.util.HashMap;
import java.util.List;

public class BaiduInteractionAd extends RateAdLoader {


    /**
     * Set only by a non-empty onNativeLoad and null until then, so onBidLost and the show callback
     * skip their bidding reports before any ad has loaded.
     */
    private NativeResponse nativeResponse;

    private final BaiduNativeManager nativeManager;

    public BaiduInteractionAd(Context context, AbstractPlugin adPlugin, PositionConfigBean.PositionConfigItem positionConfig, AdListener2 adListener, AdRequestParams requestParams, String placementId) {
        super(context, adPlugin, positionConfig, adListener, requestParams, placementId);
        // Built once per loader with the codeId inherited from the base class, and reused by every
        // loadAd call.
        nativeManager = new BaiduNativeManager(context, this.codeId);
    }

    @Override
    public AdSourceType getAdSourceType() {
        // Reported as an interaction ad even though the content is requested through the feed API.
        return AdSourceType.INTERACTION;
    }

    @Override
    public void onBidLost(AdLoader winner) {
        super.onBidLost(winner);
        if (nativeResponse != null) {
            String rate = getRateText();
            // The winner's stats map from the base class goes with the rate string into
            // biddingFail, so the SDK learns the price it lost to.
            HashMap<String, Object> winnerData = buildStatsMap(winner);
            LogUtil.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + getPlugin().getName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId + StringDecoder.decode(new byte[]{}, new byte[]{}) + rate + StringDecoder.decode(new byte[]{}, new byte[]{}) + winnerData.toString());
            nativeResponse.biddingFail(rate, winnerData);
        }
    }

    @Override
    public Object createAdObject() throws Throwable {
        // Reads a named field from the loaded response by reflection, and any reflection failure
        // propagates to the caller.
        return ReflectUtils.reflect(nativeResponse).field(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
    }

    @Override
    public void showAd(Activity activity) {
        // baseAd is set only by a successful load; when it is null the callback wiring is skipped
        // but renderAd still runs.
        BaseNativeAd wrapper = baseAd;
        if (wrapper != null) {
            // The Baidu item gets the Activity that shows it, replacing the Context it was built
            // with at load time.
            if (wrapper instanceof BaiduNativeAdItem) {
                ((BaiduNativeAdItem) wrapper).setContext(activity);
            }
            wrapper.setCallback(new AdCallback(adListener, null) {
                @Override
                public void onAdShowed() {
                    super.onAdShowed();
                    // The win is reported at show time, using the same eCPM level string that set
                    // the loader's eCPM at load.
                    if (isTypeFive() && nativeResponse != null) {
                        LogUtil.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + getPlugin().getName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId + StringDecoder.decode(new byte[]{}, new byte[]{}) + nativeResponse.getECPMLevel());
                        nativeResponse.biddingSuccess(nativeResponse.getECPMLevel());
                    }
                }
            });
        }
        renderAd();
    }

    @Override
    public void loadAd() {
        RequestParameters requestParams = buildRequestParameters()
                .build();
        // The app id is set from the config's alternate id before each request.
        nativeManager.setAppSid(SdkCore.getAppConfig()
                .getAppIdAlt());
        nativeManager.loadFeedAd(requestParams, new BaiduNativeManager.FeedAdListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                // A null or empty list counts as a failed load, just as onNoAd does.
                if (list == null || list.size() == 0) {
                    setFailReason(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    onLoadFailed();
                } else {
                    // Only the first response is kept; any others in the list are dropped.
                    nativeResponse = list.get(0);
                    if (isTypeFive()) {
                        // The SDK's level string is parsed into the double eCPM used when loaders
                        // are compared.
                        double ecpm = parseRate(nativeResponse.getECPMLevel());
                        setEcpm(ecpm);
                    }
                    baseAd = new BaiduNativeAdItem(context, nativeResponse, adListener);
                    // With a null adListener the ad is still stored, but onLoadSucceeded is not
                    // called.
                    if (adListener != null) {
                        onLoadSucceeded();
                    }
                }
            }

            @Override
            public void onLpClosed() {
            }

            @Override
            public void onVideoDownloadSuccess() {
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onVideoDownloadFailed() {
                LogUtil.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onNoAd(int errorCode, String s1) {
                // The reason joins the numeric code and the SDK message, and becomes the loader's
                // fail reason before onLoadFailed.
                String failReason = errorCode + StringDecoder.decode(new byte[]{}, new byte[]{}) + s1;
                LogUtil.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + failReason);
                setFailReason(failReason);
                onLoadFailed();
            }

            @Override
            public void onNativeFail(int errorCode, String s1) {
                // Handled the same way as onNoAd.
                String failReason = errorCode + StringDecoder.decode(new byte[]{}, new byte[]{}) + s1;
                LogUtil.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + failReason);
                setFailReason(failReason);
                onLoadFailed();
            }
        });
    }


}
