/*
 * Loads one Tencent banner ad for a bidding slot and relays its events. loadAd needs an Activity:
 * it builds a listener, creates the UnifiedBannerView and starts loading. The listener then feeds
 * eCPM data into the base bidding logic and forwards show, click and close events to adListener.
 * The view stays null until loadAd runs, so the view steps in showAd, the win and loss notices and
 * onDestroyAd are skipped before then. showAd puts the view into the container from the request
 * params.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import org.json.JSONObject;

public class QqBannerAdapter extends BaseBiddingRewardAd {

    private UnifiedBannerView bannerView;
    /**
     * Set by the first onNoAD, so a repeated no-ad callback does not report failure twice. Nothing
     * in this class resets it, so it stays set for any later loadAd call on the same instance.
     */
    private boolean failureHandled;

    public QqBannerAdapter(Context context, AbstractPlugin plugin, PositionConfigBean.PositionConfigItem config,
                           AdListener2 listener, AdRequestParams activityHolder, String adId) {
        super(context, plugin, config, listener, activityHolder, adId);
    }

    @Override
    public void loadAd() {
        // Without an Activity the banner view cannot be built, so the load is ended and reported
        // as failed at once. The toast appears only when SdkCore debugging is on.
        if (getActivity() == null) {
            String message = StringDecoder.decode(new byte[] { }, new byte[] { });
            LogUtil.logInfo(logTag, message);
            markFinished();
            onLoadFailed(message);
            if (SdkCore.isDebugEnabled()) {
                String toastText = StringDecoder.decode(new byte[] { }, new byte[] { });
                String full = toastText + sourceName + " " + message;
                Toast.makeText(context, full, Toast.LENGTH_SHORT).show();
            }
            return;
        }

        UnifiedBannerADListener bannerListener = new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                LogUtil.logInfo(logTag,
                        StringDecoder.decode(new byte[] { }, new byte[] { })
                                + adError.getErrorCode());
                if (!failureHandled) {
                    // Sends a bid with an empty string, 0 and 3 before marking the load finished
                    // and failed, so the bid side hears from this source even when no ad came
                    // back.
                    sendBidRequest("", 0, 3);
                    markFinished();
                    onLoadFailed(adError.getErrorCode()
                            + StringDecoder.decode(new byte[] { }, new byte[] { })
                            + adError.getErrorMsg());
                    failureHandled = true;
                }
            }

            @Override
            public void onADReceive() {
                // The eCPM, its level and the view's extra info are handed to the base class
                // before success is reported, so those values are already in place when the
                // listener hears of it.
                onBidResult(bannerView.getECPM(), bannerView.getECPMLevel());
                applyExtraParams(bannerView.getExtraInfo());
                // With no listener attached, success is not reported at all, though the bid data
                // above is still recorded.
                if (adListener != null) {
                    onLoadSucceeded();
                }
            }

            @Override
            public void onADExposure() {
                if (adListener != null) {
                    adListener.onAdShowed();
                }
            }

            @Override
            public void onADClosed() {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADClicked() {
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }
        };

        Activity activity = getActivity();
        // TextUtils.isEmpty treats both null and "" as empty; that case uses the three-argument
        // constructor, and otherwise positionId is passed with a null fourth argument.
        if (TextUtils.isEmpty(positionId)) {
            bannerView = new UnifiedBannerView(activity, codeId, bannerListener);
        } else {
            bannerView = new UnifiedBannerView(activity, codeId, bannerListener,
                    null, positionId);
        }
        // The refresh interval is set to 0 before loadAD starts the request.
        bannerView.setRefresh(0);
        bannerView.loadAD();
    }

    @Override
    public void applyBidResult(String winner, int lossReason) {
        // Before loadAd has created the view, this does nothing. Otherwise it logs the plugin
        // name, code id, winner and reason, then passes the loss reason, the value 1 and the
        // winner to the SDK.
        if (bannerView != null) {
            LogUtil.logDebug(logTag,
                    StringDecoder.decode(new byte[] { }, new byte[] { })
                            + getPlugin().getName()
                            + StringDecoder.decode(new byte[] { }, new byte[] { })
                            + codeId
                            + StringDecoder.decode(new byte[] { }, new byte[] { })
                            + winner
                            + StringDecoder.decode(new byte[] { }, new byte[] { })
                            + lossReason);
            bannerView.sendLossNotification(lossReason, 1, winner);
        }
    }

    @Override
    public void showAd(Activity activity) {
        if (bannerView == null) {
            return;
        }
        // Without request params or a container there is nowhere to put the view, so nothing is
        // shown.
        if (requestParams == null || requestParams.getContainer() == null) {
            return;
        }
        // Android's addView throws if the view already has a parent, so the view is added only
        // once. ViewHelper.getContainer also receives release as a callback for this view.
        if (bannerView.getParent() == null) {
            requestParams.getContainer().addView(bannerView);
            ViewHelper.getContainer(requestParams.getContainer(), bannerView,
                    this::release);
        }
    }

    // Walks the SDK's private fields down to the ad's extra info JSON.
    @Override
    public JSONObject getAdExtraInfo() throws Throwable {
        // Each step reads one named field, looking on the object's own class, its superclass, or
        // its grandparent class (for level2). A null at any level makes the next getClass() call
        // throw, and the method passes that on to its caller.
        UnifiedBannerView view = bannerView;
        Object level1 = ReflectUtil.getFieldValue(view, view.getClass(),
                StringDecoder.decode(new byte[] { }, new byte[] { }));
        Object level2 = ReflectUtil.getFieldValue(level1, level1.getClass().getSuperclass().getSuperclass(),
                StringDecoder.decode(new byte[] { }, new byte[] { }));
        Object level3 = ReflectUtil.getFieldValue(level2, level2.getClass(),
                StringDecoder.decode(new byte[] { }, new byte[] { }));
        Object level4 = ReflectUtil.getFieldValue(level3, level3.getClass(),
                StringDecoder.decode(new byte[] { }, new byte[] { }));
        Object level5 = ReflectUtil.getFieldValue(level4, level4.getClass().getSuperclass(),
                StringDecoder.decode(new byte[] { }, new byte[] { }));
        Object level6 = ReflectUtil.getFieldValue(level5, level5.getClass(),
                StringDecoder.decode(new byte[] { }, new byte[] { }));
        Object level7 = ReflectUtil.getFieldValue(level6, level6.getClass(),
                StringDecoder.decode(new byte[] { }, new byte[] { }));
        Object level8 = ReflectUtil.getFieldValue(level7, level7.getClass(),
                StringDecoder.decode(new byte[] { }, new byte[] { }));
        Object level9 = ReflectUtil.getFieldValue(level8, level8.getClass().getSuperclass(),
                StringDecoder.decode(new byte[] { }, new byte[] { }));
        return (JSONObject) ReflectUtil.getFieldValue(level9, level9.getClass().getSuperclass(),
                StringDecoder.decode(new byte[] { }, new byte[] { }));
    }

    @Override
    public void onDestroyAd() {
        // Runs the base cleanup first, then destroys the SDK view if loadAd created one.
        super.onDestroyAd();
        LogUtil.logInfo(null,
                StringDecoder.decode(new byte[] { }, new byte[] { }));
        if (bannerView != null) {
            bannerView.destroy();
        }
    }

    @Override
    public void onBidLoadSucceeded() {
        if (bannerView != null) {
            // Passes the win price held by the base class to the SDK, but only when a view exists.
            bannerView.sendWinNotification(winPriceCents);
        }
    }

    @Override
    public boolean allowsNotify() {
        return true;
    }

}
