/*
 * Loads and shows a full-screen video ad through the openadsdk and reports it to the bidding
 * loader as a reward video. getBidToken and loadAd both build their request with buildAdSlot2, so
 * the bid token and the load share the same code ID and bid payload. A successful load stores the
 * ad and its interaction listener in the two public fields. showAd reattaches them before display
 * and does nothing until such a load has happened. getAdExtraInfo reads nested fields of the
 * loaded ad by reflection.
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

public class RewardVideoAdSource extends AdBiddingLoader {

    /**
     * Null until the load callback succeeds; showAd and getAdExtraInfo both depend on it.
     */
    public TTFullScreenVideoAd fullScreenVideoAd;
    /**
     * Created once per successful load and attached again on every showAd call.
     */
    public TTFullScreenVideoAd.FullScreenVideoAdInteractionListener interactionListener;

    public RewardVideoAdSource(Context mContext, AbstractPlugin plugin, PositionConfigBean.PositionConfigItem positionConfig, AdListener2 listener, AdRequestParams mAdRequestParams, String tag) {
        super(mContext, plugin, positionConfig, listener, mAdRequestParams, tag);
    }

    @Override
    public boolean isRewardVideo() {
        return true;
    }

    @Override
    public String getBidToken() {
        // Uses the same slot as loadAd, so the token covers the current codeId and any adm already
        // set.
        AdSlot adSlot = buildAdSlot2();
        return TTAdSdk.getAdManager().getBiddingToken(adSlot, true, 8);
    }

    @Override
    public void loadAd() {
        AdSlot adSlot = buildAdSlot2();

        createAdNative().loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                LogUtil.logError(logTag, toString() + StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId + StringDecoder.decode(new byte[]{}, new byte[]{}) + i + StringDecoder.decode(new byte[]{}, new byte[]{}) + s);
                // Marks this source finished, then reports the failure as the error code and
                // message joined by a decoded separator.
                markFinished();
                onLoadFailed(i + StringDecoder.decode(new byte[]{}, new byte[]{}) + s);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                LogUtil.logInfo(logTag, toString() + StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId +  StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId);
                // Stored before the listener is built, since the listener and showAd both work on
                // this instance.
                fullScreenVideoAd = ttFullScreenVideoAd;
                // Hands the ad's media extra info to the loader's applyExtras.
                applyExtras(ttFullScreenVideoAd.getMediaExtraInfo());
                fullScreenVideoAd.setDownloadListener(new AppDownloadListener());
                interactionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId);
                        if (adListener != null) {
                            adListener.onAdShowed();
                        }
                        // Reports the show with the request URL, or an empty string when there are
                        // no request params.
                        AdEventReporter.getInstance(context)
                                .reportShow((requestParams != null ? requestParams.getUrl() : ""));
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdClose() {
                        LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (adListener != null) {
                            // beforeAdClosed always runs before onAdClosed on the same listener.
                            adListener.beforeAdClosed();
                            adListener.onAdClosed();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (adListener != null) {
                            adListener.onVideoFinish();
                        }
                        // Completion is reported even when no adListener is set.
                        AdEventReporter.getInstance(context).reportComplete();
                    }

                    @Override
                    public void onSkippedVideo() {
                        LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (adListener != null) {
                            adListener.onSkippedVideo();
                        }
                    }
                };
                fullScreenVideoAd.setFullScreenVideoAdInteractionListener(interactionListener);

                // Success is passed on only when an adListener exists; without one the ad is still
                // stored and can be shown.
                if (adListener != null) {
                    onLoadSucceeded();
                }
            }

            @Override
            public void onFullScreenVideoCached() {
                LogUtil.logInfo(logTag, toString() + StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
            }
        });
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.REWARD_VIDEO;
    }

    public final AdSlot buildAdSlot2() {
        // Fixed 500 by 500 express size and vertical orientation for every request from this
        // source.
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(codeId) //广告代码位ID
                .setExpressViewAcceptedSize(500, 500)
                .setSupportDeepLink(true)
                .setOrientation(TTAdConstant.VERTICAL);
        // adm carries the bid response; when it is empty the slot loads by codeId alone.
        if (!TextUtils.isEmpty(adm)) {
            builder.withBid(adm);
        }
        // Runs after withBid, so the loader's bid parameters are added on top of the slot settings
        // above.
        applyBidParams(builder);
        return builder.build();
    }

    @Override
    public void showAd(Activity activity) {
        // Silently skips the show when no ad has loaded yet or no activity is given.
        if (fullScreenVideoAd != null && activity != null) {
            // A new download listener is attached for each show.
            fullScreenVideoAd.setDownloadListener(new AppDownloadListener());
            fullScreenVideoAd.setFullScreenVideoAdInteractionListener(interactionListener);
            fullScreenVideoAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
        }
    }

    @Override
    public Object getAdExtraInfo() throws Throwable {
        // Walks two levels of fields and then calls a method, each named by a decoded string; a
        // missing field, a null ad or a non-JSONObject result throws to the caller.
        Object adapter = ReflectUtils.reflect(fullScreenVideoAd).field(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
        Object gromoreRef = ReflectUtils.reflect(adapter).field(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
        return (JSONObject) ReflectUtils.reflect(gromoreRef).method(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
    }
}
