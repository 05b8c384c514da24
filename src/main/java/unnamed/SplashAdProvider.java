/*
 * Adapts the SDK's SplashAD to the bidding ad base class. loadAd only fetches the ad and reports
 * its eCPM and extra info once it loads; showAd later renders it into the container from the
 * request params. SDK callbacks are forwarded to the shared adListener. The flags loaded, showing
 * and tickNotified carry state across those callbacks. Win and loss notifications go back to the
 * SDK through onBidLoadSucceeded and applyBidResult once the auction outcome is known.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import org.json.JSONObject;

/**
 * 开屏广告适配器
 */
public class SplashAdProvider extends BaseBiddingRewardAd {

    private SplashAD splashAd;
    /**
     * Set when the SDK reports a load; onNoAD uses it to tell a failure after loading apart from a
     * failure to fetch.
     */
    private boolean loaded;
    private boolean showing;
    /**
     * Lets onADTick forward onAdTick at most once per instance.
     */
    private boolean tickNotified;

    public SplashAdProvider(Context context, AbstractPlugin provider,
                                      PositionConfigBean.PositionConfigItem adInfo,
                                      AdListener2 listener, AdRequestParams requestParams, String tag) {
        super(context, provider, adInfo,listener, requestParams, tag);
    }

    @Override
    public void loadAd() {
        SplashADListener adListener = new SplashADListener() {

            @Override
            public void onADClicked() {
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (SplashAdProvider.this.adListener != null) {
                    SplashAdProvider.this.adListener.onAdClicked();
                }
            }

            @Override
            public void onADDismissed() {
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (SplashAdProvider.this.adListener != null) {
                    SplashAdProvider.this.adListener.onAdClosed();
                }
            }

            @Override
            public void onADExposure() {
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                // The price reaches the bidding logic before loaded is set and before success is
                // signalled.
                onBidResult(splashAd.getECPM(), splashAd.getECPMLevel());
                loaded = true;
                applyExtraParams(splashAd.getExtraInfo());
                // Success is signalled only when a listener is attached; otherwise the loaded ad
                // stays unannounced.
                if (SplashAdProvider.this.adListener != null) {
                    onLoadSucceeded();
                }
            }

            @Override
            public void onADPresent() {
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (SplashAdProvider.this.adListener != null) {
                    SplashAdProvider.this.adListener.onAdExposure();
                }
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                // 当剩余时长不超过 900ms 时回调一次
                if (millisUntilFinished <= 900 && SplashAdProvider.this.adListener != null && !tickNotified) {
                    LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + millisUntilFinished);
                    SplashAdProvider.this.adListener.onAdTick();
                    // This flag is only ever set to true, so ticks of 1800, 900 and 400 ms give a
                    // single callback at 900.
                    tickNotified = true;
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                // Without an AdError, code 500 and an empty message are used.
                int code = adError != null ? adError.getErrorCode() : 500;
                String msg = adError != null ? adError.getErrorMsg() : "";
                LogUtil.logError(logTag, StringDecoder.decode(new byte[]{},new byte[]{}) + code
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + msg);

                showing = false;

                // After onADLoaded, a failure is passed on as a load error with code and message.
                // Before loading, it reports a bid result with an empty id and zero price, records
                // the reason, and fails with no argument.
                if (loaded) {
                    notifyLoadError(code, msg);
                    onLoadFailed(code + StringDecoder.decode(new byte[]{},new byte[]{}) + msg);
                } else {
                    sendBidRequest("", 0, 3);
                    setFailReason(code + StringDecoder.decode(new byte[]{},new byte[]{}) + msg);
                    onLoadFailed();
                }
            }
        };
        // When positionId is set, it is passed as an extra SDK argument; 5000 is the SDK fetch
        // timeout in milliseconds.
        if (TextUtils.isEmpty(positionId)) {
            splashAd = new SplashAD(context, codeId, adListener, 5000);
        } else {
            splashAd = new SplashAD(context, codeId, adListener, 5000, positionId);
        }
        // Fetches without displaying; showSplashAd renders the ad later.
        splashAd.fetchAdOnly();
    }

    @Override
    public void applyBidResult(String winningId, int secondPrice) {
        if (splashAd != null) {
            LogUtil.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + getAdSource().getName()
                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId
                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + winningId + StringDecoder.decode(new byte[]{}, new byte[]{}) + secondPrice);
            // Tells the SDK this ad lost, with the winning id and the second price.
            splashAd.sendLossNotification(secondPrice, 1, winningId);
        }
    }

    @Override
    public JSONObject getAdExtraInfo() throws Throwable {
        // Reads private SDK fields by reflection, starting from the grandparent class of SplashAD.
        // Each step reads a named field of the previous object's runtime class, and the last step
        // reads from its superclass. If the SDK's internal layout changes, a step fails with an
        // exception or a null dereference, which surfaces as Throwable. A call before loadAd finds
        // splashAd null.
        Class<?> rClazz = splashAd.getClass().getSuperclass().getSuperclass();
        Object delegate = ReflectUtil.getFieldValue(splashAd, rClazz, StringDecoder.decode(new byte[]{}, new byte[]{}));
        Object delegateField = ReflectUtil.getFieldValue(delegate, delegate.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        Object nestedField = ReflectUtil.getFieldValue(delegateField, delegateField.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        Object deeperField = ReflectUtil.getFieldValue(nestedField, nestedField.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        Object deepestField = ReflectUtil.getFieldValue(deeperField, deeperField.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        return (JSONObject) ReflectUtil.getFieldValue(deepestField, deepestField.getClass().getSuperclass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public boolean hasActivity() {
        return true;
    }

    @Override
    public boolean allowsNotify() {
        return true;
    }

    @Override
    public void showAd(Activity activity) {
        showSplashAd(activity);
    }

    @Override
    public void onBidLoadSucceeded() {
        if (splashAd != null) {
            // Passes the inherited winPriceCents to the SDK as the winning price.
            splashAd.sendWinNotification(winPriceCents);
        }
    }

    private void showSplashAd(Activity activity) {
        boolean containerOk = requestParams != null && requestParams.getContainer() != null;
        boolean activityOk = activity != null && !activity.isFinishing();
        // Showing needs a non-null container attached to a window and an activity that is not
        // finishing; a finishing activity makes canShow false even when the container is ready.
        boolean canShow = containerOk && requestParams.getContainer().isAttachedToWindow() && activityOk;
        LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + canShow);
        if (canShow) {
            splashAd.showAd(requestParams.getContainer());
        } else {
            LogUtil.logError(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
            // A failed show is reported like a load error with code -500, and then the
            // load-failure path runs.
            notifyLoadError(-500, StringDecoder.decode(new byte[]{}, new byte[]{}));
            onLoadFailed(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }
}
