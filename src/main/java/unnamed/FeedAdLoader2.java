/*
 * Loads one feed ad from the com.bytedance openadsdk library as a bidding loader. buildAdSlot4
 * builds the slot for both the bid token and the load request, so the two describe the same
 * request, and the bid response is included once adm is set. On success the first ad is kept in
 * feedAd, wrapped as baseAd and has its media extras applied before success is reported. Failures
 * call onLoadFailed, and the SDK code and message are stored as the fail reason. onDestroyAd
 * releases the SDK ad.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.ReflectUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.List;

import org.json.JSONObject;

public class FeedAdLoader2 extends AdBiddingLoader {

    public TTFeedAd feedAd;

    public FeedAdLoader2(Context context,
                              AbstractPlugin plugin,
                              PositionConfigBean.PositionConfigItem positionConfigItem,
                              AdListener2 listener,
                              AdRequestParams params,
                              String placementId) {
        super(context, plugin, positionConfigItem, listener, params, placementId);
        // This is set before any slot is built, so every slot from buildAdSlot4 calls
        // supportRenderControl.
        this.renderControlEnabled = true;
    }

    @Override
    public String getBidToken() {
        // Requests a bidding token for the same slot that loadAd sends. The false and 5 arguments
        // are passed to getBiddingToken as they stand.
        return TTAdSdk.getAdManager().getBiddingToken(
                buildAdSlot4(),
                false,
                5
        );
    }

    @Override
    public void loadAd() {
        createAdNative().loadFeedAd(buildAdSlot4(), new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.logInfo(getLogTag(FeedAdLoader2.this),
                        StringDecoder.decode(new byte[]{}, new byte[]{}) + getSlotId(FeedAdLoader2.this) +
                        StringDecoder.decode(new byte[]{}, new byte[]{}) + getCodeId(FeedAdLoader2.this) +
                        StringDecoder.decode(new byte[]{}, new byte[]{}) + code + StringDecoder.decode(new byte[]{}, new byte[]{}) + message);
                notifyFailure(FeedAdLoader2.this);
                reportError(FeedAdLoader2.this, code + StringDecoder.decode(new byte[]{}, new byte[]{}) + message);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                LogUtil.logInfo(getTag(FeedAdLoader2.this),
                        StringDecoder.decode(new byte[]{}, new byte[]{}) + getPlacementId(FeedAdLoader2.this) +
                        StringDecoder.decode(new byte[]{}, new byte[]{}) + getAdCodeId(FeedAdLoader2.this));
                // Only the first ad is used. The slot asks for one ad anyway. A null or empty list
                // counts as a failed load.
                if (ads != null && !ads.isEmpty()) {
                    feedAd = ads.get(0);
                    baseAd = new TTNativeAdWrapper(feedAd, getLoadListener(FeedAdLoader2.this), FeedAdLoader2.this);
                    applyExtras(ads.get(0).getMediaExtraInfo());
                    // Success is reported only when a listener is set. Without one, the ad is
                    // still stored and wrapped, but onLoadSucceeded is not called.
                    if (getListener(FeedAdLoader2.this) != null) {
                        FeedAdLoader2.this.onLoadSucceeded();
                    }
                } else {
                    notifyLoadFailed(FeedAdLoader2.this);
                }
            }
        });
    }

    public final AdSlot buildAdSlot4() {
        AdSlot.Builder builder = new AdSlot.Builder();
        builder.setCodeId(codeId);
        builder.setSupportDeepLink(true);
        builder.setAdCount(1);
        
        // The accepted image size is fixed at 640 by 320, a 2:1 ratio, whatever the position
        // config says.
        int width = 640;
        int height = 320;
        builder.setImageAcceptedSize(width, height);
        
        builder.setUserID(getUserId());
        builder.setMediaExtra(getMediaExtra());
        builder.setOrientation(1);
        
        // Bid parameters go in first. The bid response is attached only when adm is non-empty, so
        // a load with no bid response leaves withBid out.
        applyBidParams(builder);
        
        if (renderControlEnabled) {
            builder.supportRenderControl();
        }
        
        if (!TextUtils.isEmpty(adm)) {
            builder.withBid(adm);
        }
        
        return builder.build();
    }

    @Override
    public void showAd(Activity activity) {
        // The activity is not used here; showing is delegated to renderAd.
        renderAd();
    }

    @Override
    public void onDestroyAd() {
        super.onDestroyAd();
        // The field is cleared after destroy, so a second call skips destroy and later code sees
        // null instead of a released ad.
        if (feedAd != null) {
            feedAd.destroy();
            feedAd = null;
        }
    }

    /**
     * These static helpers give the anonymous listeners access to fields. Several are
     * interchangeable: getCodeId, getSlotId, getAdCodeId and getPlacementId all return codeId,
     * getTag and getLogTag both return logTag, and every listener getter returns adListener.
     */
    public static void notifyLoadFailed(FeedAdLoader2 loader) {
        loader.onLoadFailed();
    }

    public static String getCodeId(FeedAdLoader2 loader) {
        return loader.codeId;
    }

    public static String getTag(FeedAdLoader2 loader) {
        return loader.logTag;
    }

    public static String getLogTag(FeedAdLoader2 loader) {
        return loader.logTag;
    }

    public static String getSlotId(FeedAdLoader2 loader) {
        return loader.codeId;
    }

    public static BaseNativeAd setAdWrapper(FeedAdLoader2 loader, BaseNativeAd wrapper) {
        loader.baseAd = wrapper;
        return wrapper;
    }

    public static AdListener2 getListener(FeedAdLoader2 loader) {
        return loader.adListener;
    }

    public static String getAdCodeId(FeedAdLoader2 loader) {
        return loader.codeId;
    }

    public static void reportError(FeedAdLoader2 loader, String message) {
        loader.setFailReason(message);
    }

    public static String getPlacementId(FeedAdLoader2 loader) {
        return loader.codeId;
    }

    public static void notifyFailure(FeedAdLoader2 loader) {
        loader.onLoadFailed();
    }

    public static AdListener2 getCallbackListener(FeedAdLoader2 loader) {
        return loader.adListener;
    }

    public static AdListener2 getLoadListener(FeedAdLoader2 loader) {
        return loader.adListener;
    }

    @Override
    public Object getAdExtraInfo() throws Throwable {
        // Follows three fields, each named by a decoded string, starting from feedAd. It then
        // invokes a decoded no-argument method on the last field's value and casts the result to
        // JSONObject. A null feedAd before a load, a missing field or method, or a non-JSON result
        // all surface as a Throwable, which the caller must handle.
        return (JSONObject) ReflectUtils.reflect(
                (Object) ReflectUtils.reflect(
                        (Object) ReflectUtils.reflect(
                                (Object) ReflectUtils.reflect(feedAd).field(StringDecoder.decode(new byte[]{}, new byte[]{})).get()
                        ).field(StringDecoder.decode(new byte[]{}, new byte[]{})).get()
                ).field(StringDecoder.decode(new byte[]{}, new byte[]{})).get()
        ).method(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
    }
}
