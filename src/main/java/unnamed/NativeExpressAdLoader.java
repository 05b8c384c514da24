/*
 * Loads one express draw-feed ad through TTAdSdk, renders it, and puts its view into the caller's
 * container when shown. createAdSlot supplies the same code ID, size and bid settings to both
 * getBidToken and loadAd. A successful load keeps the first ad in expressAd, attaches the
 * listeners and starts rendering. The render result is what reports success or failure to the base
 * loader. showAd needs a prior successful load, and release destroys the ad and clears the field.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ReflectUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.List;

import org.json.JSONObject;

/**
 * 信息流广告加载器
 * 继承 AdBiddingLoader 实现参与竞价功能
 *
 */
public class NativeExpressAdLoader extends AdBiddingLoader {

    /**
     * Null before a load succeeds and again after release; showAd and getAdExtraInfo both depend
     * on it.
     */
    public TTNativeExpressAd expressAd;

    public NativeExpressAdLoader(Context context, AbstractPlugin plugin,
                                 PositionConfigBean.PositionConfigItem requester,
                                 AdListener2 listener, AdRequestParams requestParams, String adUnitId) {
        super(context, plugin, requester, listener, requestParams, adUnitId);
    }

    /**
     * 获取竞价 token
     */
    @Override
    public String getBidToken() {
        // A fresh slot is built on every call, so the token reflects the container size at the
        // time of the call.
        return TTAdSdk.getAdManager().getBiddingToken(createAdSlot(), true, 9);
    }

    @Override
    public void loadAd() {
        AdSlot adSlot = createAdSlot();
        TTAdNative adNative = createAdNative();
        // The listener callbacks arrive asynchronously after this method returns; results reach
        // the base class only through onLoadFailed and onLoadSucceeded.
        adNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.logError(logTag, StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}) + code + StringDecoder.decode(
                                new byte[]{},
                                new byte[]{}) + message);
                // The failure reason joins the numeric code and the message with a decoded
                // separator between them.
                onLoadFailed(code + StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}) + message);
                onLoadFailed();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list is treated as a failed load, so expressAd is never set from
                // it.
                if (ads == null || ads.size() == 0) {
                    onLoadFailed();
                    return;
                }
                // Only the first ad is kept, which matches the slot's request for one ad.
                expressAd = ads.get(0);
                // The ad's media extra info goes to the inherited applyExtras before rendering
                // begins.
                applyExtras(expressAd.getMediaExtraInfo());
                expressAd.setCanInterruptVideoPlay(true);
                expressAd.setDownloadListener(new AppDownloadListener());
                expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        if (adListener!=null){
                            adListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        if (adListener!=null){
                            adListener.onAdShowed();
                        }
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        LogUtil.logError(logTag, StringDecoder.decode(
                                new byte[]{},
                                new byte[]{}) + msg);
                        // The loader is marked finished before the failure is reported, so a
                        // render failure ends this load attempt.
                        markFinished();
                        onLoadFailed(code + StringDecoder.decode(
                                new byte[]{},
                                new byte[]{}) + msg);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        if (adListener!=null){
                            // Success is reported only after rendering succeeds and only when a
                            // listener is set, so an ad that loads but fails to render ends in
                            // onLoadFailed.
                            onLoadSucceeded();
                        }
                    }
                });
                // Rendering drives the onRenderSuccess or onRenderFail callbacks above.
                expressAd.render();
            }
        });
    }

    public final AdSlot createAdSlot() {
        // 默认使用屏幕尺寸，容器有有效尺寸时改用容器尺寸
        int width = ScreenUtils.getAppScreenWidth();
        int height = ScreenUtils.getAppScreenHeight();
        if (requestParams!=null){
            ViewGroup container = requestParams.getContainer();
            if (container!=null){
                int containerWidth = container.getWidth();
                int containerHeight = container.getHeight();
                // Both sides must be positive. A container that has not been laid out yet reports
                // 0, so with a 0×600 container the screen size is used.
                if (containerWidth>0&&containerHeight>0){
                    width = containerWidth;
                    height = containerHeight;
                }
            }
        }

        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(DensityUtil.pxToDp(width), DensityUtil.pxToDp(height))
                .setImageAcceptedSize(
                        width,
                        height)
                .setOrientation(1);

        // A non-empty inherited adm means this load uses a bid response; otherwise the slot asks
        // for an ordinary load.
        if (!TextUtils.isEmpty(adm)){
            builder.withBid(adm);
        }

        // Bid parameters are applied last so they are added to the builder after all other
        // settings are in place.
        applyBidParams(builder);
        return builder.build();
    }

    @Override
    public void showAd(Activity activity) {
        if (expressAd==null){
            return;
        }
        // A view that already has a parent is not added again, since ViewGroup.addView throws for
        // a child that already has a parent.
        if (expressAd.getExpressAdView().getParent() != null) {
            return;
        }
        // Without a container the ad stays loaded but nothing is displayed.
        if (requestParams!=null&&requestParams.getContainer()!=null){
            requestParams.getContainer().addView(expressAd.getExpressAdView());
        }
    }

    @Override
    public void release() {
        // Base-class cleanup runs first; the ad is then destroyed and cleared so that a later
        // showAd does nothing.
        super.release();
        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
    }

    @Override
    public Object getAdExtraInfo() throws Throwable {
        // Reads a field of the ad, then a field of that object, then calls a method on the result
        // and casts it to JSONObject. If any member is missing, the reflective call fails and the
        // Throwable reaches the caller.
        Object nativeExpressAd = ReflectUtils.reflect(expressAd).field(StringDecoder.decode(
                new byte[]{},
                new byte[]{})).get();
        Object mTTAppObject = ReflectUtils.reflect(nativeExpressAd).field(StringDecoder.decode(
                new byte[]{},
                new byte[]{})).get();
        return (JSONObject) ReflectUtils.reflect(mTTAppObject).method(StringDecoder.decode(
                new byte[]{},
                new byte[]{})).get();
    }
}
