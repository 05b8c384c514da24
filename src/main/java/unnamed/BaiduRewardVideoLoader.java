/*
 * Wraps the Baidu SDK's RewardVideoAd in a loader. loadAd creates the ad with a listener, sets its
 * app id, download policy, user id, extra info and request parameters, then starts the load. SDK
 * callbacks become the plugin listener's events and onLoadSucceeded or onLoadFailed. The bid
 * result goes back to the SDK: a win at show time, or a loss with a stats map in onBidLost. Every
 * method uses the rewardVideoAd field, which stays null until loadAd runs, so showAd and
 * createAdObject need loadAd first.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.blankj.utilcode.util.ReflectUtils;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import com.talratra.guang.adcore.global.AdSourceType;

import java.util.HashMap;

public class BaiduRewardVideoLoader extends RateAdLoader {

    /**
     * Only loadAd assigns this; onBidLost and onAdShow null-check it, but showAd and
     * createAdObject dereference it directly.
     */
    private RewardVideoAd rewardVideoAd;

    public BaiduRewardVideoLoader(Context context, AbstractPlugin plugin, PositionConfigBean.PositionConfigItem positionConfigItem,
            AdListener2 adListener, AdRequestParams requestParams, String slotId) {
        super(context, plugin, positionConfigItem, adListener, requestParams, slotId);
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.FULL_VIDEO;
    }

    @Override
    public void onBidLost(AdLoader winNotifier) {
        // The superclass handling runs first; a loss is reported to the SDK only when an ad object
        // was actually created.
        super.onBidLost(winNotifier);
        if (rewardVideoAd != null) {
            String ecpm = getRateText();
            HashMap failMap = buildStatsMap(winNotifier);
            LogUtil.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + getRequestParams().getSource() + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId + StringDecoder.decode(new byte[]{}, new byte[]{}) + ecpm
                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + failMap.toString());
            // The loss is reported at this loader's own rate text, with a stats map built from the
            // winning loader.
            rewardVideoAd.biddingFail(ecpm, failMap);
        }
    }

    @Override
    public Object createAdObject() throws Throwable {
        // Reads a nested field of the SDK ad object via reflection
        ReflectUtils adReflect = ReflectUtils.reflect(rewardVideoAd);
        ReflectUtils innerReflect = ReflectUtils.reflect((Object) adReflect.field(StringDecoder.decode(new byte[]{}, new byte[]{})).get());
        // A field that can't be found by name throws here, and the exception reaches the caller
        // through the throws clause.
        return innerReflect.field(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
    }

    @Override
    public void showAd(Activity activity) {
        // The activity argument is unused; the SDK shows the ad with the context given at
        // construction.
        rewardVideoAd.show();
    }

    @Override
    public void loadAd() {
        rewardVideoAd = new RewardVideoAd(context, codeId, new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onRewardVerify(boolean b) {

            }

            @Override
            public void onAdShow() {
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (adListener != null) {
                    adListener.onAdShowed();
                }
                if (rewardVideoAd != null) {
                    LogUtil.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + getRequestParams().getSource() + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId
                            + StringDecoder.decode(new byte[]{}, new byte[]{}) + rewardVideoAd.getECPMLevel());
                    // The impression counts as a won bid, with the ad's own ECPM level sent back
                    // as the win price.
                    rewardVideoAd.biddingSuccess(rewardVideoAd.getECPMLevel());
                }
            }

            @Override
            public void onAdClick() {
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onAdClose(float v) {
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onVideoDownloadSuccess() {
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                // For type-five positions, the SDK's ECPM level is parsed and stored as this
                // loader's rate before success is signalled, so the stored rate is current when
                // onLoadSucceeded runs.
                if (isTypeFive()) {
                    double rate = parseRate(rewardVideoAd.getECPMLevel());
                    setEcpm(rate);
                }
                // Success is signalled only when a listener exists, while failures below are
                // signalled regardless.
                if (adListener != null) {
                    onLoadSucceeded();
                }
            }

            @Override
            public void onVideoDownloadFailed() {
                LogUtil.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                // The reason is set before onLoadFailed so that it is already in place when the
                // failure is handled.
                setFailReason(StringDecoder.decode(new byte[]{}, new byte[]{}));
                onLoadFailed();
            }

            @Override
            public void playCompletion() {
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (adListener != null) {
                    adListener.onVideoFinish();
                }
            }

            @Override
            public void onAdSkip(float v) {
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (adListener != null) {
                    adListener.onSkippedVideo();
                }
            }

            @Override
            public void onAdFailed(String s) {
                LogUtil.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + s);
                setFailReason(s);
                onLoadFailed();
            }

            @Override
            public void onAdLoaded() {
                // Load success is signalled from onVideoDownloadSuccess instead, once the video
                // has downloaded.
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }, false);
        rewardVideoAd.setAppSid(SdkCore.getAppConfig().getAppIdAlt());
        rewardVideoAd.setDownloadAppConfirmPolicy(3);
        rewardVideoAd.setUserId(getUserId());
        rewardVideoAd.setExtraInfo(getMediaExtra());

        // All setters run before load() so the request carries them.
        rewardVideoAd.setRequestParameters(buildRequestParameters().build());
        rewardVideoAd.load();
    }
}
