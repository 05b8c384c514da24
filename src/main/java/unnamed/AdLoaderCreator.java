/*
 * Builds the ad loader for one ad position from a plugin and its position config. createAdLoader
 * reads the plugin name and the configured ad type, and logs both under a tag built around the
 * position id. It returns null at once when the plugin name does not match the one decoded name it
 * accepts. Otherwise the ad type selects one of eighteen loader classes, each built with the same
 * six arguments. The result, or a warning when no class matched, is logged before returning.
 */
package unnamed;

import android.content.Context;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

public class AdLoaderCreator implements AdLoaderFactory6 {

    @Override
    public AdLoader createAdLoader(Context context, AbstractPlugin plugin,
                                 PositionConfigBean.PositionConfigItem config,
                                 AdListener2 mListener,
                                 AdRequestParams requestParams,
                                 String posId) {
        // A null plugin gives an empty name and a null config gives ad type -1, so the logging and
        // comparisons below never dereference null.
        String pluginId = plugin != null ? plugin.getName() : "";
        int adType = config != null ? config.getAdType() : -1;
        // The tag wraps posId between two decoded pieces and is shared by every log call in this
        // method.
        String tag = StringDecoder.decode(new byte[]{}, new byte[]{}) + posId
                + StringDecoder.decode(new byte[]{}, new byte[]{});
        LogUtil.logInfo(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + pluginId
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + adType);
        // This gate compares ignoring case; a rejected plugin is logged as an error and yields
        // null without reaching the switch.
        if (!pluginId.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            LogUtil.logError(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + pluginId
                    + StringDecoder.decode(new byte[]{}, new byte[]{}));
            return null;
        }
        // Declared as AdBiddingLoader, so every class built in the switch must be assignable to
        // it; it stays null when no case is chosen.
        AdBiddingLoader loader = null;
        // Recomputed from the same inputs as pluginId and adType, so these hold the same values.
        String _pluginId = plugin != null ? plugin.getName() : "";
        int _adType = config != null ? config.getAdType() : -1;
        // Unlike the gate above, this comparison is case-sensitive, so a name that matched only
        // when ignoring case skips the switch and ends with a null loader and the warning below.
        if (_pluginId.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            // Picks the loader implementation for the configured ad type
            switch (_adType) {
                case 1:
                    loader = new AdInteractionAd(context, plugin, config, mListener, requestParams, posId);
                    break;
                case 2:
                    loader = new BannerAdLoader(context, plugin, config, mListener, requestParams, posId);
                    break;
                case 4:
                    loader = new FeedAdLoader2(context, plugin, config, mListener, requestParams, posId);
                    break;
                case 5:
                    loader = new FullScreenVideoAdWrapper(context, plugin, config, mListener, requestParams, posId);
                    break;
                case 6:
                    loader = new RewardVideoAdWrapper3(context, plugin, config, mListener, requestParams, posId);
                    break;
                case 7:
                    loader = new RewardVideoAdSource(context, plugin, config, mListener, requestParams, posId);
                    break;
                case 8:
                    loader = new CsjSplashAdapter(context, plugin, config, mListener, requestParams, posId);
                    break;
                case 12:
                    loader = new InterstitialAdLoader(context, plugin, config, mListener, requestParams, posId);
                    break;
                case 15:
                    loader = new NativeAdLoader3(context, plugin, config, mListener, requestParams, posId);
                    break;
                case 16:
                    loader = new SplashAdLoader(context, plugin, config, mListener, requestParams, posId);
                    break;
                case 17:
                    loader = new TTBiddingLoader(context, plugin, config, mListener, requestParams, posId);
                    break;
                case 20:
                    loader = new FullScreenVideoAdAdapter2(context, plugin, config, mListener, requestParams, posId);
                    break;
                case 21:
                    loader = new NativeExpressBannerAd(context, plugin, config, mListener, requestParams, posId);
                    break;
                case 22:
                    loader = new NativeExpressAd(context, plugin, config, mListener, requestParams, posId);
                    break;
                case 23:
                    loader = new NativeExpressAdLoader(context, plugin, config, mListener, requestParams, posId);
                    break;
                case 25:
                    loader = new NativeExpressAdHolder(context, plugin, config, mListener, requestParams, posId);
                    break;
                case 26:
                    loader = new ToutiaoFeedAd(context, plugin, config, mListener, requestParams, posId);
                    break;
                case 27:
                    loader = new DrawFeedAdWrapper(context, plugin, config, mListener, requestParams, posId);
                    break;
            }
        }

        // A type with no case, such as -1 from a null config or 3, leaves loader null; the warning
        // then records the numeric type.
        if (loader != null) {
            // On success the log names the concrete class through getSimpleName.
            LogUtil.logInfo(tag, StringDecoder.decode(new byte[]{}, new byte[]{})
                    + loader.getClass().getSimpleName());
        } else {
            LogUtil.logWarn(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + adType
                    + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        // Callers must handle null, returned both for unmatched types and for a rejected plugin,
        // and in both cases no loader is constructed.
        return loader;
    }
}
