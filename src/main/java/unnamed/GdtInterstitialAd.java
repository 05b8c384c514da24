/*
 * Adapts the com.qq.e unified interstitial SDK to the base bidding ad contract. loadAd builds the
 * SDK ad object on the current Activity with a callback listener and starts a full-screen load.
 * onADReceive reports the eCPM for bidding, marks the ad ready and signals success, while onNoAD
 * reports a zero bid and a failure. After bidding, onBidLoadSucceeded sends a win notice or
 * applyBidResult sends a loss notice, showAd displays the ad and release destroys it. Every method
 * except getAdExtraInfo does nothing while the shared interstitialAd field is still null, that is,
 * before loadAd has run.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import org.json.JSONObject;

public class GdtInterstitialAd extends BaseBiddingRewardAd {
    /**
     * Assigned only in loadAd, so every SDK call made by the other methods depends on a load
     * having been started first.
     */
    private UnifiedInterstitialAD interstitialAd;

    public GdtInterstitialAd(Context context, AbstractPlugin plugin, PositionConfigBean.PositionConfigItem configItem, AdListener2 listener, AdRequestParams adParams, String adScene) {
        super(context, plugin, configItem, listener, adParams, adScene);
    }

    @Override
    public JSONObject getAdExtraInfo() throws Throwable {
        // Walks the SDK's internal objects by reflection down to the raw ad JSON.
        Object object = ReflectUtil.getFieldValue(interstitialAd, interstitialAd.getClass().getSuperclass().getSuperclass(),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        object = ReflectUtil.getFieldValue(object, object.getClass(),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        object = ReflectUtil.getFieldValue(object, object.getClass(),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        object = ReflectUtil.getFieldValue(object, object.getClass(),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        return (JSONObject) ReflectUtil.getFieldValue(object, object.getClass().getSuperclass(),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public boolean isBiddingSupported() {
        return true;
    }

    @Override
    public void loadAd() {
        // The SDK constructor needs an Activity. Without one the load fails at once, marking the
        // ad finished before reporting the failure.
        if (getActivity() == null) {
            String message = StringDecoder.decode(new byte[]{}, new byte[]{});
            LogUtil.logInfo(logTag, message);
            markFinished();
            onLoadFailed(message);

            // The toast is shown only when debugging is enabled in the app config, so normal
            // builds only log the failure.
            if (SdkCore.getAppConfig().isDebugEnabled()) {
                Toast.makeText(context, StringDecoder.decode(new byte[]{}, new byte[]{}) +
                        sourceName + " " + message, Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // Translates SDK events into adListener calls. Each call is null-guarded because the
        // listener may be absent.
        UnifiedInterstitialADListener gdtAdListener = new UnifiedInterstitialADListener() {

            @Override
            public void onADOpened() {
                LogUtil.logInfo(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onADClicked() {
                LogUtil.logInfo(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onADClosed() {
                LogUtil.logInfo(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (adListener != null) {
                    // beforeAdClosed always runs before onAdClosed so that pre-close handling sees
                    // the ad still open.
                    adListener.beforeAdClosed();
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onADExposure() {
                LogUtil.logInfo(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (adListener != null) {
                    adListener.onAdShowed();
                }
            }

            @Override
            public void onADReceive() {
                LogUtil.logInfo(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
                // The price and extra info are recorded before isReady is set and success is
                // reported, so code reacting to the load already has the bid values.
                onBidResult(interstitialAd.getECPM(), interstitialAd.getECPMLevel());
                applyExtraParams(interstitialAd.getExtraInfo());
                isReady = true;
                // With no adListener the ad still becomes ready, but onLoadSucceeded is never
                // called.
                if (adListener != null) {
                    onLoadSucceeded();
                }
                // The media listener is attached only once an ad has been received, so earlier
                // video events go unlogged. Of its callbacks, only onVideoComplete is forwarded.
                interstitialAd.setMediaListener(new UnifiedInterstitialMediaListener() {
                    @Override
                    public void onVideoInit() {
                        LogUtil.logInfo(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public void onVideoLoading() {
                        LogUtil.logInfo(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public void onVideoReady(long l) {
                        LogUtil.logInfo(null, StringDecoder.decode(new byte[]{}, new byte[]{}) + l);
                    }

                    @Override
                    public void onVideoStart() {
                        LogUtil.logInfo(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public void onVideoPause() {
                        LogUtil.logInfo(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public void onVideoComplete() {
                        LogUtil.logInfo(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (adListener != null) {
                            adListener.onVideoFinish();
                        }
                    }

                    @Override
                    public void onVideoError(com.qq.e.comm.util.AdError adError) {
                        LogUtil.logInfo(null, StringDecoder.decode(new byte[]{}, new byte[]{}) + (adError != null ? StringDecoder.decode(new byte[]{}, new byte[]{}) + adError.getErrorMsg() + StringDecoder.decode(new byte[]{}, new byte[]{}) + adError.getErrorCode() : ""));
                    }

                    @Override
                    public void onVideoPageOpen() {
                        LogUtil.logInfo(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public void onVideoPageClose() {
                        LogUtil.logInfo(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                });
            }

            @Override
            public void onNoAD(com.qq.e.comm.util.AdError adError) {
                // No fill is reported to bidding as an empty string with price 0 and code 3. The
                // failure message joins the SDK error code and message.
                sendBidRequest("", 0, 3);
                LogUtil.logInfo(null, StringDecoder.decode(new byte[]{}, new byte[]{}) + adError.getErrorMsg());
                markFinished();
                onLoadFailed(adError.getErrorCode() + StringDecoder.decode(new byte[]{}, new byte[]{}) + adError.getErrorMsg());
            }

            // Leaving the application and render results are deliberately not forwarded.
            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onRenderFail() {
            }

            @Override
            public void onRenderSuccess(){
            }

            @Override
            public void onVideoCached() {
                LogUtil.logInfo(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        };
        Activity activity = getActivity();
        // A null or empty positionId selects the three-argument constructor. Otherwise the
        // five-argument form passes null and the positionId.
        if (TextUtils.isEmpty(positionId)) {
            interstitialAd = new UnifiedInterstitialAD(activity, codeId, gdtAdListener);
        } else {
            interstitialAd = new UnifiedInterstitialAD(activity, codeId, gdtAdListener, null, positionId);
        }
        // The load is asynchronous, and its outcome arrives through onADReceive or onNoAD.
        interstitialAd.loadFullScreenAD();
    }

    @Override
    public void applyBidResult(String winCau, int winPrice) {
        if (interstitialAd != null) {
            LogUtil.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + getPlugin().getName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + appId + StringDecoder.decode(new byte[]{}, new byte[]{}) + winCau + StringDecoder.decode(new byte[]{}, new byte[]{}) + winPrice);
            interstitialAd.sendLossNotification(winPrice, 1, winCau);
        }
    }

    @Override
    public void showAd(Activity activity) {
        // This checks only that the SDK object exists, not isReady, so calling it before
        // onADReceive passes the call straight to the SDK.
        if (interstitialAd != null) {
            interstitialAd.showFullScreenAD(activity);
        }
    }

    @Override
    public void release() {
        // The base class releases first. The SDK object is then destroyed but the field keeps its
        // reference.
        super.release();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public void onBidLoadSucceeded() {
        if (interstitialAd != null) {
            interstitialAd.sendWinNotification(winPriceCents);
        }
    }

    @Override
    public boolean allowsNotify() {
        return true;
    }
}
