/*
 * Picks the concrete AdLoader for a plugin and position config by the config's numeric ad type.
 * Every supported type gets the same six arguments. Anything unsupported gets null.
 */
package unnamed;

import android.content.Context;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

public class AdLoaderDispatcher {


    public static AdLoader create(Context context, AbstractPlugin plugin, PositionConfigBean.PositionConfigItem config,
                                  AdListener2 requestListener, AdRequestParams adRequestParams, String bizId) {
        // A null config becomes type -1, which no case handles, so it ends in the null return. A
        // null plugin is read as an empty name instead of throwing.
        String pluginName = plugin != null ? plugin.getName() : "";
        int adType =  config != null ? config.getAdType() : -1;
        // Only the plugin whose name equals this fixed decoded string is dispatched at all. Every
        // other plugin gets null.
        if (pluginName.equals(StringFog.decrypt(new byte[]{}, new byte[]{}))) {
            // Types 3, 6 through 13, 22 and 23 each have a loader class. For example, a config
            // with type 8 yields a SplashAdProvider, while type 4 breaks out of the switch and
            // returns null.
            switch (adType) {
                case 3:
                    return new NativeAdUnifiedHolder(context, plugin, config, requestListener, adRequestParams, bizId);
                case 22:
                    return new AdType22Loader(context, plugin, config, requestListener, adRequestParams, bizId);
                case 23:
                    return new AdType23Loader(context, plugin, config, requestListener, adRequestParams, bizId);
                case 6:
                    return new RewardVideoAdWrapper2(context, plugin, config, requestListener, adRequestParams, bizId);
                case 7:
                    return new AdType7Loader(context, plugin, config, requestListener, adRequestParams, bizId);
                case 8:
                    return new SplashAdProvider(context, plugin, config, requestListener, adRequestParams, bizId);
                case 9:
                    return new TencentInterstitialAdapter(context, plugin, config, requestListener, adRequestParams, bizId);
                case 10:
                    return new QqBannerAdapter(context, plugin, config, requestListener, adRequestParams, bizId);
                case 11:
                    return new GdtInterstitialAd(context, plugin, config, requestListener, adRequestParams, bizId);
                case 12:
                    return new TencentInterstitialAd(context, plugin, config, requestListener, adRequestParams, bizId);
                case 13:
                    return new AdType13Loader(context, plugin, config, requestListener, adRequestParams, bizId);
                default:
                    break;
            }
        }
        // Callers must check for null. It means the plugin or ad type has no loader here.
        return null;
    }

}
