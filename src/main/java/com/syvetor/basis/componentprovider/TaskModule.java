/*
 * Starts background work once: the first start resumes PendingAppStore's polling, and later calls
 * do nothing.
 */
package com.syvetor.basis.componentprovider;

import unnamed.PendingAppStore;

/**
 * The background tasks of the app: the watch for installs of ad apps that were clicked.
 */
public class TaskModule {

    private boolean started;

    public void start() {
        if (started) {
            return;
        }
        started = true;
        PendingAppStore.getInstance().resumePolling();
    }

    public boolean isStarted() {
        return started;
    }
}
