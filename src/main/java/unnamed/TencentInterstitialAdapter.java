/*
 * Adapts the Tencent unified interstitial SDK to the bidding ad base class. `loadAd` needs an
 * activity. It creates the SDK ad with an anonymous listener and starts loading. The listener
 * forwards clicks, closes and exposures to `adListener`. On receipt it reports eCPM and extra
 * info, marks the ad ready and signals success. On no-fill it reports a zero bid and the failure.
 * Bid outcomes go back to the SDK through win and loss notifications. `showAd` and `onDestroyAd`
 * act on the ad object only once it exists. The static accessors read the inherited `adListener`,
 * `logTag` and `isReady` fields for the listener.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import org.json.JSONObject;

import java.util.Map;

public class TencentInterstitialAdapter extends BaseBiddingRewardAd {

    /**
     * Stays null until `loadAd` passes its activity check. Every method that uses it checks for
     * null first, except `getAdExtraInfo`.
     */
    private UnifiedInterstitialAD interstitialAd;

    public TencentInterstitialAdapter(Context context, AbstractPlugin plugin, PositionConfigBean.PositionConfigItem positionConfigItem, AdListener2 adListener, AdRequestParams requestParams, String adTag) {
        super(context, plugin, positionConfigItem, adListener, requestParams, adTag);
    }

    /**
     * All callback accessors here return the same `adListener` field, and all log-tag accessors
     * return the same `logTag`. Different names do not mean different targets.
     */
    public static AdListener2 getExposureCallback(TencentInterstitialAdapter adapter) {
        return adapter.adListener;
    }

    public static void resetLoadState(TencentInterstitialAdapter adapter) {
        // Calls the no-argument `onLoadFailed`. `reportFailure` calls the one-argument overload,
        // and `onNoAD` calls this method first, then that one.
        adapter.onLoadFailed();
    }

    public static UnifiedInterstitialAD getInterstitialAd(TencentInterstitialAdapter adapter) {
        return adapter.interstitialAd;
    }

    public static AdListener2 getLoadCallback(TencentInterstitialAdapter adapter) {
        return adapter.adListener;
    }

    public static AdListener2 getClickCallback(TencentInterstitialAdapter adapter) {
        return adapter.adListener;
    }

    public static AdListener2 getCloseCallback(TencentInterstitialAdapter adapter) {
        return adapter.adListener;
    }

    public static AdListener2 requireExposureCallback(TencentInterstitialAdapter adapter) {
        return adapter.adListener;
    }

    public static String getClickLogTag(TencentInterstitialAdapter adapter) {
        return adapter.logTag;
    }

    public static String getNoAdLogTag(TencentInterstitialAdapter adapter) {
        return adapter.logTag;
    }

    private void applyVideoOption() {
        if (interstitialAd != null) {
            // 0 表示不设置视频选项，1 表示静音，其余值表示有声
            if (videoMuteMode != 0) {
                VideoOption videoOption = new VideoOption.Builder()
                        .setAutoPlayMuted(videoMuteMode == 1)
                        .setDetailPageMuted(videoMuteMode == 1)
                        .build();
                interstitialAd.setVideoOption(videoOption);
            }
        }
    }

    public static void reportFailure(TencentInterstitialAdapter adapter, String message) {
        adapter.onLoadFailed(message);
    }

    public static String getExposureLogTag(TencentInterstitialAdapter adapter) {
        return adapter.logTag;
    }

    public static AdListener2 getClickCallbackTarget(TencentInterstitialAdapter adapter) {
        return adapter.adListener;
    }

    public static AdListener2 getLoadCallbackTarget(TencentInterstitialAdapter adapter) {
        return adapter.adListener;
    }

    public static boolean setLoaded(TencentInterstitialAdapter adapter, boolean loaded) {
        // Stores the flag in the inherited `isReady` field and returns the same value, so the call
        // can be used inline.
        adapter.isReady = loaded;
        return loaded;
    }

    public static String getReceiveLogTag(TencentInterstitialAdapter adapter) {
        return adapter.logTag;
    }

    public static AdListener2 getCloseCallbackTarget(TencentInterstitialAdapter adapter) {
        return adapter.adListener;
    }

    @Override
    public JSONObject getAdExtraInfo() throws Throwable {
        // 通过反射逐层取出 SDK 内部保存的广告原始数据
        Object target = ReflectUtil.getFieldValue(interstitialAd, interstitialAd.getClass().getSuperclass().getSuperclass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Each step from here reads a named field from the object found by the previous step and
        // looks it up on that object's runtime class. A missing field or a null value breaks the
        // chain with an exception, and the declared `Throwable` hands it to the caller.
        target = ReflectUtil.getFieldValue(target, target.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        target = ReflectUtil.getFieldValue(target, target.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        target = ReflectUtil.getFieldValue(target, target.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        target = ReflectUtil.getFieldValue(target, target.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        target = ReflectUtil.getFieldValue(target, target.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The last two lookups use the superclass as the declaring class instead of the runtime
        // class. The final value is cast to `JSONObject`, so any other type throws
        // `ClassCastException`.
        target = ReflectUtil.getFieldValue(target, target.getClass().getSuperclass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        JSONObject adData = (JSONObject) ReflectUtil.getFieldValue(target, target.getClass().getSuperclass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        return adData;
    }

    @Override
    public void loadAd() {
        // Without an activity it fails fast: it logs, calls `markFinished`, reports the failure
        // and returns before any SDK object is created.
        if (getActivity() == null) {
            String errMsg = StringDecoder.decode(new byte[]{}, new byte[]{});
            LogUtil.logInfo(logTag, errMsg);
            markFinished();
            onLoadFailed(errMsg);
            // The toast shows only when the app config has debug enabled, and it includes
            // `sourceName` and the same error text.
            if (SdkCore.getAppConfig().isDebugEnabled()) {
                Toast.makeText(context, StringDecoder.decode(new byte[]{}, new byte[]{}) + sourceName + " " + errMsg, Toast.LENGTH_SHORT).show();

            }
            return;
        }
        //step3:创建插屏广告的监听器，并在监听器中处理广告请求成功、失败、点击、曝光、关闭等回调

        UnifiedInterstitialADListener adListener = new UnifiedInterstitialADListener() {
            @Override
            public void onADClicked() {
                //广告被点击时调用
                LogUtil.logInfo(getClickLogTag(TencentInterstitialAdapter.this), StringDecoder.decode(new byte[]{}, new byte[]{}));
                // The null check and the call use two different accessors, but both read
                // `adListener`, so the call is guarded.
                if (getClickCallback(TencentInterstitialAdapter.this) != null) {
                    getClickCallbackTarget(TencentInterstitialAdapter.this).onAdClicked();
                }
            }

            @Override
            public void onADClosed() {
                //插屏广告关闭时调用
                LogUtil.logInfo(null, StringDecoder.decode(new byte[]{}, new byte[]{}));

                if (getCloseCallback(TencentInterstitialAdapter.this) != null) {
                    getCloseCallbackTarget(TencentInterstitialAdapter.this).onAdClosed();
                }
            }

            @Override
            public void onADExposure() {
                //广告曝光时调用

                LogUtil.logInfo(getExposureLogTag(TencentInterstitialAdapter.this), StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (getExposureCallback(TencentInterstitialAdapter.this) != null) {
                    requireExposureCallback(TencentInterstitialAdapter.this).onAdExposure();
                }
            }

            @Override
            public void onADLeftApplication() {
                //广告离开当前应用时调用
            }

            @Override
            public void onADOpened() {
            }

            @Override
            public void onADReceive() {
                //广告数据加载成功回调，在该回调后可以获取eCPM等广点通广告相关参数

                LogUtil.logInfo(getReceiveLogTag(TencentInterstitialAdapter.this), StringDecoder.decode(new byte[]{}, new byte[]{}));
                // Price and level are read from the loaded ad and passed to `onBidResult` before
                // the ready flag and success callback. Bidding therefore already has the price
                // when success is signalled.
                int price = getInterstitialAd(TencentInterstitialAdapter.this).getECPM();
                String ecpmTag = getInterstitialAd(TencentInterstitialAdapter.this).getECPMLevel();
                onBidResult(price, ecpmTag);
                Map<String, Object> extraInfo = getInterstitialAd(TencentInterstitialAdapter.this).getExtraInfo();
                applyExtraParams(extraInfo);

                // `isReady` is set even when `adListener` is null. Only the success notification
                // depends on the listener.
                setLoaded(TencentInterstitialAdapter.this, true);
                if (getLoadCallback(TencentInterstitialAdapter.this) != null) {
                    TencentInterstitialAdapter.this.onLoadSucceeded();
                }

            }

            @Override
            public void onNoAD(AdError adError) {
                //广告加载失败回调，参数AdError其中包含了广告加载失败的原因

                LogUtil.logInfo(getNoAdLogTag(TencentInterstitialAdapter.this), StringDecoder.decode(new byte[]{}, new byte[]{}) + adError.getErrorMsg());
                // A bid with an empty string and zero price is reported before either failure
                // call.
                sendBidRequest("", 0, 3);
                resetLoadState(TencentInterstitialAdapter.this);
                // The failure message joins the SDK error code, a separator string and the SDK
                // error message.
                String msg = adError.getErrorCode() + StringDecoder.decode(new byte[]{}, new byte[]{}) + adError.getErrorMsg();
                reportFailure(TencentInterstitialAdapter.this, msg);
            }

            @Override
            public void onRenderFail() {
                //插屏广告渲染失败
            }

            @Override
            public void onRenderSuccess() {
                //插屏广告渲染成功
            }

            @Override
            public void onVideoCached() {
                //插屏视频广告物料加载完成的回调
            }
        };
        //step4:创建原生插屏广告实例
        Activity activity = getActivity();
        //根据 positionId 是否为空选择构造方法
        if (TextUtils.isEmpty(positionId)) {
            // An empty or null `positionId` selects the three-argument constructor. Otherwise the
            // five-argument form is used, with null as its fourth argument and `positionId` as its
            // fifth.
            interstitialAd = new UnifiedInterstitialAD(activity, codeId, adListener);
        } else {
            interstitialAd = new UnifiedInterstitialAD(activity, codeId, adListener, null, positionId);
        }
        // The video option is set before `loadAD` and again in `showAd`, so both the load and the
        // display use the current `videoMuteMode`.
        applyVideoOption();
        //step5:调用loadAd方法加载广告
        interstitialAd.loadAD();
    }

    @Override
    public void applyBidResult(String winnerPrice, int winPrice) {
        if (interstitialAd != null) {
            LogUtil.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + getRequestParams().getSource() + StringDecoder.decode(new byte[]{}, new byte[]{}) + appId + StringDecoder.decode(new byte[]{}, new byte[]{}) + winnerPrice + StringDecoder.decode(new byte[]{}, new byte[]{}) + winPrice);
            // The integer `winPrice` goes first and the `winnerPrice` string third; 1 is passed
            // between them.
            interstitialAd.sendLossNotification(winPrice, 1, winnerPrice);
        }
    }

    @Override
    public void showAd(Activity activity) {
        if (interstitialAd != null) {
            applyVideoOption();
            //step6:在插屏广告展开时，调用下面的方法便展示出了广告
            interstitialAd.show(activity);
        }
    }

    @Override
    public void onDestroyAd() {
        // The base class cleans up first, then the SDK ad is destroyed. The field is not cleared
        // afterwards.
        super.onDestroyAd();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public boolean allowsNotify() {
        // Always returns true for this adapter.
        return true;
    }

    @Override
    public void onBidLoadSucceeded() {
        if (interstitialAd != null) {
            // The inherited `winPriceCents` is sent as the winning price. Nothing is sent if no ad
            // was created.
            interstitialAd.sendWinNotification(winPriceCents);
        }
    }
}
