/*
 * Loads one Baidu feed ad for bidding and reports the outcome through the base loader's success
 * and failure hooks. startBidding sets the app sid, requests the ad, keeps the first
 * NativeResponse and wraps it as a BaiduNativeAdItem in baseAd. When isTypeFive is true, the
 * response's eCPM level sets the bid value and is later reported as the win price when the ad is
 * shown. A lost bid is reported in onBidLost. onActivityAttached should follow a successful load,
 * since it attaches the activity and show callback to baseAd before rendering.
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

public class BaiduFeedAd2 extends RateAdLoader {

    /**
     * Created once after super, so it uses the codeId field already set there.
     */
    private final BaiduNativeManager nativeManager;
    private int mediaType;
    /**
     * Stays null until a non-empty load arrives, which is why the loss and win reports check for
     * null first.
     */
    private NativeResponse nativeResponse;

    public BaiduFeedAd2(Context context, AbstractPlugin plugin, PositionConfigBean.PositionConfigItem configItem, AdListener2 listener, AdRequestParams params, String codeId) {
        super(context, plugin, configItem, listener, params, codeId);
        nativeManager = new BaiduNativeManager(context, this.codeId);
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.FEED;
    }

    @Override
    public void onBidLost(AdLoader winner) {
        super.onBidLost(winner);
        // super.onBidLost always runs, but the SDK hears of the loss only when a response was
        // loaded.
        if (nativeResponse != null) {
            String rateText = getRateText();
            HashMap<String, Object> bidMap = buildStatsMap(winner);
            LogUtil.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + getAdSource().getName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId + StringDecoder.decode(new byte[]{}, new byte[]{}) + rateText + StringDecoder.decode(new byte[]{}, new byte[]{}) + bidMap.toString());
            // The rate text and the stats map built from the winner go to the SDK together.
            nativeResponse.biddingFail(rateText, bidMap);
        }
    }

    @Override
    public Object createAdObject() throws Throwable {
        // Reads a named field of the loaded response, and any reflection failure propagates
        // through throws Throwable.
        return ReflectUtils.reflect(nativeResponse).field(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
    }

    @Override
    public void onActivityAttached(Activity activity) {
        if (baseAd != null) {
            // Only BaiduNativeAdItem receives the activity, but every baseAd gets the callback
            // below.
            if (baseAd instanceof BaiduNativeAdItem) {
                ((BaiduNativeAdItem) baseAd).setContext(activity);
            }
            // The callback forwards events to adListener through AdCallback and adds win reporting
            // on show.
            baseAd.setCallback(new AdCallback(adListener, null) {
                @Override
                public void onAdShowed() {
                    super.onAdShowed();
                    if (BaiduFeedAd2.this.isTypeFive() && BaiduFeedAd2.this.nativeResponse != null) {
                        // 竞胜上报
                        LogUtil.logDebug(BaiduFeedAd2.this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + BaiduFeedAd2.this.getAdSource().getName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + BaiduFeedAd2.this.codeId + StringDecoder.decode(new byte[]{}, new byte[]{}) + BaiduFeedAd2.this.nativeResponse.getECPMLevel());
                        // The eCPM level string serves both as the logged value and as the price
                        // sent with the win.
                        BaiduFeedAd2.this.nativeResponse.biddingSuccess(BaiduFeedAd2.this.nativeResponse.getECPMLevel());
                    }
                }
            });
        }
        // renderAd runs even when baseAd is null.
        mediaType = 2;
        renderAd();
    }

    @Override
    public void startBidding() {
        RequestParameters parameters = buildRequestParameters().build();
        // The app sid is set on every bidding call, just before the load.
        nativeManager.setAppSid(SdkCore.getAppConfig().getAppIdAlt());
        nativeManager.loadFeedAd(parameters, new BaiduNativeManager.FeedAdListener() {

            @Override
            public void onLpClosed() {
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (adListener != null) {
                    // A closed landing page counts as an ad close, but only when a listener
                    // exists.
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onNativeFail(int code, String errorMessage) {
                String error = code + StringDecoder.decode(new byte[]{}, new byte[]{}) + errorMessage;
                LogUtil.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + error);
                // Code and message join into one fail reason, which is set before onLoadFailed.
                setFailReason(error);
                onLoadFailed();
            }

            @Override
            public void onNativeLoad(List<NativeResponse> list) {

                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                // An empty result takes the same failure path as onNoAd.
                if (list == null || list.size() == 0) {
                    setFailReason(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    onLoadFailed();
                    return;
                }

                // Only the first response is used.
                nativeResponse = list.get(0);
                if (isTypeFive()) {
                    double rate = parseRate(nativeResponse.getECPMLevel());
                    setEcpm(rate);
                }

                baseAd = new BaiduNativeAdItem(context, nativeResponse, adListener);
                // With no listener, the load is reported as neither succeeded nor failed.
                if (adListener != null) {
                    onLoadSucceeded();
                }
            }

            @Override
            public void onNoAd(int code, String why) {
                String message = code + StringDecoder.decode(new byte[]{}, new byte[]{}) + why;
                LogUtil.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + message);
                setFailReason(message);
                onLoadFailed();
            }

            @Override
            public void onVideoDownloadFailed() {
                // Video cache results are only logged and leave the load state unchanged.
                LogUtil.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onVideoDownloadSuccess() {
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

        });
    }
}
