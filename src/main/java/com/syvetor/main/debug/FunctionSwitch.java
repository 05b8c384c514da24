/*
 * Builds a static Switches debug menu, with no instance, holding one toggle for the lifecycle
 * provider's foreground-page flag; the application serves as context.
 */
package com.syvetor.main.debug;

import com.syvetor.basis.componentprovider.ComponentManager;
import com.syvetor.basis.componentprovider.LifecycleProvider;
import com.talratra.guang.debugtools.model.DebugModel;

import unnamed.AppUtils3;

/**
 * Debug page of switches: turns the page shown on coming back to the foreground off or on.
 */
public final class FunctionSwitch {

    private FunctionSwitch() {
    }

    public static DebugModel createDebugModel() {
        LifecycleProvider provider = ComponentManager.getInstance().getLifecycleProvider();
        // The label shows the flag as read when the menu is built and is not updated after a tap;
        // each tap inverts whatever value is current then.
        return DebugModel.newDebugModel(AppUtils3.getApplication(), "Switches")
                .appendItem("foreground page disabled: " + provider.isForegroundPageDisabled(),
                        () -> provider.setForegroundPageDisabled(!provider.isForegroundPageDisabled()));
    }
}
