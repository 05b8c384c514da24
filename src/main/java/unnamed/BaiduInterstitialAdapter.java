/*
 * Wraps a Baidu express interstitial ad for the rate-based loader. loadAd creates the SDK ad,
 * attaches a listener and starts the request. The listener turns SDK events into base-class load
 * success or failure and into show, click and close calls on adListener. showAd, onBidLost and
 * createAdObject all work on the ad field that loadAd sets, so they rely on a load having run
 * first.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.blankj.utilcode.util.ReflectUtils;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import com.talratra.guang.adcore.global.AdSourceType;

import java.util.HashMap;

public class BaiduInterstitialAdapter extends RateAdLoader {

    /**
     * Null until loadAd runs, and replaced on each loadAd call; showAd and onBidLost check for
     * null so calls made before any load do nothing to the SDK.
     */
    private ExpressInterstitialAd ad;

    public BaiduInterstitialAdapter(Context context,
                                    AbstractPlugin plugin,
                                    PositionConfigBean.PositionConfigItem item,
                                    AdListener2 listener,
                                    AdRequestParams params,
                                    String adId) {
        super(context, plugin, item, listener, params, adId);
    }

    // Reads the SDK's internal ad object through two reflected fields.
    @Override
    public Object createAdObject() throws Throwable {
        // Any failure during either field lookup is thrown to the caller as the declared
        // Throwable.
        Object inner = ReflectUtils.reflect(ad).field(StringCipher.decode(new byte[]{}, new byte[]{})).get();
        Object adObject = ReflectUtils.reflect(inner).field(StringCipher.decode(new byte[]{}, new byte[]{})).get();
        return adObject;
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.INTERACTION;
    }

    @Override
    public void onBidLost(AdLoader loser) {
        // The base class handles the loss first, so its bookkeeping happens even when no SDK ad
        // was ever created.
        super.onBidLost(loser);
        if (ad != null) {
            String rate = getRateText();
            HashMap values = buildStatsMap(loser);
            LogUtil.logDebug(logTag, StringCipher.decode(new byte[]{}, new byte[]{}) + getPlugin().getName()
                    + StringCipher.decode(new byte[]{}, new byte[]{}) + codeId
                    + StringCipher.decode(new byte[]{}, new byte[]{}) + rate
                    + StringCipher.decode(new byte[]{}, new byte[]{}) + values.toString());
            // The SDK receives the same rate text and stats map that were just logged.
            ad.biddingFail(rate, values);
        }
    }

    @Override
    public void showAd(Activity activity) {
        // If the ad is missing or the SDK says it isn't ready, nothing is shown and the error is
        // reported with code -100.
        if (ad != null && ad.isReady()) {
            ad.show(activity);
        } else {
            reportError(-100, StringCipher.decode(new byte[]{}, new byte[]{}));
        }
    }

    @Override
    public void loadAd() {
        // A new SDK instance is built for each load, and its listener is attached before load() is
        // called.
        ad = new ExpressInterstitialAd(context, codeId);
        ad.setAppSid(SdkCore.getAppConfig().getAppIdAlt());
        ad.setLoadListener(new ExpressInterstitialListener() {
            @Override
            public void onNoAd(int i, String message) {
                LogUtil.logInfo(logTag, StringCipher.decode(new byte[]{}, new byte[]{}));
                // onNoAd and onAdFailed both record the code and message and then call
                // onLoadFailed, so either failure reaches the base class the same way.
                setFailReason(i, message);
                onLoadFailed();
            }

            @Override
            public void onADLoaded() {
                // Only logs; load success is signalled later, from onVideoDownloadSuccess.
                LogUtil.logInfo(logTag, StringCipher.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onADExposureFailed() {
                // Exposure failure uses the same -100 code that showAd uses when the ad isn't
                // ready.
                reportError(-100, StringCipher.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onADExposed() {
                LogUtil.logInfo(logTag, StringCipher.decode(new byte[]{}, new byte[]{}));
                if (adListener != null) {
                    adListener.onAdShowed();
                }
            }

            @Override
            public void onAdCacheFailed() {
                LogUtil.logInfo(logTag, StringCipher.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onAdCacheSuccess() {
                LogUtil.logInfo(logTag, StringCipher.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onAdClick() {
                LogUtil.logInfo(logTag, StringCipher.decode(new byte[]{}, new byte[]{}));
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onAdClose() {
                LogUtil.logInfo(logTag, StringCipher.decode(new byte[]{}, new byte[]{}));
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onAdFailed(int i, String message) {
                LogUtil.logInfo(logTag, StringCipher.decode(new byte[]{}, new byte[]{}));
                setFailReason(i, message);
                onLoadFailed();
            }

            @Override
            public void onLpClosed() {
                LogUtil.logInfo(logTag, StringCipher.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            @Deprecated
            public void onVideoDownloadSuccess() {
                // For type five, the eCPM is parsed from the SDK's price level and stored before
                // success is signalled, so the price is set by the time onLoadSucceeded runs.
                if (isTypeFive()) {
                    double rate = parseRate(ad.getECPMLevel());
                    setEcpm(rate);
                }
                // onLoadSucceeded is called only when adListener is non-null; without a listener,
                // this path never reports a successful load.
                if (adListener != null) {
                    LogUtil.logInfo(logTag, StringCipher.decode(new byte[]{}, new byte[]{}));
                    onLoadSucceeded();
                }
            }

            @Override
            @Deprecated
            public void onVideoDownloadFailed() {
                LogUtil.logInfo(logTag, StringCipher.decode(new byte[]{}, new byte[]{}));
            }
        });
        // The request parameters are set on the ad before load(), so the request carries them.
        RequestParameters params = buildRequestParameters().build();
        ad.setRequestParameters(params);
        ad.load();
    }
}
