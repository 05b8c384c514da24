package unnamed;

import android.content.Context;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

/**
 * CSJ loader of ad type 16 (splash), named by AdLoaderCreator.
 * The first commit carries no adapter for this ad type, so a load fails at once and the
 * waterfall moves on to its next source.
 */
public class SplashAdLoader extends AdBiddingLoader {

    public SplashAdLoader(Context context, AbstractPlugin plugin, PositionConfigBean.PositionConfigItem item,
            AdListener2 listener, AdRequestParams params, String positionId) {
        super(context, plugin, item, listener, params, positionId);
    }

    @Override
    public void loadAd() {
        onLoadFailed("no adapter for ad type " + adType);
    }

    @Override
    public String getBidToken() {
        // no ad slot to bid for: a server bid fails at once
        return null;
    }
}
