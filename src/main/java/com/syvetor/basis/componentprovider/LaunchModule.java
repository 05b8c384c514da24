/*
 * Stores the application on init and reports the initialized event. isInitialized only checks that
 * init ran with a non-null application, and a repeated init reports again.
 */
package com.syvetor.basis.componentprovider;

import android.app.Application;

import unnamed.EventReporter4;

/**
 * The launch after privacy consent: marks the app initialized in the launch funnel.
 */
public class LaunchModule {

    private Application application;

    public void init(Application application) {
        this.application = application;
        EventReporter4.reportInitialized();
    }

    public boolean isInitialized() {
        return application != null;
    }
}
