/*
 * Wraps a KsAdSDK interstitial ad in the plugin's bidding-ad base class. loadAd defers requestAd
 * until the SDK is ready; requestAd then asks the SDK load manager for an interstitial and keeps
 * the first ad returned. showAd later displays that stored ad in an activity the caller supplies.
 * The stored ad and its interaction listener are shared between the load callback and showAd, so a
 * show does nothing until a load has succeeded. SDK events are logged and forwarded to adListener,
 * and load failures are marked finished and reported through onLoadFailed.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.global.AdSourceType;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 快手 插屏广告
 */
public class KsInterstitialAdWrapper extends KuaiShouBiddingAd {

    /**
     * Null until a load succeeds, then holds the first ad from the result list; showAd and
     * getAdExtraInfo both read it.
     */
    private KsInterstitialAd ksInterstitialAd;
    /**
     * Kept in a field so showAd can attach the same listener again before each show.
     */
    private KsInterstitialAd.AdInteractionListener interactionListener;

    public KsInterstitialAdWrapper(Context context, AbstractPlugin plugin, PositionConfigBean.PositionConfigItem configItem, AdListener2 listener, AdRequestParams requestParams, String scene) {
        super(context, plugin, configItem, listener, requestParams, scene);
    }

    private void requestAd() {
        // The request is built from buildScene(), and results arrive asynchronously in this
        // anonymous listener rather than as a return value.
        KsAdSDK.getLoadManager().loadInterstitialAd(buildScene().build(), new KsLoadManager.InterstitialAdListener() {

            @Override
            public void onError(int code, String msg) {
                LogUtil.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + code + StringDecoder.decode(new byte[]{}, new byte[]{}) + msg);
                // Marks the request finished first, then reports the failure with the code and
                // message joined into one text.
                markFinished();
                onLoadFailed(code + StringDecoder.decode(new byte[]{}, new byte[]{}) + msg);
            }

            @Override
            public void onRequestResult(int adNumber) {
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + adNumber);
            }

            @Override
            public void onInterstitialAdLoad(@Nullable List<KsInterstitialAd> list) {

                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + list);

                // A null or empty list is handled like an error: the request is marked finished
                // and failed, and no ad is stored.
                if (list == null || list.size() == 0) {
                    markFinished();
                    onLoadFailed(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    return;
                }

                // Only the first ad is used, and any further ads in the list are ignored.
                ksInterstitialAd = list.get(0);

                // The ad's media extra info goes to the base class before success is reported.
                applyExtraData(ksInterstitialAd.getMediaExtraInfo());

                // Maps SDK events to adListener callbacks. Video start, end and error, and the
                // SDK's own onAdClosed, are only logged.
                interactionListener = new KsInterstitialAd.AdInteractionListener() {
                    /**
                     * 插屏广告展示
                     */
                    @Override
                    public void onAdShow() {
                        LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (adListener != null) {
                            adListener.onAdShowed();
                        }
                    }

                    /**
                     * 插屏广告被点击
                     */
                    @Override
                    public void onAdClicked() {
                        LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                    }


                    // Page dismissal, not the SDK's onAdClosed, is what reports the close to
                    // adListener.
                    @Override
                    public void onPageDismiss() {
                        LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (adListener != null) {
                            adListener.onAdClosed();
                        }
                    }

                    @Override
                    public void onVideoPlayError(int code, int w) {
                        LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + code + StringDecoder.decode(new byte[]{}, new byte[]{}) + w);
                    }

                    /**
                     * 视频播放完毕
                     */
                    @Override
                    public void onVideoPlayEnd() {
                        LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }

                    /**
                     * 视频播放开始
                     */
                    @Override
                    public void onVideoPlayStart() {
                        LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }

                    // A skip is forwarded as onSkippedVideo.
                    @Override
                    public void onSkippedAd() {

                        LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));

                        if (adListener != null) {
                            adListener.onSkippedVideo();
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                };
                ksInterstitialAd.setAdInteractionListener(interactionListener);

                // Success is reported only when an adListener exists. Without one, the ad is
                // stored but onLoadSucceeded is never called.
                if (adListener != null) {
                    onLoadSucceeded();
                }
            }
        });
    }

    @Override
    public void loadAd() {
        // runWhenSdkReady decides when requestAd runs, so loading never starts before the SDK is
        // ready.
        runWhenSdkReady(this::requestAd);
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.INTERACTION;
    }

    @Override
    public void showAd(Activity activity) {
        // Returns silently when no ad has loaded yet or no activity is given.
        if (ksInterstitialAd == null || activity == null) {
            return;
        }
        KsVideoPlayConfig config = new KsVideoPlayConfig.Builder().build();
        // Attaches the stored listener again so the show events reach adListener.
        ksInterstitialAd.setAdInteractionListener(interactionListener);
        // 0 表示未设置声音模式，1 表示静音
        if (videoMuteMode != 0) {
            // Worked cases: videoMuteMode 1 gives soundEnable false, 2 gives true, and 0 skips
            // this block and leaves the config's default sound setting.
            boolean soundEnable = (videoMuteMode != 1);
            config.setVideoSoundEnable(soundEnable);
        }
        ksInterstitialAd.showInterstitialAd(activity, config);
    }

    /**
     * 通过反射读取广告模板中的第一个广告信息
     */
    @Override
    public Object getAdExtraInfo() throws Throwable {
        // Reads a private field of the loaded ad through reflection, named by a decoded string and
        // cast to AdTemplate. It needs a loaded ad, and a missing field or unloaded ad throws to
        // the caller. The method returns the first AdInfo, or null when the template is null or
        // its list is empty.
        Field field = ksInterstitialAd.getClass().getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
        field.setAccessible(true);
        AdTemplate template = (AdTemplate) field.get(ksInterstitialAd);
        if (template != null && template.adInfoList.size() > 0) {
            return template.adInfoList.get(0);
        }
        return null;
    }

    @Override
    public boolean allowsNotify() {
        // Always true for this wrapper.
        return true;
    }
}
