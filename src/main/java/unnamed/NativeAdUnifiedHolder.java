/*
 * Wraps one native unified ad from the com.qq.e SDK in the bidding reward flow. loadAd asks for a
 * single ad. On success, its eCPM goes to onBidResult, it is wrapped as baseAd, and isReady is
 * set. On no ad, a zero bid is sent and the failure is reported. After loading, onBidLoadSucceeded
 * sends a win notice with winPriceCents, applyBidResult sends a loss notice, and resume and
 * destroy are forwarded to the stored ad data. adData stays null unless a non-empty list arrives,
 * so those methods check it first.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.List;

import org.json.JSONObject;

/**
 * {@link NativeUnifiedADData} holder
 */
public class NativeAdUnifiedHolder extends BaseBiddingRewardAd {

    private NativeUnifiedADData adData;

    public NativeAdUnifiedHolder(Context context, AbstractPlugin abstractPlugin, PositionConfigBean.PositionConfigItem positionConfigItem, AdListener2 listener, AdRequestParams adRequestParams, String logTag) {
        super(context, abstractPlugin, positionConfigItem, listener, adRequestParams, logTag);
    }

    /**
     * Reads a field of adData, then a field of that value, then a field looked up on the
     * superclass of the second value's runtime class, and casts the last value to JSONObject. A
     * value of another type throws ClassCastException to the caller.
     */
    @Override
    public JSONObject getAdExtraInfo() throws Throwable {
        // Reads the raw ad JSON out of the SDK objects via reflection.
        Object o = ReflectUtil.getFieldValue(adData, adData.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        Object o1 = ReflectUtil.getFieldValue(o, o.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        Object adPatternObj = ReflectUtil.getFieldValue(o1, o1.getClass().getSuperclass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        return (JSONObject) adPatternObj;
    }

    @Override
    public void loadAd() {
        NativeUnifiedAD nativeUnifiedAD;
        NativeADUnifiedListener nativeADUnifiedListener = new NativeADUnifiedListener() {

            @Override
            public void onADLoaded(List<NativeUnifiedADData> nativeUnifiedADDataList) {
                // A null or empty list takes the same failure path as a load with no matching ad.
                if (nativeUnifiedADDataList == null || nativeUnifiedADDataList.isEmpty()) {
                    onLoadFailed();
                    return;
                }

                // Only the first element is used, which matches the single ad requested through
                // loadData(1).
                adData = nativeUnifiedADDataList.get(0);
                // The bid result is sent before the ad is wrapped, so the bidding flow has the
                // price before load success is signalled.
                onBidResult(adData.getECPM(), adData.getECPMLevel());
				applyExtraParams(adData.getExtraInfo());
                VideoOption videoOption = null;
                // A videoMuteMode of 0 leaves videoOption null. A value of 1 mutes both auto-play
                // and the detail page, and any other value, for example 2, unmutes both.
                if (videoMuteMode != 0) {
                    boolean mute = videoMuteMode == 1;
                    videoOption = new VideoOption.Builder()
                            .setAutoPlayMuted(mute)
                            .setDetailPageMuted(mute)
                            .build();
                }

                baseAd = new NativeUnifiedAd(adData, videoOption, sessionId, getAdSource().getSourceType(), positionId, adListener);
                // isReady is set before onLoadSucceeded, so listener code sees the ad as ready.
                isReady = true;
                if (adListener != null) onLoadSucceeded();
            }

            @Override
            public void onNoAD(AdError error) {
                // Sends an empty price of 0 before the failure is logged, the load is marked
                // finished and onLoadFailed is called.
                sendBidRequest("", 0, 3);
                LogUtil.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + error.getErrorCode() + StringDecoder.decode(new byte[]{}, new byte[]{}) + error.getErrorMsg());
                markFinished();
                onLoadFailed(error.getErrorCode() + StringDecoder.decode(new byte[]{}, new byte[]{}) + error.getErrorMsg());
            }
        };
        // An empty positionId selects the constructor without it instead of passing an empty value
        // to the SDK.
        if (TextUtils.isEmpty(positionId)) {
            nativeUnifiedAD = new NativeUnifiedAD(context, codeId, nativeADUnifiedListener);
        } else {
            nativeUnifiedAD = new NativeUnifiedAD(context, codeId, nativeADUnifiedListener, positionId);
        }
        nativeUnifiedAD.loadData(1);
    }

    @Override
    public void applyBidResult(String price, int result) {
        if (adData != null) {
            LogUtil.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + getAdSource().getSourceType() + StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId + StringDecoder.decode(new byte[]{}, new byte[]{}) + price + StringDecoder.decode(new byte[]{}, new byte[]{}) + result);
            // The bidding result and the price are forwarded only when an ad actually loaded.
            adData.sendLossNotification(result, 1, price);
        }
    }

    @Override
    public void showAd(final Activity activity) {
        // The callback is attached only when a load produced baseAd, but renderAd runs in every
        // case.
        if (baseAd != null) {
            baseAd.setCallback(new AdCallback(adListener, null) {
                @Override
                public void onAdShowed() {
                    super.onAdShowed();
                }
            });
        }
        renderAd();
    }

    @Override
    public void onDestroyAd() {
        super.onDestroyAd();
        if (adData != null) {
            adData.destroy();
        }
    }

    @Override
    public void onActivityResume(Activity activity) {
        super.onActivityResume(activity);
        if (adData != null) {
            adData.resume();
        }
    }

    @Override
    public void onBidLoadSucceeded() {
        if (adData != null) {
            // winPriceCents comes from the superclass.
            adData.sendWinNotification(winPriceCents);
        }
    }

    @Override
    public boolean hasActivity() {
        return true;
    }

    /**
     * Returning true means BiddingPriceFilter.reportStatus, when given this value as allowsNotify,
     * returns 0 without sampling.
     */
    @Override
    public boolean allowsNotify() {
        return true;
    }
}
