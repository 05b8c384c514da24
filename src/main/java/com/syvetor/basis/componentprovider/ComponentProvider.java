package com.syvetor.basis.componentprovider;

import unnamed.LaunchConfig;

/**
 * The shell's state as the components see it: the default route of the main page (from the
 * host's LaunchConfig), whether the SDK runs restricted, and whether the host allows the app's
 * channel (null: the SDK's own channel list decides).
 */
public class ComponentProvider {

    private final ComponentManager manager;

    private volatile Boolean channelAllowedOverride;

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

    public void setChannelAllowedOverride(Boolean allowed) {
        channelAllowedOverride = allowed;
    }

    public Boolean getChannelAllowedOverride() {
        return channelAllowedOverride;
    }
}
