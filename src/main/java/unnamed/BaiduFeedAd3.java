/*
 * Loads one Baidu feed ad through BaiduNativeManager, wraps the first returned NativeResponse in a
 * video or non-video BaseNativeAd adapter, and reports bidding results back to the SDK. loadAd
 * must run before showAd, because the load listener stores nativeResponse and baseAd, which
 * showAd, onBidLost and createAdObject then read. Load outcomes go to the superclass through
 * setFailReason and onLoadFailed, or through onLoadSucceeded. eCPM is recorded only when
 * isTypeFive holds. The static getters, setters and notifiers let the anonymous listeners reach
 * instance state by taking the instance as an argument.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.XAdNativeResponse;
import com.blankj.utilcode.util.ReflectUtils;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import com.talratra.guang.adcore.global.AdSourceType;

import java.util.HashMap;
import java.util.List;

/**
 * 百度信息流广告
 */
public class BaiduFeedAd3 extends RateAdLoader {

    /** 百度信息流管理器 */
    private BaiduNativeManager nativeManager;

    /** 信息流数据 */
    private NativeResponse nativeResponse;

    /**
     * Runs after super(), so this.codeId holds whatever the superclass constructor left in it, and
     * the manager stays bound to that id for every later loadFeedAd call.
     */
    public BaiduFeedAd3(Context context, AbstractPlugin plugin, PositionConfigBean.PositionConfigItem positionConfigItem, AdListener2 callback, AdRequestParams requestParams, String posId) {
        super(context, plugin, positionConfigItem, callback, requestParams, posId);
        nativeManager = new BaiduNativeManager(context, this.codeId);
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.FEED;
    }

    @Override
    public void onBidLost(AdLoader loser) {
        super.onBidLost(loser);
        // A lost bid is reported to Baidu only once an ad has loaded; before onNativeLoad stores a
        // response there is nothing to notify, though the superclass handling above still runs.
        if (nativeResponse != null) {
            String rateText = getRateText();
            HashMap loserBidding = buildStatsMap(loser);
            LogUtil.logDebug(logTag, i11I1i1.II1i(new byte[]{}, new byte[]{}) + getRequestParams().getSource()
                    + i11I1i1.II1i(new byte[]{}, new byte[]{}) + codeId
                    + i11I1i1.II1i(new byte[]{}, new byte[]{}) + rateText
                    + i11I1i1.II1i(new byte[]{}, new byte[]{}) + loserBidding.toString());
            // Sends the rate text from getRateText together with the stats map built from the
            // loader passed in.
            nativeResponse.biddingFail(rateText, loserBidding);
        }
    }


    @Override
    public Object createAdObject() throws Throwable {
        // Reads a field of the loaded response by reflection and returns its value as the ad
        // object, so it relies on nativeResponse having been set by a successful load.
        return ReflectUtils.reflect(nativeResponse).field(i11I1i1.II1i(new byte[]{}, new byte[]{})).get();
    }

    @Override
    public void showAd(Activity activity) {
        BaseNativeAd feedAdapter = this.baseAd;
        if (feedAdapter != null) {
            // Only the video adapter receives the Activity; a BaiduNativeAd keeps what it was
            // constructed with.
            if (feedAdapter instanceof BaiduNativeAd2) {
                ((BaiduNativeAd2) feedAdapter).setContext(activity);
            }
            // The callback is replaced on each showAd call and wraps adListener, so the existing
            // listener still gets events while display also triggers the bid report below.
            feedAdapter.setCallback(new AdCallback(adListener, null) {
                @Override
                public void onAdShowed() {
                    super.onAdShowed();
                    // Bidding success is reported at display time rather than at load, and only
                    // for type-five loaders, using the response's own eCPM level as the price.
                    if (BaiduFeedAd3.this.isTypeFive() && getNativeResponse(BaiduFeedAd3.this) != null) {
                        LogUtil.logDebug(getBidSuccessLogTag(BaiduFeedAd3.this), i11I1i1.II1i(new byte[]{}, new byte[]{})
                                + BaiduFeedAd3.this.getRequestParams().getSource()
                                + i11I1i1.II1i(new byte[]{}, new byte[]{}) + getPosId(BaiduFeedAd3.this)
                                + i11I1i1.II1i(new byte[]{}, new byte[]{})
                                + getNativeResponse(BaiduFeedAd3.this).getECPMLevel());
                        getNativeResponse(BaiduFeedAd3.this).biddingSuccess(getNativeResponse(BaiduFeedAd3.this).getECPMLevel());
                    }

                }
            });
        }
        // renderAd runs whether or not an adapter was set, so a showAd before a successful load
        // still reaches it.
        renderAd();
    }

