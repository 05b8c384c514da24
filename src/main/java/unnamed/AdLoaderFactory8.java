/*
 * Returns a NativeAdUnifiedHolder only when the plugin's name equals one decoded constant and the
 * position config's ad type is 1. Every other combination returns null, so callers must handle a
 * null loader.
 */
package unnamed;

import android.content.Context;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

public class AdLoaderFactory8 {
    
    /**
     * 创建广告加载器
     */
    public static AdLoader createLoader(
            Context context,
            AbstractPlugin plugin,
            PositionConfigBean.PositionConfigItem config,
            AdListener2 listener,
            AdRequestParams params,
            String placementId) {
        
        // A null plugin or config falls back to an empty name and to type -1. The checks below
        // then fail and the method returns null instead of throwing.
        String pluginName = plugin != null ? plugin.getName() : "";
        int adType = config != null ? config.getAdType() : -1;
        
        if (pluginName.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            if (adType == 1) {
                return new NativeAdUnifiedHolder(context, plugin, config, listener, params, placementId);
            }
        }
        return null;
    }
}
