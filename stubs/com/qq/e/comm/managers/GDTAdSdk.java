// Stand-in for the GDT ad SDK's GDTAdSdk: init(Context, appId) and the ad manager, which gives a
// buyer id for server-side bidding ("" before init) and has no app to install or open (dialog: 0).
package com.qq.e.comm.managers;

import android.content.Context;

import com.qq.e.ads.dfa.GDTAppDialogClickListener;

import java.util.Map;

public class GDTAdSdk {

    private static final AdManager MANAGER = new AdManager();
    private static String appId;

    public static void init(Context context, String appId) {
        GDTAdSdk.appId = appId;
    }

    public static AdManager getGDTAdManger() {
        return MANAGER;
    }

    public static class AdManager {

        /**
         * Derived from the app id alone, unlike the SDK's real buyer token.
         */
        public String getBuyerId(Map<String, String> params) {
            return appId == null || appId.isEmpty() ? "" : "buyer-" + appId;
        }

        public int showOpenOrInstallAppDialog(GDTAppDialogClickListener listener) {
            return 0;
        }
    }
}
