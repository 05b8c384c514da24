/*
 * Gathers device details and routes analytics events to EventSender, enriching one decoded event
 * name with device, profile, network and day fields before sending. Every public sending method
 * funnels into dispatch, which either queues the event while PrivacyPolicyManager reports isAgreed
 * true or builds the payload and sends it at once. updateState(false) rebuilds deviceId and
 * deviceInfo, then replays and clears the queue through the same path. A JsonStorage of profile
 * fields, always accessed under a lock on the storage object, is merged into enriched payloads and
 * is edited by updateUserProfile, removeKey and resetStorage.
 */
package unnamed;

import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件上报
 */
public class EventReporter5 {
    /**
     * Tag passed to LogUtil when the package version lookup in buildDeviceInfo fails.
     */
    private static final String logTag = StringDecoder.decode(new byte[]{}
    ,new byte[]{});

    /**
     * 设备id
     */
    private String deviceId = null;


    /**
     * 设备信息
     */
    private Map<String, Object> deviceInfo;
    // 存储数据
    private final JsonStorage storage;
    /**
     * Supplies the stored day string that isSameDay compares against; this class only reads it.
     */
    private final PrefsHolder lastDayKey;

    // 上报事件类型
    public interface EventNames {
        /**
         * dispatch does not read these constants; it decodes its own event names inline.
         */
        String
                EVENT_SESSION_START = StringDecoder.decode(new byte[]{}
                ,new byte[]{});
        String
                EVENT_TRACK = StringDecoder.decode(new byte[]{}
                ,new byte[]{});
        String
                EVENT_REPORT = StringDecoder.decode(new byte[]{}
                ,new byte[]{});
    }

    // 内部类
    public class PendingEvent {
        /**
         * Holds the three dispatch arguments of a queued event so updateState can resend them
         * unchanged; listeners are not kept, so a queued reportWithCallback call is replayed with
         * no callbacks.
         */
        public String eventName;
        public String eventType;
        public JSONObject data;

        public PendingEvent(String eventName, String eventType, JSONObject data) {
            this.eventName = eventName;
            this.eventType = eventType;
            this.data = data;
        }
    }

    /**
     * 待定事件
     */
    private List<PendingEvent> pendingEvents;

    /**
     * The list is created on first use; the lock on the list object then serializes adds against
     * the replay loop in updateState.
     */
    private void addPendingEvent(String eventName, String eventType, JSONObject data) {
        if (pendingEvents == null) {
            pendingEvents = new ArrayList<PendingEvent>();
        }

        synchronized (pendingEvents) {
            pendingEvents.add(new PendingEvent(eventName, eventType, data));
        }
    }

    private SimpleDateFormat dateFormat;

    /**
     * Returns true when no day has been stored yet; otherwise formats the current time with the
     * lazily built formatter and compares the text, so the result follows the default locale and
     * the decoded pattern.
     */
    private boolean isSameDay(long currentTimeMillis) {
        String lastDay = lastDayKey.getValue();

        if (TextUtils.isEmpty(lastDay)) {
            return true;
        }

        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat(StringDecoder.decode(new byte[]{}
            ,new byte[]{}), Locale.getDefault());
        }

