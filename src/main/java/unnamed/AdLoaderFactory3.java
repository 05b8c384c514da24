/*
 * Picks the loader for one ad slot from the slot's ad type code and the plugin's name, or returns
 * null when nothing fits. The type code picks one case, and within it the plugin name must equal a
 * decoded string before that case's loader is built. All six arguments pass unchanged into the
 * chosen loader's constructor. A null plugin gives an empty name and a null config gives type -1,
 * so either way the result is null unless a case matches.
 */
package unnamed;

import android.content.Context;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

public class AdLoaderFactory3 {

    /**
     * Returns null for any type code without a case (for example 6, 8 or -1) and for a listed type
     * whose plugin name does not match, so callers must handle a null loader.
     */
    public static AdLoader createAdLoader(Context context, AbstractPlugin plugin, PositionConfigBean.PositionConfigItem data, AdListener2 callback, AdRequestParams adRequestParams, String token) {
        // A null plugin becomes an empty name rather than null, so the equals calls below run on a
        // real String.
        String adPlugName = plugin != null ? plugin.getName() : "";
        // 优先级：插件 > 广告类别
        int adType = data != null ? data.getAdType() : -1;
        // Each case breaks to the shared null return instead of falling through, so a name
        // mismatch never builds another type's loader.
        switch (adType) {
            case 1:
                if(adPlugName.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    return new RewardVideoAdWrapper(context, plugin, data, callback, adRequestParams, token);
                }
                break;
            case 2:
                if(adPlugName.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    return new KsFullScreenVideoAdWrapper(context, plugin, data, callback, adRequestParams, token);
                }
                break;
            case 3:
                if(adPlugName.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    return new KsNativeAdLoader(context, plugin, data, callback, adRequestParams, token);
                }
                break;
            case 4:
                if(adPlugName.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    return new KsFeedAdWrapper(context, plugin, data, callback, adRequestParams, token);
                }
                break;
            case 5:
                if(adPlugName.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    return new FullScreenVideoLoader(context, plugin, data, callback, adRequestParams, token);
                }
                break;

            case 7:
                if(adPlugName.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    return new DrawAdLoader(context, plugin, data, callback, adRequestParams, token);
                }
                break;

            case 9:
                if(adPlugName.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    return new SplashAdAdapter(context, plugin, data, callback, adRequestParams, token);
                }
                break;

            case 10:
                if(adPlugName.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    return new KsInterstitialAdWrapper(context, plugin, data, callback, adRequestParams, token);
                }
                break;

            case 11:
                if(adPlugName.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    return new ContentAdLoader(context, plugin, data, callback, adRequestParams, token);
                }
                break;
        }
        // Reached on an unlisted type or a name mismatch in a listed one.
        return null;
    }
}
