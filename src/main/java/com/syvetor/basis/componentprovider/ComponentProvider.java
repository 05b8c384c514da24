package com.syvetor.basis.componentprovider;

import unnamed.LaunchConfig;

/**
 * The shell's state as the components see it: the default route of the main page (from the
 * host's LaunchConfig) and whether the SDK runs restricted.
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
}
