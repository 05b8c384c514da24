/*
 * Packs the device id into a JSON object and reports it through the SDK's event reporter under the
 * reset event name; a failed put is only printed, so the event still goes out.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/** Sends feedback to the SDK's event channel, carrying the device id. */
public final class AppFeedbackHelper {

    static final String EVENT_FLAG_RESET = "flag_reset";
    static final String KEY_DEVICE_ID = "device_id";

    private AppFeedbackHelper() {
    }

    public static void sendWithDeviceId(Context context) {
        JSONObject data = new JSONObject();
        try {
            data.put(KEY_DEVICE_ID, DeviceInfo2.getSecureDeviceId(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventReporter5.getInstance().trackEventWithData(EVENT_FLAG_RESET, data);
    }
}
