package unnamed;

import android.app.Activity;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

public class AdSourceWrapper extends AbstractPositionAd {

    public AdSourceWrapper(RequestConfig config, PositionConfigBean positionConfigBean) {
        super(config, positionConfigBean);
        description = StringDecoder.decode(new byte[]{}, new byte[]{}) +
                positionId +
                StringDecoder.decode(new byte[]{}, new byte[]{}) +
                config.getLabel() +
                StringDecoder.decode(new byte[]{}, new byte[]{}) +
                sourceName +
                StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public void startShow(AdLoader adLoader) {
        LogUtil.logInfoToFile(logTag, description +
                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                debugMode);
        if (fallbackListener == null) {
            enqueue(loaderQueue, adLoader);
        } else {
            reportLog.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            bindLoader(adLoader, false);
            enqueue(loaderQueue, adLoader);
            onFallback(adLoader);
        }
        super.startShow(adLoader);
    }

    @Override
    public void loadAd(AdLoader adLoader) {
        if (!adLoader.isReady()) {
            LogUtil.logInfo(logTag, description +
                    adLoader +
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        super.loadAd(adLoader);
    }

    @Override
    public boolean isSkipped() {
        return false;
    }

    @Override
    public boolean shouldPreload() {
        return true;
    }

    @Override
    public void onActivityPaused(Activity activity, int i) {

    }

    @Override
    public boolean isValid(AdLoader adLoader) {
        return false;
    }
}
