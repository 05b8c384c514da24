/*
 * Loads and shows a splash ad through the ad SDK's SplashAd, turning its callbacks into the
 * RateAdLoader steps of load success, load failure, show, click and close. loadAd creates the
 * SplashAd and starts loading it. showAd later displays it in an activity, and release destroys
 * it. Bidding results go back to the SDK: biddingSuccess when the ad is presented, and biddingFail
 * from onBidLost, with the rate text and a stats map built from the loader passed in.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.blankj.utilcode.util.ReflectUtils;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import com.talratra.guang.adcore.global.AdSourceType;

import java.util.HashMap;

/**
 * 开屏广告
 */
public class SplashAdImpl extends RateAdLoader {

    /**
     * This stays null until loadAd runs: onBidLost and release check for null, but showAd does
     * not.
     */
    private SplashAd splashAd;

    public SplashAdImpl(Context context, AbstractPlugin plugin, PositionConfigBean.PositionConfigItem config, AdListener2 adListener, AdRequestParams adRequestParams, String outsideTag) {
        super(context, plugin, config, adListener, adRequestParams, outsideTag);
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.SPLASH;
    }

    @Override
    public void onBidLost(AdLoader sourceAdLoader) {
        super.onBidLost(sourceAdLoader);
        // A lost bid is reported only once an ad object exists, and the SDK gets the same rate
        // text and map that are logged.
        if (splashAd != null) {
            String rate = getRateText();
            HashMap map = buildStatsMap(sourceAdLoader);
            LogUtil.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + getPlugin().getName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId + StringDecoder.decode(new byte[]{}, new byte[]{}) + rate + StringDecoder.decode(new byte[]{}, new byte[]{}) + map.toString());
            splashAd.biddingFail(rate, map);
        }
    }

    @Override
    public Object createAdObject() throws Throwable {
        // Reads one field of splashAd by reflection, then reads a field of that object and returns
        // the inner value.
        return ReflectUtils.reflect((Object) ReflectUtils.reflect(splashAd).field(StringDecoder.decode(new byte[]{}, new byte[]{})).get()).field(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
    }

    @Override
    public void showAd(Activity activity) {
        // A null activity reports a show failure with code -1 and returns before splashAd is
        // touched.
        if (activity == null) {
            LogUtil.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            notifyShowFailed(new CodeMessage(-1, StringDecoder.decode(new byte[]{}, new byte[]{})));
            return;
        }
        splashAd.show(activity);
    }

    @Override
    public void release() {
        super.release();
        if (splashAd != null) {
            splashAd.destroy();
        }
    }

    @Override
    public void loadAd() {
        RequestParameters.Builder builder = buildRequestParameters();
        // The request carries the screen height and width in dp from the current configuration,
        // plus three decoded key/value extras.
        builder.setHeight(context.getResources().getConfiguration().screenHeightDp).setWidth(context.getResources().getConfiguration().screenWidthDp).addExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})).addExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})).addExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));

        splashAd = new SplashAd(context.getApplicationContext(), codeId, builder.build(), new SplashInteractionListener() {
            @Override
            public void onADLoaded() {

            }

            @Override
            public void onAdCacheSuccess() {
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                // When isTypeFive is true, the SDK's ECPM level is run through parseRate and
                // stored with setEcpm before success is reported.
                if (isTypeFive()) {
                    double price = parseRate(splashAd.getECPMLevel());
                    setEcpm(price);
                }
                // Success is reported only when an adListener exists, while onAdFailed calls
                // onLoadFailed either way.
                if (adListener != null) {
                    onLoadSucceeded();
                }
            }

            /**
             * 开屏拉取失败回调
             *
             * @param message - 拉取失败原因
             */
            @Override
            public void onAdFailed(String message) {
                LogUtil.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + message);
                // The SDK message is stored as the fail reason before onLoadFailed runs.
                setFailReason(message);
                onLoadFailed();
            }

            /**
             * 开屏广告展示回调
             */
            @Override
            public void onAdPresent() {
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (adListener != null) {
                    adListener.onAdShowed();
                }
                if (splashAd != null) {
                    LogUtil.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + getPlugin().getName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId + StringDecoder.decode(new byte[]{}, new byte[]{}) + splashAd.getECPMLevel());
                    // Presentation triggers biddingSuccess, which reports the SDK's own ECPM level
                    // back to it.
                    splashAd.biddingSuccess(splashAd.getECPMLevel());
                }
            }

            /**
             * 广告缓存失败
             */
            @Override
            public void onAdCacheFailed() {

            }

            /**
             * 广告点击回调
             */
            @Override
            public void onAdClick() {
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }


            /**
             * 关闭页面按钮回调
             */
            @Override
            public void onAdDismissed() {
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }

            /**
             * 落地页关闭回调
             */
            @Override
            public void onLpClosed() {
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }


        });

        // The app sid is set after the SplashAd is built and before load(), so it is already set
        // when loading starts.
        splashAd.setAppSid(SdkCore.getAppConfig().getAppIdAlt());
        splashAd.load();
    }

}
