/*
 * One network's load channel, with a settable priority and a name. canUse answers whether a loader
 * may be requested now, and startLoad reports that the loader's load has begun.
 */
package unnamed;

import com.talratra.guang.adcore.ad.loader.AdLoader;

/**
 * The load channel of one ad network (AdProviderSelector picks it by the loader's source id): whether a
 * loader may be requested now and the start of its load. Its priority comes from the network's config.
 */
public interface AdChannel {

    void setPriority(int priority);

    String getChannelName();

    /** whether the loader may be requested now */
    boolean canUse(AdLoader loader);

    /** a load of this channel started (hasCallback: the load reports back through the queue) */
    void startLoad(AdLoader loader, boolean hasCallback);
}
