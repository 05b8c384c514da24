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
    private KsFullScreenVideoAd fullScreenVideoAd;
    private KsFullScreenVideoAd.FullScreenVideoAdInteractionListener interactionListener;

    public KsFullScreenVideoAdWrapper(Context context, AbstractPlugin plugin, PositionConfigBean.PositionConfigItem positionConfigItem, AdListener2 adListener2, AdRequestParams adRequestParams, String str) {
        super(context, plugin, positionConfigItem, adListener2, adRequestParams, str);
    }

    private void loadAd2() {
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(buildScene().build(), new KsLoadManager.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String str) {
                LogUtil.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + i + StringDecoder.decode(new byte[]{}, new byte[]{}) + str);
                markFinished();
                onLoadFailed("" + i + StringDecoder.decode(new byte[]{}, new byte[]{}) + str);
            }

            @Override
            public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> list) {
                LogUtil.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (list != null && list.size() > 0 && list.get(0) != null) {
                    KsFullScreenVideoAdWrapper.this.fullScreenVideoAd = list.get(0);
                    KsFullScreenVideoAdWrapper.this.applyExtraData(KsFullScreenVideoAdWrapper.this.fullScreenVideoAd.getMediaExtraInfo());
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
            public void onFullScreenVideoResult(@Nullable List<KsFullScreenVideoAd> list) {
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
        runWhenSdkReady(() -> loadAd2());
    }

    @Override
    public void showAd(Activity activity) {
        if (this.fullScreenVideoAd != null && this.fullScreenVideoAd.isAdEnable() && activity != null) {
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
                public void onVideoPlayError(int i, int i2) {
                    LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + i + StringDecoder.decode(new byte[]{}, new byte[]{}) + i2);
                }

                @Override
                public void onVideoPlayStart() {
                    LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (adListener != null) {
                        adListener.onVideoStart();
                    }
                }
            });
            KsVideoPlayConfig build = new KsVideoPlayConfig.Builder().showLandscape(false).build();
            // Sound mode 1 plays muted; any other non-zero mode plays with sound
            if (this.videoMuteMode != 0) {
                build.setVideoSoundEnable(this.videoMuteMode != 1);
            }
            this.fullScreenVideoAd.showFullScreenVideoAd(activity, build);
        }
    }

    @Override
    public Object getAdExtraInfo() throws Throwable {
        // The SDK keeps its ad info in a private field, so read it via reflection
        Field declaredField = this.fullScreenVideoAd.getClass().getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
        declaredField.setAccessible(true);
        return (AdInfo) declaredField.get(this.fullScreenVideoAd);
    }
}
