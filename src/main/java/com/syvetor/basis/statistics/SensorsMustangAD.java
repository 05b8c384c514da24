/*
 * A singleton, reached through Companion.getInstance(), that turns an ad object into a small JSON
 * property set and sends it as one of three analytics events. Every event describes the ad by its
 * string form under the key ad. Only the slot event adds ad_id.
 */
package com.syvetor.basis.statistics;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AnalyticsInitializer;

/**
 * Sensors events of the app's own ad slots: an ad closed, its time on screen, the slot it filled.
 */
public final class SensorsMustangAD {
    public static final Companion Companion = new Companion();

    private static final String EVENT_CLOSED = "ad_closed";
    private static final String EVENT_DURATION = "ad_duration";
    private static final String EVENT_SLOT = "ad_slot";

    private static final SensorsMustangAD INSTANCE = new SensorsMustangAD();

    private SensorsMustangAD() {
    }

    public static final class Companion {
        private Companion() {
        }

        public SensorsMustangAD getInstance() {
            return INSTANCE;
        }
    }

    public void trackAdClosed(Object ad) {
        AnalyticsInitializer.trackEvent(EVENT_CLOSED, describe(ad, null));
    }

    public void trackAdDuration(Object ad) {
        AnalyticsInitializer.trackEvent(EVENT_DURATION, describe(ad, null));
    }

    public void trackAdSlot(Object ad, String adId) {
        AnalyticsInitializer.trackEvent(EVENT_SLOT, describe(ad, adId));
    }

    private static JSONObject describe(Object ad, String adId) {
        JSONObject props = new JSONObject();
        try {
            // For a null ad, JSONObject.put with a null value removes the key, so the properties
            // end up without ad, or empty.
            props.put("ad", ad == null ? null : String.valueOf(ad));
            if (adId != null) {
                props.put("ad_id", adId);
            }
        } catch (JSONException e) {
            // put throws only for a null name or a non-finite number, and neither can occur with
            // these literal keys and string values, so the properties are returned as built.
            e.printStackTrace();
        }
        return props;
    }
}
