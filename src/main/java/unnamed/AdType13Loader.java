/*
 * A loader that extends BaseBiddingRewardAd but never requests an ad. loadAd reports failure
 * straight away, with the ad type in the message, and both bid hooks do nothing. AdType22Loader
 * and AdType23Loader inherit all of this.
 */
package unnamed;

import android.content.Context;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

/**
 * GDT loader of ad type 13, named by AdLoaderDispatcher.
 * The first commit carries no adapter for this ad type, so a load fails at once and the
 * waterfall moves on to its next source.
 */
public class AdType13Loader extends BaseBiddingRewardAd {

    public AdType13Loader(Context context, AbstractPlugin plugin, PositionConfigBean.PositionConfigItem item,
            AdListener2 listener, AdRequestParams params, String positionId) {
        super(context, plugin, item, listener, params, positionId);
    }

    @Override
    public void loadAd() {
        // adType is a base-class field. The failure is reported synchronously, before loadAd
        // returns.
        onLoadFailed("no adapter for ad type " + adType);
    }

    @Override
    public void applyBidResult(String winnerName, int loserPriceCents) {
        // no ad was loaded, so there is no loss to tell the network of
    }

    @Override
    public void onBidLoadSucceeded() {
        // never loads, so never wins a bid
    }
}
