/*
 * Loads and shows one template-rendered banner from the TTAdSdk. loadAd builds an AdSlot with
 * createAdSlot and requests banner express ads. It keeps the first ad, attaches download and
 * interaction listeners and calls render. The ad counts as loaded only when rendering succeeds.
 * The same AdSlot also drives getBidToken. expressAd and interactionListener are set during the
 * load and reused by showAd, which adds the ad view to the request container, so showAd does
 * nothing until a load has stored an ad. onDestroyAd releases the ad and clears the field, after
 * which showAd returns early again.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ReflectUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.List;

import org.json.JSONObject;

/**
 * description ：穿山甲模板渲染Banner广告加载器
 */
public class NativeExpressBannerAd extends AdBiddingLoader {

    public TTNativeExpressAd expressAd;
    /**
     * Passed unchanged as the accepted express view height in createAdSlot; it stays zero unless a
     * caller changes it.
     */
    public int adHeight = 0;
    private boolean visible;
    private boolean interactive;

    /**
     * Kept in a field so that showAd can reattach the same listener that was set during load.
     */
    public TTNativeExpressAd.ExpressAdInteractionListener interactionListener;


    public NativeExpressBannerAd(Context context, AbstractPlugin plugin, PositionConfigBean.PositionConfigItem positionConfigItem, AdListener2 style, AdRequestParams customStyle, String placement) {
        super(context, plugin, positionConfigItem, style, customStyle, placement);
    }

    @Override
    public String getBidToken() {
        TTAdManager adManager = TTAdSdk.getAdManager();
        // The token is built for the same slot a load would use, including the current container
        // width and any adm bid data.
        String biddingToken = adManager.getBiddingToken(createAdSlot(), true, AdSlot.TYPE_BANNER);
        return biddingToken;
    }


    //加载广告
    @Override
    public void loadAd() {

        //创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = createAdSlot();
        //创建TTAdNative对象,用于调用广告请求接口
        TTAdNative mTTAdNative = createAdNative();


        //请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // The failure reason combines the SDK code and message around a decoded separator
                // before the failure is reported.
                setFailReason(code + StringDecoder.decode(new byte[]{}, new byte[]{}) + message);
                NativeExpressBannerAd.this.onLoadFailed();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty ad list is treated as a load failure with a decoded reason.
                if (ads == null || ads.size() == 0) {
                    NativeExpressBannerAd.this.onLoadFailed(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    return;
                }
                // Only the first ad is used, which matches setAdCount(1) in createAdSlot.
                expressAd = ads.get(0);
                applyExtras(expressAd.getMediaExtraInfo());
                //设置广告下载监听
                expressAd.setDownloadListener(new AppDownloadListener());
                interactionListener = new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        if (adListener != null) adListener.onAdClicked();
                        LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }


                    @Override
                    public void onAdShow(View view, int type) {
                        // Showing resets both flags before the listener is told.
                        visible = false;
                        interactive = false;
                        if (adListener != null) adListener.onAdShowed();

                        LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        // A render failure is reported through the same failure path as a request
                        // error.
                        onLoadFailed();
                        LogUtil.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // onLoadSucceeded runs only when adListener is non-null, so without a
                        // listener a rendered ad never reports success.
                        if (adListener != null) onLoadSucceeded();
                        LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                };
                expressAd.setExpressInteractionListener(interactionListener);
                //模板渲染需要主动调用render接口进行渲染
                expressAd.render();
            }
        });
    }


    public final AdSlot createAdSlot() {
        // The default width is 320 dp. A laid-out container overrides it with its width minus
        // start and end padding, converted to dp. For example, a 1080 px container with 24 px
        // padding on each side gives 1032 px for pxToDp. A container that is not laid out yet has
        // width 0, so px is not above 0 and 320 is kept.
        int dpWidth = 320;
        if (requestParams != null && requestParams.getContainer() != null) {
            ViewGroup container = requestParams.getContainer();
            int px = container.getWidth() - container.getPaddingStart() - container.getPaddingEnd();
            if (px > 0) {
                dpWidth = DensityUtil.pxToDp(px);
            }
        }
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(dpWidth, adHeight)
                .setImageAcceptedSize(640, 320);
        // A non-empty adm attaches the bid response, so the load fills from that bid rather than
        // making a normal request.
        if (!TextUtils.isEmpty(adm)) {
            builder.withBid(adm);
        }
        applyBidParams(builder);

        return builder.build();
    }

    @Override
    public void showAd(Activity activity) {
        if (expressAd == null) {
            return;
        }
        // Android's addView rejects a view that already has a parent, so an ad that is already
        // attached is not added again.
        if (expressAd.getExpressAdView().getParent() != null) {
            return;
        }
        if (requestParams == null) {
            return;
        }
        if (requestParams.getContainer() == null) {
            return;
        }
        //设置广告下载监听
        expressAd.setDownloadListener(new AppDownloadListener());
        expressAd.setExpressInteractionListener(interactionListener);
        //该方法直接丢给SDK处理dislike弹窗
        expressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                if (expressAd != null) {
                    // When the user picks a dislike option, the ad view is removed from its
                    // container and the close is reported.
                    ViewHelper.removeFromParent(expressAd.getExpressAdView());
                }

                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onCancel() {
            }
        });

        requestParams.getContainer().addView(expressAd.getExpressAdView());
    }

    @Override
    public void onDestroyAd() {
        // After the ad is destroyed, the field is cleared so that a later showAd or a repeated
        // destroy finds null.
        super.onDestroyAd();
        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
    }

    /**
     * Reads a value by reflection: two field lookups on the ad object, then a method call on the
     * result, cast to JSONObject. Any missing member, a null expressAd or a result of another type
     * is thrown to the caller.
     */
    @Override
    public Object getAdExtraInfo() throws Throwable {
        // 通过反射读取SDK内部对象上的JSON数据
        return (JSONObject) ReflectUtils.reflect((Object) ReflectUtils.reflect((Object) ReflectUtils.reflect(expressAd)
                .field(StringDecoder.decode(new byte[]{}, new byte[]{})).get())
                .field(StringDecoder.decode(new byte[]{}, new byte[]{})).get())
                .method(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
    }
}
