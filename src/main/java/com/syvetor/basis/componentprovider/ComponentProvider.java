/*
 * Read-through view of shell state. The default route and the restriction flag come from SdkModule
 * and are read afresh on each call. The channel override asks the main-page service, giving null
 * when no such service resolves.
 */
package com.syvetor.basis.componentprovider;

import com.syvetor.basis.componentprovider.main.IMainBusinessService;

import unnamed.LaunchConfig;

/**
 * The shell's state as the components see it: the default route of the main page (from the
 * host's LaunchConfig), whether the SDK runs restricted, and whether the host allows the app's
 * channel: the main-page service's channel gate (isChannelMatched; null: the SDK's own channel
 * list decides).
 */
public class ComponentProvider {

    private final ComponentManager manager;

    ComponentProvider(ComponentManager manager) {
        this.manager = manager;
    }

    public String getDefaultRoute() {
        LaunchConfig config = manager.getSdkModule().getLaunchConfig();
        return config == null ? null : config.defaultRoute;
    }

    public boolean isRestricted() {
        return manager.getSdkModule().isRestricted();
    }

    public Boolean getChannelAllowedOverride() {
        IMainBusinessService service = manager.getMainBusinessService();
        return service == null ? null : service.isChannelMatched();
    }
}
