package unnamed;

import android.app.Activity;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

public class AutoStrategy extends WaterfallAdBase {
    public AutoStrategy(RequestConfig config, PositionConfigBean bean) {
        super(config, bean);
        logPrefix = ST.decrypt(new byte[]{}, new byte[]{}) + groupId + ST.decrypt(new byte[]{}, new byte[]{}) + config.getLabel() + ST.decrypt(new byte[]{}, new byte[]{}) + suffix + ST.decrypt(new byte[]{}, new byte[]{});
    }

    @Override
    public boolean shouldPreload() {
        return false;
    }

    @Override
    public void show(Activity activity, int index) {
        AdWaterfallChain.showWaterfall(this, activity, index);
    }

    @Override
    public boolean isAvailable() {
        AdLoader adLoader = findLoader(true);
        if (adLoader == null) {
            AdWaterfall nextWaterfall = this.nextWaterfall;
            if (nextWaterfall != null) {
                return nextWaterfall.isAvailable();
            }
            return false;
        }
        boolean invalidated = adLoader.isShown() || adLoader.isClosed() || adLoader.isPreload();
        if (invalidated && (adLoader.isSingleUse() || CachedAd.isLoaderExpired(adLoader))) {
            // Swap the used loader for another one and check again
            AdLoader replacement = fetchAny(adLoader.isPreload());
            if (replacement != null) {
                LogUtil.logInfoToFile(logTag, logPrefix + ST.decrypt(new byte[]{}, new byte[]{}) + replacement.getSourceId(), logToFile);
                logBuilder.append(ST.decrypt(new byte[]{}, new byte[]{}));
                discardLoader(adLoader);
                prependLoader(replacement);
                return isAvailable();
            }
            return false;
        }
        return true;
    }
}
