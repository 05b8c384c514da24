/*
 * Loads and shows one rewarded video ad through KsAdSDK and passes its callbacks on to the shared
 * AdListener2. loadAd waits for the SDK before loading, and a successful load stores the first
 * returned ad. showAd and getAdExtraInfo depend on that stored ad, so they only work after a load
 * has succeeded. showAd registers cacheKey in AdLifecycleManager just before playback, and the
 * start and error callbacks remove that registration again. Failures while loading go to
 * onLoadFailed, and failures while playing go to notifyError.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.model.KsExtraRewardType;
import com.kwad.sdk.core.response.model.AdInfo;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RewardVideoAdWrapper extends KuaiShouBiddingAd {
    /**
     * Assigned only by a successful load and null until then; showAd checks for null,
     * getAdExtraInfo does not.
     */
    private KsRewardVideoAd rewardVideoAd;
    /**
     * Includes this object's hashCode, so each wrapper instance registers its own rule in
     * AdLifecycleManager.
     */
    private String cacheKey;
    /**
     * A single-entry list, passed along with cacheKey to addActivityRule each time showAd runs.
     */
    private ArrayList<String> keyList;

    public RewardVideoAdWrapper(Context context, AbstractPlugin adContext,
                                PositionConfigBean.PositionConfigItem adPositionItem,
                                AdListener2 adListener,
                                AdRequestParams requestParameters,
                                String packageName
                                ) {
        super(context, adContext, adPositionItem, adListener, requestParameters, packageName);
        cacheKey = StringDecoder.decode(new byte[]{}, new byte[]{}) + adPositionItem.getAdPositionType() + hashCode();
        keyList = new ArrayList<>();
        keyList.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public Object getAdExtraInfo() throws Throwable {
        // Reads a private AdInfo field of the loaded ad's runtime class by reflection. It fails
        // with a NullPointerException before any load, and with a NoSuchFieldException if that
        // class does not declare the field.
        Class<?> customClass = rewardVideoAd.getClass();

        //getting private field.
        Field customStyleText = customClass.getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
        customStyleText.setAccessible(true);

        return ((AdInfo) customStyleText.get(rewardVideoAd));
    }

    /**
     * A listener that is an AdListener gets a CodeMessage carrying the code and the message. A
     * plain AdListener2 gets only the message through onAdFailed. With no listener, nothing
     * happens.
     */
    public void notifyError(int errorCode, String errorMsg) {
        final AdListener2 listener = this.adListener;
        if (listener != null) {
            if (listener instanceof AdListener) {
                ((AdListener) listener).onError(new CodeMessage(errorCode, errorMsg));
            } else {
                listener.onAdFailed(errorMsg);
            }
        }
    }

    private void loadRewardAd() {
        KsLoadManager loadManager = KsAdSDK.getLoadManager();

        // buildScene supplies the request. The results arrive later through the listener below,
        // not from this call.
        loadManager.loadRewardVideoAd(buildScene().build(), new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                LogUtil.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + i
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + s);
                // markFinished runs before onLoadFailed, here and in the empty-result path below.
                markFinished();
                onLoadFailed(i + StringDecoder.decode(new byte[]{}, new byte[]{}) + s);
            }

            @Override
            public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
                LogUtil.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                // Only the first ad is kept. A null list, an empty list or a null first entry all
                // take the failure path.
                if (list != null && list.size() > 0 && list.get(0) != null) {
                    rewardVideoAd = list.get(0);
                    applyExtraData(rewardVideoAd.getMediaExtraInfo());
                    // The ad is stored even when there is no listener; only the success report is
                    // skipped.
                    if (adListener != null) {
                        onLoadSucceeded();
                    }
                }
                else {
                    markFinished();
                    onLoadFailed(
                            StringDecoder.decode(new byte[]{}, new byte[]{})
                    );
                }

            }

            @Override
            public void onRewardVideoResult(@Nullable List<KsRewardVideoAd> list) {
            }
        });
    }

    @Override
    public void loadAd() {
        // The actual load request starts only when runWhenSdkReady invokes loadRewardAd.
        runWhenSdkReady(this::loadRewardAd);
    }

    @Override
    public void showAd(Activity activity) {
        // Returns quietly, with nothing reported to the listener, if no ad is loaded, if the SDK
        // reports the ad disabled, or if the activity is null.
        if (rewardVideoAd == null || !rewardVideoAd.isAdEnable() || activity == null) {
            return;
        }
        rewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
            /**
             * 激励视频广告被点击
             */
            @Override
            public void onAdClicked() {
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (adListener != null) {
                    // The current tap-detection flag is written into adInfo before the click is
                    // forwarded, so the listener sees the updated value.
                    adInfo.setAlgStrategy(AdLifecycleManager.getInstance().isTapDetected());
                    adListener.onAdClicked();
                }
            }

            /**
             * 激励视频广告页面关闭
             */
            @Override
            public void onPageDismiss() {
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (adListener != null) {
                    adInfo.setAlgStrategy(AdLifecycleManager.getInstance().isTapDetected());
                    // beforeAdClosed is always called before onAdClosed.
                    adListener.beforeAdClosed();
                    adListener.onAdClosed();
                }
            }

            /**
             * 激励视频广告激励发放
             */
            @Override
            public void onRewardVerify() {
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (adListener != null) {
                    adListener.onRewardFinish();
                }
            }

            @Override
            public void onRewardStepVerify(int i, int i1) {
            }

            /**
             * 激励视频广告播放结束
             */
            @Override
            public void onVideoPlayEnd() {
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (adListener != null) {
                    adListener.onVideoFinish();
                }
            }

            /**
             * 激励视频广告播放出错
             */
            @Override
            public void onVideoPlayError(int i, int i1) {
                // Removes the rule that showAd registered under cacheKey, records both codes as
                // the fail reason, and reports them through notifyError.
                AdLifecycleManager.getInstance().removeActivityRule(cacheKey);
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + i
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + i1);
                setFailReason(i + StringDecoder.decode(new byte[]{}, new byte[]{}) + i1);
                notifyError(i, StringDecoder.decode(new byte[]{}, new byte[]{}) + i1);
            }

            /**
             * 激励视频广告开始播放
             */
            @Override
            public void onVideoPlayStart() {
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                // Playback start removes the rule that showAd registered, and the result of that
                // removal becomes adInfo's cache flag.
                boolean finishFlag = AdLifecycleManager.getInstance().removeActivityRule(cacheKey);
                adInfo.setCacheFlag(finishFlag);
                // Checks the ad's legacy id against AdLifecycleManager's duplicate record and
                // stores the answer as the config-from-cache flag.
                boolean duplicateFlag = AdLifecycleManager.getInstance().isDuplicate(
                        StringDecoder.decode(new byte[]{}, new byte[]{}), adInfo.getLegacyId());
                adInfo.setConfigFromCache(duplicateFlag);
                if (adListener != null) {
                    adListener.onVideoStart();
                }
            }

            /**
             * 激励视频跳过到结尾
             */
            @Override
            public void onVideoSkipToEnd(long i) {
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (adListener != null) {
                    adListener.onSkippedVideo();
                }
            }

            @Override
            public void onExtraRewardVerify(@KsExtraRewardType int i) {
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + i);
                // Extra-reward type 1 reaches AdListener listeners as onAdShowError. Any other
                // type is only logged as a warning.
                if (i == 1) {
                    if (adListener != null && adListener instanceof AdListener) {
                        ((AdListener) adListener).onAdShowError(new AdShowError());
                    }
                } else {
                    LogUtil.logWarn(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + i
                            + StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
        });

        // Builds a portrait play config; any sound setting is applied to it after it is built.
        KsVideoPlayConfig playConfig = new KsVideoPlayConfig.Builder()
                .showLandscape(false)
                .build();
        int soundMode = this.videoMuteMode;
        // 0 keeps the SDK default, 1 mutes the video, anything else enables sound
        if (soundMode != 0) {
            playConfig.setVideoSoundEnable(soundMode != 1);
        }
        // Registered immediately before playback, so the rule already exists when the start or
        // error callback removes it.
        AdLifecycleManager.getInstance().addActivityRule(cacheKey, keyList);
        rewardVideoAd.showRewardVideoAd(activity, playConfig);
    }

    @Override
    public boolean isRewardVideo() {
        // Returns true unconditionally, marking this wrapper as a rewarded video ad.
        return true;
    }


    @Override
    public boolean allowsNotify() {
        // Returns true unconditionally for this ad type.
        return true;
    }


}
