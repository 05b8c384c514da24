/*
 * Caps the number of concurrent loads per source. startLoad records a loader, and canUse lets a
 * new load start only while fewer than priority recorded loaders are unfinished.
 */
package unnamed;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告源加载通道：同一时间最多有 priority 个本源的加载器在请求中
 */
public class AdProviderImpl implements AdChannel {

    private final String sourceId;

    private final List<AdLoader> loading = new ArrayList<>();

    private int priority = AdProviderSelector.BaseProvider.DEFAULT_PRIORITY;

    public AdProviderImpl(String sourceId) {
        this.sourceId = sourceId;
    }

    @Override
    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public String getChannelName() {
        return sourceId;
    }

    @Override
    public synchronized boolean canUse(AdLoader loader) {
        // Finished loaders are pruned before counting. With priority 2 and three recorded loaders,
        // one of them finished, the count is 2 and canUse returns false.
        loading.removeIf(AdLoader::isLoadFinished);
        return loading.size() < priority;
    }

    @Override
    public synchronized void startLoad(AdLoader loader, boolean hasCallback) {
        loading.add(loader);
    }
}
