/*
 * Loads and shows an interaction express ad through the com.bytedance openadsdk library as a
 * bidding loader. buildAdSlot3 builds the slot for both the bid token and the load request, and
 * sizes the express view from the position's ad style. Success is reported only after the SDK
 * renders the ad. The load callback stores the ad, applies its media extras, attaches download and
 * interaction listeners and calls render, and onRenderSuccess then calls onLoadSucceeded. The
 * interaction listener is kept in a field so showAd can attach it again before showing the ad in
 * an activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@Deprecated
public class NativeExpressAd extends AdBiddingLoader {

    public TTNativeExpressAd expressAd;

    public int adStyle;

    public TTNativeExpressAd.AdInteractionListener interactionListener;

    public NativeExpressAd(Context context,
                           AbstractPlugin plugin,
                           PositionConfigBean.PositionConfigItem positionConfigItem,
                           AdListener2 listener,
                           AdRequestParams params,
                           String placementId) {
        super(context, plugin, positionConfigItem, listener, params, placementId);
        // positionConfigItem must not be null here. Its ad style is read once and fixes the
        // express view height of every slot this loader builds.
        this.adStyle = positionConfigItem.getAdStyle();
    }

    @Override
    public String getBidToken() {
        // The true and 2 arguments are passed to getBiddingToken as they stand, with the same slot
        // that loadAd requests.
        return TTAdSdk.getAdManager().getBiddingToken(
                buildAdSlot3(),
                true,
                2
        );
    }

    @Override
    public void loadAd() {
        AdSlot adSlot = buildAdSlot3();
        createAdNative().loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.logError(getAdTag(NativeExpressAd.this), StringDecoder.decode(new byte[]{}, new byte[]{}) + code
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + message);
                reportError(NativeExpressAd.this, code + StringDecoder.decode(new byte[]{}, new byte[]{}) + message);
                notifyAdFailed(NativeExpressAd.this);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list counts as a failed load. Otherwise only the first ad is
                // kept, which matches the single ad the slot asks for.
                if (ads == null || ads.size() == 0) {
                    notifyLoadFailed(NativeExpressAd.this);
                    return;
                }

                expressAd = ads.get(0);
                Map<String, Object> mediaExtraInfoMap = expressAd.getMediaExtraInfo();
                applyExtras(mediaExtraInfoMap);
                expressAd.setDownloadListener(new AppDownloadListener());
                // A new listener is created on each load and stored, replacing any earlier one, so
                // showAd attaches the listener for the current ad.
                interactionListener = new TTNativeExpressAd.AdInteractionListener() {
                        @Override
                    public void onAdDismiss() {
                        LogUtil.logInfo(getSourceTag(NativeExpressAd.this), StringDecoder.decode(new byte[]{}, new byte[]{}));
                        // The null check and the call use different accessors, but both return
                        // adListener. The close callback therefore runs only when a listener is
                        // set, and the show and click callbacks below follow the same pattern.
                        if (getListener(NativeExpressAd.this) != null) {
                            getCloseListener(NativeExpressAd.this).onAdClosed();
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        LogUtil.logInfo(getPlacementTag(NativeExpressAd.this), StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (getShowListener(NativeExpressAd.this) != null) {
                            getExposeListener(NativeExpressAd.this).onAdShowed();
                        }
                    }

                    @Override
                    public void onAdClicked(View view, int type) {
                        LogUtil.logInfo(getTag(NativeExpressAd.this), StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (getClickListener(NativeExpressAd.this) != null) {
                            getCallback(NativeExpressAd.this).onAdClicked();
                        }
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        LogUtil.logError(getLogTag(NativeExpressAd.this), StringDecoder.decode(new byte[]{}, new byte[]{}) + msg);
                        // A render failure is reported as a load failure, because success is
                        // reported only after rendering.
                        notifyRenderFailed(NativeExpressAd.this);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // Success is reported only when a listener is set. With no listener, a
                        // rendered ad produces no callback.
                        if (getAdListener(NativeExpressAd.this) != null) {
                            NativeExpressAd.this.onLoadSucceeded();
                        }
                    }
                };
                expressAd.setExpressInteractionListener(interactionListener);
                // The interaction listener is attached before render, so onRenderSuccess or
                // onRenderFail has a receiver when rendering finishes.
                expressAd.render();
            }
        });
    }

    public final AdSlot buildAdSlot3() {
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1);
                
        // The image size is fixed at 640 by 320, and the express view width is always 350. Only
        // the height depends on the ad style.
        int imageWidth = 640, imageHeight = 320;
        int expressViewWidth = 350;
        int expressViewHeight = 0;
        
        // For example, style 53 gives a 350 by 525 view and style 54 gives 350 by 232. Any style
        // other than 52 to 54 leaves the height at 0.
        switch (this.adStyle) {
            case 52:
                expressViewHeight = 350;
                break;
            case 53:
                expressViewHeight = 525;
                break;
            case 54:
                expressViewHeight = 232;
                break;
            default:
                break;
        }
        
        builder.setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setImageAcceptedSize(imageWidth, imageHeight);
                
        // Here the bid response is attached before the bid parameters, the reverse of the order
        // used in the feed loader's slot.
        if (!TextUtils.isEmpty(this.adm)) {
            builder.withBid(this.adm);
        }
        
        applyBidParams(builder);
        return builder.build();
    }

    @Override
    public void showAd(Activity activity) {
        // Does nothing when no ad has loaded or the activity is null. Otherwise it attaches a
        // fresh download listener and the stored interaction listener again before showing.
        if (expressAd != null && activity != null) {
            expressAd.setDownloadListener(new AppDownloadListener());
            expressAd.setExpressInteractionListener(interactionListener);
            expressAd.showInteractionExpressAd(activity);
        }
    }

    @Override
    public void onDestroyAd() {
        super.onDestroyAd();
        if (this.expressAd != null) {
            this.expressAd.destroy();
            this.expressAd = null;
        }
    }

    // synthetic methods for inner class access
    
    public static String getTag(NativeExpressAd ad) {
        return ad.logTag;
    }

    public static AdListener2 getListener(NativeExpressAd ad) {
        return ad.adListener;
    }

    public static void notifyLoadFailed(NativeExpressAd ad) {
        ad.onLoadFailed();
    }

    public static String getLogTag(NativeExpressAd ad) {
        return ad.logTag;
    }

    public static AdListener2 getAdListener(NativeExpressAd ad) {
        return ad.adListener;
    }

    public static void reportError(NativeExpressAd ad, String message) {
        ad.setFailReason(message);
    }

    public static AdListener2 getCallback(NativeExpressAd ad) {
        return ad.adListener;
    }

    public static String getAdTag(NativeExpressAd ad) {
        return ad.logTag;
    }

    public static String getSourceTag(NativeExpressAd ad) {
        return ad.logTag;
    }

    public static AdListener2 getCloseListener(NativeExpressAd ad) {
        return ad.adListener;
    }

    public static AdListener2 getShowListener(NativeExpressAd ad) {
        return ad.adListener;
    }

    public static void notifyAdFailed(NativeExpressAd ad) {
        ad.onLoadFailed();
    }

    public static AdListener2 getClickListener(NativeExpressAd ad) {
        return ad.adListener;
    }

    public static AdListener2 getLoadListener(NativeExpressAd ad) {
        return ad.adListener;
    }

    public static void notifyRenderFailed(NativeExpressAd ad) {
        ad.onLoadFailed();
    }

    public static AdListener2 getExposeListener(NativeExpressAd ad) {
        return ad.adListener;
    }

    public static String getPlacementTag(NativeExpressAd ad) {
        return ad.logTag;
    }

    @Override
    public Object getAdExtraInfo() throws Throwable {
        // Reads one field, named by a decoded string, from the express ad's runtime class, then
        // invokes a decoded no-argument method declared on that field's value. getDeclaredField
        // and getDeclaredMethod search only the exact runtime class, not its superclasses. A null
        // expressAd throws NullPointerException, and the result is cast to JSONObject.
        Field innerField = expressAd.getClass().getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
        innerField.setAccessible(true);
        Object innerObject = innerField.get(expressAd);
        Method jsonMethod = innerObject.getClass().getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
        return (JSONObject) jsonMethod.invoke(innerObject);
    }
}
