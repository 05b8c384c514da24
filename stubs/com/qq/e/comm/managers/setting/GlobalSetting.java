// Stand-in for the GDT ad SDK's GlobalSetting: remembers the app's privacy choices.
package com.qq.e.comm.managers.setting;

/**
 * The settings are stored only; no stub behavior depends on them.
 */
public class GlobalSetting {

    private static boolean collectAppInstallStatus = true;
    private static boolean agreePrivacyStrategy;

    public static void setEnableCollectAppInstallStatus(boolean enable) {
        collectAppInstallStatus = enable;
    }

    public static void setAgreePrivacyStrategy(boolean agree) {
        agreePrivacyStrategy = agree;
    }
}
