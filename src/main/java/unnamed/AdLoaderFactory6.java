/*
 * Per-network factory: from the plugin, config item, listener, request params and request id, it
 * builds the loader class that suits the item's ad type.
 */
package unnamed;

import android.content.Context;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

/**
 * A network's loader factory: picks the loader class for a config item's ad type.
 */
public interface AdLoaderFactory6 {

    AdLoader createAdLoader(Context context, AbstractPlugin plugin, PositionConfigBean.PositionConfigItem config,
                            AdListener2 listener, AdRequestParams params, String requestId);
}
