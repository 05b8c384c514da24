// Stand-in helper for the Kuaishou (com.kwad) ad SDK stand-ins (not an SDK type): the one place
// that says which placement ids are known, posts answers to the main thread and gives ads their
// content and price.
//
// A placement id (KsScene's long) is known when it is above zero; 0 or less fails the load through
// the listener's onError with UNKNOWN_ID. Before KsAdSDK.init (with an app id),
// KsAdSDK.getLoadManager() is null, as the callers expect.
// An ad's price (getECPM(), in fen) is the bidEcpm (else ecpm) field of the scene's bid response,
// 0 when the scene carries none.
// Full-screen ads fire show, click, video end, (reward) and close when shown; ads drawn in the
// app's own views fire show and click once their view is attached to a window.
// Posting is AdStandIn's, shared by the ad SDK stand-ins.
package com.kwad.sdk.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.Iterator;

import standin.AdStandIn;

final class StandIn extends AdStandIn {

    static final int UNKNOWN_ID = 40003;

    private StandIn() {
    }

    /**
     * Any positive id counts as known here, whereas the SDK learns which placements exist from its
     * server.
     */
    static boolean isKnown(long posId) {
        return posId > 0;
    }

    static String unknown(long posId) {
        return "unknown placement id: " + posId;
    }

    static int priceOf(String bidResponse) {
        if (bidResponse == null || bidResponse.isEmpty()) {
            return 0;
        }
        try {
            Object json = new JSONTokener(bidResponse).nextValue();
            long price = find(json, "bidecpm");
            if (price < 0) {
                price = find(json, "ecpm");
            }
            return (int) Math.max(price, 0);
        } catch (JSONException e) {
            return 0;
        }
    }

    private static long find(Object json, String name) {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (key.replace("_", "").equalsIgnoreCase(name) && object.optLong(key, -1) >= 0) {
                    return object.optLong(key, -1);
                }
                long found = find(object.opt(key), name);
                if (found >= 0) {
                    return found;
                }
            }
        } else if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            for (int i = 0; i < array.length(); i++) {
                long found = find(array.opt(i), name);
                if (found >= 0) {
                    return found;
                }
            }
        }
        return -1;
    }

    static String title(long posId) {
        return "Ad " + posId;
    }

    static String desc(long posId) {
        return "Stand-in ad for placement " + posId;
    }

    static String imageUrl(long posId) {
        return "https://stand-in.invalid/kuaishou/" + posId + "/image.png";
    }

    static String iconUrl(long posId) {
        return "https://stand-in.invalid/kuaishou/" + posId + "/icon.png";
    }
}
