/*
 * Wraps the SDK's RewardVideoAd as a RateAdLoader. loadAd creates the ad with an inline listener,
 * configures it and starts the request. The listener's callbacks report load results through
 * onLoadSucceeded and onLoadFailed, and pass playback, click, reward and close events to the
 * inherited adListener. showAd and createAdObject both act on the rewardVideoAd field that loadAd
 * assigns, so loadAd must run first. For bidding, a lost auction goes to biddingFail in onBidLost,
 * and a shown ad reports biddingSuccess with its ECPM level.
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

/**
 * 百度广告的「激励视频广告」加载器。
 */
public class RewardVideoLoader extends RateAdLoader {

    /**
     * 百度激励视频广告对象
     */
    private RewardVideoAd rewardVideoAd;

    //###################### PUBLIC METHODS #######################

    public RewardVideoLoader(Context context,
                             AbstractPlugin belongPlugin,
                             PositionConfigBean.PositionConfigItem positionInfo,
                             AdListener2 adListener2,
                             AdRequestParams adRequestParams,
                             String adUnitId) {
        // Only passes everything to RateAdLoader, so rewardVideoAd stays null until loadAd runs.
        super(context, belongPlugin, positionInfo, adListener2, adRequestParams, adUnitId);
    }

    @Override
    public boolean isBiddingSupported() {
        // Returning true lets this loader take part in bidding, which is what makes onBidLost and
        // the ECPM reporting in onAdShow apply.
        return true;
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.REWARD_VIDEO;
    }

    @Override
    public Object createAdObject() throws Throwable {
        // Reads a field of rewardVideoAd by reflection, then reads a second field from that value;
        // both field names are decoded at runtime. Any reflection failure propagates through the
        // declared Throwable.
        return ReflectUtils.reflect((Object)
                ReflectUtils.reflect(rewardVideoAd)
                        .field(
                                StringDecoder.decode(new byte[]{}, new byte[]{})
                        )
                        .get()
        )
                .field(
                        StringDecoder.decode(new byte[]{}, new byte[]{})
                )
                .get();
    }

    @Override
    public void onBidLost(AdLoader winner) {
        // The superclass handles the loss first; the SDK is only told afterwards, and only if an
        // ad object exists.
        super.onBidLost(winner);
        if (rewardVideoAd != null) {
            // The rate and map are computed once, so the values logged are the same ones passed to
            // biddingFail.
            String rate = getRateText();
            HashMap map = buildStatsMap(winner);
            LogUtil.logDebug(
                    this.logTag,
                    StringDecoder.decode(new byte[]{}, new byte[]{}) +
                            this.getPlugin().getName() +
                            StringDecoder.decode(new byte[]{}, new byte[]{}) +
                            this.codeId +
                            StringDecoder.decode(new byte[]{}, new byte[]{}) +
                            rate +
                            StringDecoder.decode(new byte[]{}, new byte[]{}) +
                            map.toString()
            );
            rewardVideoAd.biddingFail(rate, map);
        }
    }

