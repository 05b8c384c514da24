/*
 * Loads one native express ad, renders it and places it in a caller-supplied container. The path
 * is loadAd → SDK load callback → render → onRenderSuccess, which stores the view and its pixel
 * size and then reports success to the base loader. showAd reads adView, adWidth and adHeight from
 * that path, so it only adds a view after rendering has succeeded. Load errors, empty results and
 * render failures all end in onLoadFailed. onDestroyAd releases the ad.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.ReflectUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.List;

import org.json.JSONObject;

/**
 * Fields are filled by the load and render callbacks and read by showAd and onDestroyAd.
 */
public class NativeExpressAdHolder extends AdBiddingLoader {

    public TTNativeExpressAd expressAd;

    public View adView;

    public TTNativeExpressAd.ExpressAdInteractionListener interactionListener;

    /**
     * Rendered size in pixels, converted from the dp values given to onRenderSuccess; 0 until a
     * render succeeds.
     */
    public int adWidth;

    public int adHeight;


    public NativeExpressAdHolder(Context context,
                                 AbstractPlugin plugin,
                                 PositionConfigBean.PositionConfigItem positionConfigItem,
                                 AdListener2 adListener,
                                 AdRequestParams requestParams, String logTag) {
        super(context, plugin, positionConfigItem, adListener, requestParams, logTag);
    }

    /**
     * Builds the slot the same way loadAd does and asks the ad manager for a bidding token for it.
     */
    @Override
    public String getBidToken() {
        return TTAdSdk.getAdManager().getBiddingToken(buildAdSlot5(), true, 5);
    }

