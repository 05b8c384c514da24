/*
 * Loads and shows one Kuaishou full-screen video ad through KsAdSDK for the surrounding bidding
 * framework. loadAd waits for the SDK through runWhenSdkReady, then requests an ad and keeps the
 * first result in fullScreenVideoAd. On load it also applies the media extra info and the price,
 * and reports success or failure through the inherited callbacks. showAd and getAdExtraInfo both
 * need a successful load first. showAd forwards the SDK's playback events to adListener, and
 * getAdExtraInfo reads the SDK's ad info object by reflection.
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
import com.talratra.guang.adcore.global.AdSourceType;

import java.lang.reflect.Field;
import java.util.List;

public class KsFullScreenVideoAdWrapper extends KuaiShouBiddingAd {
    /**
     * Null until a load succeeds; holds only the first ad of the latest successful load.
     */
    private KsFullScreenVideoAd fullScreenVideoAd;
    private KsFullScreenVideoAd.FullScreenVideoAdInteractionListener interactionListener;

    public KsFullScreenVideoAdWrapper(Context context, AbstractPlugin plugin, PositionConfigBean.PositionConfigItem positionConfigItem, AdListener2 adListener, AdRequestParams adRequestParams, String posId) {
        super(context, plugin, positionConfigItem, adListener, adRequestParams, posId);
    }

    /**
     * Builds the request from buildScene, and each SDK callback ends in exactly one of
     * onLoadSucceeded or onLoadFailed, except success with a null adListener, which reports
     * nothing.
     */
    private void loadAd2() {
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(buildScene().build(), new KsLoadManager.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + code + StringDecoder.decode(new byte[]{}, new byte[]{}) + message);
                // On both failure paths markFinished runs before onLoadFailed, so the inherited
                // state is updated before failure is reported.
                markFinished();
                // The reason string is the numeric code followed by a decoded separator and the
                // SDK message.
                onLoadFailed("" + code + StringDecoder.decode(new byte[]{}, new byte[]{}) + message);
            }

            @Override
            public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> ads) {
                LogUtil.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                // A null or empty list, or a null first entry, counts as a failed load; any
                // further ads are ignored.
                if (ads != null && ads.size() > 0 && ads.get(0) != null) {
                    KsFullScreenVideoAdWrapper.this.fullScreenVideoAd = ads.get(0);
                    KsFullScreenVideoAdWrapper.this.applyExtraData(KsFullScreenVideoAdWrapper.this.fullScreenVideoAd.getMediaExtraInfo());
                    // The SDK price is in hundredths, so 1234 becomes 12.34; zero or negative
                    // leaves the inherited eCPM unchanged.
                    if (KsFullScreenVideoAdWrapper.this.fullScreenVideoAd.getECPM() > 0) {
                        KsFullScreenVideoAdWrapper.this.setEcpm(((double) KsFullScreenVideoAdWrapper.this.fullScreenVideoAd.getECPM()) / 100.0d);
                    }
                    if (adListener != null) {
                        onLoadSucceeded();
                    }
                } else {
                    markFinished();
                    onLoadFailed(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }

            @Override
            public void onFullScreenVideoResult(@Nullable List<KsFullScreenVideoAd> ads) {
            }
        });
    }

    @Override
    public boolean allowsNotify() {
        return true;
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.REWARD_VIDEO;
    }

    @Override
    public void loadAd() {
        // Passes loadAd2 as a lambda so the request runs only when runWhenSdkReady invokes it.
        runWhenSdkReady(() -> loadAd2());
    }

    @Override
    public void showAd(Activity activity) {
        // With no loaded ad, an ad the SDK no longer enables, or a null activity, nothing is shown
        // and no listener callback fires.
        if (this.fullScreenVideoAd != null && this.fullScreenVideoAd.isAdEnable() && activity != null) {
            // A new listener is installed on every show, replacing any earlier one; each event is
            // forwarded only when adListener is non-null.
            this.fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (adListener != null) {
                        adListener.onAdClicked();
                    }
                }

                @Override
                public void onPageDismiss() {
                    LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (adListener != null) {
                        // On dismissal beforeAdClosed always precedes onAdClosed.
                        adListener.beforeAdClosed();
                        adListener.onAdClosed();
                    }
                }

                @Override
                public void onSkippedVideo() {
                    LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (adListener != null) {
                        adListener.onSkippedVideo();
                    }
                }

                @Override
                public void onVideoPlayEnd() {
                    LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (adListener != null) {
                        adListener.onVideoFinish();
                    }
                }

                @Override
                public void onVideoPlayError(int code, int extra) {
                    // Playback errors are only logged and never reach adListener.
                    LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + code + StringDecoder.decode(new byte[]{}, new byte[]{}) + extra);
                }

                @Override
                public void onVideoPlayStart() {
                    LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (adListener != null) {
                        adListener.onVideoStart();
                    }
                }
            });
            // Always portrait orientation.
            KsVideoPlayConfig playConfig = new KsVideoPlayConfig.Builder().showLandscape(false).build();
            // Sound mode 1 plays muted; any other non-zero mode plays with sound
            if (this.videoMuteMode != 0) {
                // Mode 0 skips this call and keeps the SDK's default sound setting.
                playConfig.setVideoSoundEnable(this.videoMuteMode != 1);
            }
            this.fullScreenVideoAd.showFullScreenVideoAd(activity, playConfig);
        }
    }

    @Override
    public Object getAdExtraInfo() throws Throwable {
        // The SDK keeps its ad info in a private field, so read it via reflection
        Field adInfoField = this.fullScreenVideoAd.getClass().getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
        adInfoField.setAccessible(true);
        return (AdInfo) adInfoField.get(this.fullScreenVideoAd);
    }
}
