/*
 * Loads one native ad through the TTAdSdk for bidding, and the class is marked deprecated.
 * buildLoadAdSlot is shared by getBidToken and loadAd, so the token and the load describe the same
 * slot. A slot built with a non-empty adm carries that bid. The first loaded ad gets its media
 * extras applied and is wrapped as baseAd. release destroys it before the base release.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.ReflectUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.List;

import org.json.JSONObject;

/**
 * 穿山甲 信息流广告
 */
@Deprecated
public class ToutiaoFeedAd extends AdBiddingLoader {

    /**
     * Null until a load succeeds, and both release and getAdExtraInfo read it.
     */
    public TTNativeAd ttNativeAd;

    public ToutiaoFeedAd(Context context, AbstractPlugin plugin, PositionConfigBean.PositionConfigItem configItem, AdListener2 listener, AdRequestParams params, String codeId) {
        super(context, plugin, configItem, listener, params, codeId);
    }

    @Override
    public String getBidToken() {
        return TTAdSdk.getAdManager().getBiddingToken(buildLoadAdSlot(), false, 2);
    }

    @Override
    public void loadAd() {
        createAdNative().loadNativeAd(buildLoadAdSlot(), new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int i, String s) {
                // markFinished comes before onLoadFailed on both failure paths.
                markFinished();
                onLoadFailed(i + StringDecoder.decode(new byte[]{}, new byte[]{}) + s);
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> list) {
                if (list == null || list.isEmpty()) {
                    markFinished();
                    onLoadFailed(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    return;
                }
                // Only the first ad is kept.
                ttNativeAd = list.get(0);
                // Extras are applied before the wrapper is built.
                applyExtras(ttNativeAd.getMediaExtraInfo());
                baseAd = new TTNativeAdWrapper(ttNativeAd, adListener, ToutiaoFeedAd.this);
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                // A null listener means success is never reported.
                if (adListener != null) {
                    onLoadSucceeded();
                }
            }
        });
    }

    public final AdSlot buildLoadAdSlot() {
        // The slot asks for one ad at an accepted image size of 600 by 257.
        AdSlot.Builder builder = new AdSlot.Builder()
            .setCodeId(codeId)
            .setSupportDeepLink(true)
            .setImageAcceptedSize(600, 257)
            .setNativeAdType(2)
            .setAdCount(1);
        // A null or empty adm gives a plain load without a bid.
        if (!TextUtils.isEmpty(adm)) {
            builder.withBid(adm);
        }
        // Bid params are applied after withBid and just before build.
        applyBidParams(builder);
        return builder.build();
    }

    @Override
    public void onActivityAttached(Activity activity) {
        // This override only delegates to the parent.
        super.onActivityAttached(activity);
    }

    @Override
    public void release() {
        // This runs before super.release, and the destroy is skipped when no ad was loaded.
        if (ttNativeAd != null) {
            ttNativeAd.destroy();
        }
        super.release();
    }

    @Override
    public Object getAdExtraInfo() throws Throwable {
        // Walks through two nested fields, calls a no-argument method and casts its result to
        // JSONObject, and any failure surfaces as a Throwable.
        return (JSONObject) ReflectUtils
            .reflect(
                (Object) ReflectUtils
                    .reflect(
                        (Object) ReflectUtils.reflect(ttNativeAd)
                            .field(StringDecoder.decode(new byte[]{}, new byte[]{}))
                            .get())
                    .field(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .get())
            .method(StringDecoder.decode(new byte[]{}, new byte[]{}))
            .get();
    }
}
