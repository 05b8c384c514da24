/*
 * Wraps the Baidu FullScreenVideoAd SDK object as a RateAdLoader for the full-video source type.
 * loadAd creates the SDK ad with a listener that forwards SDK events to adListener and to the
 * loader's success and failure callbacks, then sets request parameters and the app sid and starts
 * loading. The fullScreenVideoAd field is assigned only in loadAd, and showAd, createAdObject and
 * onBidLost read it afterwards, so loadAd must run first. Bidding results go back to the SDK:
 * success at the ad's own ECPM level when it is shown, failure with the rate text and stats map
 * when another loader wins.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.blankj.utilcode.util.ReflectUtils;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import com.talratra.guang.adcore.global.AdSourceType;

import java.util.HashMap;

/**
 * 百度全屏视频
 */
public class FullScreenVideoAdAdapter extends RateAdLoader {

    /**
     * Null until loadAd runs; each loadAd call replaces it with a new SDK ad.
     */
    private FullScreenVideoAd fullScreenVideoAd;

    public FullScreenVideoAdAdapter(Context context, AbstractPlugin plugin, PositionConfigBean.PositionConfigItem positionConfig,
                                    AdListener2 listener, AdRequestParams requestParams, String logTag) {
        super(context, plugin, positionConfig, listener, requestParams, logTag);

    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.FULL_VIDEO;
    }


    @Override
    public void onBidLost(AdLoader winAd) {
        // The superclass handling runs first; the SDK failure report is sent only once loadAd has
        // created an ad object.
        super.onBidLost(winAd);
        if (fullScreenVideoAd != null) {
            String rate = getRateText();
            HashMap map = buildStatsMap(winAd);
            LogUtil.logDebug(logTag, i11I1i1.II1i(new byte[]{}, new byte[]{}) + getRequestParams().getSource()
                    + i11I1i1.II1i(new byte[]{}, new byte[]{}) + codeId
                    + i11I1i1.II1i(new byte[]{}, new byte[]{}) + rate
                    + i11I1i1.II1i(new byte[]{}, new byte[]{}) + map.toString());
            // Reports the lost bid to the SDK with the rate text from getRateText and the stats
            // map built from the winning loader.
            fullScreenVideoAd.biddingFail(rate, map);
        }
    }

    @Override
    public Object createAdObject() throws Throwable {
        // 通过两层反射取出 SDK 内部的广告对象
        Object mWrapper = ReflectUtils.reflect(fullScreenVideoAd).field(i11I1i1.II1i(new byte[]{}, new byte[]{})).get();
        Object fullVideoAd1In = ReflectUtils.reflect(mWrapper).field(i11I1i1.II1i(new byte[]{}, new byte[]{})).get();
        // Any reflection failure, including a null fullScreenVideoAd or an absent field,
        // propagates to the caller through the throws clause.
        return fullVideoAd1In;
    }

    @Override
    public void showAd(Activity activity) {
        // The activity argument is not used; the SDK ad shows itself, and this dereferences the
        // field without a null check, so loadAd must have run.
        fullScreenVideoAd.show();
    }

    @Override
    public void loadAd() {
        fullScreenVideoAd = new FullScreenVideoAd(context, codeId
                , new FullScreenVideoAd.FullScreenVideoAdListener() {

            @Override
            public void onAdClick() {
                // 视频广告点击
                LogUtil.logInfo(logTag, i11I1i1.II1i(new byte[]{}, new byte[]{}));
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onAdClose(float v) {
                // 视频关闭
                LogUtil.logInfo(logTag, i11I1i1.II1i(new byte[]{}, new byte[]{}));
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onAdFailed(String s) {
                LogUtil.logError(logTag, i11I1i1.II1i(new byte[]{}, new byte[]{}) + s);
                setFailReason(s);
                // The failure reason is set before onLoadFailed is called, so it is in place when
                // the loader reports the failure.
                onLoadFailed();
            }

            @Override
            public void onAdLoaded() {
                // 视频加载完成
                LogUtil.logInfo(logTag, i11I1i1.II1i(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onAdShow() {
                // 视频展示
                LogUtil.logInfo(logTag, i11I1i1.II1i(new byte[]{}, new byte[]{}));
                if (adListener != null) {
                    adListener.onAdShowed();
                }
                if (fullScreenVideoAd != null) {
                    LogUtil.logDebug(logTag, i11I1i1.II1i(new byte[]{}, new byte[]{}) + getRequestParams().getSource()
                            + i11I1i1.II1i(new byte[]{}, new byte[]{}) + codeId
                            + i11I1i1.II1i(new byte[]{}, new byte[]{}) + fullScreenVideoAd.getECPMLevel());
                    // Reports a winning bid at the ad's own ECPM level each time onAdShow fires.
                    fullScreenVideoAd.biddingSuccess(fullScreenVideoAd.getECPMLevel());
                }
            }

            @Override
            public void onAdSkip(float v) {
                // 视频跳过
                LogUtil.logInfo(logTag, i11I1i1.II1i(new byte[]{}, new byte[]{}));
                if (adListener != null) {
                    adListener.onSkippedVideo();
                }
            }

            @Override
            public void onVideoDownloadFailed() {
                // 视频下载失败，⻚⾯上不应显⽰该⼴告
                LogUtil.logError(logTag, i11I1i1.II1i(new byte[]{}, new byte[]{}));
                setFailReason(i11I1i1.II1i(new byte[]{}, new byte[]{}));
                // A download failure takes the same path as a load failure, with its own reason
                // string.
                onLoadFailed();
            }

            @Override
            public void onVideoDownloadSuccess() {
                // 视频下载成功，媒体和代码均可以开始播放
                LogUtil.logInfo(logTag, i11I1i1.II1i(new byte[]{}, new byte[]{}));
                if (isTypeFive()) {
                    // For type-five requests only, the ECPM level string is parsed into a rate and
                    // stored before success is reported, so the price is set when the loader
                    // signals readiness.
                    double rate = parseRate(fullScreenVideoAd.getECPMLevel());
                    setEcpm(rate);
                }
                if (adListener != null) {
                    // onLoadSucceeded is reached only when adListener is set; with no listener the
                    // load finishes without a success callback.
                    onLoadSucceeded();
                }

            }

            @Override
            public void playCompletion() {
                // 视频播放完成
                LogUtil.logInfo(logTag, i11I1i1.II1i(new byte[]{}, new byte[]{}));
                if (adListener != null) {
                    adListener.onVideoFinish();
                }
            }
        }, false);
        // Parameters and the app sid are applied to the new ad before load starts the request.
        fullScreenVideoAd.setRequestParameters(buildRequestParameters().build());
        fullScreenVideoAd.setAppSid(SdkCore.getAppConfig().getAppIdAlt());
        // 加载视频广告
        fullScreenVideoAd.load();
    }
}
