/*
 * Builds a debug menu titled Jump with two items: one starts the activity class named in the SDK
 * module's launch config, the other asks the app provider to go back to the first page from the
 * given activity.
 */
package com.syvetor.main.debug;

import android.app.Activity;
import android.content.Intent;

import com.talratra.guang.debugtools.model.DebugModel;

import unnamed.LaunchConfig;
import com.syvetor.basis.componentprovider.ComponentManager;

/**
 * Debug page that jumps to the app's pages: the launcher, and back to it.
 */
public class DebugCreateJump {

    public DebugModel getDebugModel(Activity activity) {
        return DebugModel.newDebugModel(activity, "Jump")
                .appendItem("open launcher", () -> {
                    LaunchConfig config = ComponentManager.getInstance().getSdkModule().getLaunchConfig();
                    // With no config or no activity class, the tap does nothing.
                    if (config != null && config.activityClass != null) {
                        activity.startActivity(new Intent(activity, config.activityClass));
                    }
                })
                .appendItem("return to first page",
                        () -> ComponentManager.getInstance().getAppProvider().returnToFirstPage(activity));
    }
}
