/*
 * A RateAdLoader whose loadAd never requests an ad: it always reports failure through onLoadFailed
 * with a message naming adType. Construction just passes everything to the superclass.
 */
package unnamed;

import android.content.Context;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

/**
 * Baidu loader of ad type 15, named by AdLoaderFactory2.
 * The first commit carries no adapter for this ad type, so a load fails at once and the
 * waterfall moves on to its next source.
 */
public class MixedAdLoader extends RateAdLoader {

    public MixedAdLoader(Context context, AbstractPlugin plugin, PositionConfigBean.PositionConfigItem item,
            AdListener2 listener, AdRequestParams params, String positionId) {
        super(context, plugin, item, listener, params, positionId);
    }

    @Override
    public void loadAd() {
        onLoadFailed("no adapter for ad type " + adType);
    }
}
