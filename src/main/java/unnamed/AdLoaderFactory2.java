/*
 * Picks and builds the concrete AdLoader for one ad position. It reads the plugin's name and the
 * position's ad type, and only when that name equals a decoded constant does it map the type to a
 * single loader class. Every loader it builds receives the same six arguments unchanged, so the
 * context, plugin, configuration, listener, request parameters and block id pass straight through.
 * Any other combination yields null, so callers must check the result before using it.
 */
package unnamed;

import android.content.Context;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

/**
 * 广告加载器工厂，通过传入的配置创建具体的加载器实现。
 */
public class AdLoaderFactory2 {

    /**
     * @param loadAdTaskPlugin 插件对象
     * @param adConfigItem  广告位配置
     * @param listener      广告加载监听器
     */
    public static AdLoader createAdLoader(
        Context context,
        AbstractPlugin loadAdTaskPlugin,
        PositionConfigBean.PositionConfigItem adConfigItem,
        AdListener2 listener,
        AdRequestParams adRequestParams,
        String blockId
    ) {

        // A null plugin is turned into an empty name, so the equals comparison below cannot throw.
        String pluginName = loadAdTaskPlugin != null ? loadAdTaskPlugin.getName() : "";
        // A missing configuration becomes -1, which matches no case. For example, a null
        // adConfigItem gives -1, reaches default, and the method returns null.
        int platformId = adConfigItem != null ? adConfigItem.getAdType() : -1;

        // Only a plugin whose name equals this decoded constant is handled. Any other name skips
        // the switch and falls through to return null.
        if (pluginName.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                // Each type from 2 through 15 maps to exactly one loader class; 0, 1, negative
                // values and anything above 15 reach default. For example, type 6 builds a
                // RewardVideoLoader and type 15 builds a MixedAdLoader.
                switch (platformId) {
                    case 2:
                        return new SplashAdImpl(context, loadAdTaskPlugin, adConfigItem, listener, adRequestParams, blockId);
                    case 3:
                        return new BaiduFeedAdLoader(context, loadAdTaskPlugin, adConfigItem, listener, adRequestParams, blockId);
                    case 4:
                        return new BaiduFeedAd3(context, loadAdTaskPlugin, adConfigItem, listener, adRequestParams, blockId);
                    case 5:
                        return new BaiduFeedAd(context, loadAdTaskPlugin, adConfigItem, listener, adRequestParams, blockId);
                    case 6:
                        return new RewardVideoLoader(context, loadAdTaskPlugin, adConfigItem, listener, adRequestParams, blockId);
                    case 7:
                        return new BaiduAdLoader(context, loadAdTaskPlugin, adConfigItem, listener, adRequestParams, blockId);
                    case 8:
                        return new BaiduInteractionAd(context, loadAdTaskPlugin, adConfigItem, listener, adRequestParams, blockId);
                    case 9:
                        return new BaiduFeedAdLoader2(context, loadAdTaskPlugin, adConfigItem, listener, adRequestParams, blockId);
                    case 10:
                        return new BaiduInterstitialAdapter(context, loadAdTaskPlugin, adConfigItem, listener, adRequestParams, blockId);
                    case 11:
                        return new BaiduRewardVideoLoader(context, loadAdTaskPlugin, adConfigItem, listener, adRequestParams, blockId);
                    case 12:
                        return new CardAdLoader(context, loadAdTaskPlugin, adConfigItem, listener, adRequestParams, blockId);
                    case 13:
                        return new BaiduFeedAd2(context, loadAdTaskPlugin, adConfigItem, listener, adRequestParams, blockId);
                    case 14:
                        return new FullScreenVideoAdAdapter(context, loadAdTaskPlugin, adConfigItem, listener, adRequestParams, blockId);
                    case 15:
                        return new MixedAdLoader(context, loadAdTaskPlugin, adConfigItem, listener, adRequestParams, blockId);
                    default:
                        break;
                }
        }
        // Reached either for a plugin name that does not match or for an ad type that has no
        // mapping.
        return null;
    }
}
