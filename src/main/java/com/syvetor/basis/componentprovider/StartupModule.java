/*
 * Marks the session started and reports its start on every call, so repeated calls report again.
 */
package com.syvetor.basis.componentprovider;

import unnamed.EventReporter4;

/**
 * The start of a session once the app is fully initialized: reported in the launch funnel.
 */
public class StartupModule {

    private boolean started;

    public void start() {
        started = true;
        EventReporter4.reportSessionStart();
    }

    public boolean isStarted() {
        return started;
    }
}
