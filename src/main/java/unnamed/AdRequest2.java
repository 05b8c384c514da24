/*
 * Mutable bean that the host fills before calling createAd. AdHandle falls back to the app context
 * when context is null. When container is null, its container-based methods change nothing.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

/**
 * What the host asks the ad service for (AdService.createAd): the ad id, the context (an activity
 * where the ad shows in one), the container it shows in, whether it refreshes itself, and a tag.
 */
public class AdRequest2 {
    private Context context;
    /**
     * The unit id is also the key AdService stores the ad under. A null id keeps the ad out of
     * isAdReady lookups.
     */
    private String unitId;
    private ViewGroup container;
    private boolean autoRefresh;
    private String tag;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public boolean isAutoRefresh() {
        return autoRefresh;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
