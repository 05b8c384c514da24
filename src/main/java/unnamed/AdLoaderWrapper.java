/*
 * Adapts a waterfall ad level so that loading and caching run through WaterfallAdBase, while this
 * class never shows anything itself: showAd does nothing, isAvailable answers false and
 * shouldPreload answers true. onLoad drops loaders that report not ready before the base class
 * sees them, and startShow files the loader in the placement cache before handing over to the
 * base.
 */
package unnamed;

import android.app.Activity;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

public class AdLoaderWrapper extends WaterfallAdBase {

    public AdLoaderWrapper(RequestConfig requestConfig, PositionConfigBean positionConfigBean) {
        super(requestConfig, positionConfigBean);
        // The prefix is built once from groupKey, the request label and autoFill(), so later
        // changes to those values do not show up in log lines.
        logPrefix = StringDecoder.decode(new byte[]{}, new byte[]{})
                + groupKey + StringDecoder.decode(new byte[]{}, new byte[]{})
                + requestConfig.getLabel() + StringDecoder.decode(new byte[]{}, new byte[]{})
                + autoFill() + StringDecoder.decode(new byte[]{}, new byte[]{});
    }
    
    @Override
    public void onLoad(AdLoader adLoader) {
        if (!adLoader.isReady()) {
            LogUtil.logWarn(logTag, logPrefix + adLoader + StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        super.onLoad(adLoader);
    }

    @Override
    public void startShow(AdLoader adLoader) {
        LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
        // Without an observable the loader is only cached. With one, it is detached with a false
        // flag, cached and made current. Both paths then reach super.startShow.
        if (observable == null) {
            cacheLoader(placementKey, adLoader);
        } else {
            logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            detachLoader(adLoader, false);
            cacheLoader(placementKey, adLoader);
            setCurrentLoader(adLoader);
        }
        super.startShow(adLoader);
    }

    @Override
    public void showAd(Activity activity, int pageId) {
        // 不需要处理
    }
    
    @Override
    public boolean shouldPreload() {
        return true;
    }

    /** the level gets its config (and list builder) when it is made: nothing waits unless that is missing */
    @Override
    public boolean hasPendingAds() {
        return pendingLoader == null;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }
    
    @Override
    public boolean shouldSkipLoader(AdLoader adLoader) {
        // 不跳过
        return false;
    }
}
