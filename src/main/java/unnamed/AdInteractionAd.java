/*
 * Wraps one full-screen video ad from the Pangle SDK (TTAdSdk) as a loader. loadAd requests the ad
 * asynchronously. On success it stores the ad and builds an interaction listener that passes show,
 * click, close, completion and skip events to adListener and reports shows and completions to
 * AdEventReporter. showAd needs a successful load first and does nothing otherwise, while
 * onDestroyAd drops the stored ad.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.ReflectUtils;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.global.AdSourceType;

import org.json.JSONObject;

public class AdInteractionAd extends AdBiddingLoader {
    /**
     * Set only in the load-success callback and cleared in onDestroyAd; showAd and getAdExtraInfo
     * read it.
     */
    public TTFullScreenVideoAd fullScreenVideoAd;
    /**
     * Built once per successful load and attached again in showAd, so events reach adListener
     * through this same object.
     */
    public TTFullScreenVideoAd.FullScreenVideoAdInteractionListener interactionListener;

    public AdInteractionAd(Context context, AbstractPlugin abstractPlugin,
                           PositionConfigBean.PositionConfigItem positionConfig,
                           AdListener2 adListener, AdRequestParams adMessage, String adUnitId) {
        super(context, abstractPlugin, positionConfig, adListener, adMessage, adUnitId);
    }

    @Override
    public boolean isBiddingSupported() {
        // Returns false although getBidToken can still produce a token.
        return false;
    }

    @Override
    public String getBidToken() {
        // Uses the same slot that loadAd builds, so the token describes the same request.
        return TTAdSdk.getAdManager().getBiddingToken(buildLoadAdSlot(), true, 8);
    }

    @Override
    public void loadAd() {
        // The request is asynchronous: exactly one of onError or onFullScreenVideoAdLoad is
        // expected to report the outcome.
        createAdNative().loadFullScreenVideoAd(buildLoadAdSlot(), new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.logError(logTag, toString() + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId + StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId + StringDecoder.decode(new byte[]{}, new byte[]{}) + code + StringDecoder.decode(new byte[]{}, new byte[]{}) + message);
                // Marks the loader finished before passing on the failure, whose text joins the
                // SDK code and message.
                markFinished();
                onLoadFailed(code + StringDecoder.decode(new byte[]{}, new byte[]{}) + message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                LogUtil.logInfo(logTag, toString() + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId + StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId);
                // Stored before the listeners are wired up, so showAd and getAdExtraInfo can find
                // the ad.
                fullScreenVideoAd = ad;
                applyExtras(ad.getMediaExtraInfo());
                fullScreenVideoAd.setDownloadListener(new AppDownloadListener());
                interactionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId + StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId);
                        if (adListener != null) {
                            adListener.onAdShowed();
                        }
                        // Reports the show with the request URL, or an empty string when there are
                        // no request params.
                        AdEventReporter.getInstance(context).reportShow(requestParams != null ? requestParams.getUrl() : "");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdClose() {
                        LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (adListener != null) {
                            // The listener receives beforeAdClosed and then onAdClosed.
                            adListener.beforeAdClosed();
                            adListener.onAdClosed();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (adListener != null) {
                            adListener.onVideoFinish();
                        }
                        AdEventReporter.getInstance(context).reportComplete();
                    }

                    @Override
                    public void onSkippedVideo() {
                        LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (adListener != null) {
                            adListener.onSkippedVideo();
                        }
                    }
                };
                fullScreenVideoAd.setFullScreenVideoAdInteractionListener(interactionListener);
                // Success is signalled only when a listener exists; without one the ad is kept,
                // but onLoadSucceeded is never called.
                if (adListener != null) {
                    onLoadSucceeded();
                }
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            }

            @Override
            public void onFullScreenVideoCached() {
                LogUtil.logInfo(logTag, toString() + StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        });
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.INTERACTION;
    }

    @Override
    public void showAd(Activity activity) {
        // If no ad has loaded, or if it was destroyed or no activity was given, the call returns
        // without showing anything.
        if (fullScreenVideoAd != null && activity != null) {
            // Both listeners are attached again before each show, with a fresh download listener
            // each time.
            fullScreenVideoAd.setDownloadListener(new AppDownloadListener());
            fullScreenVideoAd.setFullScreenVideoAdInteractionListener(interactionListener);
            // 展示广告。
            fullScreenVideoAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS,
                    null);
        }
    }

    @Override
    public void onDestroyAd() {
        super.onDestroyAd();
        if (fullScreenVideoAd != null) {
            // After this, showAd does nothing until another load succeeds.
            fullScreenVideoAd = null;
        }
    }

    @Override
    public Object getAdExtraInfo() throws Throwable {
        // Reads the ad's extra info through two nested private fields and a method call.
        return (JSONObject) ReflectUtils.reflect((Object) ReflectUtils.reflect((Object) ReflectUtils.reflect(fullScreenVideoAd)
                .field(StringDecoder.decode(new byte[]{}, new byte[]{})).get())
                .field(StringDecoder.decode(new byte[]{}, new byte[]{})).get())
                .method(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
    }
}
