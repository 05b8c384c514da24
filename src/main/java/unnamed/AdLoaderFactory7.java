/*
 * Picks and builds an ad loader for one request, but only when the plugin's name matches one fixed
 * name compared case-insensitively. It reads the plugin name and ad type without failing on null
 * arguments and logs them under a tag built from the request id. It passes the actual building to
 * AdLoaderDispatcher and logs which loader class came back, or logs a warning with the ad type
 * when nothing did.
 */
package unnamed;

import android.content.Context;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

public class AdLoaderFactory7 implements AdLoaderFactory6 {
    @Override
    public AdLoader createAdLoader(Context context, AbstractPlugin plugin, PositionConfigBean.PositionConfigItem config, AdListener2 listener, AdRequestParams adRequestParams, String requestId) {
        String pluginName = plugin != null ? plugin.getName() : "";
        // A null config gives an ad type of -1, used only in the log lines here; the config itself
        // is still passed on unchanged.
        int adType = config != null ? config.getAdType() : -1;
        String tag = StringDecoder.decode(new byte[]{}, new byte[]{}) + requestId + StringDecoder.decode(new byte[]{}, new byte[]{});
        LogUtil.logInfo(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + pluginName + StringDecoder.decode(new byte[]{}, new byte[]{}) + adType);
        // A null plugin gives an empty name and goes through this same check. A rejected plugin
        // returns null without calling the dispatcher.
        if (!pluginName.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            LogUtil.logError(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + pluginName + StringDecoder.decode(new byte[]{}, new byte[]{}));
            return null;
        }
        AdLoader loader = AdLoaderDispatcher.create(context, plugin, config, listener, adRequestParams, requestId);
        if (loader != null) {
            LogUtil.logInfo(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getClass().getSimpleName());
        } else {
            LogUtil.logWarn(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + adType + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        // Callers get null either from the name check above or from the dispatcher.
        return loader;
    }
}
