/*
 * Starts crash reporting once. The first init makes and initializes the listener, later calls
 * return early, and isInitialized reports whether that has happened.
 */
package com.syvetor.basis.componentprovider;

import android.app.Application;

import unnamed.CrashReportPrefListener;

/**
 * What starts only once the user has agreed to the privacy policy: crash reporting.
 */
public class PrivacyModule {

    private CrashReportPrefListener crashReporting;

    public void init(Application application) {
        if (crashReporting != null) {
            return;
        }
        crashReporting = new CrashReportPrefListener();
        crashReporting.init(application);
    }

    public boolean isInitialized() {
        return crashReporting != null;
    }
}
