/*
 * A mutable parameter bag that the host fills in before the slot uses it. Object fields start as
 * null and reported starts as false, and no setter checks its input. Any value the slot needs must
 * therefore be set by the caller.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

/**
 * What the host asks of an ad slot (AdSlotController): the position, the context its ads load in,
 * the container the ad shows in, the host's layout for native ads, whether the show is reported,
 * and the listener of the slot's events.
 */
public class AdSlotRequest {
    private String posId;
    /**
     * Typed as an Android Context; null until setAdConfig is called.
     */
    private Context adConfig;
    private ViewGroup container;
    /**
     * Null when the host gives no layout for native ads.
     */
    private AdViewProvider viewProvider;
    /**
     * False unless setReported(true) is called.
     */
    private boolean reported;
    /**
     * May be left null; nothing here requires a listener.
     */
    private AdSlotListener listener;

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    /** the context the slot's ads load in */
    public Context getAdConfig() {
        return adConfig;
    }

    public void setAdConfig(Context adConfig) {
        this.adConfig = adConfig;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public AdViewProvider getViewProvider() {
        return viewProvider;
    }

    public void setViewProvider(AdViewProvider viewProvider) {
        this.viewProvider = viewProvider;
    }

    public boolean isReported() {
        return reported;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }

    public AdSlotListener getListener() {
        return listener;
    }

    public void setListener(AdSlotListener listener) {
        this.listener = listener;
    }
}
