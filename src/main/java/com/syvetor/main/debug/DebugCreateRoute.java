/*
 * Builds a Route debug menu on the route store singleton. The first item's label shows the value
 * read at build time, and a tap copies a fresh read through InformationDisplay.copy; the second
 * item navigates to the stored route.
 */
package com.syvetor.main.debug;

import android.app.Activity;

import com.talratra.guang.debugtools.model.DebugModel;

import unnamed.RouteStore;

/**
 * Debug page of the main page's route: shows the stored route and opens it.
 */
public class DebugCreateRoute {

    public DebugModel getDebugModel(Activity activity) {
        RouteStore store = RouteStore.getInstance();
        return DebugModel.newDebugModel(activity, "Route")
                .appendItem("stored: " + store.readValue(), () -> InformationDisplay.copy(activity, store.readValue()))
                .appendItem("open stored route", store::navigate);
    }
}
