/*
 * Adapts the Tencent unified interstitial SDK to the bidding ad base class. loadAd needs an
 * Activity; it builds a listener, creates the SDK ad with the code id and, when set, the position
 * id, applies the mute option and starts a full-screen load. The listener turns SDK callbacks into
 * bid results, load success or failure, and exposure, click, video finish and close events on
 * adListener. The other overrides show the ad, send win or loss notices, read extra info and
 * destroy the ad, and all of them except getAdExtraInfo do nothing while no SDK ad exists.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.global.AdSourceType;

import org.json.JSONObject;

public class TencentInterstitialAd extends BaseBiddingRewardAd {

    /**
     * Null until loadAd passes its Activity check; each such load creates a new instance.
     */
    private UnifiedInterstitialAD interstitialAd;

    public TencentInterstitialAd(Context context, AbstractPlugin plugin, PositionConfigBean.PositionConfigItem position, AdListener2 listener, AdRequestParams params, String adDataBean) {
        super(context, plugin, position, listener, params, adDataBean);
    }

    @Override
    public void loadAd() {
        // Without an Activity the SDK ad cannot be created, so the load ends as failed right away;
        // the toast appears only when the app config enables debug.
        if (getActivity() == null) {
            String msg = StringCipher.decrypt(new byte[]{}, new byte[]{});
            LogUtil.logInfo(logTag, msg);
            markFinished();
            onLoadFailed(msg);
            if (SdkCore.getAppConfig().isDebugEnabled()) {
                Toast.makeText(context, StringCipher.decrypt(new byte[]{},
                        new byte[]{}) + sourceName + " " + msg, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        UnifiedInterstitialADListener adListener = new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                LogUtil.logInfo(null, StringCipher.decrypt(new byte[]{}, new byte[]{}));
                // The price and level are reported to the bidding logic before the ad is marked
                // ready and success is signalled.
                onBidResult(interstitialAd.getECPM(), interstitialAd.getECPMLevel());
                applyExtraParams(interstitialAd.getExtraInfo());
                isReady = true;
                // isReady is set either way, but load success is signalled only when a listener is
                // present.
                if (TencentInterstitialAd.this.adListener != null) {
                    onLoadSucceeded();
                }
                // The media listener is attached only once an ad is received, and of its callbacks
                // only onVideoComplete reaches adListener, as onVideoFinish.
                interstitialAd.setMediaListener(new UnifiedInterstitialMediaListener() {
                    @Override
                    public void onVideoInit() {
                        LogUtil.logInfo(null, StringCipher.decrypt(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public void onVideoLoading() {
                        LogUtil.logInfo(null, StringCipher.decrypt(new byte[]{},
                                new byte[]{}));
                    }

                    @Override
                    public void onVideoReady(long l) {
                        LogUtil.logInfo(null, StringCipher.decrypt(new byte[]{}, new byte[]{}) + l);
                    }

                    @Override
                    public void onVideoStart() {
                        LogUtil.logInfo(null, StringCipher.decrypt(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public void onVideoPause() {
                        LogUtil.logInfo(null, StringCipher.decrypt(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public void onVideoComplete() {
                        LogUtil.logInfo(null, StringCipher.decrypt(new byte[]{},
                                new byte[]{}));
                        if (TencentInterstitialAd.this.adListener != null) {
                            TencentInterstitialAd.this.adListener.onVideoFinish();
                        }
                    }

                    @Override
                    public void onVideoError(AdError adError) {
                        LogUtil.logInfo(null, StringCipher.decrypt(new byte[]{},
                                new byte[]{}) + (adError != null ? StringCipher.decrypt(new byte[]{},
                                new byte[]{}) + adError.getErrorMsg() + StringCipher.decrypt(new byte[]{},
                                new byte[]{}) + adError.getErrorCode() : ""));
                    }

                    @Override
                    public void onVideoPageOpen() {
                        LogUtil.logInfo(null, StringCipher.decrypt(new byte[]{},
                                new byte[]{}));
                    }

                    @Override
                    public void onVideoPageClose() {
                        LogUtil.logInfo(null, StringCipher.decrypt(new byte[]{},
                                new byte[]{}));
                    }
                });
            }

            @Override
            public void onVideoCached() {
                LogUtil.logInfo(null, StringCipher.decrypt(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onNoAD(AdError adError) {
                // No fill is reported to bidding with an empty price and 0 before the failure is
                // signalled; adError is dereferenced directly, so this relies on the SDK passing a
                // non-null error.
                TencentInterstitialAd.this.sendBidRequest("", 0, 3);
                LogUtil.logInfo(null, StringCipher.decrypt(new byte[]{}, new byte[]{}) + adError.getErrorMsg());
                markFinished();
                // The failure text is the error code, a separator and the SDK message.
                onLoadFailed(adError.getErrorCode() + StringCipher.decrypt(new byte[]{}, new byte[]{}) + adError.getErrorMsg());
            }

            @Override
            public void onADOpened() {
                LogUtil.logInfo(null, StringCipher.decrypt(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onADExposure() {
                LogUtil.logInfo(null, StringCipher.decrypt(new byte[]{}, new byte[]{}));
                if (TencentInterstitialAd.this.adListener != null) {
                    TencentInterstitialAd.this.adListener.onAdExposure();
                }
            }

            @Override
            public void onADClicked() {
                LogUtil.logInfo(null, StringCipher.decrypt(new byte[]{}, new byte[]{}));
                if (TencentInterstitialAd.this.adListener != null) {
                    TencentInterstitialAd.this.adListener.onAdClicked();
                }
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClosed() {
                LogUtil.logInfo(null, StringCipher.decrypt(new byte[]{}, new byte[]{}));
                if (TencentInterstitialAd.this.adListener != null) {
                    // beforeAdClosed always runs before onAdClosed, and neither runs without a
                    // listener.
                    TencentInterstitialAd.this.adListener.beforeAdClosed();
                    TencentInterstitialAd.this.adListener.onAdClosed();
                }
            }

            @Override
            public void onRenderSuccess() {

            }

            @Override
            public void onRenderFail() {

            }
        };
        Activity activity = getActivity();
        // An empty position id selects the three-argument constructor; otherwise the position id
        // is passed on with a null fourth argument.
        if (TextUtils.isEmpty(positionId)) {
            interstitialAd = new UnifiedInterstitialAD(activity, codeId, adListener);
        } else {
            interstitialAd = new UnifiedInterstitialAD(activity, codeId, adListener, null, positionId);
        }
        applyVideoOption();
        // Results arrive through the listener above: onADReceive on success, onNoAD on failure.
        interstitialAd.loadFullScreenAD();
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.REWARD_VIDEO;
    }

    // video mode 0 keeps the SDK defaults, 1 mutes playback
    private void applyVideoOption() {
        // Any nonzero mode other than 1 still builds an option, with autoplay and detail page
        // unmuted; for example mode 2 gives muted = false.
        if (interstitialAd != null && videoMuteMode != 0) {
            boolean muted = videoMuteMode == 1;
            VideoOption option = new VideoOption.Builder()
                    .setAutoPlayMuted(muted)
                    .setDetailPageMuted(muted)
                    .build();
            interstitialAd.setVideoOption(option);
        }
    }

    @Override
    public void applyBidResult(String winECPM, int resultCode) {
        // Loss is reported only for an ad already created by loadAd; the winning price is passed
        // through as given, together with the result code.
        if (interstitialAd != null) {
            LogUtil.logDebug(logTag, StringCipher.decrypt(new byte[]{},
                    new byte[]{}) + getPlugin().getName() + StringCipher.decrypt(new byte[]{}, new byte[]{}) + appId + StringCipher.decrypt(new byte[]{},
                    new byte[]{}) + winECPM + StringCipher.decrypt(new byte[]{},
                    new byte[]{}) + resultCode);
            interstitialAd.sendLossNotification(resultCode, 1, winECPM);
        }
    }

    @Override
    public JSONObject getAdExtraInfo() throws Throwable {
        // Reads a JSONObject out of the SDK ad's private state by reflection: the first field is
        // looked up on the grandparent of the ad's runtime class, the next three on each held
        // object's own class, and the last on that object's superclass. It needs loadAd to have
        // run, and any missing field or null link surfaces as a Throwable to the caller.
        Class<?> superClass = interstitialAd.getClass().getSuperclass();
        Object object = ReflectUtil.getFieldValue(interstitialAd, superClass.getSuperclass(), StringCipher.decrypt(new byte[]{}, new byte[]{}));
        object = ReflectUtil.getFieldValue(object, object.getClass(), StringCipher.decrypt(new byte[]{}, new byte[]{}));
        object = ReflectUtil.getFieldValue(object, object.getClass(), StringCipher.decrypt(new byte[]{}, new byte[]{}));
        object = ReflectUtil.getFieldValue(object, object.getClass(), StringCipher.decrypt(new byte[]{}, new byte[]{}));
        return (JSONObject) ReflectUtil.getFieldValue(object, object.getClass().getSuperclass(), StringCipher.decrypt(new byte[]{}, new byte[]{}));
    }

    @Override
    public void showAd(Activity activity) {
        // Does nothing before loadAd has created an ad.
        if (interstitialAd != null) {
            interstitialAd.showFullScreenAD(activity);
        }
    }

    @Override
    public void onBidLoadSucceeded() {
        if (interstitialAd != null) {
            // Sends the win notice with winPriceCents, an inherited value not set in this class.
            interstitialAd.sendWinNotification(winPriceCents);
        }
    }

    @Override
    public void onDestroyAd() {
        // The base cleanup runs first, then the SDK ad is destroyed; the field keeps its reference
        // afterwards.
        super.onDestroyAd();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public boolean isBiddingSupported() {
        // Fixed true, whatever the position config.
        return true;
    }

    @Override
    public boolean allowsNotify() {
        return true;
    }

}
