/*
 * Helpers for the statistics pipeline: they build and parse the JSON upload body, create cached
 * Stat rows, and start background Handlers. createStat stamps a row with the device id and the
 * current time. buildStatsJson turns a batch into a body that holds a delay in place of each row's
 * cache time. parseStats reverses this, rebuilding cache times against the current clock. Both use
 * the same key constants, so a body built here can be read back here.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talratra.guang.statistics.cache.repository.Stat;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StatUtils {
    // keys of the upload body, shared by buildStatsJson and parseStats
    private static final String KEY_EVENT = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String KEY_SESSION = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String KEY_DEVICE = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String KEY_PROJECT = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String KEY_EVENT_SESSION = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String KEY_PROPERTIES = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String KEY_DELAY = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String KEY_LIST = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Creates a Handler running on a newly started HandlerThread.
     *
     * @param threadName Name for the handler's thread.
     * @return The new Handler.
     */
    @NonNull
    public static Handler createHandler(@NonNull String threadName) {
        // The thread is started and never stopped here, so each call leaves one more running
        // looper thread.
        return createCallbackHandler(threadName, null);
    }

    /**
     * Builds the JSON payload for the given stats.
     *
     * @return the payload, or null if it could not be built.
     */
    @Nullable
    public static JSONObject buildStatsJson(List<Stat> statList, long projectID) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            // A single "now" is shared by the whole batch, so every delay is measured against the
            // same instant.
            long time = DeviceInfo3.currentTimeMillis();
            String deviceID = DeviceIdProvider.getId();
            for (Stat stat : statList) {
                JSONObject statJson = new JSONObject();
                statJson.put(KEY_EVENT, stat.eventName);
                statJson.put(KEY_SESSION, stat.sessionId);
                JSONObject eventObject;
                // Empty content becomes an empty object; content that is not valid JSON throws,
                // which ends the loop and skips the remaining stats.
                if (TextUtils.isEmpty(stat.content)) {
                    eventObject = new JSONObject();
                } else {
                    eventObject = new JSONObject(stat.content);
                }
                // put replaces any same-named keys already in the content, so device, project and
                // session always reflect the current values.
                eventObject.put(KEY_DEVICE, deviceID);
                eventObject.put(KEY_PROJECT, projectID);
                eventObject.put(KEY_EVENT_SESSION, stat.sessionId);
                statJson.put(KEY_PROPERTIES, eventObject);
                // Cache age in ms; a row cached at 1,000,000 with time 1,004,500 gives a delay of
                // 4,500.
                statJson.put(KEY_DELAY, time - stat.statCacheTime);
                jsonArray.put(statJson);
            }
            jsonObject.put(KEY_LIST, jsonArray);
        } catch (JSONException e) {
            logError(StringDecoder.decode(new byte[]{}, new byte[]{}) + e);
        }
        // The object is returned only if it holds the checked key. The list key is put only after
        // the loop, so an exception inside the loop leaves it absent.
        return jsonObject.has(StringDecoder.decode(new byte[]{}, new byte[]{})) ? jsonObject : null;
    }

    @NonNull
    public static Stat createStat(String eventName, JSONObject deviceInfo) {
        Stat stat = new Stat();
        // The session id is set from the device id, the same value buildStatsJson writes under the
        // device key.
        stat.sessionId = DeviceIdProvider.getId();
        stat.eventName = eventName;
        stat.content = deviceInfo == null ? "" : deviceInfo.toString();
        stat.statCacheTime = DeviceInfo3.currentTimeMillis();
        // New rows start neither enabled for upload nor uploaded; code elsewhere must set these
        // flags.
        stat.uploadEnable = false;
        stat.uploadSuccess = false;
        return stat;
    }

    public static void logError(String s) {
    }

    @NonNull
    public static Handler createCallbackHandler(@NonNull String threadName, @Nullable Handler.Callback callback) {
        HandlerThread thread = new HandlerThread(threadName);
        thread.start();
        // The looper exists once start() has returned, so the Handler is bound to the new thread.
        // A null callback is allowed.
        return new Handler(thread.getLooper(), callback);
    }

    @Nullable
    public static List<String> parseStringArray(JSONObject json) {
        if (json == null) {
            return null;
        }
        // A null json, a missing array or an empty array all give null, never an empty list.
        JSONArray array = json.optJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (array == null || array.length() == 0) {
            return null;
        }
        List<String> data = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            // Each element's named field is read with optString, which yields an empty string when
            // the field is absent.
            data.add(array.optJSONObject(i).optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
        }
        return data;
    }

    /**
     * Reads an upload body built by {@link #buildStatsJson} back into rows, so that a batch whose
     * upload failed can be stored again.
     */
    @Nullable
    public static List<Stat> parseStats(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONArray array = json.optJSONArray(KEY_LIST);
        if (array == null || array.length() == 0) {
            return null;
        }
        // One "now" serves every row, so relative ordering from the original delays is kept.
        long time = DeviceInfo3.currentTimeMillis();
        List<Stat> stats = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            Stat stat = new Stat();
            // optString with a null fallback leaves the field null when the key is absent, not
            // empty.
            stat.eventName = item.optString(KEY_EVENT, null);
            stat.sessionId = item.optString(KEY_SESSION, null);
            JSONObject eventObject = item.optJSONObject(KEY_PROPERTIES);
            // The restored content still carries the device, project and session keys added during
            // building; a later rebuild overwrites them.
            stat.content = eventObject == null ? "" : eventObject.toString();
            // Undoes the delay against the current clock, so with delay 4,500 and time 2,000,000
            // the row gets 1,995,500. Upload flags keep their defaults.
            stat.statCacheTime = time - item.optLong(KEY_DELAY);
            stats.add(stat);
        }
        return stats;
    }
}
