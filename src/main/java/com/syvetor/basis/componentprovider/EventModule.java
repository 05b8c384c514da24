/*
 * Forwards a component's event to AnalyticsInitializer, replacing null properties with an empty
 * JSON object.
 */
package com.syvetor.basis.componentprovider;

import org.json.JSONObject;

import unnamed.AnalyticsInitializer;

/**
 * Events the components report for the host: sent to the host's analytics.
 */
public class EventModule {

    public void reportEvent(String event, JSONObject properties) {
        AnalyticsInitializer.trackEvent(event, properties != null ? properties : new JSONObject());
    }
}