    @Override
    public void loadAd() {
        AdSlot adSlot = buildAdSlot5();
        TTAdNative adNative = createAdNative();
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            // Stores "code + separator + message" as the fail reason before notifying the base
            // class of failure.
            @Override
            public void onError(int code, String message) {
                NativeExpressAdHolder.this.setFailReason(code + StringDecoder.decode(new byte[]{},
                        new byte[]{}) + message);
                LogUtil.logError(NativeExpressAdHolder.this.logTag,
                        StringDecoder.decode(new byte[]{}, new byte[]{}) + code + StringDecoder.decode(new byte[]{},
                                new byte[]{}) + message);
                NativeExpressAdHolder.this.onLoadFailed();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // A null or empty list fails without setting a fail reason.
                if (list == null || list.isEmpty()) {
                    NativeExpressAdHolder.this.onLoadFailed();
                    return;
                }
                LogUtil.logInfo(NativeExpressAdHolder.this.logTag,
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
                // Only the first ad is kept, which matches the slot's ad count of 1.
                NativeExpressAdHolder.this.expressAd = list.get(0);
                applyExtras(NativeExpressAdHolder.this.expressAd.getMediaExtraInfo());
                NativeExpressAdHolder.this.expressAd.setDownloadListener(new AppDownloadListener());

                // The listener is kept in a field so showAd can attach it again before display.
                NativeExpressAdHolder.this.interactionListener =
                        new TTNativeExpressAd.ExpressAdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int type) {
                                if (NativeExpressAdHolder.this.adListener != null) {
                                    NativeExpressAdHolder.this.adListener.onAdClicked();
                                }
                            }

                            @Override
                            public void onAdShow(View view, int type) {
                                if (NativeExpressAdHolder.this.adListener != null) {
                                    NativeExpressAdHolder.this.adListener.onAdShowed();
                                }
                            }

                            @Override
                            public void onRenderFail(View view, String message, int code) {
                                LogUtil.logError(NativeExpressAdHolder.this.logTag,
                                        StringDecoder.decode(new byte[]{}, new byte[]{})
                                                + message);
                                NativeExpressAdHolder.this.setFailReason(code + StringDecoder.decode(new byte[]{},
                                        new byte[]{}) + message);
                                NativeExpressAdHolder.this.onLoadFailed();
                            }

                            @Override
                            public void onRenderSuccess(View view, float width, float height) {
                                NativeExpressAdHolder.this.adView = view;
                                NativeExpressAdHolder.this.adWidth = DensityUtil.dpToPx(width);
                                NativeExpressAdHolder.this.adHeight = DensityUtil.dpToPx(height);
                                LogUtil.logInfo(NativeExpressAdHolder.this.logTag,
                                        StringDecoder.decode(new byte[]{}, new byte[]{}));
                                if (NativeExpressAdHolder.this.adListener != null) {
                                    // Success is reported only when an adListener is set.
                                    NativeExpressAdHolder.this.onLoadSucceeded();
                                }
                            }
                        };

                NativeExpressAdHolder.this.expressAd.setExpressInteractionListener(interactionListener);
                // Rendering is asynchronous; its result arrives in onRenderSuccess or onRenderFail
                // above.
                NativeExpressAdHolder.this.expressAd.render();
            }
        });
    }

    /**
     * Requests one ad whose width fits the container's inner width in dp, falling back to 320 dp.
     */
    public final AdSlot buildAdSlot5() {
        int adWidth = 320;
        if (this.requestParams != null && this.requestParams.getContainer() != null) {
            ViewGroup container = this.requestParams.getContainer();
            int paddingLeft = container.getPaddingLeft();
            int paddingRight = container.getPaddingRight();
            int containerWidth = container.getWidth();
            // Example: a container 1080 px wide with 24 px padding on each side gives 1032 px,
            // which is then converted to dp. A container not yet laid out has width 0, so the
            // result is not positive and the 320 fallback stays.
            int availableWidth = containerWidth - paddingLeft - paddingRight;
            if (availableWidth > 0) {
                adWidth = DensityUtil.pxToDp(availableWidth);
            }
        }
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(this.codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(adWidth, 0);
        builder.setImageAcceptedSize(640, 320);
        // Server bid data in adm, when present, is attached so the load uses that bid.
        if (!TextUtils.isEmpty(this.adm)) {
            builder.withBid(this.adm);
        }
        // Lets the base class add its own bidding parameters before the slot is built.
        applyBidParams(builder);
        return builder.build();
    }

    @Override
    public void showAd(Activity context) {
        // A null activity is needed for the dislike callback and the wrapper layout, so the call
        // only logs and returns.
        if (context == null) {
            LogUtil.logError(this.logTag, StringDecoder.decode(
                    new byte[]{}, new byte[]{}));
            return;
        }

        // Listeners are attached again here even if no rendered view exists yet.
        if (this.expressAd != null) {
            this.expressAd.setDownloadListener(new AppDownloadListener());
            this.expressAd.setExpressInteractionListener(this.interactionListener);
            this.expressAd.setDislikeCallback(context, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value, boolean enforced) {
                    // On a dislike choice the ad's view is detached from its parent and the
                    // listener is told the ad was closed.
                    TTNativeExpressAd expressAdEntity = NativeExpressAdHolder.this.expressAd;
                    if (expressAdEntity != null) {
                        ViewHelper.removeFromParent(expressAdEntity.getExpressAdView());
                    }
                    if (NativeExpressAdHolder.this.adListener != null) {
                        NativeExpressAdHolder.this.adListener.onAdClosed();
                    }
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onShow() {

                }
            });
        }

        View view2 = this.adView;
        // With no rendered view there is nothing to show. A view that already has a parent is left
        // as is, so calling showAd twice does not add it again; Android rejects adding a child
        // that already has a parent.
        if (view2 == null || view2.getParent() != null) {
            return;
        }

        if (this.requestParams != null && this.requestParams.getContainer() != null) {
            ViewGroup container = this.requestParams.getContainer();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            FrameLayout frameLayout = new FrameLayout(context);

            params.gravity = Gravity.CENTER;

            // The view is wrapped in a centred FrameLayout that fills the container's width and
            // wraps its height.
            container.addView(frameLayout, params);

            // When the rendered size is known, the view gets exactly that pixel size; otherwise it
            // uses the default layout params.
            if (this.adWidth > 0 && this.adHeight > 0) {
                FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(this.adWidth, this.adHeight);
                adParams.gravity = Gravity.CENTER;
                frameLayout.addView(this.adView, adParams);
            } else {
                frameLayout.addView(this.adView);
            }
        }
    }

    @Override
    public void onDestroyAd() {
        // The base cleanup runs first. The ad field is then cleared so that getAdExtraInfo returns
        // null afterwards, and showAd no longer attaches listeners or a dislike callback.
        super.onDestroyAd();
        TTNativeExpressAd expressAdEntity = this.expressAd;
        if (expressAdEntity != null) {
            expressAdEntity.destroy();
            this.expressAd = null;
        }
    }

    // Reads the ad's raw JSON data through reflection on the SDK's internal fields.
    @Override
    public Object getAdExtraInfo() throws Throwable {
        TTNativeExpressAd expressAdEntity = this.expressAd;
        if (expressAdEntity == null) {
            return null;
        }
        // Reads a field from the ad, then a field from that object, then calls a method on the
        // result and casts it to JSONObject. All three names come from StringDecoder, and any
        // reflection failure is thrown to the caller.
        return (JSONObject) ReflectUtils.reflect((Object) ReflectUtils.reflect((Object) ReflectUtils.reflect(expressAdEntity).field(
                        StringDecoder.decode(new byte[]{},
                                new byte[]{})).get())
                .field(StringDecoder.decode(new byte[]{},
                        new byte[]{})).get())
                .method(StringDecoder.decode(new byte[]{},
                        new byte[]{})).get();
    }
}
