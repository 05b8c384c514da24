/*
 * A waterfall level that never preloads and hands showing to AdWaterfallChain. Its availability
 * check takes the level's first loader and swaps it for a fresh one when it is used up and
 * expired. When the level has no loader, it defers to the parent waterfall.
 */
package unnamed;

import android.app.Activity;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

public class AutoStrategy extends WaterfallAdBase {
    public AutoStrategy(RequestConfig config, PositionConfigBean bean) {
        super(config, bean);
        // Builds the log prefix once from groupKey, the config label and autoFill. groupKey must
        // already be set by the superclass constructor.
        logPrefix = StringCipher.decrypt(new byte[]{}, new byte[]{}) + groupKey + StringCipher.decrypt(new byte[]{}, new byte[]{}) + config.getLabel() + StringCipher.decrypt(new byte[]{}, new byte[]{}) + autoFill() + StringCipher.decrypt(new byte[]{}, new byte[]{});
    }

    @Override
    public boolean shouldPreload() {
        return false;
    }

    /** the level gets its config (and list builder) when it is made: nothing waits unless that is missing */
    @Override
    public boolean hasPendingAds() {
        return pendingLoader == null;
    }

    @Override
    public void showAd(Activity activity, int index) {
        AdWaterfallChain.showWaterfall(this, activity, index);
    }

    @Override
    public boolean isAvailable() {
        AdLoader adLoader = findLoader(true);
        if (adLoader == null) {
            AdWaterfall nextWaterfall = this.parent;
            if (nextWaterfall != null) {
                return nextWaterfall.isAvailable();
            }
            return false;
        }
        // A loader counts as used if it was shown, marked invalid or came from the cache. It is
        // replaced only if it is also expired. So a shown but unexpired loader still reports
        // available.
        boolean invalidated = adLoader.isShown() || adLoader.isInvalid() || adLoader.isFromCache();
        if (invalidated && (adLoader.isExpired() || CachedAd.isLoaderExpired(adLoader))) {
            // Swap the used loader for another one and check again
            AdLoader replacement = fetchAny(adLoader.isFromCache());
            if (replacement != null) {
                LogUtil.logInfoToFile(logTag, logPrefix + StringCipher.decrypt(new byte[]{}, new byte[]{}) + replacement.getSourceId(), logToFile);
                logBuffer.append(StringCipher.decrypt(new byte[]{}, new byte[]{}));
                // The old loader is dropped and the replacement placed first. The whole check then
                // reruns on the new state and returns false once fetchAny finds nothing.
                discardLoader(adLoader);
                prependLoader(replacement);
                return isAvailable();
            }
            // With no replacement, the used, expired loader makes this level unavailable, and the
            // parent is not asked.
            return false;
        }
        return true;
    }
}
