/*
 * Loads a CSJ splash ad through the SDK with a 5000 ms timeout, keeps the rendered ad, and later
 * shows it inside the container carried by the request parameters. A load counts as successful
 * only after rendering finishes: the render callback stores the ad, wires its download and
 * show/click/close events to adListener, and only then calls onLoadSucceeded. Load and render
 * failures both mark the loader finished and report the SDK's code and message. showAd therefore
 * does something only after a successful render.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.ReflectUtils;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.global.AdSourceType;

import org.json.JSONObject;

/**
 * CSJ loader of ad type 16, named by AdLoaderCreator: a splash ad shown in the request's container,
 * without the click-eye window of {@link CsjSplashAdapter}.
 */
public class SplashAdLoader extends AdBiddingLoader {

    /**
     * Null until a render succeeds; after that it is read by showAd, getMediaObject and
     * getAdExtraInfo.
     */
    public CSJSplashAd splashAd;

    public SplashAdLoader(Context context, AbstractPlugin plugin, PositionConfigBean.PositionConfigItem item,
            AdListener2 listener, AdRequestParams params, String positionId) {
        super(context, plugin, item, listener, params, positionId);
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.SPLASH;
    }

    @Override
    public String getBidToken() {
        // The bid token is built from the same slot as the load, so the bid and the load describe
        // one request; the true and 3 arguments go to the SDK as they stand.
        return TTAdSdk.getAdManager().getBiddingToken(buildLoadAdSlot(), true, 3);
    }

    @Override
    public void loadAd() {
        createAdNative().loadSplashAd(buildLoadAdSlot(), new TTAdNative.CSJSplashAdListener() {
            // A load alone does nothing; the ad becomes usable only in onSplashRenderSuccess.
            @Override
            public void onSplashLoadSuccess() {
            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                // Marks the attempt finished before reporting it. The message joins code and text
                // with a space, so code 2 with message timeout gives "2 timeout".
                markFinished();
                onLoadFailed(error.getCode() + " " + error.getMsg());
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                // Stored before the listeners are attached, so the ad is reachable even if a
                // callback fires early.
                splashAd = ad;
                applyExtras(ad.getMediaExtraInfo());
                // Only ads whose interaction type is 4 get the download listener; all others are
                // left without one.
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(new AppDownloadListener());
                }
                ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                        if (adListener != null) {
                            adListener.onAdShowed();
                        }
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
                        if (adListener != null) {
                            // Close types 2 and 4 get beforeAdClosed ahead of onAdClosed; every
                            // other type gets only onAdClosed.
                            if (closeType == 2 || closeType == 4) {
                                adListener.beforeAdClosed();
                            }
                            adListener.onAdClosed();
                        }
                    }
                });
                // With no listener the success is never reported, although the ad is still kept in
                // splashAd.
                if (adListener != null) {
                    onLoadSucceeded();
                }
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                markFinished();
                onLoadFailed(error.getCode() + " " + error.getMsg());
            }
        }, 5000);
    }

    @Override
    public void showAd(Activity activity) {
        // Does nothing unless an ad was rendered and the request carries a container to draw into.
        if (splashAd != null && requestParams != null && requestParams.getContainer() != null) {
            splashAd.showSplashView(requestParams.getContainer());
        }
    }

    @Override
    public Object getMediaObject() {
        return splashAd;
    }

    @Override
    public Object getAdExtraInfo() throws Throwable {
        // Follows two fields and then a method through reflection on the stored ad and casts the
        // result to JSONObject; any reflection failure or a null ad is thrown to the caller.
        return (JSONObject) ReflectUtils.reflect((Object) ReflectUtils.reflect((Object) ReflectUtils.reflect(splashAd)
                .field(StringDecoder.decode(new byte[]{}, new byte[]{})).get())
                .field(StringDecoder.decode(new byte[]{}, new byte[]{})).get())
                .method(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
    }
}
