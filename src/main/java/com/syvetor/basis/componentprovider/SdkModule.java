/*
 * Runs the ad SDK's start-up in two stages and keeps the launch config for other components.
 * preInit and init each start SdkCore only once, guarded by separate flags, but both store the
 * latest config first. The restriction flag starts true and is pushed to SdkCore by setRestricted
 * and again before each start.
 */
package com.syvetor.basis.componentprovider;

import android.app.Application;

import unnamed.LaunchConfig;
import unnamed.LogConfigProvider;
import unnamed.SdkCore;
import unnamed.StringConstants8;

/**
 * The host's handle on the ad SDK: started restricted before privacy consent (preInit) and lifted
 * to full after it (init); each step sets SdkCore's restriction, then starts it with the AdConfig3
 * that LogConfigProvider makes from the host's LaunchConfig.
 */
public class SdkModule {

    /**
     * Defaults to restricted, so a preInit before any setRestricted starts the SDK restricted.
     */
    private volatile boolean restricted = true;
    private volatile boolean preInitDone;
    private volatile boolean initDone;
    private String testDeviceId;
    private LaunchConfig launchConfig;

    /** Restricted: the SDK runs without the parts that need the user's consent. */
    public void setRestricted(Application application, boolean restricted) {
        this.restricted = restricted;
        SdkCore.setRestricted(restricted);
    }

    public boolean isRestricted() {
        return restricted;
    }

    public void preInit(Application application, LaunchConfig config) {
        // Stored before the done check, so ComponentProvider and CpGameMain see the newest config
        // even when a repeated call skips the start.
        launchConfig = config;
        if (preInitDone) {
            return;
        }
        preInitDone = true;
        SdkCore.setRestricted(restricted);
        SdkCore.init(application, LogConfigProvider.getInstance().getConfig(config));
    }

    public void init(Application application, LaunchConfig config) {
        launchConfig = config;
        if (initDone) {
            return;
        }
        initDone = true;
        // Example: preInit while restricted, then setRestricted(app, false), then init, and the
        // second SdkCore start runs unrestricted.
        SdkCore.setRestricted(restricted);
        SdkCore.init(application, LogConfigProvider.getInstance().getConfig(config));
    }

    public boolean isInitDone() {
        return initDone;
    }

    public LaunchConfig getLaunchConfig() {
        return launchConfig;
    }

    /** A device id that the SDK's ad networks treat as a test device (debug builds). */
    public void setTestDeviceId(String deviceId) {
        this.testDeviceId = deviceId;
    }

    public String getTestDeviceId() {
        return testDeviceId;
    }

    public int getSDKVersionCode() {
        return StringConstants8.sdkVersionCode;
    }

    public String getSdkVersionName() {
        return StringConstants8.sdkVersionName;
    }
}
