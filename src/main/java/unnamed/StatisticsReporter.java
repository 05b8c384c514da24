/*
 * Each method reports one value by putting it under a decoded key in a fresh JSONObject and
 * passing that object to AnalyticsInitializer.setProfile, with false as the second argument.
 * Errors are caught and ignored. reportMessage, reportEvent and reportNetworkType catch any
 * Exception, while reportFlag and reportValue catch only JSONException.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsReporter {
    public static void reportMessage(String msg) {
        // A null or empty message is dropped here, while reportEvent sends whatever it is given.
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        try {
            JSONObject properties = new JSONObject();
            properties.put(StringDecoder.decode(new byte[0], new byte[0]), msg);
            AnalyticsInitializer.setProfile(properties, false);
        } catch (Exception e) {
        }
    }

    public static void reportFlag(boolean flag) {
        try {
            JSONObject properties = new JSONObject();
            properties.put(StringDecoder.decode(new byte[0], new byte[0]), flag);
            AnalyticsInitializer.setProfile(properties, false);
        } catch (JSONException e) {
        }
    }

    public static void reportValue(String val) {
        try {
            JSONObject properties = new JSONObject();
            properties.put(StringDecoder.decode(new byte[0], new byte[0]), val);
            AnalyticsInitializer.setProfile(properties, false);
        } catch (JSONException e) {
        }
    }

    public static void reportEvent(String msg) {
        try {
            JSONObject properties = new JSONObject();
            properties.put(StringDecoder.decode(new byte[0], new byte[0]), msg);
            AnalyticsInitializer.setProfile(properties, false);
        } catch (Exception e) {
        }
    }

    public static void reportNetworkType() {
        try {
            // The checks run in order. A suspicious environment reported by RootChecker wins
            // first, then AppPreferences.canShowAds, and the third decoded value is the fallback.
            String networkType = RootChecker.isSuspiciousEnvironment(AppContextHolder.getAppContext()) ? StringDecoder.decode(new byte[0], new byte[0])
                    : AppPreferences.getInstance().canShowAds() ? StringDecoder.decode(new byte[0], new byte[0])
                    : StringDecoder.decode(new byte[0], new byte[0]);

            JSONObject properties = new JSONObject();
            properties.put(StringDecoder.decode(new byte[0], new byte[0]), networkType);
            AnalyticsInitializer.setProfile(properties, false);
        } catch (Exception e) {
        }
    }
}
