/*
 * Loads one Baidu feed ad through BaiduNativeManager for the position's codeId and plugs it into
 * the RateAdLoader bidding flow. loadAd requests ads, keeps the first NativeResponse, prices it
 * from its ECPM level when isTypeFive holds, and wraps it in a BaiduNativeAdItem as baseAd before
 * signalling success. Failures set a reason and call onLoadFailed. The kept response is later told
 * of a lost bid in onBidLost or of a win when showAd's callback sees the ad shown, so both need
 * loadAd to have succeeded first.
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

/**
 * Baidu的信息流广告
 */
public class BaiduFeedAdLoader extends RateAdLoader {
    /**
     * Created in the constructor with codeId and reused for every loadAd call.
     */
    private final BaiduNativeManager mBaiduNativeManager;
    /**
     * Stays null until onNativeLoad gets a non-empty list, which is why onBidLost and the show
     * callback check it.
     */
    private NativeResponse mNativeResponse;

    public BaiduFeedAdLoader(Context context, AbstractPlugin plugin, PositionConfigBean.PositionConfigItem item, AdListener2 listener, AdRequestParams requestParams, String statName) {
        super(context, plugin, item, listener, requestParams, statName);
        mBaiduNativeManager = new BaiduNativeManager(context, this.codeId);
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.FEED;
    }

    @Override
    public void onBidLost(AdLoader loader) {
        super.onBidLost(loader);
        // Without a loaded response there is no bid to decline, so only the base handling runs.
        if (mNativeResponse != null) {
            // The loss is reported with the loader's rate text as reason and the stats map built
            // from the winning loader.
            String reason = getRateText();
            HashMap map = buildStatsMap(loader);
            LogUtil.logDebug(codeId, StringDecoder.decode(new byte[]{}, new byte[]{}) + getPlugin().getName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId + StringDecoder.decode(new byte[]{}, new byte[]{}) + reason + StringDecoder.decode(new byte[]{}, new byte[]{}) + map.toString());
            mNativeResponse.biddingFail(reason, map);
        }
    }

    @Override
    public void loadAd() {
        RequestParameters requestParameters = buildRequestParameters().build();
        // The app id is set before each request, so a changed app config takes effect on the next
        // load.
        mBaiduNativeManager.setAppSid(SdkCore.getAppConfig().getAppIdAlt());
        mBaiduNativeManager.loadFeedAd(requestParameters, new BaiduNativeManager.FeedAdListener() {
            @Override
            public void onNativeFail(int reason, String message) {
                // The reason text joins the numeric code, a separator and the message, the same
                // shape onNoAd builds, so both failures reach onLoadFailed looking alike.
                String errorInfo = (reason + StringDecoder.decode(new byte[]{}, new byte[]{})) + message;
                LogUtil.logError(BaiduFeedAdLoader.this.codeId, StringDecoder.decode(new byte[]{}, new byte[]{}) + errorInfo);
                BaiduFeedAdLoader.this.setFailReason(errorInfo);
                BaiduFeedAdLoader.this.onLoadFailed();
            }

            @Override
            public void onNoAd(int reason, String message) {
                String reasonInfo = (reason + StringDecoder.decode(new byte[]{}, new byte[]{})) + message;
                LogUtil.logError(BaiduFeedAdLoader.this.codeId, StringDecoder.decode(new byte[]{}, new byte[]{}) + reasonInfo);
                BaiduFeedAdLoader.this.setFailReason(reasonInfo);
                BaiduFeedAdLoader.this.onLoadFailed();
            }

            @Override
            public void onVideoDownloadSuccess() {
                LogUtil.logInfo(BaiduFeedAdLoader.this.codeId, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onLpClosed() {
            }

            @Override
            public void onVideoDownloadFailed() {
                LogUtil.logError(BaiduFeedAdLoader.this.codeId, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                LogUtil.logInfo(BaiduFeedAdLoader.this.codeId, StringDecoder.decode(new byte[]{}, new byte[]{}));
                // A null or empty list counts as a failure rather than a success with no ad.
                if (list == null || list.size() == 0) {
                    BaiduFeedAdLoader.this.setFailReason(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    BaiduFeedAdLoader.this.onLoadFailed();
                    return;
                }
                // Only the first response is used; any further ads in the list are ignored.
                BaiduFeedAdLoader.this.mNativeResponse = list.get(0);
                // The price is set only when isTypeFive holds; otherwise the ecpm RateAdLoader
                // already holds is left as is.
                if (BaiduFeedAdLoader.this.isTypeFive()) {
                    double parseRate = BaiduFeedAdLoader.this.parseRate(BaiduFeedAdLoader.this.mNativeResponse.getECPMLevel());
                    BaiduFeedAdLoader.this.setEcpm(parseRate);
                }

                BaiduFeedAdLoader.this.baseAd = new BaiduNativeAdItem(BaiduFeedAdLoader.this.context, BaiduFeedAdLoader.this.mNativeResponse, BaiduFeedAdLoader.this.adListener);
                // With a null adListener baseAd is still built, but success is not signalled.
                if (BaiduFeedAdLoader.this.adListener != null) {
                    BaiduFeedAdLoader.this.onLoadSucceeded();
                }
            }

        });

    }

    @Override
    public Object createAdObject() throws Throwable {
        // Reads a field of the kept response by reflection; any failure, including a null
        // response, is thrown to the caller as a Throwable.
        return ReflectUtils.reflect(mNativeResponse)
                .field(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .get();
    }

    @Override
    public void showAd(Activity activity) {
        if (baseAd != null) {
            // The item's context is switched to the showing Activity before display.
            if (baseAd instanceof BaiduNativeAdItem) {
                ((BaiduNativeAdItem) baseAd).setContext(activity);
            }
            // The callback forwards to adListener and, after the base onAdShowed, reports a won
            // bid at the response's ECPM level.
            baseAd.setCallback(new AdCallback(adListener, null) {

                @Override
                public void onAdShowed() {
                    super.onAdShowed();
                    if (isTypeFive() && mNativeResponse != null) {
                        LogUtil.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + getPlugin().getName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId + StringDecoder.decode(new byte[]{}, new byte[]{}) + mNativeResponse.getECPMLevel());
                        mNativeResponse.biddingSuccess(mNativeResponse.getECPMLevel());
                    }
                }

            });
        }
        // renderAd is called even when baseAd is null, so no callback is attached in that case.
        renderAd();
    }

}
