/*
 * Gets the debug menu page from the main-page service that ComponentManager resolves, and returns
 * null when no such service can be found or made.
 */
package com.syvetor.basis.componentprovider;

import com.syvetor.basis.componentprovider.main.IMainBusinessService;
import com.talratra.guang.debugtools.model.DebugModel;

/**
 * What the components add to the shell's own screens: the debug menu page of the main-page service.
 */
public class ComponentExternalService {

    private final ComponentManager manager;

    ComponentExternalService(ComponentManager manager) {
        this.manager = manager;
    }

    public DebugModel getDebugModel() {
        IMainBusinessService service = manager.getMainBusinessService();
        return service == null ? null : service.debugModel();
    }
}
