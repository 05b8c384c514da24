/*
 * Provides a loader whose source type is ERROR and whose loadAd always reports failure: it logs
 * the position id, builds a message from the position id, ad unit name and platform, records it
 * with setFailReason and then calls onLoadFailed.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import com.talratra.guang.adcore.global.AdSourceType;

/**
 * 广告源类型为 ERROR 的加载器
 */
public class PlatformAdLoader extends AdLoader {

    public AbstractPlugin adInfo;
    public String adUnitId;
    public String adPlatform;

    /**
     * The superclass gets adInfo as passed, possibly null, while the field falls back to
     * DefaultAdStrategy so getPlugin has a plugin to return; item must not be null.
     */
    public PlatformAdLoader(Context context, AbstractPlugin adInfo, PositionConfigBean.PositionConfigItem item, AdListener2 adListener, AdRequestParams adRequestParam, String adId) {
        super(context, adInfo, item, adListener, adRequestParam, adId);
        this.adUnitId = adInfo != null ? adInfo.getName() : "";
        this.adPlatform = item.getAdPlatform();
        this.adInfo = adInfo != null ? adInfo : new DefaultAdStrategy();
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.ERROR;
    }

    @Override
    public AbstractPlugin getPlugin() {
        return adInfo;
    }

    @Override
    public void loadAd() {
        LogUtil.logInfo(null,StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId);

        String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId + StringDecoder.decode(new byte[]{}, new byte[]{}) + adUnitId + StringDecoder.decode(new byte[]{}, new byte[]{}) + adPlatform + StringDecoder.decode(new byte[]{}, new byte[]{});
        setFailReason(message);
        onLoadFailed();
    }

    @Override
    public void showAd(Activity activity) {

    }
}
