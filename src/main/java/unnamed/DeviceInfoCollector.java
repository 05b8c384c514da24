/*
 * Assembles device and app details into JSON objects and builds delimited identifier strings for
 * outgoing requests. The identifier comes from a token store in debug builds or from a fixed
 * constant in release builds, and the JSON builders attach a lowercase MD5 signature over a
 * constant, the identifier and the current time. getDeviceInfo builds a new object on each call
 * unless setUseCache(true) has been called. In that case it hands off to getDeviceInfoCached,
 * which keeps one shared object, fills the fixed fields once, refreshes the changing fields on
 * each call and returns a copy. The envelope helpers wrap either kind of payload with a zero field
 * and a debug flag.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.syvetor.basis.componentprovider.ComponentManager;
import com.syvetor.basis.componentprovider.syh.bean.MdidInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoCollector {

    /**
     * Read on every getDeviceInfo call, so toggling it switches later calls between fresh building
     * and the shared cached object.
     */
    private static boolean useCache = false;
    /**
     * Shared JSON reused by getDeviceInfoCached across calls. It is created on the first call that
     * has a context and is never reset in the code shown.
     */
    private static JSONObject cachedJson = null;
    /**
     * Encoded identifier kept between cached calls. It stays null until the first encoding
     * succeeds, and clearCachedOaid sets it back to an empty string so the next cached call
     * encodes again.
     */
    private static String cachedOaid;
    private static StringBuilder sharedBuilder;

    /**
     * A null query is returned as null. A query that already contains the decoded marker is
     * returned unchanged. Any other query gets a decoded separator and the current epoch
     * milliseconds appended.
     */
    public static String appendTimestamp(String query) {
        if (query == null || query.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            return query;
        }
        return query + StringDecoder.decode(new byte[]{}, new byte[]{}) + System.currentTimeMillis();
    }

    /**
     * Picks a value by matching the token against three decoded substrings in turn, and the first
     * match wins. A release build, an empty token or a token with no match returns keyPortName.
     * getOaidFromStore falls back to keyHostName instead.
     */
    public static String pickOaidSource(boolean debug) {
        if (debug) {
            String token = TokenStore.getInstance().getToken();
            if (!token.isEmpty()) {
                return token.contains(StringDecoder.decode(new byte[]{}, new byte[]{})) ? StringDecoder.decode(new byte[]{}, new byte[]{})
                        : token.contains(StringDecoder.decode(new byte[]{}, new byte[]{})) ? StringDecoder.decode(new byte[]{}, new byte[]{})
                        : token.contains(StringDecoder.decode(new byte[]{}, new byte[]{})) ? StringDecoder.decode(new byte[]{}, new byte[]{})
                        : StringConstants8.keyPortName;
            }
        }
        return StringConstants8.keyPortName;
    }

    /**
     * Not synchronized. It only chooses which path later getDeviceInfo calls take, and the cached
     * object is kept when the flag is turned off.
     */
    public static void setUseCache(boolean useCache) {
        DeviceInfoCollector.useCache = useCache;
    }

    /**
     * Puts the identifier in front, for example id "X" and str "/a" give "X/a".
     */
    public static String prefixWithOaid(String str, boolean debug) {
        return getOaidFromStore(debug) + str;
    }

    /**
     * The result is laid out as oaid, then timestamp, then token, then a decoded separator and the
     * flag (0 when debug, 1 otherwise). After that come a separator, a literal 0, a separator and
     * the current epoch milliseconds, so two calls in different milliseconds differ.
     */
    public static String buildParamString(String oaid, String token, String timestamp, boolean debug) {
        return oaid + timestamp + token + StringDecoder.decode(new byte[]{}, new byte[]{}) + (debug ? 0 : 1) + StringDecoder.decode(new byte[]{}, new byte[]{}) + 0 + StringDecoder.decode(new byte[]{}, new byte[]{}) + System.currentTimeMillis();
    }

    /**
     * Example with i=3 and debug=false: oaid + str + two decoded pieces + "3" + separator + "1" +
     * separator + "0" + separator + current millis.
     */
    public static String buildTagString(int i, String str, String oaid, boolean debug) {
        return oaid + str + StringDecoder.decode(new byte[]{}, new byte[]{}) + StringDecoder.decode(new byte[]{}, new byte[]{}) + i + StringDecoder.decode(new byte[]{}, new byte[]{}) + (debug ? 0 : 1) + StringDecoder.decode(new byte[]{}, new byte[]{}) + 0 + StringDecoder.decode(new byte[]{}, new byte[]{}) + System.currentTimeMillis();
    }

    /**
     * In debug builds a non-empty token is returned and an empty token gives a decoded default.
     * Release builds always return keyHostName and ignore the token store.
     */
    public static String getOaidFromStore(boolean debug) {
        if (debug) {
            String token = TokenStore.getInstance().getToken();
            return !token.isEmpty() ? token : StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        return StringConstants8.keyHostName;
    }

    /**
     * These three checks differ only in the decoded constant that the current identifier is
     * compared with. Each one reads the debug state through DebugConfig instead of taking a
     * parameter.
     */
    public static boolean isIdentifierUnset() {
        return getOaidFromStore(DebugConfig.isDebug()).equals(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static boolean isIdentifierMissing() {
        return getOaidFromStore(DebugConfig.isDebug()).equals(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static boolean isIdentifierAbsent() {
        return getOaidFromStore(DebugConfig.isDebug()).equals(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Same layout as buildTagString, with pickOaidSource supplying the leading identifier.
     */
    public static String buildOaidTag(int i, String str, boolean debug) {
        return buildTagString(i, str, pickOaidSource(debug), debug);
    }

    /**
     * Same layout as buildTagString, with the stored identifier from getOaidFromStore.
     */
    public static String buildCachedTag(int i, String str, boolean debug) {
        return buildTagString(i, str, getOaidFromStore(debug), debug);
    }

    /**
     * The debug argument is ignored, and the result is always the same decoded constant.
     */
    public static String getDefaultOaid(boolean debug) {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public static String buildDefaultTag(int i, String str, boolean debug) {
        return buildTagString(i, str, getDefaultOaid(debug), debug);
    }

    /**
     * Returns "" whenever the preference flag is off, so callers get an empty id rather than null.
     * In debug builds a non-empty property override takes priority over the channel name.
     */
    public static String getOaidForContext(Context context) {
        if (AppPreferences.getInstance().isEnabledFlag()) {
            if (DebugConfig.isDebug()) {
                String value = MediaStoreProperties.getInstance().getValue(StringDecoder.decode(new byte[]{}, new byte[]{}), null);
                if (!TextUtils.isEmpty(value)) {
                    return value;
                }
            }
            return DeviceUtils.getChannelName(context);
        }
        return "";
    }

    /**
     * Uses the same gating and debug override as getOaidForContext, but the normal source is the
     * OAID from the device component's MDID info.
     */
    public static String getOaidValue(Context context) {
        if (AppPreferences.getInstance().isEnabledFlag()) {
            if (DebugConfig.isDebug()) {
                String value = MediaStoreProperties.getInstance().getValue(StringDecoder.decode(new byte[]{}, new byte[]{}), null);
                if (!TextUtils.isEmpty(value)) {
                    return value;
                }
            }
            return ComponentManager.Companion.getInstance().getDeviceComponent().getMdidInfo().getOaid();
        }
        return "";
    }

    public static String getBuildIdentifier() {
        return ComponentManager.Companion.getInstance().getAppInfoService().getBuildIdentifier();
    }

    /**
     * Passes includePlainOaid=false, and the two-argument overload then sets includeOaid=true.
     */
    public static JSONObject getBasicDeviceInfo(Context context) {
        return getDeviceInfo(context, false);
    }

    /**
     * Nests the full device info, encoded identifier included, under a single decoded key.
     */
    public static JSONObject getDeviceInfoSafe(Context context) {
        return wrapDeviceInfo(context, true);
    }

    /**
     * If put throws JSONException, the trace is printed and the wrapper is returned without the
     * nested object.
     */
    public static JSONObject wrapDeviceInfo(Context context, boolean includeOaid) {
        JSONObject wrapper = new JSONObject();
        try {
            wrapper.put(StringDecoder.decode(new byte[]{}, new byte[]{}), getDeviceInfo(context, false, includeOaid));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return wrapper;
    }

    /**
     * Defaults includeOaid to true, so only includePlainOaid is left to the caller.
     */
    public static JSONObject getDeviceInfo(Context context, boolean includePlainOaid) {
        return getDeviceInfo(context, includePlainOaid, true);
    }

    public static JSONObject getDeviceInfo(Context context, boolean includePlainOaid, boolean includeOaid) {
        // With caching on, none of the code below runs and the shared cached object decides the
        // result.
        if (useCache) {
            return getDeviceInfoCached(context, includePlainOaid, includeOaid);
        }
        long startElapsed = SystemClock.elapsedRealtime();
        JSONObject deviceInfo = new JSONObject();
        // A null context gives back an empty JSONObject instead of throwing.
        if (context != null) {
            try {
                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), getPolicyState());
                // The plain identifier is added only when both flags are true, so includePlainOaid
                // has no effect when includeOaid is false.
                if (includePlainOaid && includeOaid) {
                    deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), getOaidForContext(context));
                }
                if (includeOaid) {
                    try {
                        deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ComponentManager.Companion.getInstance().getDeviceComponent().encodeId(getOaidForContext(context)));
                    } catch (Exception unused) {
                        deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), getOaidForContext(context));
                    }
                }
                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Build.MODEL);
                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AppUtils2.getVersionCode(context, context.getPackageName()));
                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AppUtils2.getPackageVersionName(context, context.getPackageName()));
                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ChannelHelper.getChannel(context));
                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ComponentManager.Companion.getInstance().getAppInfoService().getIdentifier());
                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Build.VERSION.SDK_INT);
                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Build.VERSION.RELEASE);
                // These four entries are fixed -1 values and are not read from the device.
                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringConstants8.keyCookieName);
                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceUtils.getTimeZoneName());
                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceUtils.getTimeZoneId());
                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo.getScreenSize(context));
                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), getBuildIdentifier());
                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo.getNetworkType(context));
                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Build.MANUFACTURER);
                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo.getAppChannel(context));
                // OAID and CDID are each added only when the MDID bean and that particular value
                // are non-null. A missing value leaves its key out rather than storing null.
                MdidInfoBean mdidInfoBean = ComponentManager.Companion.getInstance().getDeviceComponent().getMdidInfo();
                if (mdidInfoBean != null) {
                    if (mdidInfoBean.getOaid() != null) {
                        deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), getOaidValue(context));
                    }
                    if (mdidInfoBean.getCdid() != null) {
                        deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), mdidInfoBean.getCdid());
                    }
                }
                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DisplayInfo.getInstance().getDisplayTag(AppUtils3.getApplication().getResources()));
                // A single millisecond reading is used both for the timestamp field and inside the
                // signed string, so the two always match.
                long timestamp = System.currentTimeMillis();
                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), timestamp);
                // Signature over the app constant, the device id and the timestamp
                StringBuilder sb = new StringBuilder(StringDecoder.decode(new byte[]{}, new byte[]{}) + StringConstants8.keyCookieName + StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (includeOaid) {
                    sb.append(getOaidForContext(context));
                }
                // The signed string is a decoded prefix, keyCookieName, a decoded piece, the
                // identifier (only when includeOaid), a decoded piece, the timestamp and two more
                // decoded pieces. The lowercase MD5 of that string is stored. A JSONException at
                // any point keeps the fields put before it.
                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Md5Util.md5(sb.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(timestamp).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(StringDecoder.decode(new byte[]{}, new byte[]{})).toString()).toLowerCase());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        StringDecoder.decode(new byte[]{}, new byte[]{});
        StringDecoder.decode(new byte[]{}, new byte[]{});
        String elapsedText = StringDecoder.decode(new byte[]{}, new byte[]{}) + (SystemClock.elapsedRealtime() - startElapsed);
        return deviceInfo;
    }

    /**
     * Uses the project's JsonObject and its putInt. If any exception occurs, the payload is
     * returned without the envelope.
     */
    public static JsonObject wrapResponseObject(JsonObject payload, boolean debug) {
        JsonObject wrapper = new JsonObject();
        try {
            wrapper.putInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
            wrapper.putInt(StringDecoder.decode(new byte[]{}, new byte[]{}), debug ? 0 : 1);
            wrapper.put(StringDecoder.decode(new byte[]{}, new byte[]{}), payload);
        } catch (Exception e) {
            e.printStackTrace();
            // Falls back to the payload itself so the caller still gets the data, just without the
            // envelope.
            return payload;
        }
        return wrapper;
    }

    /**
     * Release builds report the fixed sdkVersionCode. Debug builds report the integer stored in
     * AppPreferences.
     */
    public static int getPolicyState() {
        if (!DebugConfig.isDebug()) {
            return StringConstants8.sdkVersionCode;
        }
        return AppPreferences.getInstance().getIntPref();
    }

    /**
     * The org.json counterpart of wrapResponseObject, with the same fields and the same fallback
     * to the bare payload.
     */
    public static JSONObject wrapJsonResponse(JSONObject payload, boolean debug) {
        JSONObject wrapper = new JSONObject();
        try {
            wrapper.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
            wrapper.put(StringDecoder.decode(new byte[]{}, new byte[]{}), debug ? 0 : 1);
            wrapper.put(StringDecoder.decode(new byte[]{}, new byte[]{}), payload);
        } catch (Exception e) {
            e.printStackTrace();
            return payload;
        }
        return wrapper;
    }

    public static String getOaidChecked(boolean debug) {
        if (debug) {
            String token = TokenStore.getInstance().getToken();
            // A token equal to one decoded value is replaced by another before the emptiness
            // check. If the replacement is empty, the method falls through to keyHostName.
            if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(token)) {
                token = StringDecoder.decode(new byte[]{}, new byte[]{});
            }
            if (!token.isEmpty()) {
                return token;
            }
        }
        return StringConstants8.keyHostName;
    }

    /**
     * Like buildTagString, but it has no debug flag segment and reads the debug state through
     * DebugConfig itself.
     */
    public static String buildIdTag(int i, String str) {
        return getOaidFromStore(DebugConfig.isDebug()) + str + StringDecoder.decode(new byte[]{}, new byte[]{}) + StringDecoder.decode(new byte[]{}, new byte[]{}) + i + StringDecoder.decode(new byte[]{}, new byte[]{}) + StringDecoder.decode(new byte[]{}, new byte[]{}) + System.currentTimeMillis();
    }

    /**
     * Argument order matters here. The output starts with the stored identifier, then host, then
     * path, then the flag and time segments from buildParamString.
     */
    public static String buildSignedParams(String path, String host, boolean debug) {
        return buildParamString(getOaidFromStore(debug), path, host, debug);
    }

    /**
     * Only the encoded-id cache is reset. Other fields already in cachedJson are left as they are.
     */
    public static void clearCachedOaid() {
        cachedOaid = "";
    }

    // Static device fields are built once; per-call fields are refreshed on every call
    public static synchronized JSONObject getDeviceInfoCached(Context context, boolean includePlainOaid, boolean includeOaid) {
        // A null context skips all updates and only copies whatever the shared object already
        // holds.
        long startElapsed = SystemClock.elapsedRealtime();
        if (context != null) {
            try {
                if (cachedJson == null) {
                    JSONObject newJson = new JSONObject();
                    // cachedJson is assigned before its fields are written. If a put throws, the
                    // partly filled object stays, and later calls skip this block because
                    // cachedJson is no longer null.
                    cachedJson = newJson;
                    newJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), getPolicyState());
                    cachedJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Build.MODEL);
                    cachedJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AppUtils2.getVersionCode(context, context.getPackageName()));
                    cachedJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AppUtils2.getPackageVersionName(context, context.getPackageName()));
                    cachedJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ChannelHelper.getChannel(context));
                    cachedJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Build.VERSION.SDK_INT);
                    cachedJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Build.VERSION.RELEASE);
                    cachedJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
                    cachedJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
                    cachedJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
                    cachedJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
                    cachedJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    cachedJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringConstants8.keyCookieName);
                    cachedJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceUtils.getTimeZoneName());
                    cachedJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceUtils.getTimeZoneId());
                    cachedJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo.getScreenSize(context));
                    cachedJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Build.MANUFACTURER);
                }
                // The shared object outlives each call, so the plain id is removed first.
                // Otherwise a value from an earlier call that asked for it would leak into calls
                // that don't.
                cachedJson.remove(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (includePlainOaid && includeOaid) {
                    cachedJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), getOaidForContext(context));
                }
                // Cleared for the same reason, so a call with includeOaid=false returns no encoded
                // id.
                cachedJson.remove(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (includeOaid) {
                    String oaidForContext = getOaidForContext(context);
                    try {
                        // Encoding happens only while no cached value exists and a fresh id is
                        // available. When cachedOaid is still null, org.json's put removes the key
                        // rather than storing a null.
                        if (TextUtils.isEmpty(cachedOaid) && !TextUtils.isEmpty(oaidForContext)) {
                            cachedOaid = ComponentManager.Companion.getInstance().getDeviceComponent().encodeId(oaidForContext);
                        }
                        cachedJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), cachedOaid);
                    } catch (Exception unused) {
                        cachedJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), oaidForContext);
                    }
                }
                // The app identifier and the build identifier are each fetched only while their
                // field is empty. After the first non-empty value they are reused.
                if (TextUtils.isEmpty(cachedJson.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), ""))) {
                    cachedJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ComponentManager.Companion.getInstance().getAppInfoService().getIdentifier());
                }
                if (TextUtils.isEmpty(cachedJson.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), ""))) {
                    cachedJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), getBuildIdentifier());
                }
                // Network type and app channel can change between calls, so each is removed and
                // written again every time.
                cachedJson.remove(StringDecoder.decode(new byte[]{}, new byte[]{}));
                cachedJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo.getNetworkType(context));
                cachedJson.remove(StringDecoder.decode(new byte[]{}, new byte[]{}));
                cachedJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo.getAppChannel(context));
                // OAID and CDID are overwritten when present but not removed when absent. A value
                // from an earlier call stays if the bean or the value later becomes null.
                MdidInfoBean mdidInfoBean = ComponentManager.Companion.getInstance().getDeviceComponent().getMdidInfo();
                if (mdidInfoBean != null) {
                    if (mdidInfoBean.getOaid() != null) {
                        cachedJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), getOaidValue(context));
                    }
                    if (mdidInfoBean.getCdid() != null) {
                        cachedJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), mdidInfoBean.getCdid());
                    }
                }
                cachedJson.remove(StringDecoder.decode(new byte[]{}, new byte[]{}));
                cachedJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DisplayInfo.getInstance().getDisplayTag(AppUtils3.getApplication().getResources()));
                // A fresh timestamp is taken each call, and the old one is removed before the new
                // one is written.
                long timestamp = System.currentTimeMillis();
                cachedJson.remove(StringDecoder.decode(new byte[]{}, new byte[]{}));
                cachedJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), timestamp);
                StringBuilder sb = new StringBuilder(StringDecoder.decode(new byte[]{}, new byte[]{}) + StringConstants8.keyCookieName + StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (includeOaid) {
                    sb.append(getOaidForContext(context));
                }
                // The signed string is the decoded prefix, keyCookieName, a decoded piece, the
                // identifier (when includeOaid), a decoded piece, the timestamp and one decoded
                // piece, hashed to lowercase MD5.
                cachedJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Md5Util.md5(sb.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(timestamp).append(StringDecoder.decode(new byte[]{}, new byte[]{})).toString()).toLowerCase());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        long endElapsed = SystemClock.elapsedRealtime();
        JSONObject snapshot;
        try {
            // Round-tripping through toString gives the caller a separate copy, so edits to the
            // result do not change the shared cache.
            snapshot = new JSONObject(cachedJson.toString());
        } catch (JSONException unused) {
            // If reparsing fails, the shared object itself is returned, and caller edits would
            // then change later results.
            return cachedJson;
        }
        StringDecoder.decode(new byte[]{}, new byte[]{});
        StringDecoder.decode(new byte[]{}, new byte[]{});
        String elapsedText = StringDecoder.decode(new byte[]{}, new byte[]{}) + (endElapsed - startElapsed);
        return snapshot;
    }
}
