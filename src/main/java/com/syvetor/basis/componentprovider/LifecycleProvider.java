/*
 * Tracks whether the app is in the foreground and forwards each change to the main-page service
 * when one resolves. The flag is set before the call, so isForeground already reflects the change
 * during the callback. The disabled flag is only stored here for others to set and read; both
 * flags are volatile so writes are seen on other threads.
 */
package com.syvetor.basis.componentprovider;

import com.syvetor.basis.componentprovider.main.IMainBusinessService;

/**
 * Told when the app comes to the foreground or goes to the background (AppLifecycleMonitor);
 * passes it on to the main-page service. While the foreground page is disabled (a permission
 * request is on screen), coming back opens no page.
 */
public class LifecycleProvider {

    private final ComponentManager manager;
    private volatile boolean foregroundPageDisabled;
    private volatile boolean foreground;

    LifecycleProvider(ComponentManager manager) {
        this.manager = manager;
    }

    public boolean isForegroundPageDisabled() {
        return foregroundPageDisabled;
    }

    public void setForegroundPageDisabled(boolean disabled) {
        this.foregroundPageDisabled = disabled;
    }

    public boolean isForeground() {
        return foreground;
    }

    public void onAppForeground() {
        foreground = true;
        IMainBusinessService service = manager.getMainBusinessService();
        if (service != null) {
            service.onAppForeground();
        }
    }

    public void onAppBackground() {
        foreground = false;
        IMainBusinessService service = manager.getMainBusinessService();
        if (service != null) {
            service.onAppBackground();
        }
    }
}
