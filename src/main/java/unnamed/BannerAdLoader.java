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
import com.talratra.guang.adcore.global.AdSourceType;

import java.util.List;

import org.json.JSONObject;

/**
 * CSJ loader of ad type 2, named by AdLoaderCreator: a self-rendered banner (a native ad of the
 * banner kind), drawn by the app's banner template like the other native loaders.
 */
public class BannerAdLoader extends AdBiddingLoader {

    public TTNativeAd nativeAd;
    /** the native ad kind asked for (AdSlot.TYPE_*) and the image size accepted */
    private final int nativeAdType;
    private final int imageWidth;
    private final int imageHeight;

    public BannerAdLoader(Context context, AbstractPlugin plugin, PositionConfigBean.PositionConfigItem item,
            AdListener2 listener, AdRequestParams params, String positionId) {
        this(context, plugin, item, listener, params, positionId, AdSlot.TYPE_BANNER, 640, 320);
    }

    /** a loader of another native ad kind (InterstitialAdLoader) */
    protected BannerAdLoader(Context context, AbstractPlugin plugin, PositionConfigBean.PositionConfigItem item,
            AdListener2 listener, AdRequestParams params, String positionId, int nativeAdType, int imageWidth,
            int imageHeight) {
        super(context, plugin, item, listener, params, positionId);
        this.nativeAdType = nativeAdType;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    @Override
    public String getBidToken() {
        return TTAdSdk.getAdManager().getBiddingToken(createAdSlot(), false, nativeAdType);
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.BANNER;
    }

    @Override
    public void loadAd() {
        createAdNative().loadNativeAd(createAdSlot(), new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                markFinished();
                onLoadFailed(code + " " + message);
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> list) {
                if (list == null || list.isEmpty()) {
                    markFinished();
                    onLoadFailed();
                    return;
                }
                nativeAd = list.get(0);
                applyExtras(nativeAd.getMediaExtraInfo());
                baseAd = new TTNativeAdWrapper(nativeAd, adListener, BannerAdLoader.this);
                if (adListener != null) {
                    onLoadSucceeded();
                }
            }
        });
    }

    public final AdSlot createAdSlot() {
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(imageWidth, imageHeight)
                .setNativeAdType(nativeAdType)
                .setAdCount(1);
        if (!TextUtils.isEmpty(adm)) {
            builder.withBid(adm);
        }
        applyBidParams(builder);
        return builder.build();
    }

    @Override
    public void showAd(Activity activity) {
        renderAd();
    }

    @Override
    public void onDestroyAd() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroyAd();
    }

    @Override
    public Object getAdExtraInfo() throws Throwable {
        return (JSONObject) ReflectUtils
                .reflect((Object) ReflectUtils.reflect((Object) ReflectUtils.reflect(nativeAd)
                        .field(StringDecoder.decode(new byte[]{}, new byte[]{})).get()).field(StringDecoder.decode(new byte[]{}, new byte[]{})).get())
                .method(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
    }
}
