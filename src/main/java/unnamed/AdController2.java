/*
 * Declares the host-facing controls for one ad. AdService.AdHandle implements them: load runs its
 * controller's resume, prepare runs startLoading, and show() shows in the attached activity.
 */
package unnamed;

import android.app.Activity;

/**
 * The handle the ad service gives the host for one ad (AdService.createAd(AdRequest2,
 * AdCallbackAdapter)): load it, show it in an activity or its request's container, and release it.
 */
public interface AdController2 {

    /** the loaded ad's id and price (null until loaded) */
    Config getConfig();

    CodeLabel getCodeLabel();

    AdRequest2 getAdRequest();

    void addCallback(AdCallbackAdapter callback);

    void load();

    /** loads ahead the ads the show will need */
    void prepare();

    /**
     * Sets the activity that show() needs. In AdHandle, show() does nothing while no activity is
     * set.
     */
    void attach(Activity activity);

    void beforeShow();

    /**
     * In AdHandle this also replaces the attached activity.
     */
    void show(Activity activity);

    /** shows in the request's container */
    void show();

    void hide();

    void refresh();

    void pause();

    void resume();

    /** the time allowed for the shown ad ran out */
    void onTimeout();

    void destroy();

    /** the loaded ad: its id and price */
    class Config {
        private final String adId;
        private final double price;

        public Config(String adId, double price) {
            this.adId = adId;
            this.price = price;
        }

        public String getAdId() {
            return adId;
        }

        /**
         * In AdHandle this is the loader's eCPM, read only once the loader reports loaded.
         */
        public double getPrice() {
            return price;
        }
    }
}
