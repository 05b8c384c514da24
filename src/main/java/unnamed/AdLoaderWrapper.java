package unnamed;

import android.app.Activity;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

public class AdLoaderWrapper extends WaterfallAdBase {

    public AdLoaderWrapper(RequestConfig requestConfig, PositionConfigBean positionConfigBean) {
        super(requestConfig, positionConfigBean);
        logPrefix = StringDecoder.decode(new byte[]{}, new byte[]{})
                + adKind + StringDecoder.decode(new byte[]{}, new byte[]{})
                + requestConfig.getLabel() + StringDecoder.decode(new byte[]{}, new byte[]{})
                + loaderName + StringDecoder.decode(new byte[]{}, new byte[]{});
    }
    
    @Override
    public void onLoadAttempt(AdLoader adLoader) {
        if (!adLoader.isReady()) {
            LogUtil.logWarn(logTag, logPrefix + adLoader + StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        super.onLoadAttempt(adLoader);
    }

    @Override
    public void startShow(AdLoader adLoader) {
        LogUtil.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), saveToFile);
        if (nextLoader == null) {
            addLoader(loaderKey, adLoader);
        } else {
            reportLog.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            removeLoader(adLoader, false);
            addLoader(loaderKey, adLoader);
            chainNext(adLoader);
        }
        super.startShow(adLoader);
    }

    @Override
    public void onShow(Activity activity, int pageId) {
        // 不需要处理
    }
    
    @Override
    public boolean shouldPreload() {
        return true;
    }

    @Override
    public boolean isCacheable() {
        return false;
    }
    
    @Override
    public boolean shouldSkipLoader(AdLoader adLoader) {
        // 不跳过
        return false;
    }
}
