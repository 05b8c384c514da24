/*
 * Loads one Baidu feed ad through BaiduNativeManager, keeps the first returned response, wraps it
 * in an ad object the parent loader can show, and reports bidding results back to that response.
 * loadAd must run first, because its listener sets nativeResponse and baseAd, which showAd,
 * onBidLost and createAdObject read. Before a load succeeds, onBidLost reports nothing and showAd
 * only reaches renderAd. When isTypeFive() holds, the response's eCPM level is passed to setEcpm
 * at load time and reported through biddingSuccess each time the ad is shown.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.XAdNativeResponse;
import com.blankj.utilcode.util.ReflectUtils;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import com.talratra.guang.adcore.global.AdSourceType;

import java.util.HashMap;
import java.util.List;

// 百度信息流广告加载器
public class CardAdLoader extends RateAdLoader {

    /**
     * Built once per loader, so every load from this instance uses the same code id.
     */
    private BaiduNativeManager nativeManager;
    /**
     * Stays null until onNativeLoad receives a non-empty list, so the bidding and show paths check
     * it before use.
     */
    private NativeResponse nativeResponse;

    public CardAdLoader(Context context, AbstractPlugin abstractPlugin, PositionConfigBean.PositionConfigItem positionConfigItem, AdListener2 adListener2, AdRequestParams adRequestParams, String positionId) {
        super(context, abstractPlugin, positionConfigItem, adListener2, adRequestParams, positionId);
        // codeId is read after the super call, so it must already be set by the parent
        // constructor.
        nativeManager = new BaiduNativeManager(context, codeId);
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.FEED;
    }

    @Override
    public void onBidLost(AdLoader loader) {
        super.onBidLost(loader);
        if (nativeResponse != null) {
            String rateText = getRateText();
            HashMap<String, Object> stats = buildStatsMap(loader);
            LogUtil.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + getAdSource().getSourceType()
                    + StringDecoder.decode(new byte[]{}, new byte[]{})
                    + this.codeId + StringDecoder.decode(new byte[]{}, new byte[]{}) + rateText
                    + StringDecoder.decode(new byte[]{}, new byte[]{})
                    + stats.toString());
            // Sends the same rate text and stats map that were just logged.
            this.nativeResponse.biddingFail(rateText, stats);
        }
    }

    @Override
    public Object createAdObject() throws Throwable {
        return ReflectUtils.reflect(this.nativeResponse).field(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
    }

    @Override
    public void showAd(Activity activity) {
        if (this.baseAd != null) {
            // Only the BaiduNativeAd2 wrapper takes the showing activity. The other wrapper is
            // rendered without it.
            if (this.baseAd instanceof BaiduNativeAd2) {
                ((BaiduNativeAd2) this.baseAd).setContext(activity);
            }
            // A new callback replaces any earlier one on every showAd call.
            this.baseAd.setCallback(new AdCallback(this.adListener, null) {

                @Override
                public void onAdShowed() {
                    super.onAdShowed();
                    // biddingSuccess is sent on each show, using the level the response reports at
                    // that time.
                    if (CardAdLoader.this.isTypeFive() && CardAdLoader.this.nativeResponse != null) {
                        LogUtil.logDebug(CardAdLoader.this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + CardAdLoader.this.getAdSource().getSourceType()
                                + StringDecoder.decode(new byte[]{}, new byte[]{})
                                + CardAdLoader.this.codeId + StringDecoder.decode(new byte[]{}, new byte[]{})
                                + CardAdLoader.this.nativeResponse.getECPMLevel());
                        CardAdLoader.this.nativeResponse.biddingSuccess(CardAdLoader.this.nativeResponse.getECPMLevel());
                    }
                }
            });
        }
        renderAd();
    }

    @Override
    public void loadAd() {
        RequestParameters requestParameters = buildRequestParameters().build();
        // The app sid is set again on every load, just before the request is sent.
        this.nativeManager.setAppSid(SdkCore.getAppConfig().getAppIdAlt());
        this.nativeManager.loadFeedAd(requestParameters, new BaiduNativeManager.FeedAdListener() {

            @Override
            public void onLpClosed() {
                LogUtil.logInfo(CardAdLoader.this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onNativeFail(int code, String message) {
                // The reason is the numeric code, a separator and the SDK message. onNoAd builds
                // it the same way.
                String failReason = code + StringDecoder.decode(new byte[]{}, new byte[]{}) + message;
                LogUtil.logError(CardAdLoader.this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + failReason);
                CardAdLoader.this.setFailReason(failReason);
                onLoadFailed();
            }

            @Override
            public void onNativeLoad(List<NativeResponse> responses) {
                LogUtil.logInfo(CardAdLoader.this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                // A null or empty result is treated as a failed load, not as a success.
                if (responses == null || responses.size() == 0) {
                    CardAdLoader.this.setFailReason(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    onLoadFailed();
                    return;
                }
                // Only the first response is kept. Any further responses in the list are ignored.
                CardAdLoader.this.nativeResponse = responses.get(0);
                if (CardAdLoader.this.isTypeFive()) {
                    CardAdLoader loader = CardAdLoader.this;
                    // The level string is converted by parseRate and stored through setEcpm, so it
                    // is available for bidding before the ad is shown.
                    double parsedEcpm = loader.parseRate(loader.nativeResponse.getECPMLevel());
                    CardAdLoader.this.setEcpm(parsedEcpm);
                }
                // Style type 37 gets the BaiduNativeAd2 wrapper, which also receives the context,
                // and its video material is preloaded. The cast requires the response to be an
                // XAdNativeResponse, otherwise it throws ClassCastException. Every other style
                // uses BaiduNativeAd.
                if (CardAdLoader.this.nativeResponse.getStyleType() == 37) {
                    LogUtil.logInfo(CardAdLoader.this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    CardAdLoader loader = CardAdLoader.this;
                    loader.baseAd = new BaiduNativeAd2(loader.context, CardAdLoader.this.nativeResponse, CardAdLoader.this.adListener);
                    ((XAdNativeResponse) CardAdLoader.this.nativeResponse).preloadVideoMaterial();
                } else {
                    LogUtil.logInfo(CardAdLoader.this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    CardAdLoader loader = CardAdLoader.this;
                    loader.baseAd = new BaiduNativeAd(loader.nativeResponse, CardAdLoader.this.adListener);
                }
                // With no listener, the load ends with baseAd set but without calling
                // onLoadSucceeded.
                if (CardAdLoader.this.adListener != null) {
                    CardAdLoader.this.onLoadSucceeded();
                }
            }

            @Override
            public void onNoAd(int code, String message) {
                String failReason = code + StringDecoder.decode(new byte[]{}, new byte[]{}) + message;
                LogUtil.logError(CardAdLoader.this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + failReason);
                CardAdLoader.this.setFailReason(failReason);
                onLoadFailed();
            }

            @Override
            public void onVideoDownloadFailed() {
                LogUtil.logInfo(CardAdLoader.this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onVideoDownloadSuccess() {
                LogUtil.logInfo(CardAdLoader.this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        });
    }
}
