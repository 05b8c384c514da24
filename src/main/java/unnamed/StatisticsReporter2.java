/*
 * Static helpers that send analytics events through SdkCore.trackCustomEvent and pick a base URL
 * by environment. Each event's properties are put into a JSONObject. If a JSONException occurs
 * while filling it, the trace is printed and the event is still sent with whatever was added.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsReporter2 {

    public static String selectBaseUrl(int environment) {
        // Only environment 1 selects the first address; any other value, including 0 or a negative
        // number, selects the second.
        return environment == 1
                ? StringDecoder.decode(new byte[]{},
                new byte[]{})
                : StringDecoder.decode(new byte[]{},
                new byte[]{});
    }

    public static void reportStatus(String key, boolean status) {
        JSONObject properties = new JSONObject();
        try {
            properties.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), key);
            properties.put(StringDecoder.decode(new byte[]{}, new byte[]{}), status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SdkCore.trackCustomEvent(StringDecoder.decode(new byte[]{},
                new byte[]{}), properties);
    }

    /**
     * Logs all three values on one line, then reports only success as a status event under a fixed
     * key; code and count appear only in the log.
     */
    public static void logNetworkStatus(boolean success, int code, long count) {
        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}) + success
                        + StringDecoder.decode(new byte[]{},
                        new byte[]{}) + code
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + count);
        reportStatus(StringDecoder.decode(new byte[]{},
                new byte[]{}), success);
    }

    /**
     * Sends label and time as two properties of one event, with the long time stored unchanged.
     */
    public static void reportEventWithTime(String label, long time) {
        JSONObject properties = new JSONObject();
        try {
            properties.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), label);
            properties.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SdkCore.trackCustomEvent(StringDecoder.decode(new byte[]{},
                new byte[]{}), properties);
    }

    public static void reportTimedEvent(boolean stat1, long stat2, int stat3) {
        // Wraps reportEventWithTime with a fixed label
        reportEventWithTime(StringDecoder.decode(new byte[]{},
                new byte[]{}), stat2);
    }
}
