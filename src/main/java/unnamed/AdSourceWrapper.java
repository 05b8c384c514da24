/*
 * Adapts the position-ad base class to a source that preloads but never reports itself available.
 * It builds a log prefix at construction, keeps the loader list in step when showing starts, and
 * passes only ready loaders on to the base load handling.
 */
package unnamed;

import android.app.Activity;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

public class AdSourceWrapper extends AbstractPositionAd {

    public AdSourceWrapper(RequestConfig config, PositionConfigBean positionConfigBean) {
        super(config, positionConfigBean);
        // Built after super() returns, so groupKey and config come from the initialized base;
        // autoFill() is evaluated once here, and the prefix does not follow later changes.
        logPrefix = StringDecoder.decode(new byte[]{}, new byte[]{}) +
                groupKey +
                StringDecoder.decode(new byte[]{}, new byte[]{}) +
                config.getLabel() +
                StringDecoder.decode(new byte[]{}, new byte[]{}) +
                autoFill() +
                StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public void startShow(AdLoader adLoader) {
        LogUtil.logInfoToFile(logTag, logPrefix +
                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                logToFile);
        // With no observable the loader is only queued; with one, it is detached (with the false
        // flag), added back and made current before the base class starts showing.
        if (observable == null) {
            loaders.add(adLoader);
        } else {
            logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            detachLoader(adLoader, false);
            loaders.add(adLoader);
            setCurrentLoader(adLoader);
        }
        super.startShow(adLoader);
    }

    @Override
    public void onLoad(AdLoader adLoader) {
        // Loaders that are not ready are logged and dropped here, so the base onLoad only sees
        // ready ones.
        if (!adLoader.isReady()) {
            LogUtil.logInfo(logTag, logPrefix +
                    adLoader +
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        super.onLoad(adLoader);
    }

    /**
     * Fixed answers regardless of state: together with shouldPreload true and shouldSkipLoader
     * false, every loader is preloaded while the wrapper itself is never reported as ready to
     * show.
     */
    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public boolean shouldPreload() {
        return true;
    }

    @Override
    public void showAd(Activity activity, int i) {

    }

    @Override
    public boolean shouldSkipLoader(AdLoader adLoader) {
        return false;
    }
}
