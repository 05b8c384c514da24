/*
 * Builds analytics and ad events as JSON and routes them through one singleton. Most builders fill
 * a JSONObject under decoded keys and pass it to dispatch. dispatch holds the event in an
 * in-memory list while the SwitchConfig module reports enabled, and otherwise hands it to
 * EventReporter8 at once; flushPending later sends that list back through dispatch. The ad
 * methods, reportEvent, reportDeviceInfo and reportStartup skip this path and call EventReporter3,
 * EventTracker or SwitchConfig directly. The one-shot pendingExtra value and the pending list are
 * shared by every caller of the instance.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bytedance.uroi.sdk.stats.sdk.ad.enums.UROIAdEnum;
import com.talratra.guang.base.beans.UserInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsReporter2 {

    /**
     * Lazily created by getInstance. Every later call returns this same object whatever context it
     * is given.
     */
    private static StatsReporter2 instance;
    private Context context;
    private EventReporter8 store;
    /**
     * Starts as null and is created on the first enqueue. flushPending skips it while it is still
     * null.
     */
    private List<PendingEvent> pendingEvents;

    /**
     * Holds one deferred dispatch call, its event type and payload, until flushPending passes it
     * on. The payload is the caller's own object, not a copy made here.
     */
    public class PendingEvent {
        public String eventName;
        public JSONObject eventData;

        public PendingEvent(String name, JSONObject data) {
            this.eventName = name;
            this.eventData = data;
        }
    }

    private StatsReporter2(Context context) {
        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.store = new EventReporter8(this.context);
    }

    /**
     * Only the first caller's context is used to build the instance. Contexts passed later are
     * ignored.
     */
    public static StatsReporter2 getInstance(Context context) {
        if (instance == null) {
            synchronized (StatsReporter2.class) {
                if (instance == null) {
                    instance = new StatsReporter2(context);
                }
            }
        }
        return instance;
    }

    public void initialize() { }

    /**
     * Forwards to EventReporter3 unchanged, so it never reaches dispatch or the pending queue.
     */
    public void reportEvent(int eventType, String eventName, String pageName, String attachData, String extraData) {
        EventReporter3.getInstance(context).sendRemoteEvent(eventType, eventName, pageName, attachData, extraData);
    }

    /**
     * The fixed fields go in first, then every entry of params, so a params key equal to a decoded
     * key overwrites that field.
     */
    public void reportPositionEvent(int eventType, TextHolder placement, String pageName, String sourceId, long duration, Map<String, Object> params) {
        try {
            JSONObject data = new JSONObject();
            data.put(StringDecoder.decode(new byte[] {}, new byte[] {}), eventType);
            data.put(StringDecoder.decode(new byte[] {}, new byte[] {}), placement.getValue());
            data.put(StringDecoder.decode(new byte[] {}, new byte[] {}), pageName);
            data.put(StringDecoder.decode(new byte[] {}, new byte[] {}), sourceId);
            // When no user info is available the city is null. Android's JSONObject.put with a
            // null value removes the key, so the city field is left out.
            UserInfo userInfo = AdModuleRegistry.getModule(UserService.class).getUserInfo();
            String city = userInfo != null ? userInfo.getCurrentCity() : null;
            data.put(StringDecoder.decode(new byte[] {}, new byte[] {}), city);
            // A duration of 0 or below, for example -1, leaves the duration key out entirely.
            if (duration > 0L) {
                data.put(StringDecoder.decode(new byte[] {}, new byte[] {}), duration);
            }
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    data.put(entry.getKey(), entry.getValue());
                }
            }
            dispatch(StringDecoder.decode(new byte[] {}, new byte[] {}), data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a three-field event. The city is added only when it is non-empty, so both null and ""
     * omit it.
     */
    public void reportSimpleEvent(int eventType, String eventName, String pageName, String city) {
        try {
            JSONObject data = new JSONObject();
            data.put(StringDecoder.decode(new byte[] {}, new byte[] {}), eventType);
            data.put(StringDecoder.decode(new byte[] {}, new byte[] {}), eventName);
            data.put(StringDecoder.decode(new byte[] {}, new byte[] {}), pageName);
            if (!TextUtils.isEmpty(city)) {
                data.put(StringDecoder.decode(new byte[] {}, new byte[] {}), city);
            }
            dispatch(StringDecoder.decode(new byte[] {}, new byte[] {}), data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards to EventReporter3.reportView. Like the other ad methods here, it bypasses dispatch
     * and the queue.
     */
    public void reportAdEvent(TextHolder placement, String channel, String type, int eventCode, @Nullable Map<String, Object> params) {
        EventReporter3.getInstance(context).reportView(placement, channel, type, eventCode, params);
    }

    public void reportAdExtended(TextHolder placement, String channel, String type, int eventCode, @Nullable Map<String, Object> params, Map<String, Object> extraParams) {
        // Forwards both maps to EventReporter3.reportClickWithExtras.
        EventReporter3.getInstance(context).reportClickWithExtras(placement, channel, type, eventCode, params, extraParams);
    }

    public void reportAdInfo(TextHolder placement, String channel, String type, int eventCode, @Nullable Map<String, Object> params) {
        // Forwards to EventReporter3.reportClick, not reportView.
        EventReporter3.getInstance(context).reportClick(placement, channel, type, eventCode, params);
    }

    public void reportAdWithExtras(TextHolder placement, String channel, String type, int eventCode, @Nullable Map<String, Object> params, Map<String, Object> extraParams) {
        // Forwards both maps to EventReporter3.reportViewWithExtras.
        EventReporter3.getInstance(context).reportViewWithExtras(placement, channel, type, eventCode, params, extraParams);
    }

    public void reportAdSimple(String eventName, String adId, String adType, int adSource, @Nullable Map<String, Object> params) {
        // Forwards to EventReporter3.reportError.
        EventReporter3.getInstance(context).reportError(eventName, adId, adType, adSource, params);
    }

    public void reportDeviceInfo() {
        // Sends straight to EventTracker under the literal name "device_info", so it never waits
        // on the switch.
        EventTracker.getInstance(context).track("device_info", DeviceInfoCollector.getBasicDeviceInfo(context));
    }

    /**
     * An empty or null adId drops the event and nothing is sent. adType and eventType are added
     * only when they are non-empty.
     */
    public void reportKeyed(String eventType, String adId, String adType) {
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put(StringDecoder.decode(new byte[] {}, new byte[] {}), adId);
            if (!TextUtils.isEmpty(adType)) {
                data.put(StringDecoder.decode(new byte[] {}, new byte[] {}), adType);
            }
            if (!TextUtils.isEmpty(eventType)) {
                data.put(StringDecoder.decode(new byte[] {}, new byte[] {}), eventType);
            }
            dispatch(StringDecoder.decode(new byte[] {}, new byte[] {}), data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * If a put fails the error is only logged, and whatever keys were already set are still
     * reported.
     */
    public void reportStartup() {
        JSONObject data = new JSONObject();
        try {
            data.put(StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {}));
            data.put(StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {}));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Goes to SwitchConfig.reportEvent instead of dispatch, so this event is never queued.
        AdModuleRegistry.getModule(SwitchConfig.class).reportEvent(StringDecoder.decode(new byte[] {}, new byte[] {}), data);
    }

    /**
     * As in reportStartup, the dispatch sits outside the try, so a failed put still sends a
     * partial object.
     */
    public void reportPair(String key, String value) {
        JSONObject data = new JSONObject();
        try {
            data.put(StringDecoder.decode(new byte[] {}, new byte[] {}), key);
            data.put(StringDecoder.decode(new byte[] {}, new byte[] {}), value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dispatch(StringDecoder.decode(new byte[] {}, new byte[] {}), data);
    }

    public void reportWithFlag(String eventName, String pageName) {
        try {
            JSONObject data = new JSONObject();
            data.put(StringDecoder.decode(new byte[] {}, new byte[] {}), eventName);
            if (!TextUtils.isEmpty(pageName)) {
                data.put(StringDecoder.decode(new byte[] {}, new byte[] {}), pageName);
            }
            dispatch(StringDecoder.decode(new byte[] {}, new byte[] {}), data);
            // The same JSONObject instance goes to both dispatch and EventDispatcher. Any later
            // change to it would show up in both.
            EventDispatcher.getDefault().dispatch(context, StringDecoder.decode(new byte[] {}, new byte[] {}), data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void reportValue(String key) {
        try {
            JSONObject data = new JSONObject();
            data.put(StringDecoder.decode(new byte[] {}, new byte[] {}), key);
            dispatch(StringDecoder.decode(new byte[] {}, new byte[] {}), data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void reportLongValue(String key, long timestamp) {
        try {
            JSONObject container = new JSONObject();
            container.put(StringDecoder.decode(new byte[] {}, new byte[] {}), key);
            container.put(StringDecoder.decode(new byte[] {}, new byte[] {}), timestamp);
            dispatch(StringDecoder.decode(new byte[] {}, new byte[] {}), container);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The key is used directly as the event type, unlike the other builders, which use a decoded
     * type. A null map dispatches null data.
     */
    public void reportMap(String key, Map<?, ?> dataMap) {
        try {
            JSONObject data = (dataMap == null) ? null : new JSONObject(dataMap);
            dispatch(key, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportEmpty() {
        // Sends an event with no payload; dispatch and enqueue pass the null through unchanged.
        dispatch(StringDecoder.decode(new byte[] {}, new byte[] {}), null);
    }

    public void reportSingleKey(String key) {
        try {
            JSONObject data = new JSONObject();
            data.put(StringDecoder.decode(new byte[] {}, new byte[] {}), key);
            dispatch(StringDecoder.decode(new byte[] {}, new byte[] {}), data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void reportUrlWithTimestamp(String baseUrl, long eventTimeMillis) {
        // Rejects an empty URL or a non-positive time, for example 0.
        if (TextUtils.isEmpty(baseUrl) || eventTimeMillis <= 0) {
            LogUtil.logWarn(null, StringDecoder.decode(new byte[] {}, new byte[] {}));
            return;
        }
        // Only events from today's date in the device's default time zone go on. A timestamp from
        // yesterday is logged and dropped.
        if (!isSameDay(eventTimeMillis)) {
            LogUtil.logWarn(null, StringDecoder.decode(new byte[] {}, new byte[] {}));
            return;
        }
        Uri.Builder urlBuilder = Uri.parse(baseUrl).buildUpon();
        urlBuilder.appendQueryParameter(StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {}));
        // This parameter carries the current send time, not eventTimeMillis.
        urlBuilder.appendQueryParameter(StringDecoder.decode(new byte[] {}, new byte[] {}), String.valueOf(System.currentTimeMillis()));
        String finalUrl = urlBuilder.build().toString();
        LogUtil.logInfo(null, StringDecoder.decode(new byte[] {}, new byte[] {}) + finalUrl);
        // The request goes through EventReporter8 directly and is not queued by the switch.
        store.requestData(finalUrl);
    }

    // True when the timestamp falls on today's calendar date
    private boolean isSameDay(long ts) {
        // Calendar.getInstance uses the default time zone and locale, so the result can change if
        // the device time zone changes.
        Calendar tsCalendar = Calendar.getInstance();
        tsCalendar.setTimeInMillis(ts);
        Calendar nowCalendar = Calendar.getInstance();
        return tsCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)
                && tsCalendar.get(6) == nowCalendar.get(6);
    }

    public void reportJson(String key, JSONObject dataJson) {
        try {
            // A non-null dataJson is modified in place, so the caller's object gains the key.
            JSONObject finalData = (dataJson == null) ? new JSONObject() : dataJson;
            finalData.put(StringDecoder.decode(new byte[] {}, new byte[] {}), key);
            dispatch(StringDecoder.decode(new byte[] {}, new byte[] {}), finalData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void reportJsonRaw(String primaryBlob, JSONObject extraBlob) {
        try {
            // Same in-place behaviour as reportJson; only the decoded key under which primaryBlob
            // is stored may differ.
            JSONObject finalData = (extraBlob == null) ? new JSONObject() : extraBlob;
            finalData.put(StringDecoder.decode(new byte[] {}, new byte[] {}), primaryBlob);
            dispatch(StringDecoder.decode(new byte[] {}, new byte[] {}), finalData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void reportWithPendingExtra(String eventName) {
        try {
            JSONObject data = new JSONObject();
            data.put(StringDecoder.decode(new byte[] {}, new byte[] {}), eventName);
            // Consumes a non-empty extra once. For example, after setPendingExtra("a") the next
            // call adds "a" and clears it, and the call after that omits it. An empty string is
            // never added and stays set.
            if (!TextUtils.isEmpty(pendingExtra)) {
                data.put(StringDecoder.decode(new byte[] {}, new byte[] {}), pendingExtra);
                pendingExtra = null;
            }
            dispatch(StringDecoder.decode(new byte[] {}, new byte[] {}), data);
            EventDispatcher.getDefault().dispatch(context, StringDecoder.decode(new byte[] {}, new byte[] {}), data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Consumed once by the next reportWithPendingExtra call
    private static volatile String pendingExtra = null;

    public static void setPendingExtra(String extra) {
        pendingExtra = extra;
    }

    // Queues the event while the switch is enabled, otherwise sends it right away
    public void dispatch(String eventType, JSONObject eventData) {
        // The module is looked up on each call, so a change to the switch affects the very next
        // event.
        SwitchConfig cfgModule = AdModuleRegistry.getModule(SwitchConfig.class);
        if (cfgModule.isEnabled()) {
            enqueue(eventType, eventData);
        } else {
            // With the switch off the event is handed to EventReporter8 straight away and is never
            // stored in pendingEvents.
            store.sendEventAsync(eventType, eventData);
        }
    }

    /**
     * The event is appended in arrival order with no limit and no duplicate check.
     */
    public void enqueue(String eventType, JSONObject eventData) {
        if (pendingEvents == null) {
            pendingEvents = new ArrayList<>();
        }
        pendingEvents.add(new PendingEvent(eventType, eventData));
    }

    public void flushPending(boolean isLocal) {
        // A local flush returns at once. The queue is left intact and EventTracker is not flushed.
        if (isLocal) return;
        if (pendingEvents != null) {
            for (PendingEvent pe : pendingEvents) {
                // Each queued event goes back through dispatch in order, so the switch state at
                // flush time decides where it is routed.
                dispatch(pe.eventName, pe.eventData);
            }
            pendingEvents.clear();
        }
        // Runs even when nothing was queued, so EventTracker is flushed on every non-local call.
        EventTracker.getInstance(context).flush();
    }

    /**
     * Compares source with three decoded names in turn and returns the first matching network. A
     * null or unmatched source gives other, because equals on a string with null is false.
     */
    private UROIAdEnum.ADN parseAdn(String source) {
        if (StringDecoder.decode(new byte[] {}, new byte[] {}).equals(source)) {
            return UROIAdEnum.ADN.bytedance_pangle;
        } else if (StringDecoder.decode(new byte[] {}, new byte[] {}).equals(source)) {
            return UROIAdEnum.ADN.gdt;
        } else if (StringDecoder.decode(new byte[] {}, new byte[] {}).equals(source)) {
            return UROIAdEnum.ADN.baidu;
        }
        return UROIAdEnum.ADN.other;
    }

    public static String appendExtraToJson(String json, String extra1, String extraVal) {
        try {
            JSONObject root = new JSONObject(json);
            // optJSONObject returns null when the key is missing or holds a non-object value. Both
            // cases end with a fresh object stored under the key, replacing any old value.
            JSONObject extraObj = root.optJSONObject(StringDecoder.decode(new byte[] {}, new byte[] {}));
            if (extraObj == null) {
                extraObj = new JSONObject();
                root.put(StringDecoder.decode(new byte[] {}, new byte[] {}), extraObj);
            }
            extraObj.put(StringDecoder.decode(new byte[] {}, new byte[] {}), extra1);
            extraObj.put(StringDecoder.decode(new byte[] {}, new byte[] {}), extraVal);
            return root.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as json being null or not a JSON object, returns the input string
            // unchanged.
            return json;
        }
    }
}
