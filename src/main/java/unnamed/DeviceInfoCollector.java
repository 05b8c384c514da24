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

    private static boolean useCache = false;
    private static JSONObject cachedJson = null;
    private static String cachedOaid;
    private static StringBuilder sharedBuilder;

    public static String appendTimestamp(String query) {
        if (query == null || query.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            return query;
        }
        return query + StringDecoder.decode(new byte[]{}, new byte[]{}) + System.currentTimeMillis();
    }

    public static String pickOaidSource(boolean z) {
        if (z) {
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

    public static void setUseCache(boolean useCache) {
        DeviceInfoCollector.useCache = useCache;
    }

    public static String prefixWithOaid(String str, boolean z) {
        return getOaidFromStore(z) + str;
    }

    public static String buildParamString(String oaid, String token, String timestamp, boolean z) {
        return oaid + timestamp + token + StringDecoder.decode(new byte[]{}, new byte[]{}) + (z ? 0 : 1) + StringDecoder.decode(new byte[]{}, new byte[]{}) + 0 + StringDecoder.decode(new byte[]{}, new byte[]{}) + System.currentTimeMillis();
    }

    public static String buildTagString(int i, String str, String str2, boolean z) {
        return str2 + str + StringDecoder.decode(new byte[]{}, new byte[]{}) + StringDecoder.decode(new byte[]{}, new byte[]{}) + i + StringDecoder.decode(new byte[]{}, new byte[]{}) + (z ? 0 : 1) + StringDecoder.decode(new byte[]{}, new byte[]{}) + 0 + StringDecoder.decode(new byte[]{}, new byte[]{}) + System.currentTimeMillis();
    }

    public static String getOaidFromStore(boolean z) {
        if (z) {
            String token = TokenStore.getInstance().getToken();
            return !token.isEmpty() ? token : StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        return StringConstants8.keyHostName;
    }

    public static boolean isIdentifierUnset() {
        return getOaidFromStore(DebugConfig.isDebug()).equals(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static boolean isIdentifierMissing() {
        return getOaidFromStore(DebugConfig.isDebug()).equals(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static boolean isIdentifierAbsent() {
        return getOaidFromStore(DebugConfig.isDebug()).equals(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static String buildOaidTag(int i, String str, boolean z) {
        return buildTagString(i, str, pickOaidSource(z), z);
    }

    public static String buildCachedTag(int i, String str, boolean z) {
        return buildTagString(i, str, getOaidFromStore(z), z);
    }

    public static String getDefaultOaid(boolean z) {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public static String buildDefaultTag(int i, String str, boolean z) {
        return buildTagString(i, str, getDefaultOaid(z), z);
    }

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

    public static JSONObject getBasicDeviceInfo(Context context) {
        return getDeviceInfo(context, false);
    }

    public static JSONObject getDeviceInfoSafe(Context context) {
        return wrapDeviceInfo(context, true);
    }

    public static JSONObject wrapDeviceInfo(Context context, boolean z) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), getDeviceInfo(context, false, z));
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        return jSONObject;
    }

    public static JSONObject getDeviceInfo(Context context, boolean z) {
        return getDeviceInfo(context, z, true);
    }

    public static JSONObject getDeviceInfo(Context context, boolean z, boolean z2) {
        if (useCache) {
            return getDeviceInfoCached(context, z, z2);
        }
        long jElapsedRealtime = SystemClock.elapsedRealtime();
        JSONObject jSONObject = new JSONObject();
        if (context != null) {
            try {
                jSONObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), getPolicyState());
                if (z && z2) {
                    jSONObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), getOaidForContext(context));
                }
                if (z2) {
                    try {
                        jSONObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ComponentManager.Companion.getInstance().getDeviceComponent().encodeId(getOaidForContext(context)));
                    } catch (Exception unused) {
                        jSONObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), getOaidForContext(context));
                    }
                }
                jSONObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Build.MODEL);
                jSONObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AppUtils2.getVersionCode(context, context.getPackageName()));
                jSONObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AppUtils2.getPackageVersionName(context, context.getPackageName()));
                jSONObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ChannelHelper.getChannel(context));
                jSONObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ComponentManager.Companion.getInstance().getAppInfoService().getIdentifier());
                jSONObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Build.VERSION.SDK_INT);
                jSONObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Build.VERSION.RELEASE);
                jSONObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
                jSONObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
                jSONObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
                jSONObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
                jSONObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                jSONObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringConstants8.keyCookieName);
                jSONObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceUtils.getTimeZoneName());
                jSONObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceUtils.getTimeZoneId());
                jSONObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo.getScreenSize(context));
                jSONObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), getBuildIdentifier());
                jSONObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo.getNetworkType(context));
                jSONObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Build.MANUFACTURER);
                jSONObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo.getAppChannel(context));
                MdidInfoBean mdidInfoBean = ComponentManager.Companion.getInstance().getDeviceComponent().getMdidInfo();
                if (mdidInfoBean != null) {
                    if (mdidInfoBean.getOaid() != null) {
                        jSONObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), getOaidValue(context));
                    }
                    if (mdidInfoBean.getCdid() != null) {
                        jSONObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), mdidInfoBean.getCdid());
                    }
                }
                jSONObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DisplayInfo.getInstance().getDisplayTag(AppUtils3.getApplication().getResources()));
                long jCurrentTimeMillis = System.currentTimeMillis();
                jSONObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), jCurrentTimeMillis);
                // Signature over the app constant, the device id and the timestamp
                StringBuilder sb = new StringBuilder(StringDecoder.decode(new byte[]{}, new byte[]{}) + StringConstants8.keyCookieName + StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (z2) {
                    sb.append(getOaidForContext(context));
                }
                jSONObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Md5Util.md5(sb.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(jCurrentTimeMillis).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(StringDecoder.decode(new byte[]{}, new byte[]{})).toString()).toLowerCase());
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
        StringDecoder.decode(new byte[]{}, new byte[]{});
        StringDecoder.decode(new byte[]{}, new byte[]{});
        String elapsedText = StringDecoder.decode(new byte[]{}, new byte[]{}) + (SystemClock.elapsedRealtime() - jElapsedRealtime);
        return jSONObject;
    }

    public static JsonObject wrapResponseObject(JsonObject jsonObject, boolean z) {
        JsonObject jsonObject2 = new JsonObject();
        try {
            jsonObject2.putInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
            jsonObject2.putInt(StringDecoder.decode(new byte[]{}, new byte[]{}), z ? 0 : 1);
            jsonObject2.put(StringDecoder.decode(new byte[]{}, new byte[]{}), jsonObject);
        } catch (Exception e2) {
            e2.printStackTrace();
            return jsonObject;
        }
        return jsonObject2;
    }

    public static int getPolicyState() {
        if (!DebugConfig.isDebug()) {
            return StringConstants8.sdkVersionCode;
        }
        return AppPreferences.getInstance().getIntPref();
    }

    public static JSONObject wrapJsonResponse(JSONObject jSONObject, boolean z) {
        JSONObject jSONObject2 = new JSONObject();
        try {
            jSONObject2.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
            jSONObject2.put(StringDecoder.decode(new byte[]{}, new byte[]{}), z ? 0 : 1);
            jSONObject2.put(StringDecoder.decode(new byte[]{}, new byte[]{}), jSONObject);
        } catch (Exception e2) {
            e2.printStackTrace();
            return jSONObject;
        }
        return jSONObject2;
    }

    public static String getOaidChecked(boolean z) {
        if (z) {
            String token = TokenStore.getInstance().getToken();
            if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(token)) {
                token = StringDecoder.decode(new byte[]{}, new byte[]{});
            }
            if (!token.isEmpty()) {
                return token;
            }
        }
        return StringConstants8.keyHostName;
    }

    public static String buildIdTag(int i, String str) {
        return getOaidFromStore(DebugConfig.isDebug()) + str + StringDecoder.decode(new byte[]{}, new byte[]{}) + StringDecoder.decode(new byte[]{}, new byte[]{}) + i + StringDecoder.decode(new byte[]{}, new byte[]{}) + StringDecoder.decode(new byte[]{}, new byte[]{}) + System.currentTimeMillis();
    }

    public static String buildSignedParams(String str, String str2, boolean z) {
        return buildParamString(getOaidFromStore(z), str, str2, z);
    }

    public static void clearCachedOaid() {
        cachedOaid = "";
    }

    // Static device fields are built once; per-call fields are refreshed on every call
    public static synchronized JSONObject getDeviceInfoCached(Context context, boolean z, boolean z2) {
        long jElapsedRealtime = SystemClock.elapsedRealtime();
        if (context != null) {
            try {
                if (cachedJson == null) {
                    JSONObject jSONObject = new JSONObject();
                    cachedJson = jSONObject;
                    jSONObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), getPolicyState());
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
                cachedJson.remove(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (z && z2) {
                    cachedJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), getOaidForContext(context));
                }
                cachedJson.remove(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (z2) {
                    String oaidForContext = getOaidForContext(context);
                    if (TextUtils.isEmpty(cachedOaid) && !TextUtils.isEmpty(oaidForContext)) {
                        cachedOaid = ComponentManager.Companion.getInstance().getDeviceComponent().encodeId(oaidForContext);
                    }
                    try {
                        cachedJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), cachedOaid);
                    } catch (Exception unused) {
                        cachedJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), oaidForContext);
                    }
                }
                if (TextUtils.isEmpty(cachedJson.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), ""))) {
                    cachedJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ComponentManager.Companion.getInstance().getAppInfoService().getIdentifier());
                }
                if (TextUtils.isEmpty(cachedJson.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), ""))) {
                    cachedJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), getBuildIdentifier());
                }
                cachedJson.remove(StringDecoder.decode(new byte[]{}, new byte[]{}));
                cachedJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo.getNetworkType(context));
                cachedJson.remove(StringDecoder.decode(new byte[]{}, new byte[]{}));
                cachedJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo.getAppChannel(context));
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
                long jCurrentTimeMillis = System.currentTimeMillis();
                cachedJson.remove(StringDecoder.decode(new byte[]{}, new byte[]{}));
                cachedJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), jCurrentTimeMillis);
                StringBuilder sb = new StringBuilder(StringDecoder.decode(new byte[]{}, new byte[]{}) + StringConstants8.keyCookieName + StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (z2) {
                    sb.append(getOaidForContext(context));
                }
                cachedJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Md5Util.md5(sb.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(jCurrentTimeMillis).append(StringDecoder.decode(new byte[]{}, new byte[]{})).toString()).toLowerCase());
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
        long jElapsedRealtime2 = SystemClock.elapsedRealtime();
        JSONObject jSONObject3;
        try {
            jSONObject3 = new JSONObject(cachedJson.toString());
        } catch (JSONException unused2) {
            return cachedJson;
        }
        StringDecoder.decode(new byte[]{}, new byte[]{});
        StringDecoder.decode(new byte[]{}, new byte[]{});
        String elapsedText = StringDecoder.decode(new byte[]{}, new byte[]{}) + (jElapsedRealtime2 - jElapsedRealtime);
        return jSONObject3;
    }
}
