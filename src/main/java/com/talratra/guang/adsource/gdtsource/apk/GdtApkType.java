/*
 * Holds only the Type enum, which names the state of a download ad's app.
 */
package com.talratra.guang.adsource.gdtsource.apk;

/**
 * What a GDT download ad's app action turned out to be (AppActionDispatcher tells ApkActionListener).
 */
public final class GdtApkType {

    /**
     * Private, so the holder is never instantiated; only its nested enum is used.
     */
    private GdtApkType() {
    }

    public enum Type {
        /** the app is neither installed nor downloaded */
        NO_APP,
        /** the APK is downloaded and can be installed */
        INSTALL,
        /** the app is installed and can be opened */
        OPEN
    }
}
