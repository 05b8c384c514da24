/*
 * Wraps a single draw-feed ad from the ByteDance open ad SDK in the shared bidding-loader flow.
 * loadAd builds an ad slot and requests ads, and its callback either reports failure or keeps the
 * first ad. It then wraps that ad in a TTNativeAdWrapper stored as baseAd and signals success.
 * createAdView, showAd and getAdExtraInfo all work on the stored drawFeedAd, so they depend on a
 * load that has already succeeded. onDestroyAd releases the SDK ad before the base cleanup runs.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ReflectUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.List;

import org.json.JSONObject;

public class DrawFeedAdWrapper extends AdBiddingLoader {

    public TTDrawFeedAd drawFeedAd;

    public DrawFeedAdWrapper(Context context, AbstractPlugin plugin, PositionConfigBean.PositionConfigItem positionItem,
                      AdListener2 listener, AdRequestParams params, String posId) {
        super(context, plugin, positionItem, listener, params, posId);
    }

    @Override
    public String getBidToken() {
        // The token is built from the same buildLoadAdSlot() that loadAd uses, so the bid and the
        // later load describe the same slot.
        return TTAdSdk.getAdManager().getBiddingToken(buildLoadAdSlot(), false, 9);
    }

    @Override
    public void loadAd() {
        TTAdNative adNative = createAdNative();
        AdSlot adSlot = buildLoadAdSlot();
        adNative.loadDrawFeedAd(adSlot, new TTAdNative.DrawFeedAdListener() {
            @Override
            public void onDrawFeedAdLoad(List<TTDrawFeedAd> list) {
                // A null or empty list counts as a failure; markFinished runs before onLoadFailed,
                // as in onError.
                if (list == null || list.isEmpty()) {
                    markFinished();
                    onLoadFailed(StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else {
                    // Only the first ad is kept, and any further ads in the list are ignored.
                    drawFeedAd = list.get(0);
                    applyExtras(drawFeedAd.getMediaExtraInfo());
                    drawFeedAd.setCanInterruptVideoPlay(true);

                    baseAd = new TTNativeAdWrapper(drawFeedAd, adListener, DrawFeedAdWrapper.this);
                    // The ad is kept in baseAd even when no listener is set, but success is only
                    // reported when one exists.
                    if (adListener != null) onLoadSucceeded();
                }
            }

            @Override
            public void onError(int i, String s) {
                markFinished();
                // The failure message is the SDK error code, a decoded separator and the SDK
                // message joined together.
                onLoadFailed(i + StringDecoder.decode(new byte[]{}, new byte[]{}) + s);
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        });
    }

    @Override
    public AdListener3 createAdView(AdListener3 adListener3) {
        AdListener3 adView = super.createAdView(adListener3);
        // A view the superclass already built as a DrawVideoAdView is reused as is. Without
        // request params or a container, the superclass view is returned unchanged.
        if (adView instanceof DrawVideoAdView) return adView;

        ViewGroup container = requestParams == null ? null : requestParams.getContainer();
        if (container == null) return adView;

        DrawVideoAdView drawAdView = new DrawVideoAdView(context, container);
        if (requestParams.getSizes() != null) {
            drawAdView.setGradientColors(requestParams.getSizes());
        }

        // A position of 0 leaves the view's default text color.
        if (requestParams.getPosition() != 0) {
            drawAdView.setTextColor(requestParams.getPosition());
        }

        return drawAdView;
    }

    @Override
    public void showAd(Activity activity) {
        if (activity != null) {
            // The activity is passed to the ad only when it is non-null, but renderAd runs in both
            // cases.
            drawFeedAd.setActivityForDownloadApp(activity);
        }
        renderAd();
    }

    @Override
    public void onDestroyAd() {
        // When no ad was loaded, the null check skips destroy, and super.onDestroyAd still runs.
        if (drawFeedAd != null) {
            drawFeedAd.destroy();
        }
        super.onDestroyAd();
    }

    // Walks two nested fields of the ad by reflection and invokes a method on the innermost object.
    @Override
    public Object getAdExtraInfo() throws Throwable {
        Object firstLevel = ReflectUtils.reflect(drawFeedAd).field(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
        Object secondLevel = ReflectUtils.reflect(firstLevel).field(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
        // The method result is cast to JSONObject, so any other type throws ClassCastException.
        // Any reflection failure along the chain reaches the caller as a Throwable.
        return (JSONObject) ReflectUtils.reflect(secondLevel).method(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
    }
}
