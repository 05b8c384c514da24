/*
 * Sends one analytics event per bid outcome; for example, a won bid at 150 cents gives win true
 * and price_cents 150, plus the source name when adInfo is not null.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the outcome of a bid (won or lost, and the price in cents) for one ad request.
 */
public class BidReporter {

    public static void reportBidResult(AdPositionInfo adInfo, boolean win, int priceCents) {
        JSONObject params = new JSONObject();
        try {
            params.put("win", win);
            params.put("price_cents", priceCents);
            if (adInfo != null) {
                params.put("source", adInfo.getSourceName());
            }
        } catch (JSONException ignored) {
        }
        AnalyticsReporter.sendEvent("ad_bid_result", params);
    }
}
