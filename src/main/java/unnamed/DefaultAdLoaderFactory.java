/*
 * Builds an ad loader for one placement, but only when the supplied plugin's name matches a
 * decoded expected name. Otherwise it logs an error and returns null. The actual construction is
 * handed to AdLoaderFactory2. Every step is logged under a tag built around the placement id, so
 * one placement's messages can be picked out of the log.
 */
package unnamed;

import android.content.Context;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

public class DefaultAdLoaderFactory implements AdLoaderFactory6 {

    private static final String LOG_TAG =StringDecoder.decode(new byte[]{}, new byte[]{}) ;

    @Override
    public AdLoader createAdLoader(Context context, AbstractPlugin abstractPlugin, PositionConfigBean.PositionConfigItem positionConfigItems, AdListener2 adListener2, AdRequestParams adRequestParams, String placementId) {
        // A null plugin yields an empty name, which then goes through the same name check as any
        // other name.
        String pluginName = null != abstractPlugin ? abstractPlugin.getName() : "";
        // -1 marks a missing position config and only ever appears in log output here.
        int adType = null != positionConfigItems ? positionConfigItems.getAdType() : -1;
        String tag = StringDecoder.decode(new byte[]{}, new byte[]{}) + placementId + StringDecoder.decode(new byte[]{}, new byte[]{});
        LogUtil.logInfo(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + pluginName + StringDecoder.decode(new byte[]{}, new byte[]{}) + adType);
        // The comparison ignores case. A mismatch stops here before any loader work, so callers
        // must handle a null result.
        if (!pluginName.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            LogUtil.logError(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + pluginName + StringDecoder.decode(new byte[]{}, new byte[]{}));
            return null;
        }
        // All arguments are passed on unchanged, so AdLoaderFactory2 decides which loader class
        // fits the ad type and may itself return null.
        AdLoader adLoader = AdLoaderFactory2.createAdLoader(context, abstractPlugin, positionConfigItems, adListener2, adRequestParams, placementId);
        if (null != adLoader) {
            LogUtil.logInfo(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoader.getClass().getSimpleName());
        } else {
            // A null from the delegate is only logged as a warning and returned as is. The ad type
            // is included because it is what the delegate could not serve.
            LogUtil.logWarn(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + adType + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return adLoader;
    }
}
