// Stand-in for the CSJ ad SDK's TTAdSdk: init keeps the config; start answers success on the main
// thread when init was given an app id, else fail.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    static final int NOT_INITIALIZED = 4000;

    private static final TTAdManager AD_MANAGER = new TTAdManager();
    private static TTAdConfig config;
    private static String updatedData;

    public static void init(Context context, TTAdConfig config) {
        TTAdSdk.config = config;
    }

    public static void start(Callback callback) {
        TTAdConfig started = config;
        if (started == null || started.appId == null || started.appId.isEmpty()) {
            StandIn.post(() -> callback.fail(NOT_INITIALIZED, "init needs an app id"));
            return;
        }
        StandIn.post(callback::success);
    }

    public static void updateAdConfig(TTAdConfig update) {
        updatedData = update.data;
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }

    public interface Callback {
        void success();

        void fail(int code, String message);
    }
}
