/*
 * A Robolectric lifecycle plugin that adds an "emulated" external storage directory while
 * application state is being set up, so the directory exists before the Application is created.
 */
package com.syvetor.main;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Gives Robolectric's device the external storage volume a phone has, before the Application
 * is created (the app's start reads it: StoragePaths.StorageDirs.updateRootDir).
 */
public class ExternalStorageVolume implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        ShadowEnvironment.addExternalDir("emulated");
    }
}
