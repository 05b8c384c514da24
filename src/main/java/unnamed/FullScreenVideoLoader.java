/*
 * Requests one Kuaishou full-screen video ad once the SDK is ready, keeps the first ad returned,
 * and later plays it in portrait on a given activity. Loading goes through runWhenSdkReady into
 * the SDK load manager. Its callback either marks the request finished and reports failure, or
 * stores the ad, applies its media extra info and reports success. showAd works only after a
 * successful load has stored the ad. It attaches a listener that forwards the SDK's playback
 * events to adListener, then starts playback.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.core.response.model.AdInfo;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Wrapper for Kuaishou's KsFullScreenVideoAd that
 * loads and plays full-screen video ads.
 *
 * Lifecycle:
 * 1. loadAd() -> KsAdSDK.getLoadManager().loadFullScreenVideoAd()
 * 2. onFullScreenVideoAdLoad() -> extract ad from list, notify
 * 3. showAd() -> setFullScreenVideoAdInteractionListener() -> showFullScreenVideoAd()
 */
public class FullScreenVideoLoader extends KuaiShouBiddingAd {

    /**
     * Holds the first ad from a successful load and stays null until then, so showAd and
     * getAdExtraInfo both depend on a load having succeeded.
     */
    private KsFullScreenVideoAd fullScreenAd;
    private KsFullScreenVideoAd.FullScreenVideoAdInteractionListener interactionListener;

    public FullScreenVideoLoader(Context context, AbstractPlugin plugin, PositionConfigBean.PositionConfigItem item,
                                 AdListener2 adListener, AdRequestParams params, String placementId) {
        super(context, plugin, item, adListener, params, placementId);
    }

    @Override
    public void loadAd() {
        // The SDK request is made only when runWhenSdkReady runs this callback.
        runWhenSdkReady(this::loadFullScreenAd);
    }

    private void loadFullScreenAd() {
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(buildScene().build(), new KsLoadManager.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                LogUtil.logError(logTag, StringDecoder.decode(new byte[]{},
                        new byte[]{}) + code + StringDecoder.decode(new byte[]{},
                        new byte[]{})
                        + msg);
                // The request is marked finished before failure is reported, the same order the
                // empty-result branch below uses.
                markFinished();
                onLoadFailed(code + StringDecoder.decode(new byte[]{},
                        new byte[]{})
                        + msg);
            }

            @Override
            public void onFullScreenVideoResult(
                    @Nullable List<KsFullScreenVideoAd> list) {
            }

            @Override
            public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> list) {
                LogUtil.logError(logTag, StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                // A null list, an empty list and a null first entry all count as failure; entries
                // after the first are ignored.
                if (list == null || list.size() <= 0 || list.get(0) == null) {
                    markFinished();
                    onLoadFailed(StringDecoder.decode(new byte[]{},
                            new byte[]{}));
                } else {
                    fullScreenAd = list.get(0);
                    // The ad's media extra info is applied before success is reported.
                    applyExtraData(fullScreenAd.getMediaExtraInfo());
                    // Without an adListener the ad is still stored and can be shown, but
                    // onLoadSucceeded is not called.
                    if (adListener != null) {
                        onLoadSucceeded();
                    }
                }

            }
        });
    }

    /**
     * Throws if no ad has been loaded, since getClass is called on a null field, or if the field
     * cannot be read; the caller must handle the Throwable.
     */
    @Override
    public Object getAdExtraInfo() throws Throwable {
        // The SDK keeps its AdInfo in a private field, read it via reflection
        Field field = fullScreenAd.getClass().getDeclaredField(StringDecoder.decode(new byte[]{},
                new byte[]{}));
        field.setAccessible(true);
        return (AdInfo) field.get(fullScreenAd);
    }

    @Override
    public void showAd(Activity activity) {
        KsFullScreenVideoAd ad = this.fullScreenAd;
        // If the ad is missing, no longer enabled by the SDK, or the activity is null, the call
        // returns without showing anything or notifying adListener.
        if (ad != null && ad.isAdEnable() && activity != null) {
            // showLandscape(false) requests portrait playback.
            KsVideoPlayConfig config = new KsVideoPlayConfig.Builder().showLandscape(false).build();
            // The listener is attached before playback starts so its callbacks are in place for
            // the first events.
            this.fullScreenAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{},
                            new byte[]{}));
                    if (adListener != null) {
                        adListener.onAdClicked();
                    }
                }

                @Override
                public void onPageDismiss() {
                    LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{},
                            new byte[]{}));
                    if (adListener != null) {
                        // On dismissal, beforeAdClosed is always called before onAdClosed.
                        adListener.beforeAdClosed();
                        adListener.onAdClosed();
                    }
                }

                @Override
                public void onSkippedVideo() {
                    LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{},
                            new byte[]{}));
                    if (adListener != null) {
                        adListener.onSkippedVideo();
                    }
                }

                @Override
                public void onVideoPlayEnd() {
                    LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{},
                            new byte[]{}));
                    if (adListener != null) {
                        adListener.onVideoFinish();
                    }
                }

                @Override
                public void onVideoPlayError(int code, int extra) {
                    // Playback errors are only logged and adListener is not told about them.
                    LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{},
                            new byte[]{}) + code + StringDecoder.decode(new byte[]{},
                            new byte[]{}) + extra);
                }

                @Override
                public void onVideoPlayStart() {
                    LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{},
                            new byte[]{}));
                    // The start of video playback, not the showAd call, is what reports the ad as
                    // shown.
                    if (adListener != null) {
                        adListener.onAdShowed();
                    }
                }
            });
            this.fullScreenAd.showFullScreenVideoAd(activity, config);
        }
    }

    @Override
    public boolean isFullVideo() {
        // Unconditionally reports this loader as a full-screen video ad.
        return true;
    }

    @Override
    public boolean allowsNotify() {
        return true;
    }
}
