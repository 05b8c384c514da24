/*
 * Loads and shows a full-screen video ad through the ad SDK as one bidding loader. loadAd requests
 * an ad for the slot from buildLoadAdSlot. On error it marks the loader finished and reports
 * failure. On success it stores the ad, applies its media extras, attaches a download listener and
 * builds an interaction listener that forwards show, click, close, completion and skip events to
 * adListener, with show and completion also sent to AdEventReporter. showAd and getAdExtraInfo
 * both depend on that stored ad, so they only work after a successful load.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.ReflectUtils;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import org.json.JSONObject;

public class FullScreenVideoAdAdapter2 extends AdBiddingLoader {

    /**
     * Null until a load succeeds; it is built in onFullScreenVideoAdLoad and attached to the ad
     * again in showAd.
     */
    public TTFullScreenVideoAd.FullScreenVideoAdInteractionListener interactionListener;
    /**
     * Set only from the successful-load callback, so before a load succeeds showAd returns without
     * doing anything.
     */
    public TTFullScreenVideoAd fullScreenVideoAd;


    public FullScreenVideoAdAdapter2(Context context, AbstractPlugin adPlugin,
            PositionConfigBean.PositionConfigItem adPos, AdListener2 adListener,
            AdRequestParams adConfig, String tag) {
        super(context, adPlugin, adPos, adListener, adConfig, tag);
    }

    @Override
    public String getBidToken() {
        // The token is built from the same slot that loadAd requests, so the bid and the later
        // load describe the same placement.
        return TTAdSdk.getAdManager().getBiddingToken(buildLoadAdSlot(), true, 8);
    }

    @Override
    public void loadAd() {

        createAdNative().loadFullScreenVideoAd(buildLoadAdSlot(),
                new TTAdNative.FullScreenVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        LogUtil.logError(logTag,
                                this.toString() + StringDecoder.decode(new byte[]{}, new byte[]{}) + logTag
                                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + logTag
                                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + code + StringDecoder.decode(new byte[]{},
                                        new byte[]{}) + message);
                        // markFinished runs before onLoadFailed, so whatever state it sets is
                        // already in place when the failure is passed on.
                        FullScreenVideoAdAdapter2.this.markFinished();
                        //加载广告失败，回调监听方法
                        onLoadFailed(code + StringDecoder.decode(new byte[]{}, new byte[]{}) + message);
                    }

                    @Override
                    public void onFullScreenVideoCached() {
                        //视频缓存成功，仅针对缓存视频的广告类型，有此回调。
                        LogUtil.logInfo(logTag,
                                this.toString() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }

                    // The ad passed here is ignored; the ad is stored only in
                    // onFullScreenVideoAdLoad.
                    @Override
                    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                        //视频缓存成功，回传广告实例，仅针对缓存视频的广告类型，有此回调。
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                        LogUtil.logInfo(logTag,
                                this.toString() + StringDecoder.decode(new byte[]{}, new byte[]{}) + logTag + StringDecoder.decode(new byte[]{},
                                        new byte[]{}) + logTag);
                        //获取广告数据成功
                        fullScreenVideoAd = ad;
                        //绑定广告下载监听器
                        applyExtras(fullScreenVideoAd.getMediaExtraInfo());
                        fullScreenVideoAd.setDownloadListener(new AppDownloadListener());
                        //绑定广告展示监听器
                        interactionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                            @Override
                            public void onAdShow() {
                                //广告展示
                                LogUtil.logInfo(logTag,
                                        StringDecoder.decode(new byte[]{}, new byte[]{}) + logTag + StringDecoder.decode(
                                                new byte[]{},
                                                new byte[]{}) + logTag);
                                // adListener may be null, so each forwarded event checks it first.
                                if (adListener != null) {
                                    adListener.onAdShowed();
                                }

                                // The show is reported even when no listener is set; with no
                                // request params an empty URL is sent.
                                AdEventReporter.getInstance(context)
                                        .reportShow(requestParams != null ? requestParams.getUrl() : "");
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                //广告的下载条被点击
                                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                                if (adListener != null) {
                                    adListener.onAdClicked();
                                }
                            }

                            @Override
                            public void onAdClose() {
                                //广告消失时
                                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                                if (adListener != null) {
                                    // beforeAdClosed always runs just before onAdClosed, in that
                                    // order.
                                    adListener.beforeAdClosed();
                                    adListener.onAdClosed();
                                }
                            }

                            @Override
                            public void onVideoComplete() {
                                //广告播放完成
                                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                                if (adListener != null) {
                                    adListener.onVideoFinish();
                                }
                                // Completion is reported whether or not a listener is set.
                                AdEventReporter.getInstance(context)
                                        .reportComplete(); // 上报视频播放完毕
                            }

                            @Override
                            public void onSkippedVideo() {
                                //跳过视频
                                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                                if (adListener != null) {
                                    adListener.onSkippedVideo();
                                }
                            }
                        };
                        //设置广告交互监听器
                        fullScreenVideoAd.setFullScreenVideoAdInteractionListener(
                                interactionListener);
                        //加载广告成功，回调监听方法
                        if (adListener != null) {
                            // With no listener, a successful load still stores the ad but signals
                            // nothing.
                            onLoadSucceeded();
                        }
                    }
                });
    }

    @Override
    public void showAd(Activity activity) {
        // Returns silently if no ad has been loaded or no activity is given.
        if (fullScreenVideoAd == null || activity == null) {
            return;
        }
        // The stored listener is set on the ad again before every show, so the forwarding listener
        // is the one attached when the ad is displayed.
        fullScreenVideoAd.setFullScreenVideoAdInteractionListener(interactionListener);
        fullScreenVideoAd.showFullScreenVideoAd(activity);
    }

    @Override
    public Object getAdExtraInfo() throws Throwable {
        // Reads two nested fields of the SDK ad object by reflection and then calls a method on
        // the inner object; a missing field or method, or a result that is not a JSONObject,
        // throws to the caller.
        Object tempAdapter = ReflectUtils.reflect(fullScreenVideoAd).field(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
        Object adapter = ReflectUtils.reflect(tempAdapter).field(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
        return (JSONObject) ReflectUtils.reflect(adapter).method(StringDecoder.decode(new byte[]{},
                new byte[]{})).get();
    }

    @Override
    public boolean isReusable() {
        // Returns true unconditionally, so callers may keep and reuse this loader.
        return true;
    }

}