    @Override
    public void loadAd() {
        RequestParameters.Builder builder = buildRequestParameters();
        AdRequestParams params = this.requestParams;
        if (params != null) {
            ViewGroup container = params.getContainer();
            // Width stays 0 when there is no container, and a container not yet laid out also
            // reports 0. Only a positive width overrides the builder: a 1080-pixel container gives
            // setWidth(1080), while 0 leaves the width from buildRequestParameters in place.
            int width = 0;
            if (container != null) {
                width = container.getWidth();
            }
            if (width > 0) {
                builder.setWidth(width);
            }
        }
        // The app id is applied on every load from the current SdkCore config, before loadFeedAd
        // sends the request.
        nativeManager.setAppSid(SdkCore.getAppConfig().getAppIdAlt());
        nativeManager.loadFeedAd(builder.build(), new BaiduNativeManager.FeedAdListener() {
            @Override
            public void onNativeFail(int code, String reason) {
                // The native-failure and no-ad paths both store a code-plus-reason message and end
                // in onLoadFailed, so callers see one failure route.
                String msg = code + i11I1i1.II1i(new byte[]{}, new byte[]{}) + reason;
                LogUtil.logError(getNativeFailLogTag(BaiduFeedAd3.this), i11I1i1.II1i(new byte[]{}, new byte[]{}) + msg);
                setNativeFailMessage(BaiduFeedAd3.this, msg);
                notifyNativeFailed(BaiduFeedAd3.this);
            }

            @Override
            public void onNativeLoad(List<NativeResponse> nativeResponses) {
                LogUtil.logInfo(getLoadLogTag(BaiduFeedAd3.this), i11I1i1.II1i(new byte[]{}, new byte[]{}));
                // A null or empty list counts as a load failure, and the early return leaves
                // nativeResponse and baseAd with their previous values.
                if (null == nativeResponses || nativeResponses.size() == 0) {
                    setLoadFailMessage(BaiduFeedAd3.this, i11I1i1.II1i(new byte[]{}, new byte[]{}));
                    notifyLoadFailed(BaiduFeedAd3.this);
                    return;
                }
                // Only the first response is kept; any further responses in the list are ignored.
                nativeResponse = nativeResponses.get(0);
                if (BaiduFeedAd3.this.isTypeFive()) {
                    //设置eCPM
                    double ecpm = BaiduFeedAd3.this.parseRate(getNativeResponse(BaiduFeedAd3.this).getECPMLevel());
                    // The value parsed from getECPMLevel is boxed into a Double by setEcpmValue
                    // and stored through setEcpm; loaders that are not type five skip this.
                    setEcpmValue(BaiduFeedAd3.this, ecpm);
                }
                if (nativeResponse.getStyleType() == 37) {
                    //视频广告 style 类型
                    LogUtil.logInfo(getVideoLogTag(BaiduFeedAd3.this), i11I1i1.II1i(new byte[]{}, new byte[]{}));
                    // The video adapter gets the app context and the listener, and its material is
                    // preloaded at once; the later download callbacks only log the outcome.
                    baseAd = new BaiduNativeAd2(getAppContext(BaiduFeedAd3.this), getNativeResponse(BaiduFeedAd3.this), getVideoCallback(BaiduFeedAd3.this));
                    ((XAdNativeResponse) nativeResponse).preloadVideoMaterial();
                } else {
                    LogUtil.logInfo(getFeedLogTag(BaiduFeedAd3.this), i11I1i1.II1i(new byte[]{}, new byte[]{}));
                    // 非视频类的广告样式
                    baseAd = new BaiduNativeAd(nativeResponse, getFeedCallback(BaiduFeedAd3.this));
                }
                // onLoadSucceeded is skipped when no listener is set, even though baseAd has
                // already been built above.
                if (getLoadCallback(BaiduFeedAd3.this) != null) {
                    BaiduFeedAd3.this.onLoadSucceeded();
                }
            }

            @Override
            public void onNoAd(int code, String reason) {
                // Handled in the same way as onNativeFail, and its log-tag getter returns the same
                // logTag.
                String msg = code + i11I1i1.II1i(new byte[]{}, new byte[]{}) + reason;
                LogUtil.logError(getNoAdLogTag(BaiduFeedAd3.this), i11I1i1.II1i(new byte[]{}, new byte[]{}) + msg);
                setNoAdMessage(BaiduFeedAd3.this, msg);
                notifyNoAd(BaiduFeedAd3.this);
            }

            @Override
            public void onVideoDownloadSuccess() {
                LogUtil.logInfo(getVideoSuccessLogTag(BaiduFeedAd3.this), i11I1i1.II1i(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onVideoDownloadFailed() {
                LogUtil.logInfo(getVideoFailLogTag(BaiduFeedAd3.this), i11I1i1.II1i(new byte[]{}, new byte[]{}));
            }

            // A landing-page close is only logged and does not change load or show state.
            @Override
            public void onLpClosed() {
                LogUtil.logInfo(getLpClosedLogTag(BaiduFeedAd3.this), i11I1i1.II1i(new byte[]{}, new byte[]{}));
            }
        });
    }

    // region:Getters

    /** 获取广告位id */
    public static String getPosId(BaiduFeedAd3 ad) {
        // The position id returned here is codeId, the same id the manager was built with.
        return ad.codeId;
    }

    /** 获取无广告的记录信息 */
    public static String getNoAdLogTag(BaiduFeedAd3 ad) {
        return ad.logTag;
    }

    /** 获取百度信息流广告 */
    public static NativeResponse getNativeResponse(BaiduFeedAd3 ad) {
        return ad.nativeResponse;
    }

    /** 获取应用上下文对象 */
    public static Context getAppContext(BaiduFeedAd3 ad) {
        return ad.context;
    }

    /**
     * The four listener getters all return the same adListener; their names only mark the call
     * site that uses them.
     */
    public static AdListener2 getVideoCallback(BaiduFeedAd3 ad) {
        return ad.adListener;
    }

    public static AdListener2 getLoadCallback(BaiduFeedAd3 ad) {
        return ad.adListener;
    }

    public static AdListener2 getAdCallback(BaiduFeedAd3 ad) {
        return ad.adListener;
    }

    public static AdListener2 getFeedCallback(BaiduFeedAd3 ad) {
        return ad.adListener;
    }

    /**
     * Every log-tag getter returns the same logTag, so all log lines from this loader share one
     * tag.
     */
    public static String getLpClosedLogTag(BaiduFeedAd3 ad) {
        return ad.logTag;
    }

    public static String getBidSuccessLogTag(BaiduFeedAd3 ad) {
        return ad.logTag;
    }

    public static String getNativeFailLogTag(BaiduFeedAd3 ad) {
        return ad.logTag;
    }

    public static String getVideoFailLogTag(BaiduFeedAd3 ad) {
        return ad.logTag;
    }

    public static String getVideoSuccessLogTag(BaiduFeedAd3 ad) {
        return ad.logTag;
    }

    public static String getVideoLogTag(BaiduFeedAd3 ad) {
        return ad.logTag;
    }

    public static String getFeedLogTag(BaiduFeedAd3 ad) {
        return ad.logTag;
    }

    public static String getLoadLogTag(BaiduFeedAd3 ad) {
        return ad.logTag;
    }
    // endregion Getters

    //region:Setters

    public static void setNativeFailMessage(BaiduFeedAd3 ad, String value) {
        // Native-failure, no-ad and empty-list messages all go to the same setFailReason.
        ad.setFailReason(value);
    }

    /**
     * Returns the value it stored, so a caller can assign it and use it in one expression.
     */
    public static NativeResponse setNativeResponse(BaiduFeedAd3 ad, NativeResponse value) {
        ad.nativeResponse = value;
        return value;
    }

    public static void setEcpmValue(BaiduFeedAd3 ad, Double value) {
        ad.setEcpm(value);
    }

    public static void setNoAdMessage(BaiduFeedAd3 ad, String value) {
        ad.setFailReason(value);
    }

    public static void setLoadFailMessage(BaiduFeedAd3 ad, String value) {
        ad.setFailReason(value);
    }

    /**
     * Both adapter setters write the same baseAd field; the video and feed names do not keep
     * separate slots.
     */
    public static BaseNativeAd setVideoAdapter(BaiduFeedAd3 ad, BaseNativeAd value) {
        ad.baseAd = value;
        return value;
    }

    public static BaseNativeAd setFeedAdapter(BaiduFeedAd3 ad, BaseNativeAd value) {
        ad.baseAd = value;
        return value;
    }

    //endregion Setters

    // region:Notifiers

    public static void notifyNativeFailed(BaiduFeedAd3 ad) {
        // The three notifiers differ only by name, and each ends in onLoadFailed.
        ad.onLoadFailed();
    }

    public static void notifyNoAd(BaiduFeedAd3 ad) {
        ad.onLoadFailed();
    }

    public static void notifyLoadFailed(BaiduFeedAd3 ad) {
        ad.onLoadFailed();
    }
    // endregion Notifiers

}
