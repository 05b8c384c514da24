/*
 * An interstitial position that never preloads and sends showing through AdWaterfallChain. It
 * keeps its first loader unless that loader is used and expired, and swaps in a fresh one when it
 * can. When no loader exists, it asks the parent waterfall.
 */
package unnamed;

import android.app.Activity;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

public class ChainedInterstitialAd extends AbstractPositionAd {


    public ChainedInterstitialAd(RequestConfig config, PositionConfigBean bean) {
        super(config, bean);
        // The log prefix is built once from groupKey, the label and autoFill, after the superclass
        // constructor has run.
        logPrefix = StringCipher.decrypt(new byte[]{}, new byte[]{}) + groupKey + StringCipher.decrypt(new byte[]{}, new byte[]{}) + config.getLabel() + StringCipher.decrypt(new byte[]{}, new byte[]{}) + autoFill() + StringCipher.decrypt(new byte[]{}, new byte[]{});
    }

    @Override
    public boolean shouldPreload() {
        return false;
    }


    @Override
    public void showAd(Activity activity, int index) {
        AdWaterfallChain.showWaterfall(this, activity, index);
    }


    @Override
    public boolean isAvailable() {
        AdLoader adLoader = findLoader(true);
        if (adLoader != null) {
            // A cached loader that has not expired still passes as available. A shown loader that
            // has expired must be replaced.
            boolean invalidated = adLoader.isShown() || adLoader.isInvalid() || adLoader.isFromCache();
            if (invalidated && (adLoader.isExpired() || CachedAd.isLoaderExpired(adLoader))) {
                // Swap the used loader for another one and check again
                AdLoader alternative = fetchAny(adLoader.isFromCache());
                if (alternative != null) {
                    LogUtil.logInfoToFile(logTag, logPrefix + StringCipher.decrypt(new byte[]{}, new byte[]{}) + alternative.getSourceId(), logToFile);
                    logBuffer.append(StringCipher.decrypt(new byte[]{}, new byte[]{}));
                    discardLoader(adLoader);
                    prependLoader(alternative);
                    // The first loader is now the alternative, so this rerun checks it the same
                    // way. The recursion ends when fetchAny returns null.
                    return isAvailable();
                }
                return false;
            }
        } else {
            // With no loader at all, availability is the parent's answer, or false at the top of
            // the chain.
            AdWaterfall nextWaterfall = this.parent;
            if (nextWaterfall != null) {
                return nextWaterfall.isAvailable();
            }
            return false;
        }
        return true;
    }
}