    /**
     * Each call replaces rewardVideoAd with a new instance. The listener reads the outer field
     * when a callback fires, not when it was created.
     */
    @Override
    public void loadAd() {
        // 广告实例化
        rewardVideoAd = new RewardVideoAd(context, codeId, new RewardVideoAd.RewardVideoAdListener() {

            //###################### 视频播放进度 ###############################

            @Override
            public void playCompletion() {
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                // Copying the field into a local keeps the null check and the call on the same
                // reference.
                AdListener2 adCallback = adListener;
                if (adCallback != null) {
                    adCallback.onVideoFinish();
                }
            }

            @Override
            public void onAdSkip(float percent) {
                // The skip percentage is ignored; only the fact of a skip is forwarded.
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                AdListener2 adCallback = adListener;
                if (adCallback != null) {
                    adCallback.onSkippedVideo();
                }
            }

            //###################### 后台下载进度 ###############################

            @Override
            public void onVideoDownloadSuccess() {
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onVideoDownloadFailed() {
                LogUtil.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                // A failed background video download goes through the same failure path as
                // onAdFailed: it sets the reason, then calls onLoadFailed.
                setFailReason(StringDecoder.decode(new byte[]{}, new byte[]{}));
                onLoadFailed();
            }

            //###################### 广告点击事件 ###############################

            @Override
            public void onAdClick() {
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                AdListener2 adCallback = adListener;
                if (adCallback != null) {
                    adCallback.onAdClicked();
                }
            }

            //###################### 奖励验证事件 ###############################

            @Override
            public void onRewardVerify(boolean verify) {
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + verify);
                AdListener2 adCallback = adListener;
                if (adCallback != null) {
                    // A verified reward calls onRewardFinish. A failed verification is only
                    // reported when the listener is an AdListener, as a show failure with code
                    // -500; a plain AdListener2 hears nothing.
                    if (verify) {
                        LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        adCallback.onRewardFinish();
                    } else if (adCallback instanceof AdListener) {
                        ((AdListener) adCallback).onAdShowFailed(new CodeMessage(-500, StringDecoder.decode(new byte[]{}, new byte[]{})));
                    }
                }
            }

            //###################### 广告相关事件 ###############################

            @Override
            public void onAdShow() {
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                AdListener2 adCallback = adListener;
                if (adCallback != null) {
                    adCallback.onAdShowed();
                }
                // Showing the ad is what confirms the bidding win, passing the ad's own ECPM level
                // back to the SDK.
                if (rewardVideoAd != null) {
                    LogUtil.logDebug(
                            logTag,
                            StringDecoder.decode(new byte[]{}, new byte[]{}) +
                                    getPlugin().getName() +
                                    StringDecoder.decode(new byte[]{}, new byte[]{}) +
                                    codeId +
                                    StringDecoder.decode(new byte[]{}, new byte[]{}) +
                                    rewardVideoAd.getECPMLevel()
                    );
                    rewardVideoAd.biddingSuccess(rewardVideoAd.getECPMLevel());
                }
            }

            @Override
            public void onAdClose(float percent) {
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                AdListener2 adCallback = adListener;
                if (adCallback != null) {
                    // beforeAdClosed always fires before onAdClosed, so listeners can act while
                    // the ad is still considered open.
                    adCallback.beforeAdClosed();
                    adCallback.onAdClosed();
                }
            }

            //###################### 广告回调事件 ###############################

            @Override
            public void onAdFailed(String reason) {
                LogUtil.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + reason);
                setFailReason(reason);
                onLoadFailed();
            }

            @Override
            public void onAdLoaded() {
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                // Only when isTypeFive holds is the ECPM taken from the SDK's level string,
                // converted by parseRate.
                if (isTypeFive()) {
                    String level = rewardVideoAd.getECPMLevel();
                    double value = parseRate(level);
                    setEcpm(value);
                }
                AdListener2 adCallback = adListener;
                // Success is reported only when a listener is attached; with a null adListener the
                // loader never signals a successful load.
                if (adCallback != null) {
                    onLoadSucceeded();
                }
            }
        }, false);
        // All settings are applied after construction and before load(), so the request carries
        // them.
        rewardVideoAd.setAppSid(SdkCore.getAppConfig().getAppIdAlt());
        rewardVideoAd.setDownloadAppConfirmPolicy(3);
        rewardVideoAd.setUserId(getUserId());
        rewardVideoAd.setExtraInfo(getMediaExtra());
        // The builder from buildRequestParameters is finished here and handed to the SDK as one
        // parameters object.
        rewardVideoAd.setRequestParameters(buildRequestParameters().build());
        rewardVideoAd.load();
    }

    @Override
    public void showAd(Activity activity) {
        // Plays the instance created by the most recent loadAd call, which must therefore already
        // have run.
        rewardVideoAd.show();
    }
}
