/*
 * Builds the CSJ ad slot for a native ad of a chosen kind and image size. The public constructor
 * fixes the banner kind at 640 by 320, and a subclass passes its own kind and size. The same slot
 * recipe feeds both the bid token and the load.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.global.AdSourceType;

/**
 * CSJ loader of ad type 2, named by AdLoaderCreator: a self-rendered banner (a native ad of the
 * banner kind), drawn by the app's banner template. It loads, shows and ends as the native feed
 * loader (NativeAdLoader3) does; only the ad kind and the image size differ.
 */
public class BannerAdLoader extends NativeAdLoader3 {

    /** the native ad kind asked for (AdSlot.TYPE_*) and the image size accepted */
    private final int nativeAdType;
    /**
     * These values are final and set once by the constructor, so every slot this loader builds
     * asks for the same kind and size.
     */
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
        // Builds a fresh slot on each call, so the token carries the current code id and bid
        // values.
        return TTAdSdk.getAdManager().getBiddingToken(createAdSlot(), false, nativeAdType);
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.BANNER;
    }

    @Override
    public AdSlot createAdSlot() {
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(imageWidth, imageHeight)
                .setNativeAdType(nativeAdType)
                .setAdCount(1);
        // A null or empty adm means a plain load; the bid response is attached only when one is
        // present.
        if (!TextUtils.isEmpty(adm)) {
            builder.withBid(adm);
        }
        // The parent's extra bid parameters go onto the same builder last, after the bid response.
        applyBidParams(builder);
        return builder.build();
    }
}
