// Stand-in for the Kuaishou ad SDK's KsAdSDK: init with an app id makes the load manager available
// (getLoadManager() is null before, as the callers expect).
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {

    private static KsLoadManager loadManager;
    private static boolean personalRecommend = true;

    /**
     * Only appId is read here; the SDK initialises from the whole config.
     */
    public static void init(Context context, SdkConfig config) {
        if (config.appId != null && !config.appId.isEmpty()) {
            loadManager = new KsLoadManager(context);
        }
    }

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }

    public static void setPersonalRecommend(boolean enable) {
        personalRecommend = enable;
    }
}
