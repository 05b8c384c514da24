/*
 * Loads a Baidu feed ad through the native manager, keeps the first returned response, and wraps
 * it in a BaiduNativeAd2 held as baseAd. Load results go back through onLoadSucceeded or
 * onLoadFailed with a recorded fail reason. The stored response is shared with the bidding hooks:
 * when isTypeFive holds, its ECPM level sets the price, a later show reports a win to Baidu, and
 * onBidLost reports a loss.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.XAdNativeResponse;
import com.blankj.utilcode.util.ReflectUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import com.talratra.guang.adcore.global.AdSourceType;

import java.util.HashMap;
import java.util.List;

/**
 * Baidu信息流广告实现类
 */
public class BaiduFeedAd extends RateAdLoader {

    /**
     * Built once per loader with this loader's codeId; every loadAd call reuses it.
     */
    private final BaiduNativeManager nativeManager;
    /**
     * Null until onNativeLoad receives a non-empty list; read by onBidLost, createAdObject and the
     * show callback.
     */
    private NativeResponse nativeResponse;

    public BaiduFeedAd(Context context, AbstractPlugin plugin, PositionConfigBean.PositionConfigItem configItem,
            AdListener2 adRequestParams, AdRequestParams requestParams, String positionId) {
        super(context, plugin, configItem, adRequestParams, requestParams, positionId);
        nativeManager = new BaiduNativeManager(context, this.codeId, true);
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.FEED;
    }

    @Override
    public void onBidLost(AdLoader loser) {
        // Reports the loss to Baidu only once a response exists, since a failed or pending load
        // has nothing to notify.
        super.onBidLost(loser);
        if (nativeResponse != null) {
            String rateStr = getRateText();
            HashMap auctionInfo = buildStatsMap(loser);
            LogUtil.logDebug(positionId, StringDecoder.decode(new byte[]{}, new byte[]{}) + getPlugin().getName() +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + rateStr +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) +  auctionInfo.toString());
            nativeResponse.biddingFail(rateStr, auctionInfo);
        }
    }

    @Override
    public Object createAdObject() throws Throwable {
        // Reads a field from the stored response by reflection, so it depends on loadAd having
        // stored one.
        return ReflectUtils.reflect(nativeResponse)
                .field(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
    }

    @Override
    public void showAd(Activity activity) {
        // Without a container the ad cannot be shown, so this goes through the load-failure path
        // and renderAd is skipped.
        if (requestParams == null || requestParams.getContainer() == null) {
            LogUtil.logError(positionId, StringDecoder.decode(new byte[]{}, new byte[]{}));
            setFailReason(StringDecoder.decode(new byte[]{}, new byte[]{}));
            onLoadFailed();
            return;
        }

        // The showing Activity replaces the context BaiduNativeAd2 was created with; renderAd
        // still runs when baseAd is null.
        if (baseAd != null) {
            if (baseAd instanceof BaiduNativeAd2) {
                ((BaiduNativeAd2) baseAd).setContext(activity);
            }
            baseAd.setCallback(new AdCallback(adListener, null) {
                @Override
                public void onAdShowed() {
                    super.onAdShowed();
                    // 竞价曝光成功，向百度进行上报中标价格
                    if (isTypeFive() && nativeResponse != null) {
                        LogUtil.logDebug(positionId, StringDecoder.decode(new byte[]{}, new byte[]{}) + getPlugin().getName() +
                                StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId +
                                StringDecoder.decode(new byte[]{}, new byte[]{}) + nativeResponse.getECPMLevel());
                        // The winning price reported is the response's own ECPM level, the same
                        // value parsed into the ecpm at load time.
                        nativeResponse.biddingSuccess(nativeResponse.getECPMLevel());
                    }
                }
            });
        }
        renderAd();
    }

    @Override
    public void loadAd() {
        // Height follows a 16:9 ratio of the app screen width, truncated by the int cast; for
        // example a width of 1080 gives 1080 / 1.777… = 607.5, sent as 607.
        int screenWidth = ScreenUtils.getAppScreenWidth();
        // 按16:9的比例根据宽度计算Height
        RequestParameters params = buildRequestParameters()
                .setWidth(screenWidth)
                .setHeight((int) (screenWidth / (16F / 9))).build();

        // 设置APPSID
        nativeManager.setAppSid(SdkCore.getAppConfig().getAppIdAlt());
        // 请求信息流广告
        nativeManager.loadFeedAd(params, new BaiduNativeManager.FeedAdListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                LogUtil.logInfo(positionId, StringDecoder.decode(new byte[]{}, new byte[]{}));
                // A null or empty list counts as a failed load; otherwise only the first response
                // is used and any others are ignored.
                if (list == null || list.size() == 0) {
                    setFailReason(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    onLoadFailed();
                    return;
                }
                final NativeResponse response = list.get(0);
                nativeResponse = response;
                // The parsed ECPM level becomes this loader's price only when isTypeFive holds;
                // otherwise the ecpm is left as it was.
                if (isTypeFive()) {
                    double priceRate = parseRate(nativeResponse.getECPMLevel());
                    setEcpm(priceRate);
                }
                baseAd = new BaiduNativeAd2(context, response, adListener);

                // 预先下载视频素材
                ((XAdNativeResponse) response).preloadVideoMaterial();
                // Success is reported only when a listener is set; with none, the loaded ad stays
                // in baseAd without a success call.
                if (adListener != null) {
                    onLoadSucceeded();
                }
            }

            @Override
            public void onNoAd(int statusCode, String message) {
                // The error text joins status code and message, and becomes the fail reason
                // reported by onLoadFailed.
                String errMsg = statusCode + StringDecoder.decode(new byte[]{}, new byte[]{}) + message;
                LogUtil.logError(positionId, StringDecoder.decode(new byte[]{}, new byte[]{}) + errMsg);
                setFailReason(errMsg);
                onLoadFailed();
            }

            // Video download and landing-page close events are only logged and do not change load
            // state.
            @Override
            public void onVideoDownloadSuccess() {
                LogUtil.logInfo(positionId, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onVideoDownloadFailed() {
                LogUtil.logInfo(positionId, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onLpClosed() {
                LogUtil.logInfo(positionId, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onNativeFail(int code, String message) {
                // Same handling as onNoAd: code and message form the fail reason before
                // onLoadFailed.
                String fullMsg = code + StringDecoder.decode(new byte[]{}, new byte[]{}) + message;
                LogUtil.logError(positionId, StringDecoder.decode(new byte[]{}, new byte[]{}) + fullMsg);
                setFailReason(fullMsg);
                onLoadFailed();
            }
        });
    }

    /**
     * Always true, marking this loader as taking part in bidding.
     */
    @Override
    public boolean isBiddingSupported() {
        return true;
    }

}
