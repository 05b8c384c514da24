/*
 * Builds the JSON payloads that describe the app and the device, using settings from a
 * SwitchConfig module looked up in AdModuleRegistry. buildDeviceInfo gathers the channel, user
 * agent, version, product, hardware and user fields into one flat object. addBaseParams puts that
 * object into a caller's payload and then passes the result to wrapObject, which nests it one
 * level deeper. Several string getters each return one of four decoded values, chosen by comparing
 * config.getMode() with 0, 2 and 3. buildSignature joins request parts and ends them with the
 * current time. Every method is static and no fields are shared, so methods that need the config
 * look it up again on every call.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.talratra.guang.base.beans.UserInfo;
import com.talratra.guang.convert.Convert;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceParamHelper {

    public static final int TYPE_NONE = 0;

    @Deprecated
    public static final int FLAG_NONE = 0;

    /**
     * The config is fetched fresh each time rather than cached, and callers use the result without
     * a null check. The SwitchConfig module must therefore be registered before any mode getter
     * runs.
     */
    private static SwitchConfig getConfig() {
        return AdModuleRegistry.getModule(SwitchConfig.class);
    }

    /**
     * 构建设备信息
     *
     * @return 设备信息
     */
    public static JSONObject buildDeviceInfo(Context context) {
        // The object is created before the null check, so a null context still gets an empty,
        // non-null object back.
        JSONObject deviceObj = new JSONObject();
        // switchconfig is used inside the try with no null check. A missing config throws at
        // isIdCollectionDisabled, the generic catch handles it, and the method returns an empty
        // object. userService, by contrast, is checked before use.
        SwitchConfig switchconfig = AdModuleRegistry.getModule(SwitchConfig.class);
        UserService userService = AdModuleRegistry.getModule(UserService.class);
        if (context == null) {
            return deviceObj;
        }

        try {
            String channel = "";
            // When ID collection is disabled, the channel is a fixed decoded value. Otherwise the
            // configured channel is preferred, and ChannelHelper is asked only when that value is
            // empty.
            if (switchconfig.isIdCollectionDisabled()) {
                channel = StringDecoder.decode(new byte[]{},
                        new byte[]{});
            } else {
                channel = switchconfig.getChannel();
                if (TextUtils.isEmpty(channel)) {
                    channel = ChannelHelper.getChannel(context);
                }
            }

            // The channel is stored twice, once hashed and once Convert-encoded, and each only
            // when non-empty. Otherwise an empty string goes under the key. The inner try stops a
            // failure here from skipping the remaining fields.
            String tempSafe1 = "";
            try {
                if (!TextUtils.isEmpty(channel)) {
                    tempSafe1 = HashUtils.hash(channel);
                }
                deviceObj.put(StringDecoder.decode(new byte[]{},
                        new byte[]{}), tempSafe1);
                String converted = "";
                if (!TextUtils.isEmpty(channel)) {
                    converted = Convert.encode(channel);
                }
                deviceObj.put(StringDecoder.decode(new byte[]{},
                        new byte[]{}), converted);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Only the hashed user agent is stored. A null or empty agent still writes the
                // key, with an empty string as its value.
                String rnd = DeviceInfo2.getUserAgent(context);
                if (!TextUtils.isEmpty(rnd)) {
                    rnd = HashUtils.hash(rnd);
                } else {
                    rnd = "";
                }
                deviceObj.put(StringDecoder.decode(new byte[]{},
                        new byte[]{}), rnd);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // From here on the puts have no guard of their own. Any exception jumps to the outer
            // catch, so every later field is missing from the returned object.
            deviceObj.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            deviceObj.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), switchconfig.getProductId());
            deviceObj.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), switchconfig.getAppVersionName());
            deviceObj.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), switchconfig.getAppVersionCode());
            deviceObj.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), switchconfig.getSdkVersionName());
            deviceObj.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), switchconfig.getSDKVersionCode());
            // PackageUtils supplies the version name of this context's own package, separate from
            // the configured version fields above.
            deviceObj.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), PackageUtils.getVersionName(context, context.getPackageName()));
            deviceObj.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), switchconfig.getAppName());

            deviceObj.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), switchconfig.getSourceId());

            try {
                // The extra device ID is hashed and written only when non-empty. Unlike the
                // channel and user agent, its key is left out entirely when there is no value.
                String sdId = switchconfig.getExtraDeviceId();
                if (!TextUtils.isEmpty(sdId)) {
                    sdId = HashUtils.hash(sdId);
                    deviceObj.put(StringDecoder.decode(new byte[]{},
                            new byte[]{}), sdId);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The product name is URL-encoded using a decoded charset name, while a null or empty
            // name is stored as an empty string without encoding. If the charset is unsupported,
            // UnsupportedEncodingException reaches the outer catch, and this field and all later
            // ones are dropped.
            String productName = switchconfig.getProductName();
            deviceObj.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), TextUtils.isEmpty(productName) ? "" : URLEncoder.encode(productName, StringDecoder.decode(new byte[]{},
                    new byte[]{})));
            deviceObj.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), android.os.Build.BRAND);
            deviceObj.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), android.os.Build.MANUFACTURER);
            deviceObj.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), android.os.Build.MODEL);
            deviceObj.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}),
                    android.os.Build.VERSION.RELEASE);
            deviceObj.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), context.getPackageName());
            // The activity channel is added only when non-empty. getActivityChannel is called
            // twice: once for the check and once for the value.
            if (!TextUtils.isEmpty(switchconfig.getActivityChannel())) {
                deviceObj.put(StringDecoder.decode(new byte[]{},
                        new byte[]{}), switchconfig.getActivityChannel());
            }
            // The user ID is added only when a UserService is registered and it returns a non-null
            // UserInfo.
            if (userService != null) {
                final UserInfo userInfo = userService.getUserInfo();
                if (userInfo != null) {
                    deviceObj.put(StringDecoder.decode(new byte[]{},
                            new byte[]{}), userInfo.getUserId());
                }
            }
            deviceObj.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), switchconfig.getStartFrom());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deviceObj;
    }

    // Returns a value chosen by the configured mode (0, 2, 3 or other).
    public static String getBuildType() {
        // getMode() is called again for each branch tested, so mode 3 reaches its value on the
        // third call. Any other mode, including 1 or a negative number, falls to the last branch.
        SwitchConfig config = getConfig();
        if (config.getMode() == 0) {
            return StringDecoder.decode(new byte[]{},
                    new byte[]{});
        } else if (config.getMode() == 2) {
            return StringDecoder.decode(new byte[]{},
                    new byte[]{});
        } else if (config.getMode() == 3) {
            return StringDecoder.decode(new byte[]{},
                    new byte[]{});
        } else {
            return StringDecoder.decode(new byte[]{},
                    new byte[]{});
        }
    }

    public static String getRunType() {
        // Uses the same four-way choice on getMode() as getBuildType, with its own decoded value
        // in each branch.
        SwitchConfig config = getConfig();
        if (config.getMode() == 0) {
            return StringDecoder.decode(new byte[]{},
                    new byte[]{});
        } else if (config.getMode() == 2) {
            return StringDecoder.decode(new byte[]{},
                    new byte[]{});
        } else if (config.getMode() == 3) {
            return StringDecoder.decode(new byte[]{},
                    new byte[]{});
        } else {
            return StringDecoder.decode(new byte[]{},
                    new byte[]{});
        }

    }

    /**
     * add base params to submit，
     *
     * @param pJSONObject pJSONObject
     *
     * @param context context
     *
     * @return wrapped json object
     */
    public static JSONObject addBaseParams(JSONObject pJSONObject, Context context) {

        // Device info is built fresh on every call and put into the caller's object, which is
        // changed in place. A JSONException skips only this put, and the object is still wrapped.
        // A null pJSONObject throws NullPointerException, which is not caught here.
        try {
            pJSONObject.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), DeviceParamHelper.buildDeviceInfo(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The result is a new object holding the caller's object under one decoded key, so the
        // device info ends up two levels below the top.
        return wrapObject(pJSONObject);
    }

    /**
     * wrap json object
     *
     * @param jsonObject jsonObject
     *
     * @return wrapped json object, or the given one if wrapping fails
     */
    public static JSONObject wrapObject(JSONObject jsonObject) {
        JSONObject wrapObject = new JSONObject();
        try {
            wrapObject.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), jsonObject);
            // The parameter is reassigned only after the put succeeds. If the put fails, the
            // original object comes back unchanged instead of an empty wrapper.
            jsonObject = wrapObject;
        } catch (Exception e) {
            //NO OP
        }
        return jsonObject;
    }

    public static JSONObject wrapArray(final JSONArray array) {
        JSONObject wrapObject = new JSONObject();
        try {
            // Unlike wrapObject, a failed put here still returns the new and possibly empty
            // wrapper, never the input array.
            wrapObject.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), array);
        } catch (Exception e) {
            //NO OP
        }
        return wrapObject;
    }

    @Nullable
    public static JSONObject getSubObject(JSONObject input) {
        // A null input gives null. Otherwise optJSONObject gives null when the key is missing or
        // its value is not a JSONObject.
        if (input == null) {
            return null;
        }
        return input.optJSONObject(StringDecoder.decode(new byte[]{},
                new byte[]{}));
    }

    public static String getNetType() {
        // Same mode switch as the other type getters. Only 0, 2 and 3 get their own values, and
        // every other mode shares the final branch.
        SwitchConfig config = getConfig();
        if (config.getMode() == 0) {
            return StringDecoder.decode(new byte[]{},
                    new byte[]{});
        } else if (config.getMode() == 2) {
            return StringDecoder.decode(new byte[]{},
                    new byte[]{});
        } else if (config.getMode() == 3) {
            return StringDecoder.decode(new byte[]{},
                    new byte[]{});
        } else {
            return StringDecoder.decode(new byte[]{},
                    new byte[]{});
        }
    }

    public static String getPlatform() {
        // Same mode switch: each of modes 0, 2 and 3 maps to its own decoded value, and any other
        // mode gets the fallback.
        SwitchConfig config = getConfig();
        if (config.getMode() == 0) {
            return StringDecoder.decode(new byte[]{},
                    new byte[]{});
        } else if (config.getMode() == 2) {
            return StringDecoder.decode(new byte[]{},
                    new byte[]{});
        } else if (config.getMode() == 3) {
            return StringDecoder.decode(new byte[]{},
                    new byte[]{});
        } else {
            return StringDecoder.decode(new byte[]{},
                    new byte[]{});
        }
    }

    public static String getEnvType() {
        // Same mode switch again, with getMode() read up to three times per call.
        SwitchConfig config = getConfig();
        if (config.getMode() == 0) {
            return StringDecoder.decode(new byte[]{},
                    new byte[]{});
        } else if (config.getMode() == 2) {
            return StringDecoder.decode(new byte[]{},
                    new byte[]{});
        } else if (config.getMode() == 3) {
            return StringDecoder.decode(new byte[]{},
                    new byte[]{});
        } else {
            return StringDecoder.decode(new byte[]{},
                    new byte[]{});
        }
    }

    /**
     * 构建用于签名校验的字符串
     *
     * @param time1 时间
     * @param md516 md516
     * @param path path
     * @return 签名字符串
     */
    public static String buildSignature(String time1, String md516, final String path) {
        StringBuilder sb = new StringBuilder();
        // Joins time1, md516 and path in that order. A null argument is appended as the text
        // "null", as StringBuilder does.
        sb.append(time1).append(md516).append(path);
        // The marker is searched for across the whole builder, not just path. A marker in time1 or
        // md516 therefore also selects the second branch.
        final int postIndex = sb.indexOf(StringDecoder.decode(new byte[]{},
                new byte[]{}));
        // the appended part depends on whether the marker is present
        if (postIndex == -1) {
            sb.append(StringDecoder.decode(new byte[]{},
                    new byte[]{}));
        } else {
            sb.append(StringDecoder.decode(new byte[]{},
                    new byte[]{}));
        }
        // A fixed decoded segment goes in, and then the current time in milliseconds is added
        // last. Calls with identical arguments made in different milliseconds return different
        // strings.
        sb.append(StringDecoder.decode(new byte[]{},
                new byte[]{}));
        return sb.append(System.currentTimeMillis()).toString();
    }

    public static String getSdkType() {
        // Same four-way mode switch as the other type getters, with its own set of decoded values.
        SwitchConfig config = getConfig();
        if (config.getMode() == 0) {
            return StringDecoder.decode(new byte[]{},
                    new byte[]{});
        } else if (config.getMode() == 2) {
            return StringDecoder.decode(new byte[]{},
                    new byte[]{});
        } else if (config.getMode() == 3) {
            return StringDecoder.decode(new byte[]{},
                    new byte[]{});
        } else {
            return StringDecoder.decode(new byte[]{},
                    new byte[]{});
        }
    }

    /**
     * @return 获取渠道
     *
     * @param context context
     */
    public static String getChannel(Context context) {
        // Same channel lookup as buildDeviceInfo, but without the ID-collection switch. It returns
        // the configured or detected channel even when buildDeviceInfo would substitute the fixed
        // value. The config must be registered, or this throws NullPointerException.
        String channel = AdModuleRegistry.getModule(SwitchConfig.class).getChannel();
        if (TextUtils.isEmpty(channel)) {
            channel = ChannelHelper.getChannel(context);
        }
        return channel;
    }

    public static String getRegion() {
        // The last of the mode switches. A mode of 0, 2 or 3 picks its own decoded value, and
        // every other mode falls through to the else branch.
        SwitchConfig config = getConfig();
        if (config.getMode() == 0) {
            return StringDecoder.decode(new byte[]{},
                    new byte[]{});
        } else if (config.getMode() == 2) {
            return StringDecoder.decode(new byte[]{},
                    new byte[]{});
        } else if (config.getMode() == 3) {
            return StringDecoder.decode(new byte[]{},
                    new byte[]{});
        } else {
            return StringDecoder.decode(new byte[]{},
                    new byte[]{});
        }

    }
}
