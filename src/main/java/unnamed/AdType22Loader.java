/*
 * A subclass of AdType13Loader that adds only a constructor. Every load therefore fails at once
 * with the inherited message, which includes this loader's adType, and bid results are ignored as
 * in the parent.
 */
package unnamed;

import android.content.Context;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

/**
 * GDT loader of ad type 22, named by AdLoaderDispatcher.
 * The first commit carries no adapter for this ad type, so a load fails at once and the
 * waterfall moves on to its next source, as AdType13Loader's does.
 */
public class AdType22Loader extends AdType13Loader {

    public AdType22Loader(Context context, AbstractPlugin plugin, PositionConfigBean.PositionConfigItem item,
            AdListener2 listener, AdRequestParams params, String positionId) {
        super(context, plugin, item, listener, params, positionId);
    }
}
