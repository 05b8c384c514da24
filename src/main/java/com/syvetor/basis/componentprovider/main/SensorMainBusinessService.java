/*
 * Gives main-page service implementations a helper that forwards JSON payloads to analytics;
 * subclasses still implement every IMainBusinessService method.
 */
package com.syvetor.basis.componentprovider.main;

import android.text.TextUtils;

import org.json.JSONObject;

import unnamed.AnalyticsInitializer;

/**
 * A main-page service whose data goes to Sensors analytics: {@link #trackData} sends an
 * {@code {"event": name, "properties": {...}}} object as one event.
 */
public abstract class SensorMainBusinessService implements IMainBusinessService {

    public static final String KEY_EVENT = "event";
    public static final String KEY_PROPERTIES = "properties";

    protected void trackData(JSONObject data) {
        // A null object, or a missing or empty event name, drops the payload without sending
        // anything.
        if (data == null) {
            return;
        }
        String event = data.optString(KEY_EVENT);
        if (TextUtils.isEmpty(event)) {
            return;
        }
        JSONObject properties = data.optJSONObject(KEY_PROPERTIES);
        // A missing or non-object properties value becomes an empty object, so the event is still
        // sent; for example, {"event":"open"} tracks open with {}.
        AnalyticsInitializer.trackEvent(event, properties != null ? properties : new JSONObject());
    }
}
