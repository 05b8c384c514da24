/*
 * Defines what an ad slot must do. It keeps the request it was made from, loads and shows that
 * request's ad, and answers whether an ad is ready. It also follows lifecycle hooks, of which only
 * resume, pause and prepareAd receive an activity. AdSlotInfo is a plain holder the slot fills to
 * describe the ad it holds.
 */
package unnamed;

import android.app.Activity;

import com.syvetor.basis.componentprovider.syh.bean.AInfoAdSourceType;

/**
 * One ad slot of the host (AdSlotController): made from its request, it loads, shows and releases
 * the request's ad and tells what ad it holds ({@link #getAdInfo()}).
 */
public abstract class BaseAdSlot {

    /**
     * Fixed at construction; prepareAd receives another request but cannot replace this one,
     * because the field is final and private.
     */
    private final AdSlotRequest request;

    public BaseAdSlot(AdSlotRequest request) {
        this.request = request;
    }

    public AdSlotRequest getRequest() {
        return request;
    }

    public abstract void loadAd();

    public abstract void showAd();

    /** loads the slot's ad again with the views of another request */
    public abstract void prepareAd(Activity activity, AdSlotRequest request);

    public abstract boolean isReady();

    public abstract AdSlotInfo getAdInfo();

    public abstract void onStart();

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop();

    /**
     * onDetach and onDestroy are separate hooks, and the base class imposes no order between them.
     */
    public abstract void onDetach();

    public abstract void onDestroy();

    /** the ad the slot holds: its network, ids, loader, position config and kind */
    public static class AdSlotInfo {
        private String networkName;
        private String adUnitId;
        private String loaderName;
        private String placement;
        private String configName;
        /**
         * Every field starts null and is filled only through its setter, so a getter returns null
         * for anything the slot never set.
         */
        private AInfoAdSourceType sourceType;

        public String getNetworkName() {
            return networkName;
        }

        public void setNetworkName(String networkName) {
            this.networkName = networkName;
        }

        public String getAdUnitId() {
            return adUnitId;
        }

        public void setAdUnitId(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public String getLoaderName() {
            return loaderName;
        }

        public void setLoaderName(String loaderName) {
            this.loaderName = loaderName;
        }

        public String getPlacement() {
            return placement;
        }

        public void setPlacement(String placement) {
            this.placement = placement;
        }

        public String getConfigName() {
            return configName;
        }

        public void setConfigName(String configName) {
            this.configName = configName;
        }

        public AInfoAdSourceType getSourceType() {
            return sourceType;
        }

        public void setSourceType(AInfoAdSourceType sourceType) {
            this.sourceType = sourceType;
        }
    }
}
