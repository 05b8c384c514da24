/*
 * Reuses BannerAdLoader wholesale, passing the CSJ interaction slot type and two sizes to its
 * constructor and reporting INTERACTION as its source type.
 */
package unnamed;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.global.AdSourceType;

/**
 * CSJ loader of ad type 12, named by AdLoaderCreator: a self-rendered interstitial (a native ad of
 * the interaction kind), drawn by the app's interstitial template like the other native loaders.
 * It loads, shows and ends as BannerAdLoader does; only the ad kind and image size differ.
 */
public class InterstitialAdLoader extends BannerAdLoader {

    public InterstitialAdLoader(Context context, AbstractPlugin plugin, PositionConfigBean.PositionConfigItem item,
            AdListener2 listener, AdRequestParams params, String positionId) {
        super(context, plugin, item, listener, params, positionId, AdSlot.TYPE_INTERACTION_AD, 600, 600);
    }

    @Override
    public AdSourceType getAdSourceType() {
        // Overriding the source type is what lets callers tell these loads apart from banners,
        // since all other behavior is inherited.
        return AdSourceType.INTERACTION;
    }
}
