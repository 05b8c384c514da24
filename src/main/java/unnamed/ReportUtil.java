/*
 * Static helpers that each build a small JSONObject of codes and send it as an analytics event
 * through AnalyticsReporter.sendEvent. The nested interfaces only hold constants; their string
 * keys are decoded when each interface is initialized.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportUtil {

    public interface ReportStringKeysA {
        String KEY_FIRST =
                DrivingEncoder.decode(new byte[]{}, new byte[]{});
        String KEY_SECOND =
                DrivingEncoder.decode(new byte[]{}, new byte[]{});
        String KEY_THIRD =
                DrivingEncoder.decode(new byte[]{}, new byte[]{});
        String KEY_FOURTH =
                DrivingEncoder.decode(new byte[]{}, new byte[]{});
    }

    public interface ReportIntCodesA {
        int CODE_ONE = 1;
        int CODE_TWO = 2;
    }

    public interface ReportIntCodesB {
        int LEVEL_ONE = 1;
        int LEVEL_TWO = 2;
        int LEVEL_THREE = 3;
        int LEVEL_FOUR = 4;
    }

    public interface ReportIntCodesC {
        int TYPE_ONE = 1;
        int TYPE_TWO = 2;
        int TYPE_THREE = 3;
        int TYPE_FOUR = 4;
        int TYPE_FIVE = 5;
        int TYPE_SIX = 6;
    }

    public interface ReportStringKeysB {
        String KEY_A =
                DrivingEncoder.decode(new byte[]{},
                        new byte[]{});
        String KEY_B =
                DrivingEncoder.decode(new byte[]{},
                        new byte[]{});
    }

    public static void reportIntPair(int a, int b) {
        final JSONObject object = new JSONObject();
        // The second argument is put first under its key, then the first argument; a JSONException
        // is only printed, and the event is still sent with whatever was put.
        try {
            object.put(DrivingEncoder.decode(new byte[]{},
                    new byte[]{}), b);
            object.put(DrivingEncoder.decode(new byte[]{},
                    new byte[]{}), a);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AnalyticsReporter.sendEvent(
                DrivingEncoder.decode(new byte[]{}, new byte[]{}),
                object);
    }

    /**
     * Sends the code under one key, plus the current user id from SdkCore's params builder when
     * there is one.
     */
    public static void reportWithUserId(int code) {
        final JSONObject object = new JSONObject();
        try {
            object.put(DrivingEncoder.decode(new byte[]{},
                    new byte[]{}), code);
            // The user id is added only when non-empty, so an event without a user carries just
            // the code.
            if (!TextUtils.isEmpty(SdkCore.getParamsBuilder().getUserId())) {
                object.put(
                        DrivingEncoder.decode(new byte[]{},
                                new byte[]{}), SdkCore.getParamsBuilder().getUserId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AnalyticsReporter.sendEvent(DrivingEncoder.decode(new byte[]{},
                new byte[]{}), object);
    }

    public static void reportIntPairAlt(int a, int b) {
        // Same shape as reportIntPair, with its own keys decoded at the put calls and its own
        // event name decoded at sendEvent.
        final JSONObject object = new JSONObject();
        try {
            object.put(DrivingEncoder.decode(new byte[]{},
                    new byte[]{}), b);
            object.put(DrivingEncoder.decode(new byte[]{},
                    new byte[]{}), a);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AnalyticsReporter.sendEvent(DrivingEncoder.decode(new byte[]{}, new byte[]{}), object);
    }
}
