/*
 * Creates an ad loader for one plugin only. The plugin name and ad type are read with null-safe
 * defaults and logged under a tag built around the request id, and a name that does not match a
 * decoded expected name, ignoring case, yields null. Matching requests go to AdLoaderFactory3, and
 * the result is logged as info when a loader comes back and as a warning when none does.
 */
package unnamed;

import android.content.Context;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

public class AdLoaderFactory4 implements AdLoaderFactory6 {
    @Override
    public AdLoader createAdLoader(Context context, AbstractPlugin plugin, PositionConfigBean.PositionConfigItem config, AdListener2 adListener,
                                   AdRequestParams mRequestParams, String requestId) {
        // A null plugin leaves the name empty and a null config leaves the ad type at -1, so
        // neither input throws here.
        String name = "";
        if (plugin != null) {
            name = plugin.getName();
        }
        final String pluginName = name;
        int adType = -1;
        if (config != null) {
            adType = config.getAdType();
        }
        final int configAdType = adType;
        String logTag = StringDecoder.decode(new byte[]{}, new byte[]{}) + requestId + StringDecoder.decode(new byte[]{}, new byte[]{});
        LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + pluginName + StringDecoder.decode(new byte[]{}, new byte[]{}) + configAdType);
        // Any other plugin is rejected with an error log and a null result, so callers must handle
        // a null loader.
        if (!pluginName.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            LogUtil.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + pluginName + StringDecoder.decode(new byte[]{}, new byte[]{}));
            return null;
        }

        // The delegate may also return null; that case is logged as a warning with the ad type and
        // is still returned.
        AdLoader adLoader = AdLoaderFactory3.createAdLoader(context, plugin, config, adListener, mRequestParams, requestId);
        if (adLoader != null) {
            LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoader.getClass().getSimpleName());
        } else {
            LogUtil.logWarn(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + configAdType + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return adLoader;
    }
}