        return lastDay.equals(dateFormat.format(currentTimeMillis));

    }

    /**
     * 发送事件
     */
    private void sendEvent(String eventName, String eventType, JSONObject data) {
        // Always passes null listeners, so events sent this way get no success or error callback.
        dispatch(eventName, eventType, data, null, null);
    }

    /**
     * 获取单例
     */
    public static EventReporter5 getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * The holder is initialized on the first getInstance call, and JVM class initialization
     * creates INSTANCE exactly once.
     */
    public static class InstanceHolder {
        private static final EventReporter5 INSTANCE = new EventReporter5();

        private InstanceHolder() {}

        public static EventReporter5 getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 获取设备信息
     */
    private Map<String, Object> buildDeviceInfo() {
        // Keys are decoded strings; a later put with the same key replaces the earlier value.
        Map<String, Object> params = new HashMap<String, Object>();

        params.put(StringDecoder.decode(new byte[]{}
        ,new byte[]{}), StringDecoder.decode(new byte[]{}
        ,new byte[]{}));

        // If the SwitchConfig lookup or its getters throw, channel and SDK version are left out
        // and the rest of the map is still built.
        try {
            SwitchConfig deviceSwitches = AdModuleRegistry.getModule(SwitchConfig.class);
            params.put(StringDecoder.decode(new byte[]{}
            ,new byte[]{}), deviceSwitches.getChannel());
            params.put(StringDecoder.decode(new byte[]{}
            ,new byte[]{}), deviceSwitches.getSDKVersionCode());
        }catch (Exception e){
            // ignore
        }

        // Build.VERSION.RELEASE is null-checked so the entry always has a value.
        params.put(StringDecoder.decode(new byte[]{}
        ,new byte[]{}), Build.VERSION.RELEASE != null
                ? Build.VERSION.RELEASE
                : StringDecoder.decode(new byte[]{}
                ,new byte[]{}));
        params.put(StringDecoder.decode(new byte[]{}
        ,new byte[]{}), ReportUtils.getNormalizedManufacturer());

        String model = Build.MODEL;

        // A null or empty model gets a decoded fallback; otherwise surrounding whitespace is
        // trimmed.
        if (TextUtils.isEmpty(model)) {
            params.put(StringDecoder.decode(new byte[]{}
            ,new byte[]{}), StringDecoder.decode(new byte[]{}
            ,new byte[]{}));
        } else {
            params.put(StringDecoder.decode(new byte[]{}
            ,new byte[]{}), model.trim());
        }

        // A failed package lookup is logged and the version entry is simply omitted.
        try {
            params.put(StringDecoder.decode(new byte[]{}
            ,new byte[]{}), SdkCore.getAppContext()
                    .getPackageManager().getPackageInfo(SdkCore.getAppContext()
                            .getPackageName(), 0).versionName);
        } catch (Exception e) {
            LogUtil.logError(logTag, StringDecoder.decode(new byte[]{}
            ,new byte[]{}));
            LogUtil.logThrowable(logTag, e);
        }

        // These DisplayMetrics sizes are the fallback; on API 17 and later getRealSize replaces
        // them with the full display size.
        DisplayMetrics metrics = SdkCore.getAppContext()
                .getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        try {
            Display display = ((WindowManager) SdkCore
                    .getAppContext().getSystemService(StringDecoder.decode(new byte[]{}
            ,new byte[]{}))).getDefaultDisplay();
            int rotation = display.getRotation();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Point point = new Point();
                display.getRealSize(point);
                width = point.x;
                height = point.y;
            }

            // Both entries are chosen by ReportUtils from the rotation together with width and
            // height.
            params.put(StringDecoder.decode(new byte[]{9,66,91,66,80,82,93,105,68,89,83,89,89}
            ,new byte[]{}), ReportUtils.pickIfNotZeroOrTwo(rotation, width, height));
            params.put(StringDecoder.decode(new byte[]{9,66,91,66,80,82,93,105,91,85,94,74,89,76}
            ,new byte[]{}), ReportUtils.pickIfZeroOrTwo(rotation, width, height));
        } catch (Exception ex) {
            // If the window service or display calls throw, the DisplayMetrics sizes are stored
            // under these keys instead.
            params.put(StringDecoder.decode(new byte[]{}
            ,new byte[]{}), width);
            params.put(StringDecoder.decode(new byte[]{}
            ,new byte[]{}), height);
        }

        // A missing or empty device id leaves its key out of the map rather than storing an empty
        // value.
        if (!TextUtils.isEmpty(deviceId)) {
            params.put(StringDecoder.decode(new byte[]{}
            ,new byte[]{}), deviceId);
        }

        // Read-only; dispatch copies it into a fresh JSONObject per event, so per-event fields
        // never change it.
        return Collections.unmodifiableMap(params);
    }

    /**
     * 发送调度
     */
    private void dispatch(String eventName,
                          String eventType, JSONObject data,
                          RequestCallbacks.Listener<JSONObject> successListener,
                          RequestCallbacks.ErrorListener errorListener) {
        // When isAgreed returns true nothing is built or sent; the event waits until
        // updateState(false) replays it.
        if (PrivacyPolicyManager.getInstance().isAgreed()) {
            // 暂存事件，待 updateState 时再发送
            addPendingEvent(eventName, eventType, data);
            return;
        }

        try {
            // Only this name takes the enriched path, which relies on deviceInfo having been built
            // by the constructor or updateState.
            if (StringDecoder.decode(new byte[]{}
            ,new byte[]{}).equals(eventName)) {
                JSONObject eventInfo = new JSONObject(deviceInfo);

                synchronized (storage) {
                    // Fields are copied in order: device info, then stored profile under the
                    // storage lock, then the caller's data.
                    ReportUtils.copyJson(storage.load(), eventInfo);
                }

                ReportUtils.copyJson(data, eventInfo);

                String networkType = NetworkTypeHelper.getNetworkTypeName(SdkCore.getAppContext());
                // Stores both a flag for whether the network type equals one decoded name and the
                // type name itself.
                eventInfo.put(StringDecoder.decode(new byte[]{}
                ,new byte[]{}), networkType.equals(StringDecoder.decode(new byte[]{}
                ,new byte[]{})));
                eventInfo.put(StringDecoder.decode(new byte[]{}
                ,new byte[]{}), networkType);
                long currentTimeMillis = System.currentTimeMillis();
                // Adds whether the current time falls on the stored day, as decided by isSameDay.
                eventInfo.put(StringDecoder.decode(new byte[]{}
                ,new byte[]{}), isSameDay(currentTimeMillis));

                // When the payload has one decoded key and deviceInfo has another, a field is set
                // from deviceInfo.
                if (eventInfo.has(StringDecoder.decode(new byte[]{}
                ,new byte[]{})) && deviceInfo.containsKey(StringDecoder.decode(new byte[]{}
                ,new byte[]{}))) {
                    eventInfo.put(StringDecoder.decode(new byte[]{}
                    ,new byte[]{}), deviceInfo.get(StringDecoder.decode(new byte[]{}
                    ,new byte[]{})));
                }

                EventSender.getInstance().sendEvent(eventType, eventInfo);
            } else {
                // Other names get only the caller's data in a fresh object; a name matching
                // neither branch is dropped without notice.
                JSONObject payload = new JSONObject();
                ReportUtils.copyJson(data, payload);
                if (StringDecoder.decode(new byte[]{}
                ,new byte[]{}).equals(eventName)) {
                    EventSender.getInstance().report(payload, successListener, errorListener);
                } else if (StringDecoder.decode(new byte[]{}
                ,new byte[]{}).equals(eventName)) {
                    EventSender.getInstance().track(payload, successListener, errorListener);
                }
            }
        } catch (JSONException e) {
            // A JSON error is printed and that event is not sent.
            e.printStackTrace();
        }
    }

    /**
     * 使用回调上报
     */
    public void reportWithCallback(JSONObject data,
                                   RequestCallbacks.Listener<JSONObject> successListener,
                                   RequestCallbacks.ErrorListener errorListener) {
        // The only public path that forwards listeners, and only when the event is sent
        // immediately rather than queued.
        dispatch(StringDecoder.decode(new byte[]{}
        ,new byte[]{}), null, data, successListener, errorListener);
    }

    /**
     * 上报
     */
    public void report(JSONObject params) {
        sendEvent(StringDecoder.decode(new byte[]{}
        ,new byte[]{}), null, params);
    }

    /**
     * 更新状态
     * @param shouldPause 是否应该暂停
     */
    public void updateState(boolean shouldPause) {
        // Passing true does nothing; false refreshes device data and flushes the queue.
        if (!shouldPause) {
            deviceId = DeviceInfo2.getSecureDeviceId(SdkCore.getAppContext());
            deviceInfo = buildDeviceInfo();

            if (pendingEvents != null) {
                // Replays each queued event under the list lock, then clears the list.
                synchronized (pendingEvents) {
                    for (PendingEvent event : pendingEvents) {
                        sendEvent(event.eventName, event.eventType, event.data);
                    }

                    pendingEvents.clear();
                }
            }
        }
    }

    /**
     * 更新用户简档
     */
    public void updateUserProfile(JSONObject userPersonal) {
        // A null profile is ignored, leaving storage untouched.
        if (userPersonal == null) {
            return;
        }

        // Load, merge and save happen under one lock so dispatch and other edits never see a
        // half-written profile.
        synchronized (storage) {
            JSONObject profile = storage.load();
            ReportUtils.mergeJson(userPersonal, profile);
            storage.save(profile);
        }
    }

    /**
     * 重置存储
     */
    public void resetStorage() {
        synchronized (storage) {
            storage.save(new JSONObject());
        }
    }

    /**
     * 删除键
     */
    public void removeKey(String key) {
        synchronized (storage) {
            JSONObject storageData = storage.load();
            // Removing an absent key leaves the data unchanged, but it is still saved.
            storageData.remove(key);
            storage.save(storageData);
        }
    }

    /**
     * 跟踪事件
     * @param eventId 事件id
     */
    public void trackEvent(String eventId) {
        sendEvent(StringDecoder.decode(new byte[]{}
        ,new byte[]{}), eventId, new JSONObject());
    }

    /**
     * 跟踪事件与数据
     * @param eventId 事件id
     */
    public void trackEventWithData(String eventId, JSONObject params) {
        sendEvent(StringDecoder.decode(new byte[]{}
        ,new byte[]{}), eventId, params);
    }

    /**
     * 获取存储信息
     */
    public JSONObject getStorage() {
        // Reads under the same lock that the storage writers use.
        synchronized (storage) {
            return storage.load();
        }
    }

    /**
     * 事件报告仪
     */
    private EventReporter5() {
        // Device data is gathered here only when isAgreed returns false; otherwise deviceInfo
        // stays null until updateState(false).
        if (!PrivacyPolicyManager.getInstance().isAgreed()) {
            // 初始化设备数据
            deviceId = DeviceInfo2.getSecureDeviceId(SdkCore.getAppContext());
            deviceInfo = buildDeviceInfo();

        }

        // The final fields are assigned after buildDeviceInfo, which does not use them.
        storage = new JsonStorage();
        lastDayKey = new PrefsHolder();
    }
}
