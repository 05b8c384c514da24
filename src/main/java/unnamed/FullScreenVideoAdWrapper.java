/*
 * Loads, holds and shows one full-screen video ad through the Pangle SDK on top of
 * AdBiddingLoader. loadAd builds an AdSlot from codeId and, when present, the adm bid string, then
 * waits for the SDK callback. On success it stores the ad, applies its media extras and attaches
 * download and interaction listeners. Those listeners forward show, click, close, complete and
 * skip events to adListener, and report show and completion to AdEventReporter. showAd only works
 * after a successful load, because fullScreenVideoAd stays null until then.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.ReflectUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.global.AdSourceType;

import org.json.JSONObject;

public class FullScreenVideoAdWrapper extends AdBiddingLoader {
    
    /**
     * Assigned only in onFullScreenVideoAdLoad, so showAd and getAdExtraInfo depend on a load
     * having succeeded first.
     */
    public TTFullScreenVideoAd fullScreenVideoAd;
    /**
     * Built once per successful load and reattached in showAd, so the same callbacks serve every
     * show of this ad.
     */
    public TTFullScreenVideoAd.FullScreenVideoAdInteractionListener interactionListener;
    
    public FullScreenVideoAdWrapper(Context context, AbstractPlugin plugin, PositionConfigBean.PositionConfigItem positionConfigItem,
            AdListener2 adListener, AdRequestParams adParams, String adUrl) {
        super(context, plugin, positionConfigItem, adListener, adParams, adUrl);
    }
    
    @Override
    public void loadAd() {
        // The slot reads codeId and adm as they stand when loadAd is called; neither field is
        // declared in this class.
        AdSlot adSlot = createAdSlot();
        createAdNative().loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                
                @Override
                public void onError(int errorCode, String errorMsg) {
                    // A failure is logged, then marked finished, then reported. The failure text
                    // is the error code and message joined by a decoded separator.
                    LogUtil.logError(logTag, toString() + StringDecoder.decode(new byte[] {}, new byte[] {})
                            + adType + StringDecoder.decode(new byte[] {}, new byte[] {})
                            + codeId + StringDecoder.decode(new byte[] {}, new byte[] {}) + errorCode
                            + StringDecoder.decode(new byte[] {}, new byte[] {}) + errorMsg);
                    // Runs before onLoadFailed, so the finished mark is already set when the
                    // failure is reported.
                    FullScreenVideoAdWrapper.this.markFinished();
                    FullScreenVideoAdWrapper.this.onLoadFailed(errorCode + StringDecoder.decode(new byte[] {}, new byte[] {}) + errorMsg);
                }
                
                @Override
                public void onFullScreenVideoCached() {
                    // This callback only logs; the overload that receives the ad does nothing.
                    LogUtil.logInfo(logTag, toString() + StringDecoder.decode(new byte[] {}, new byte[] {}));
                }
                
                @Override
                public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                }
                
                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                    LogUtil.logInfo(logTag, toString() + StringDecoder.decode(new byte[] {}, new byte[] {})
                            + adType + StringDecoder.decode(new byte[] {}, new byte[] {})
                            + codeId);
                    // Stored first so that applyExtras, the listener setup and a later showAd all
                    // use this instance.
                    fullScreenVideoAd = ad;
                    applyExtras(fullScreenVideoAd.getMediaExtraInfo());
                    
                    fullScreenVideoAd.setDownloadListener(new AppDownloadListener()); // 设置下载监听
                    // 设置广告互动监听回调
                    interactionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        
                        @Override
                        public void onAdShow() {
                            LogUtil.logInfo(logTag,
                                    StringDecoder.decode(new byte[] {}, new byte[] {}) + adType
                                    + StringDecoder.decode(new byte[] {}, new byte[] {}) + codeId);
                            // Each forwarded event is guarded because adListener may be null. The
                            // show report runs regardless, using the request URL or an empty
                            // string when requestParams is null.
                            if (adListener != null) {
                                adListener.onAdShowed();
                            }
                            // 广告展示上报
                            AdEventReporter.getInstance(context)
                                    .reportShow(requestParams != null
                                            ? requestParams.getUrl() : "");
                        }
                        
                        @Override
                        public void onAdVideoBarClick() {
                            LogUtil.logInfo(logTag,
                                    StringDecoder.decode(new byte[] {}, new byte[] {}));
                            if (adListener != null) {
                                adListener.onAdClicked();
                            }
                        }
                        
                        @Override
                        public void onAdClose() {
                            LogUtil.logInfo(logTag,
                                    StringDecoder.decode(new byte[] {}, new byte[] {}));
                            if (adListener != null) {
                                // beforeAdClosed is always delivered before onAdClosed.
                                adListener.beforeAdClosed();
                                adListener.onAdClosed();
                            }
                        }
                        
                        @Override
                        public void onVideoComplete() {
                            LogUtil.logInfo(logTag,
                                    StringDecoder.decode(new byte[] {}, new byte[] {}));
                            if (adListener != null) {
                                adListener.onVideoFinish();
                            }
                            // Completion is reported even when no adListener is set.
                            AdEventReporter.getInstance(context).reportComplete();
                            
                        }
                        
                        @Override
                        public void onSkippedVideo() {
                            LogUtil.logInfo(logTag,
                                    StringDecoder.decode(new byte[] {}, new byte[] {}));
                            if (adListener != null) {
                                adListener.onSkippedVideo();
                            }
                        }
                    };
                    fullScreenVideoAd.setFullScreenVideoAdInteractionListener(interactionListener);
                    // Success is signalled only with a listener; without one the ad is still
                    // stored and can be shown.
                    if (adListener != null) {
                        onLoadSucceeded();
                    }
                }
                
                
            });
    }
    
    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.FULL_VIDEO;
    }
    
    public final AdSlot createAdSlot() {
        // The express size is fixed at 500 by 500, deep links are enabled and the orientation is
        // set to 1.
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(codeId)
                .setExpressViewAcceptedSize(500, 500)
                .setSupportDeepLink(true)
                .setOrientation(1);
        // TextUtils.isEmpty treats both null and "" as empty, so only a real bid string switches
        // the slot to bid mode.
        if (!TextUtils.isEmpty(adm)) {
            //有admstring时进行设置
            builder.withBid(adm);
        }
        // Bid parameters are applied after withBid and before build, so they land on the final
        // slot.
        applyBidParams(builder);
        return builder.build();
    }
    
    @Override
    public void showAd(Activity activity) {
        // Silently does nothing when no ad has loaded or no activity is given.
        if (fullScreenVideoAd != null && activity != null) {
            fullScreenVideoAd.setDownloadListener(new AppDownloadListener()); // 设置下载监听
            // 设置广告互动监听回调
            fullScreenVideoAd.setFullScreenVideoAdInteractionListener(interactionListener);
            // Listeners are set again before showing, then the ad is shown under the
            // GAME_GIFT_BONUS scene with a null custom scene name.
            fullScreenVideoAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
        }
    }
    
    @Override
    public boolean isBiddingSupported() {
        // Reports bidding support, so getBidToken is part of this loader's contract.
        return true;
    }
    
    @Override
    public String getBidToken() {
        // Builds a fresh slot each call, so the token reflects the current codeId and adm.
        return TTAdSdk.getAdManager().getBiddingToken(createAdSlot(), true, 8);
    }
    
    // 通过反射取出广告对象内部的JSON数据
    @Override
    public Object getAdExtraInfo() throws Throwable {
        // Reads a field of the ad, then a field of that object, then invokes a method on the
        // result, casting its return to JSONObject. Any missing member, a null link or a wrong
        // type escapes as the declared Throwable.
        return (JSONObject) ReflectUtils.reflect((Object) ReflectUtils.reflect((Object) ReflectUtils.reflect(fullScreenVideoAd).field(StringDecoder.decode(new byte[] {}, new byte[] {})).get()).field(StringDecoder.decode(new byte[] {}, new byte[] {})).get()).method(StringDecoder.decode(new byte[] {}, new byte[] {})).get();
    }
}
