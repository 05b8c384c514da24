/*
 * Builds analytics events for ad loading, showing, clicking, bidding and request handling, and
 * sends them through one lazily created instance. Each public report method fills a JSONObject
 * from an AdPositionInfo, a RequestState or plain arguments, usually with the shared helpers
 * putCommonFields, putBaseFields, putOptionalFields and putLimitFields. It then merges the
 * position's extra JSON with putExtraInfo and hands the object to dispatchEvent or dispatchSimple.
 * Both dispatch paths go through buildEvent, which combines a device snapshot taken once at
 * construction with network, city and time fields read per event before EventReporter7 records the
 * result. JSON errors are printed or swallowed, so a failing field never throws to callers.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.blankj.utilcode.util.JsonUtils;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.base.beans.UserInfo;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsReporter {
    /**
     * Tag for the debug logs written by buildEvent and reportAdFailEvent and for the info log in
     * reportAdFailEvent's group-key branch. It is public and non-final, so any code can reassign
     * it and change where those logs appear.
     */
    public static String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Known result codes, each mapped to the message or messages that isCodeMatched accepts for
     * it. The map is filled once in the static block and only read afterwards. An empty
     * description accepts any message. A description that holds the separator string checked in
     * isCodeMatched is split into several accepted messages.
     */
    private static final Map<Integer, String> codeMessages;

    static {
        // A plain HashMap is enough here because the map is written only during class
        // initialization, and the JVM completes that before any other thread can use the class.
        codeMessages = new HashMap<>();
        codeMessages.put(310001, StringDecoder.decode(new byte[]{}, new byte[]{}));
        codeMessages.put(40021, StringDecoder.decode(new byte[]{}, new byte[]{}));
        codeMessages.put(40006, StringDecoder.decode(new byte[]{}, new byte[]{}));
        codeMessages.put(40004, StringDecoder.decode(new byte[]{}, new byte[]{}));
        codeMessages.put(40003, StringDecoder.decode(new byte[]{}, new byte[]{}));
        codeMessages.put(20001, StringDecoder.decode(new byte[]{}, new byte[]{}));
        codeMessages.put(6000, StringDecoder.decode(new byte[]{}, new byte[]{}));
        codeMessages.put(5004, StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Code 200 gets an empty description, so isCodeMatched returns true for 200 whatever the
        // message is. The eight other codes above need a message equal to their description, or to
        // one part of it.
        codeMessages.put(200, "");
    }

    /**
     * Device and app snapshot built once by buildDeviceInfo when the singleton is constructed. It
     * is unmodifiable and is copied into every event by buildEvent, so later changes such as a
     * screen rotation or an app update are not reflected for the life of the instance.
     */
    private final Map<String, Object> baseParams;

    /**
     * Private, so the only instance comes from InstanceHolder. The device snapshot is taken here,
     * which means SdkCore.getAppContext() must already return a usable context the first time any
     * report method reaches getInstance.
     */
    private AnalyticsReporter() {
        baseParams = buildDeviceInfo();
    }

    /**
     * Produces the payload that is actually recorded, in a fixed order. A fresh JSONObject is
     * seeded from baseParams, then gets the network type, the user's current city and a timestamp,
     * then the caller's fields, and finally three fields that are always written last. Because the
     * JSONObject constructor copies the map entries, the puts below never change baseParams. The
     * reportKey only decides what the debug log shows.
     */
    private JSONObject buildEvent(String reportKey, JSONObject eventFields) throws JSONException {
        JSONObject params = new JSONObject(baseParams);
        // The network type is read for every event rather than cached, because it can change
        // between events. The same value is written again after the copy below.
        String networkType = NetworkTypeHelper.getNetworkTypeName(SdkCore.getAppContext());
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), networkType);
        // currentCity stays null when there is no user info. Android's JSONObject.put with a null
        // value removes the key, so the event then has no city field at all.
        String currentCity = null;
        // Unlike putCommonFields, this line does not check the registry result for null, so a
        // UserService must be registered before any event is dispatched.
        UserInfo userInfo = AdModuleRegistry.getModule(UserService.class).getUserInfo();
        if (userInfo != null) {
            currentCity = userInfo.getCurrentCity();
        }
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), currentCity);
        // Timestamp.toString gives local time as year-month-day hours:minutes:seconds followed by
        // fractional seconds with trailing zeros trimmed. For example, a time with 120 ms ends in
        // ".12".
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), new Timestamp(System.currentTimeMillis()).toString());

        // copy the event's own fields over the common ones
        ReportUtils.copyJson(eventFields, params);
        // These three puts come after the copy, so they overwrite any caller field with the same
        // key. The first stores a boolean: whether the network type equals one particular name.
        // The last always stores true.
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), networkType.equals(StringDecoder.decode(new byte[]{}, new byte[]{})));
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), networkType);
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
        // When SdkCore reports debug enabled, event keys that start with a certain prefix log only
        // the caller's own fields, and all other keys log the full merged payload.
        // JsonUtils.formatJson pretty-prints the logged JSON.
        if (SdkCore.isDebugEnabled()) {
            JSONObject log = new JSONObject();
            if (reportKey.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                log.put(reportKey, eventFields);
            } else {
                log.put(reportKey, params);
            }
            LogUtil.logDebug(logTag, JsonUtils.formatJson(log.toString()));
        }
        return params;
    }

    /**
     * Writes the ad-position fields shared by every position-based event. It is used directly by
     * reportDetail, reportTimingEvent and reportExposure, and indirectly through putBaseFields. A
     * JSONException is printed and ends the method early, so fields written before it stay in
     * params and later ones are missing. The caller still goes on to dispatch.
     */
    private static void putCommonFields(AdPositionInfo adPositionInfo, JSONObject params) {
        try {
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getAdPositionId());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getSourceId());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getSourceType());
            String parentSourceId = adPositionInfo.getParentSourceId();
            // When no parent source is set, the source's own id and name fill the parent slots, so
            // receivers always get a parent pair. For example, an empty parent id and source id S
            // puts S under both the source-id key and the parent-id key.
            if (TextUtils.isEmpty(parentSourceId)) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getSourceId());
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getSourceName());
            } else {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), parentSourceId);
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getParentSourceName());
            }
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getSourceName());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getSessionId());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getAdStyle());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getPriority());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getWeight());
            // The strategy code and product id come from global configuration, not from
            // adPositionInfo, so they reflect the configuration at the moment of reporting.
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ConfigManager.getInstance().getStrategyCode());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), SdkCore.getAppConfig().getProductId());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getAdCategory());
            // The trace id and group id are added only when non-empty, so these keys are absent
            // rather than blank.
            if (!TextUtils.isEmpty(adPositionInfo.getTraceId())) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getTraceId());
            }
            if (!TextUtils.isEmpty(adPositionInfo.getGroupId())) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getGroupId());
            }
            // The IP and city are included only when a UserService is registered and has user
            // info. Either value can still be null, and put then drops that key.
            UserService userService = AdModuleRegistry.getModule(UserService.class);
            if (userService != null) {
                UserInfo userInfo = userService.getUserInfo();
                if (userInfo != null) {
                    String currentIp = userInfo.getCurrentIp();
                    String currentCity = userInfo.getCurrentCity();
                    params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), currentIp);
                    params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), currentCity);
                }
            }
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getReportSequence());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a cache event: the full base field set plus extra value, strategy time and cache
     * time. A null position is ignored. The extras are merged last, so keys from getExtraJson
     * replace any values written here under the same name.
     */
    public static void reportCacheEvent(AdPositionInfo adPositionInfo) {
        if (adPositionInfo == null) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            putBaseFields(adPositionInfo, params);
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getExtraValue());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getStgTime());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getCacheTime());
            putExtraInfo(params, adPositionInfo);
            getInstance().dispatchEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same base fields as the cache event plus request id, ad type, local-strategy reason and show
     * elapsed time. The module key is skipped when null rather than written.
     */
    public static void reportFillEvent(AdPositionInfo adPositionInfo) {
        if (adPositionInfo == null) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            putBaseFields(adPositionInfo, params);
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getRequestId());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getAdType());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getExtraValue());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getStgTime());
            if (adPositionInfo.getModuleKey() != null) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getModuleKey());
            }
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getUseLocalStgReason());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getShowElapsed());
            putExtraInfo(params, adPositionInfo);
            getInstance().dispatchEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a short event with only source id, alias, strategy code and product id, without the
     * common or base fields. The position is read without a null check, so callers must pass a
     * non-null one. The extras and the dispatch run outside the try, so a JSON failure still sends
     * whatever was filled.
     */
    public static void reportBrief(AdPositionInfo adPositionInfo) {
        JSONObject params = new JSONObject();
        try {
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getSourceId());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getAdPosAlias());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ConfigManager.getInstance().getStrategyCode());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), SdkCore.getAppConfig().getProductId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        putExtraInfo(params, adPositionInfo);
        getInstance().dispatchEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), params);
    }

    /**
     * Collects OS version, manufacturer, brand, model, app version, screen size, the value from
     * DeviceInfo2.getSecureDeviceId and the app key into an unmodifiable map. Several values are
     * stored under two keys each. Each step that can fail is guarded so the map is still returned:
     * a failed package lookup drops the version keys, and a failed display lookup falls back to
     * DisplayMetrics sizes.
     */
    private Map<String, Object> buildDeviceInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        info.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        String versionKey = StringDecoder.decode(new byte[]{}, new byte[]{});
        String androidVersion = Build.VERSION.RELEASE;
        // A null release string is replaced by a fixed fallback, so both version keys are always
        // present.
        info.put(versionKey, androidVersion == null ? StringDecoder.decode(new byte[]{}, new byte[]{}) : androidVersion);
        info.put(StringDecoder.decode(new byte[]{}, new byte[]{}), androidVersion == null ? StringDecoder.decode(new byte[]{}, new byte[]{}) : androidVersion);
        info.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ReportUtils.getNormalizedManufacturer());
        info.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ReportUtils.getNormalizedManufacturer());
        info.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Build.BRAND);

        // A null or empty model stores a fallback string under both keys. Otherwise the model is
        // stored with surrounding whitespace trimmed.
        String model = Build.MODEL;
        if (TextUtils.isEmpty(model)) {
            info.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            info.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            info.put(StringDecoder.decode(new byte[]{}, new byte[]{}), model.trim());
            info.put(StringDecoder.decode(new byte[]{}, new byte[]{}), model.trim());
        }

        try {
            // Flag 0 asks for basic package data only. If the lookup throws, for example
            // NameNotFoundException, all three app-version keys are left out and the rest of the
            // map is still built.
            PackageInfo pkgInfo = SdkCore.getAppContext().getPackageManager().getPackageInfo(SdkCore.getAppContext().getPackageName(), 0);
            info.put(StringDecoder.decode(new byte[]{}, new byte[]{}), pkgInfo.versionName);
            info.put(StringDecoder.decode(new byte[]{}, new byte[]{}), pkgInfo.versionCode);
            info.put(StringDecoder.decode(new byte[]{}, new byte[]{}), pkgInfo.versionName);
        } catch (Exception ignored) {
        }

        // The DisplayMetrics sizes are the starting values. On API levels below 17, and in the
        // catch below when the failure comes before getRealSize, they are what gets reported.
        DisplayMetrics dm = SdkCore.getAppContext().getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        try {
            Display display = ((WindowManager) SdkCore.getAppContext().getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}))).getDefaultDisplay();
            int rotation = display.getRotation();

            // On API 17 and later, getRealSize replaces them with the full physical display size.
            // This can be larger than the DisplayMetrics values, which may leave out system
            // decoration areas.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Point size = new Point();
                display.getRealSize(size);
                width = size.x;
                height = size.y;
            }
            // rotation is a Surface constant, where 0 and 2 are the natural orientation and its
            // 180-degree turn. pickIfNotZeroOrTwo and pickIfZeroOrTwo get identical arguments, and
            // their two results fill two pairs of keys.
            info.put(StringDecoder.decode(new byte[]{9, 66, 91, 66, 80, 82, 93, 105, 68, 89, 83, 89, 89}, new byte[]{}), ReportUtils.pickIfNotZeroOrTwo(rotation, width, height));
            info.put(StringDecoder.decode(new byte[]{9, 66, 91, 66, 80, 82, 93, 105, 91, 85, 94, 74, 89, 76}, new byte[]{}), ReportUtils.pickIfZeroOrTwo(rotation, width, height));
            info.put(StringDecoder.decode(new byte[]{85, 92, 103, 67, 86, 69, 86, 83, 93, 111, 64, 68, 85, 76, 88}, new byte[]{}), ReportUtils.pickIfNotZeroOrTwo(rotation, width, height));
            info.put(StringDecoder.decode(new byte[]{85, 92, 103, 67, 86, 69, 86, 83, 93, 111, 95, 72, 88, 95, 88, 65}, new byte[]{}), ReportUtils.pickIfZeroOrTwo(rotation, width, height));
        } catch (Exception e) {
            info.put(StringDecoder.decode(new byte[]{}, new byte[]{}), width);
            info.put(StringDecoder.decode(new byte[]{}, new byte[]{}), height);
            info.put(StringDecoder.decode(new byte[]{}, new byte[]{}), width);
            info.put(StringDecoder.decode(new byte[]{}, new byte[]{}), height);
        }
        // The device id is stored only when non-empty, under two keys, so an unavailable id leaves
        // both keys absent.
        String androidId = DeviceInfo2.getSecureDeviceId(SdkCore.getAppContext());
        if (!TextUtils.isEmpty(androidId)) {
            info.put(StringDecoder.decode(new byte[]{}, new byte[]{}), androidId);
            info.put(StringDecoder.decode(new byte[]{}, new byte[]{}), androidId);
        }
        info.put(StringDecoder.decode(new byte[]{}, new byte[]{}), SdkCore.getAppKey());

        // A fixed integer and three fixed strings complete the snapshot. They never vary between
        // events.
        info.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 30013);
        info.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        info.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        info.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Wrapping the map in unmodifiableMap keeps the shared snapshot from being changed through
        // baseParams.
        return Collections.unmodifiableMap(info);
    }

    /**
     * Every report method goes through this. The first call triggers InstanceHolder's class
     * initialization and therefore builds the device snapshot.
     */
    private static AnalyticsReporter getInstance() {
        return AnalyticsReporter.InstanceHolder.getInstance();
    }

    /**
     * Reports a request-level event from a RequestState. It uses dispatchSimple, so the event is
     * never forwarded to EventDispatcher. A depth of 2 counts as primary, and primary events skip
     * both the ready flag and the version-specific block.
     */
    public static void reportRequestEvent(RequestState state) {
        JSONObject params = new JSONObject();
        try {
            int version = state.getVersion();
            // Example: depth 2 with version 4 writes only the request fields, age, body when
            // present, and version. Depth 1 with version 4 adds the ready flag, the formatted
            // attempts code, rate and index, plus detail and flag text when non-empty. Depth 1
            // with version 3 adds only the ready flag.
            boolean isPrimary = (state.getDepth() == 2);
            putRequestFields(state, params);
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), state.getAge());
            if (!isPrimary) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), state.isReady());
            }
            if (!isPrimary && (version == 2 || version == 4)) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), state.formatCode(state.getAttempts()));
                if (!TextUtils.isEmpty(state.getDetail())) {
                    params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), state.getDetail());
                }
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), state.getRate());
                if (!TextUtils.isEmpty(state.getFlagText())) {
                    params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), state.getFlagText());
                }
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), state.getIndex());
            }
            if (!TextUtils.isEmpty(state.getBody())) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), state.getBody());
            }
            // The version is written last and unconditionally, even for depths and versions that
            // skip the blocks above.
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The dispatch sits outside the try, so a JSON failure partway through still sends the
        // fields already added.
        getInstance().dispatchSimple(StringDecoder.decode(new byte[]{}, new byte[]{}), params);
    }

    /**
     * Returns the value of DeviceIdProvider.getDeviceId() directly, with no caching in this class.
     */
    public static String getVersion() {
        return DeviceIdProvider.getDeviceId();
    }

    /**
     * Reports the outcome of a load attempt with a code and message. Code 200 selects one event
     * name and any other code selects a second, so one payload layout serves both success and
     * failure. A null position is ignored. A null state only skips the path and flag-value fields.
     */
    public static void reportErrorEvent(AdPositionInfo adPositionInfo, RequestState state, int code, String message) {
        if (adPositionInfo == null) {
            return;
        }
        JSONObject eventJson = new JSONObject();
        try {
            putBaseFields(adPositionInfo, eventJson);
            eventJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), code);
            eventJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), message);
            if (!TextUtils.isEmpty(adPositionInfo.getRequestTypeKey())) {
                eventJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getRequestTypeKey());
            }
            eventJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getPlacementId());
            eventJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getRequestScene());
            eventJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getExtraValue());
            eventJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getStgTime());
            if (adPositionInfo.getModuleKey() != null) {
                eventJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getModuleKey());
            }
            eventJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getElapsedMessage());
            // -1.0 is the unset value for the raw eCPM, and a start time counts only when
            // positive. Unset values are therefore left out instead of being sent as sentinels.
            if (adPositionInfo.getEcpmRawValue() != -1.0) {
                eventJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getEcpmRawValue());
            }
            long startTime = adPositionInfo.getStartTime();
            if (startTime > 0L) {
                eventJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), startTime);
            }
            eventJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getAdFlag());
            if (!TextUtils.isEmpty(adPositionInfo.getCacheTimeTag())) {
                eventJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getCacheTimeTag());
            }
            if (state != null) {
                if (!TextUtils.isEmpty(state.getPath())) {
                    eventJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), state.getPath());
                }
                if (state.getFlagValue() != null) {
                    eventJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), state.getFlagValue());
                }
            }

            eventJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getShowLimit());
            eventJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getShowValue());
            if (adPositionInfo.getLoadLimit() != null) {
                eventJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getLoadLimit());
            }
            if (adPositionInfo.getEcpmBid() != null) {
                eventJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getEcpmBid());
            }
            // Two flags from DeviceInfo2 and one from NetworkUtils2 are read fresh for each error
            // event instead of being taken from the device snapshot.
            eventJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo2.isFirstSecureFlagEnabled(SdkCore.getAppContext()));
            eventJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo2.isSecondSecureFlagEnabled(SdkCore.getAppContext()));
            eventJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), NetworkUtils2.hasMatchingInterface());
            if (adPositionInfo.getEcpmDouble() != null) {
                eventJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getEcpmDouble());
            }
            // Here the extras are merged before putOptionalFields, so optional fields written
            // afterwards replace extra keys with the same name. Most other methods merge the
            // extras last.
            putExtraInfo(eventJson, adPositionInfo);
            putOptionalFields(eventJson, adPositionInfo, true);
            // Only code 200 is routed to the first event name. isCodeMatched also treats 200 as
            // matching any message.
            if (code == 200) {
                getInstance().dispatchEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), eventJson);
            } else {
                getInstance().dispatchEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), eventJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * No try is needed because putBaseFields catches its own JSON errors. The event carries only
     * the base fields and the extras.
     */
    public static void reportShowEvent(AdPositionInfo adPositionInfo) {
        if (adPositionInfo == null) {
            return;
        }
        JSONObject params = new JSONObject();
        putBaseFields(adPositionInfo, params);
        putExtraInfo(params, adPositionInfo);
        getInstance().dispatchEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), params);
    }

    /**
     * Builds a detail event on putCommonFields rather than putBaseFields, so the base set's scene,
     * crowd and eCPM fields are present only where this method adds them itself. There is no null
     * guard, so the position must be non-null. The extras and the dispatch run after the catch, so
     * the event is still sent if a put fails.
     */
    public static void reportDetail(AdPositionInfo adPositionInfo) {
        JSONObject params = new JSONObject();
        try {
            putCommonFields(adPositionInfo, params);
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getEcpmLimit());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getSceneName());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getEcpmScaleRaw());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getEcpmShowValue2());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getEcpmShowValue2());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getRateLevel());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getExtraValue());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getStgTime());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getCacheTime());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getAdPosAlias());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getShowTag());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getCachedTag());
            putLimitFields(params, adPositionInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        putExtraInfo(params, adPositionInfo);
        getInstance().dispatchEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), params);
    }

    /**
     * Adds request id, ad type, extra value, strategy time and page id to the base fields. A JSON
     * failure in these puts skips both the extras and the dispatch.
     */
    public static void reportClickEvent(AdPositionInfo adPositionInfo) {
        if (adPositionInfo == null) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            putBaseFields(adPositionInfo, params);
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getRequestId());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getAdType());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getExtraValue());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getStgTime());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getPageId());

            putExtraInfo(params, adPositionInfo);
            getInstance().dispatchEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies limit settings from a PositionConfigBean onto the position instead of reporting
     * anything; putLimitFields and reportTimingEvent read them later. A non-empty limit strategy
     * sets limit type 7. An empty one resets the type to 0 but leaves any earlier strategy string
     * in place. The ad-id and platform lists replace earlier values only when non-empty. The bean
     * must be non-null.
     */
    public static void applyLimitConfig(AdPositionInfo adPositionInfo, PositionConfigBean bean) {
        if (!TextUtils.isEmpty(bean.getLimitStg())) {
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + bean.getLimitStg());
            adPositionInfo.setLimitStg(bean.getLimitStg());
            adPositionInfo.setLimitType(7);
        } else {
            adPositionInfo.setLimitType(0);
        }
        if (bean.getLimitAdId() != null && bean.getLimitAdId().size() > 0) {
            // The lists are turned into JSON text with fastjson only for the debug log, so that
            // conversion is skipped when debug is off.
            if (SdkCore.isDebugEnabled()) {
                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + JSON.toJSONString(bean.getLimitAdId()));
            }
            adPositionInfo.setLimitAdIds(bean.getLimitAdId());
        }
        if (bean.getLimitPlatform() != null && bean.getLimitPlatform().size() > 0) {
            if (SdkCore.isDebugEnabled()) {
                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + JSON.toJSONString(bean.getLimitPlatform()));
            }
            adPositionInfo.setLimitPlatforms(bean.getLimitPlatform());
        }
    }

    /**
     * Public entry point for callers that already have a payload. It goes through dispatchSimple,
     * so the payload gets the common fields but is never forwarded to EventDispatcher.
     */
    public static void sendEvent(String eventName, JSONObject params) {
        getInstance().dispatchSimple(eventName, params);
    }

    /**
     * Merges the position's free-form extra JSON into params when present. Callers mostly invoke
     * it after their own puts, so an extra key with the same name as a reported field replaces
     * that field. The position must be non-null.
     */
    private static void putExtraInfo(JSONObject params, AdPositionInfo adPositionInfo) {
        if (adPositionInfo.getExtraJson() != null) {
            ReportUtils.copyJson(adPositionInfo.getExtraJson(), params);
        }
    }

    /**
     * Reports a bidding and timing event with three durations supplied by the caller. It assembles
     * many fields itself instead of calling putBaseFields, and adds the bid details. There is no
     * null guard on the position.
     */
    public static void reportTimingEvent(AdPositionInfo adPositionInfo, long firstCost, long secondCost, long thirdCost) {
        JSONObject params = new JSONObject();
        try {
            putCommonFields(adPositionInfo, params);
            // The optional fields go in right after the common ones, so later puts in this method
            // overwrite any optional key they share.
            putOptionalFields(params, adPositionInfo, true);
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getSceneKey());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getAdKey());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getEcpmLimit());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getSceneName());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getCrowdName());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getSourceCategory());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getModuleId());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getReqName());
            int biddingType = adPositionInfo.getBidType();
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), biddingType);
            // A bid type of 0 forces the next two values to 0; any other type reports the
            // position's crowd level and max show. For example, bid type 0 with crowd level 3
            // still sends 0.
            if (biddingType == 0) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
            } else {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getCrowdLevel());
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getMaxShow());
            }
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getRequestId());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getAdType());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getGroupKeyRaw());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getPriorityLevel());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getLoadTime());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), firstCost);
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), secondCost);
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), thirdCost);
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getAdPosAlias());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getAdFlag());
            if (!TextUtils.isEmpty(adPositionInfo.getCacheTimeTag())) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getCacheTimeTag());
            }
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getEcpmWin());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getLossPrice());
            // -1.0 marks an unset floor or second price, and a bid time counts only when positive.
            // These keys are omitted when unset.
            if (adPositionInfo.getEcpmFloor() != -1.0) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getEcpmFloor());
            }
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getBidFlag());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getBidLevel());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getBidSource());
            if (adPositionInfo.getSecondPrice() != -1.0) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getSecondPrice());
            }
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getBidResult());
            if (adPositionInfo.getBidTime() > 0L) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getBidTime());
            }
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getBidCount());
            if (!TextUtils.isEmpty(adPositionInfo.getLimitStg())) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getLimitStg());
            }
            // The non-empty checks keep empty lists out of the payload, so a missing key means no
            // limit was configured.
            if (adPositionInfo.getLimitAdIds() != null && adPositionInfo.getLimitAdIds().size() > 0) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getLimitAdIds());
            }
            if (adPositionInfo.getLimitPlatforms() != null && adPositionInfo.getLimitPlatforms().size() > 0) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getLimitPlatforms());
            }
            if (!TextUtils.isEmpty(adPositionInfo.getBidToken())) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getBidToken());
            }
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getBidMode());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getStrategyTag());
            if (!TextUtils.isEmpty(adPositionInfo.getExtraMapString())) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getExtraMapString());
            }
            if (!TextUtils.isEmpty(adPositionInfo.getSdkName())) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getSdkName());
            }
            if (adPositionInfo.getBidExtra() != null) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getBidExtra());
            }
            if (adPositionInfo.getEcpmDouble() != null) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getEcpmDouble());
            }
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getBidStatus());
            if (adPositionInfo.getBidExtra() != null) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getBidExtra());
            }
            putLimitFields(params, adPositionInfo);
            putExtraInfo(params, adPositionInfo);
            getInstance().dispatchEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same layout as reportCacheEvent plus the caller's integer status.
     */
    public static void reportStatus(AdPositionInfo adPositionInfo, int status) {
        if (adPositionInfo == null) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            putBaseFields(adPositionInfo, params);
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getExtraValue());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getStgTime());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getCacheTime());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), status);
            putExtraInfo(params, adPositionInfo);
            getInstance().dispatchEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Serializes the bean with fastjson using a ClassSerializer for its runtime class, then parses
     * that text into an org.json object for dispatch. A parse failure is printed and no event is
     * sent. A null bean fails at getClass before anything is sent.
     */
    public static void reportObject(ReportBean reportBean) {
        String json = JSON.toJSONString(reportBean, new ClassSerializer(reportBean.getClass()), new SerializerFeature[0]);
        try {
            JSONObject params = new JSONObject(json);
            getInstance().dispatchEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds request id, ad type, extra value, strategy time and page id, plus the load limit when
     * non-null.
     */
    public static void reportLoadEvent(AdPositionInfo adPositionInfo) {
        if (adPositionInfo == null) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            putBaseFields(adPositionInfo, params);
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getRequestId());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getAdType());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getExtraValue());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getStgTime());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getPageId());
            if (adPositionInfo.getLoadLimit() != null) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getLoadLimit());
            }
            putExtraInfo(params, adPositionInfo);
            getInstance().dispatchEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides whether a code and message pair is a known, expected result. An unknown code gives
     * false. A known code with an empty description gives true for any message. If the description
     * contains the separator string, it is split and the message must equal one of the parts;
     * otherwise the message must equal the description exactly. Example: code 200 with any message
     * gives true, and a code not in codeMessages gives false.
     */
    private static boolean isCodeMatched(int code, String message) {
        if (codeMessages.containsKey(code)) {
            String desc = codeMessages.get(code);
            if (TextUtils.isEmpty(desc)) {
                return true;
            }
            // desc is non-null at this point because TextUtils.isEmpty returns true for null. The
            // else branch compares exactly with equals, so a null message never matches.
            if (desc != null) {
                if (desc.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    // String.split treats its argument as a regular expression, and an empty part
                    // never equals a non-empty message.
                    String[] messages = desc.split(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    for (String knownMessage : messages) {
                        if (knownMessage.equals(message)) {
                            return true;
                        }
                    }
                } else {
                    return desc.equals(message);
                }
            }
        }
        return false;
    }

    /**
     * Same fields as reportFillEvent plus the strategy key value when it is non-null.
     */
    public static void reportFailEvent(AdPositionInfo adPositionInfo) {
        if (adPositionInfo == null) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            putBaseFields(adPositionInfo, params);
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getRequestId());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getAdType());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getExtraValue());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getStgTime());
            if (adPositionInfo.getModuleKey() != null) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getModuleKey());
            }
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getUseLocalStgReason());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getShowElapsed());
            if (adPositionInfo.getStrategyKeyValue() != null) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getStrategyKeyValue());
            }
            putExtraInfo(params, adPositionInfo);
            getInstance().dispatchEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the message, path and title from the state, without putRequestFields, through
     * dispatchSimple. The state must be non-null.
     */
    public static void reportRequestSimple(RequestState state) {
        JSONObject params = new JSONObject();
        try {
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), state.getMessage());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), state.getPath());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), state.getTitle());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getInstance().dispatchSimple(StringDecoder.decode(new byte[]{}, new byte[]{}), params);
    }

    /**
     * Puts four caller strings under four keys and sends them through dispatchSimple. A null
     * argument removes its key instead of storing a null.
     */
    public static void reportQuad(String str1, String str2, String str3, String str4) {
        JSONObject params = new JSONObject();
        try {
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), str1);
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), str2);
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), str3);
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), str4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getInstance().dispatchSimple(StringDecoder.decode(new byte[]{}, new byte[]{}), params);
    }

    /**
     * Reports a code together with an optional message and caller class name. Both are skipped
     * when empty, and the code is always written as an int. The request type key, module key and
     * raw eCPM follow the same set-only rules as reportErrorEvent.
     */
    public static void reportCodeEvent(AdPositionInfo adPositionInfo, String callerClass, int code, String message) {
        if (adPositionInfo == null) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            putBaseFields(adPositionInfo, params);
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), code);
            if (!TextUtils.isEmpty(message)) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), message);
            }
            if (!TextUtils.isEmpty(callerClass)) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), callerClass);
            }
            if (!TextUtils.isEmpty(adPositionInfo.getRequestTypeKey())) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getRequestTypeKey());
            }
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getPlacementId());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getRequestScene());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getExtraValue());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getStgTime());
            if (adPositionInfo.getModuleKey() != null) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getModuleKey());
            }
            if (adPositionInfo.getEcpmRawValue() != -1.0) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getEcpmRawValue());
            }
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getShowLimit());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getShowValue());
            putExtraInfo(params, adPositionInfo);
            getInstance().dispatchEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports an ad failure after filtering some cases. Positions outside the automatic strategy
     * are never dispatched and are only logged when debug is enabled. For the two request names
     * checked below, a code and message that isCodeMatched does not recognize are also only
     * logged. The exception is when the raw group key equals one particular value; that case is
     * reported after an info log. Everything else is dispatched with code, message, timings and
     * optional fields.
     */
    public static void reportAdFailEvent(final AdPositionInfo adPositionInfo, int code, String message) {
        if (adPositionInfo == null) {
            return;
        }
        // outside the automatic strategy the event is only logged in debug builds
        if (!adPositionInfo.isAutoStrategy()) {
            if (SdkCore.isDebugEnabled()) {
                try {
                    JSONObject params = new JSONObject();
                    putBaseFields(adPositionInfo, params);
                    params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), code);
                    params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), message);
                    params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getExtraValue());
                    params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getStgTime());
                    params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getCacheTime());
                    if (adPositionInfo.getLoadTimeValue() > 0L) {
                        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getLoadTimeValue());
                    }
                    if (adPositionInfo.getShowDurationCalc() > 0L) {
                        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getShowDurationCalc());
                    }
                    JSONObject log = new JSONObject();
                    log.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    log.put(StringDecoder.decode(new byte[]{}, new byte[]{}), params);
                    LogUtil.logDebug(logTag, JsonUtils.formatJson(log.toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return;
        }

        // getReqName is dereferenced here, so automatic-strategy positions must carry a non-null
        // request name. Example: a listed request name, a different group key, and code 40021 with
        // a message that does not match its description ends at the return below. The same case
        // with code 200 is reported, because 200 matches any message.
        if (adPositionInfo.getReqName().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))
                || adPositionInfo.getReqName().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            // Comparing from the constant's side lets a null group key through; it simply counts
            // as different and leads to the code check.
            if (!StringDecoder.decode(new byte[]{}, new byte[]{}).equals(adPositionInfo.getGroupKeyRaw())) {
                if (!isCodeMatched(code, message)) {
                    if (SdkCore.isDebugEnabled()) {
                        try {
                            JSONObject params = new JSONObject();
                            putBaseFields(adPositionInfo, params);
                            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), code);
                            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), message);
                            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getExtraValue());
                            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getStgTime());
                            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getCacheTime());
                            if (adPositionInfo.getLoadTimeValue() > 0L) {
                                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getLoadTimeValue());
                            }
                            if (adPositionInfo.getShowDurationCalc() > 0L) {
                                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getShowDurationCalc());
                            }
                            JSONObject log = new JSONObject();
                            log.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                            log.put(StringDecoder.decode(new byte[]{}, new byte[]{}), params);
                            LogUtil.logDebug(logTag, JsonUtils.formatJson(log.toString()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                }
            } else {
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }

        // Reached for automatic-strategy positions that have other request names, a recognized
        // code and message, or the exempt group key.
        JSONObject params = new JSONObject();
        try {
            putBaseFields(adPositionInfo, params);
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), code);
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), message);
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getExtraValue());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getStgTime());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getCacheTime());
            // The load time and show duration are added only when positive. The eCPM double and
            // group key are added only when set.
            if (adPositionInfo.getLoadTimeValue() > 0L) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getLoadTimeValue());
            }
            if (adPositionInfo.getShowDurationCalc() > 0L) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getShowDurationCalc());
            }
            if (adPositionInfo.getEcpmDouble() != null) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getEcpmDouble());
            }
            if (!TextUtils.isEmpty(adPositionInfo.getGroupKey())) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getGroupKey());
            }
            // putOptionalFields is called with false, so the strategy level is left out. The
            // extras follow and override any key with the same name.
            putOptionalFields(params, adPositionInfo, false);
            putExtraInfo(params, adPositionInfo);
            getInstance().dispatchEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps reportAdFailEvent in a lambda and passes it to ThreadHelper.cancel. The lambda
     * captures the three arguments; ThreadHelper decides when and on which thread it runs. The
     * filtering in reportAdFailEvent applies unchanged.
     */
    public static void reportAsync(final AdPositionInfo adPositionInfo, final int code, final String message) {
        //noinspection Convert2MethodRef
        ThreadHelper.cancel(() -> {
            AnalyticsReporter.reportAdFailEvent(adPositionInfo, code, message);
        });
    }

    /**
     * Extends putCommonFields with the scene, crowd, eCPM, strategy and naming fields shared by
     * most position events. Like putCommonFields, it catches its own JSONException, so a failure
     * leaves params partly filled and the caller still dispatches. Many keys are written only when
     * the source value is non-empty or set, so missing data shows up as an absent key rather than
     * a blank one.
     */
    private static void putBaseFields(AdPositionInfo adPositionInfo, JSONObject params) {
        putCommonFields(adPositionInfo, params);
        try {
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getSceneKey());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getAdKey());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getEcpmRaw());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getEcpmScaleValue());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getEcpmLimit());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getSceneName());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getCrowdName());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getSourceCategory());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getModuleId());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getReqName());
            long loadTimestamp = adPositionInfo.getLoadTime();
            // -1 marks an unknown load timestamp, which is then left out.
            if (loadTimestamp != -1L) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), loadTimestamp);
            }
            if (!TextUtils.isEmpty(adPositionInfo.getCacheTimeKey())) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getCacheTimeKey());
            }
            if (!TextUtils.isEmpty(adPositionInfo.getEcpmScale())) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getEcpmScale());
            }
            if (!TextUtils.isEmpty(adPositionInfo.getStrategyName())) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getStrategyName());
            }
            if (!TextUtils.isEmpty(adPositionInfo.getSceneValue())) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getSceneValue());
            }
            if (!TextUtils.isEmpty(adPositionInfo.getSceneId())) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getSceneId());
            }
            if (!TextUtils.isEmpty(adPositionInfo.getViewName())) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getViewName());
            }
            if (!TextUtils.isEmpty(adPositionInfo.getPageName())) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getPageName());
            }
            if (!TextUtils.isEmpty(adPositionInfo.getModuleName())) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getModuleName());
            }
            if (!TextUtils.isEmpty(adPositionInfo.getCpAdPosName())) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getCpAdPosName());
            }
            if (adPositionInfo.getVAdPosId() != null) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getVAdPosId());
            }
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getCrowdLevel());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getMaxShow());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getEcpmShowValue());

            String sceneTag = adPositionInfo.getSceneTag();
            if (!TextUtils.isEmpty(sceneTag)) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), sceneTag);
            }

            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getRateKey());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getPredictName());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getGroupKeyRaw());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getPriorityLevel());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getAdPosAlias());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getCustomAdPosName());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getCacheHit());
            if (!TextUtils.isEmpty(adPositionInfo.getStgTag())) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getStgTag());
            }

            // Each of these two blocks writes a pair only when its name string is set. A non-empty
            // alternate position name also brings the score level, and a non-empty crowd name
            // value also brings the crowd level name.
            if (!TextUtils.isEmpty(adPositionInfo.getAdPosNameAlt())) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getScoreLevel());
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getAdPosNameAlt());
            }
            if (!TextUtils.isEmpty(adPositionInfo.getCrowdNameValue())) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getCrowdLevelName());
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getCrowdNameValue());
            }

            // The ratio from ConfigManager is added only when requests are enabled and the ratio
            // is non-null. The auto flag is written in every case.
            boolean ecpmUsing = ConfigManager.isRequestEnabled();
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getAutoFlag());
            if (ecpmUsing) {
                Double mEcpmRatioKey = ConfigManager.getReqFreqRate();
                if (mEcpmRatioKey != null) {
                    params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), mEcpmRatioKey.doubleValue());
                }
            }

            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getStrategyTag());
            if (!TextUtils.isEmpty(adPositionInfo.getExtraMapString())) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getExtraMapString());
            }
            if (!TextUtils.isEmpty(adPositionInfo.getSdkName())) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getSdkName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a strategy toggle, with the auto flag written as one of two strings and the error
     * code as text. The name field falls back from the custom name to the alias and then to an
     * empty string, so it is always present. For example, no custom name and alias A sends A.
     */
    public static void reportToggle(AdPositionInfo adPositionInfo, boolean isAutoStrategy, int errorCode) {
        if (adPositionInfo == null) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), isAutoStrategy ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{}));
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), String.valueOf(errorCode));
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getSceneKey());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getAdKey());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getCrowdLevel());
            if (!TextUtils.isEmpty(adPositionInfo.getCustomAdPosName())) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getCustomAdPosName());
            } else if (!TextUtils.isEmpty(adPositionInfo.getAdPosAlias())) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getAdPosAlias());
            } else {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        putExtraInfo(params, adPositionInfo);
        getInstance().dispatchEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), params);
    }

    /**
     * Adds the layer, position-meta and tag fields used by the error, timing and ad-fail events.
     * It passes JSONException on to its caller instead of catching it. A negative layer score
     * means unset and is skipped. The position meta also gates the position index, and
     * needIsLoaded decides whether the strategy level is written. The show tag is always written.
     */
    private static void putOptionalFields(JSONObject params, AdPositionInfo adPositionInfo, boolean needIsLoaded) throws JSONException {
        if (!TextUtils.isEmpty(adPositionInfo.getLayerName())) {
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getLayerName());
        }
        if (adPositionInfo.getLayerScore() >= 0.0) {
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getLayerScore());
        }
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getLayerLevel());
        if (!TextUtils.isEmpty(adPositionInfo.getAdPosMeta())) {
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getAdPosMeta());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getPositionIndex());
        }
        if (!TextUtils.isEmpty(adPositionInfo.getCpAdPosId())) {
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getCpAdPosId());
        }
        if (!TextUtils.isEmpty(adPositionInfo.getCachedTag())) {
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getCachedTag());
        }

        if (needIsLoaded) {
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getStrategyLevel());
        }

        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getShowTag());
    }

    /**
     * Reports an error described by a CodeMessage. error must be non-null, because its code and
     * message are read directly.
     */
    public static void reportWithSource(AdPositionInfo adPositionInfo, CodeMessage error) {
        if (adPositionInfo == null) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            putBaseFields(adPositionInfo, params);
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), error.getCode());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), error.getMessage());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getExtraValue());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getStgTime());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getPageId());
            putExtraInfo(params, adPositionInfo);
            getInstance().dispatchEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other null guards, this one logs a warning before returning. The code is sent as
     * a string, so 12 becomes "12".
     */
    public static void reportCodeEvent2(AdPositionInfo adPositionInfo, int code) {
        if (adPositionInfo == null) {
            LogUtil.logWarn(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + adPositionInfo.getAdKey() + StringDecoder.decode(new byte[]{}, new byte[]{}));
        JSONObject params = new JSONObject();
        try {
            putBaseFields(adPositionInfo, params);
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getExtraValue());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getStgTime());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getCacheTime());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), String.valueOf(code));
            putExtraInfo(params, adPositionInfo);
            getInstance().dispatchEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the base fields and the extras; the payload has the same layout as
     * reportShowEvent, reportLog and reportStart.
     */
    public static void reportInit(AdPositionInfo adPositionInfo) {
        if (adPositionInfo == null) {
            return;
        }
        JSONObject params = new JSONObject();
        putBaseFields(adPositionInfo, params);
        putExtraInfo(params, adPositionInfo);
        getInstance().dispatchEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), params);
    }

    /**
     * Adds the limit strategy and the two limit lists that applyLimitConfig sets, each only when
     * non-empty. JSONException is passed on to the caller.
     */
    private static void putLimitFields(JSONObject params, AdPositionInfo adPositionInfo) throws JSONException {
        if (!TextUtils.isEmpty(adPositionInfo.getLimitStg())) {
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getLimitStg());
        }
        if (adPositionInfo.getLimitAdIds() != null && adPositionInfo.getLimitAdIds().size() > 0) {
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getLimitAdIds());
        }
        if (adPositionInfo.getLimitPlatforms() != null && adPositionInfo.getLimitPlatforms().size() > 0) {
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getLimitPlatforms());
        }
    }

    /**
     * Sends a type and a detail through sendEvent. Because the send is inside the try, a JSON
     * failure drops the whole event silently, unlike the methods that print the error and send
     * what they have.
     */
    public static void reportError(int type, String detail) {
        JSONObject params = new JSONObject();
        try {
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), type);
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), detail);
            sendEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), params);
        } catch (JSONException ignore) {
        }
    }

    /**
     * Writes the RequestState fields shared by reportRequestEvent and reportRequestDetail. When
     * the state has no source, the message and tag fill the two source slots; otherwise the source
     * and url do. For example, an empty source with message M and tag T sends M and T in those
     * slots.
     */
    private static void putRequestFields(RequestState state, JSONObject params) throws JSONException {
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), state.getMessage());
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), state.getPath());
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), state.getTitle());
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), state.getTag());
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), state.getLimit());
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), state.getToken());
        if (TextUtils.isEmpty(state.getSource())) {
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), state.getMessage());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), state.getTag());
        } else {
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), state.getSource());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), state.getUrl());
        }
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), state.getName());
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), state.getKey());
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), state.getSummary());
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), state.getDepth());
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), state.getWeight());
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), state.getRatio());
    }

    /**
     * Sends the base fields and extras for a non-null position. A null position is ignored.
     */
    public static void reportLog(AdPositionInfo adPositionInfo) {
        if (adPositionInfo == null) {
            return;
        }
        JSONObject params = new JSONObject();
        putBaseFields(adPositionInfo, params);
        putExtraInfo(params, adPositionInfo);
        getInstance().dispatchEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), params);
    }

    /**
     * Two caller strings under two keys, sent through dispatchSimple. A null value drops its key.
     */
    public static void reportPair(String id, String value) {
        JSONObject params = new JSONObject();
        try {
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), id);
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getInstance().dispatchSimple(StringDecoder.decode(new byte[]{}, new byte[]{}), params);
    }

    /**
     * Sends the base fields and extras for a non-null position, with the same layout as
     * reportInit.
     */
    public static void reportStart(AdPositionInfo adPositionInfo) {
        if (adPositionInfo == null) {
            return;
        }
        JSONObject params = new JSONObject();
        putBaseFields(adPositionInfo, params);
        putExtraInfo(params, adPositionInfo);
        getInstance().dispatchEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), params);
    }

    /**
     * Adds result counts and timing to the request fields. The duration is written only when
     * positive. A load count of 0 or less is sent as -1, so 0 becomes -1 and 3 stays 3. The debug
     * logs print the raw duration and load count, so they can show values that the payload left
     * out or replaced.
     */
    public static void reportRequestDetail(RequestState state) {
        JSONObject params = new JSONObject();
        try {
            putRequestFields(state, params);
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), state.getStatus());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), state.getResult());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), state.getResultMessage());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), state.getFillCount());
            long duration = state.getDuration();
            if (duration > 0L) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), duration);
            }
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), state.getSuccessCount());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), state.getFailCount());
            int retryAttempts = state.getRetryAttempts();
            // formatCode turns the retry attempt count into the reported value. The raw count
            // appears only in the log below.
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), state.formatCode(retryAttempts));
            int loadCount = state.getLoadCount();
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), loadCount > 0 ? loadCount : -1);
            LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + duration
                    + StringDecoder.decode(new byte[]{}, new byte[]{})
                    + StringDecoder.decode(new byte[]{}, new byte[]{})
                    + StringDecoder.decode(new byte[]{}, new byte[]{})
                    + state.getSuccessCount()
                    + StringDecoder.decode(new byte[]{}, new byte[]{})
                    + StringDecoder.decode(new byte[]{}, new byte[]{})
                    + StringDecoder.decode(new byte[]{}, new byte[]{})
                    + state.getFailCount()
                    + StringDecoder.decode(new byte[]{}, new byte[]{})
                    + StringDecoder.decode(new byte[]{}, new byte[]{})
                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + retryAttempts
                    + StringDecoder.decode(new byte[]{}, new byte[]{})
                    + StringDecoder.decode(new byte[]{}, new byte[]{})
                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + loadCount
                    + StringDecoder.decode(new byte[]{}, new byte[]{}));
            LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The dispatch sits outside the try, so the request event is sent even if a put fails
        // partway.
        getInstance().dispatchSimple(StringDecoder.decode(new byte[]{}, new byte[]{}), params);
    }

    /**
     * Adds request id, ad type, extra value, strategy time and close type, plus the strategy key
     * value when it is non-null.
     */
    public static void reportLoaded(AdPositionInfo adPositionInfo) {
        if (adPositionInfo == null) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            putBaseFields(adPositionInfo, params);
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getRequestId());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getAdType());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getExtraValue());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getStgTime());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getCloseType());
            if (adPositionInfo.getStrategyKeyValue() != null) {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getStrategyKeyValue());
            }
            putExtraInfo(params, adPositionInfo);
            getInstance().dispatchEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Built on putCommonFields like reportDetail, with no null guard. The extras and the dispatch
     * run after the catch, so a partial payload is still sent.
     */
    public static void reportExposure(AdPositionInfo adPositionInfo) {
        JSONObject params = new JSONObject();
        try {
            putCommonFields(adPositionInfo, params);
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getReqName());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getEcpmLimit());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getSceneName());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getCrowdName());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getSourceCategory());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getModuleId());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getEcpmScaleRaw());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getEcpmShowValue2());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getExtraValue());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getStgTime());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getCacheTime());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getAdPosAlias());
            putLimitFields(params, adPositionInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        putExtraInfo(params, adPositionInfo);
        getInstance().dispatchEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), params);
    }

    /**
     * Adds the completion type to the same request id, ad type, extra value and strategy time
     * fields that the click event reports.
     */
    public static void reportComplete(AdPositionInfo adPositionInfo) {
        if (adPositionInfo == null) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            putBaseFields(adPositionInfo, params);
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getRequestId());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getAdType());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getExtraValue());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getStgTime());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adPositionInfo.getCompleteType());
            putExtraInfo(params, adPositionInfo);
            getInstance().dispatchEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Records the event and forwards two of the event types to the dispatcher as well.
    public void dispatchEvent(String eventName, JSONObject params) {
        // buildEvent adds the common fields before EventReporter7 records the event. Only the two
        // event names tested below are also handed to EventDispatcher, with the same merged
        // payload. A JSONException from buildEvent drops the event without any log.
        try {
            JSONObject eventParams = buildEvent(eventName, params);
            EventReporter7.getInstance(SdkCore.getAppContext()).reportEvent(eventName, eventParams);
            if (eventName.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) || eventName.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                EventDispatcher.getDefault().dispatch(SdkCore.getAppContext(), eventName, eventParams);
            }
        } catch (JSONException ignore) {
        }
    }

    /**
     * Same merge and recording as dispatchEvent, but without forwarding to EventDispatcher. Used
     * for request-level and free-form events.
     */
    public void dispatchSimple(String eventName, JSONObject params) {
        try {
            JSONObject eventParams = buildEvent(eventName, params);
            EventReporter7.getInstance(SdkCore.getAppContext()).reportEvent(eventName, eventParams);
        } catch (JSONException ignore) {
        }
    }

    public static void reportTrace(AdPositionInfo adPositionInfo) {
    }

    /**
     * Holder-class idiom: the JVM initializes this class, and so constructs the single
     * AnalyticsReporter, on the first getInstance call. Class initialization ensures that
     * construction runs once even when calls happen at the same time. If the constructor throws,
     * the first call gets ExceptionInInitializerError and later calls get NoClassDefFoundError.
     */
    public static class InstanceHolder {
        private final static AnalyticsReporter instance = new AnalyticsReporter();

        private InstanceHolder() {
        }

        public static AnalyticsReporter getInstance() {
            return instance;
        }
    }
}
