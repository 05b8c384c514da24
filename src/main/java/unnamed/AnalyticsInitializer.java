/*
 * Sets up the SensorsDataAPI analytics SDK at application start and offers static helpers that
 * send events, install tracking and user-profile properties through its shared instance. init
 * builds the config options, starts the SDK, registers super properties, then reports device info
 * and install tracking. Every other helper goes through SensorsDataAPI.sharedInstance(), so init
 * must run first. Both profile reporters, reportProfile and reportDeviceInfo, pass through
 * setProfile, which stamps a formatted current time and chooses between set-once and overwrite.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.blankj.utilcode.util.JsonUtils;
import com.syvetor.basis.componentprovider.ComponentManager;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsInitializer {

    public static void init(Application mApplication) {
        String oaid = DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug());
        // The server URL depends only on whether the stored value read above equals
        // StringConstants8.keyHostName; any other value, including a different debug store's
        // value, takes the first branch.
        String serverUrl = !StringConstants8.keyHostName.equals(oaid) ?
                StringDecoder.decode(new byte[]{}, new byte[]{}) :
                StringDecoder.decode(new byte[]{}, new byte[]{});
        SAConfigOptions options = new SAConfigOptions(serverUrl);
        options
                .setAutoTrackEventType(3)
                .enableLog(DebugConfig.isDebug());
        // The preference is read before startWithConfigOptions because the options are consumed
        // when the SDK starts; with the flag off, the SDK starts with data collection disabled.
        if (!AppPreferences.getInstance().isEnabledFlag()) {
            options.disableDataCollect();
        }
        SensorsDataAPI.startWithConfigOptions(mApplication, options);
        // One try covers all the puts, so a failure on any property skips registering the whole
        // set, and the exception is swallowed.
        try {
            JSONObject object = new JSONObject();
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringConstants8.keyCookieName);
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ChannelHelper.getChannel(mApplication));
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AppUtils2.getVersionCode(mApplication, mApplication.getPackageName()));
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringConstants8.sdkVersionCode);
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Build.VERSION.SDK_INT);

            // Super properties are attached by the SDK to each event tracked afterwards, which is
            // why they are registered before the device report and install tracking below.
            SensorsDataAPI.sharedInstance().registerSuperProperties(object);
        } catch (Exception ignored) {

        }
        reportDeviceInfo(mApplication);
        trackInstall();
    }

    //上报用户信息到用户属性表
    public static void reportProfile(String deviceId) {
        // The device id goes through setProfile with the set-once flag, so a value already stored
        // for this user is kept rather than replaced.
        try {
            JSONObject userBasicInfo = new JSONObject();
            userBasicInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), deviceId);
            setProfile(userBasicInfo,true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 安装上报
     */
    public static void trackInstall() {
        // Runs on every init call, with a single decoded string passed to trackInstallation.
        SensorsDataAPI.sharedInstance().trackInstallation(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * This is the switch-on-string pattern: the hashCode test is only a quick filter, and the
     * equals call decides. It returns true only when keyCookieName equals one of the two decoded
     * strings.
     */
    private static boolean isChannelValid() {
        String channel = StringConstants8.keyCookieName;
        int hashCode = channel.hashCode();
        int index;
        if (hashCode != 1597327688) {
            if (hashCode == 1597329609 && channel.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                index = 1;
            } else {
                index = -1;
            }
        } else if (channel.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            index = 0;
        } else {
            index = -1;
        }
        return index == 0 || index == 1;
    }

    /**
     * 设置账号信息到用户属性
     *
     * @param object 需要进行设置的信息
     * @param showTime true 时只设置一次（profileSetOnce），否则覆盖设置（profileSet）
     */
    public static void setProfile(JSONObject object,boolean showTime) {
        // A null object sends nothing and adds no timestamp.
        if (object == null) {
            return;
        }
        try {
            // The timestamp is put into the caller's own object, so the caller sees the extra key
            // after this returns.
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DateFormatUtil.formatNow());
            if (showTime) {
                SensorsDataAPI.sharedInstance().profileSetOnce(object);
            } else {
                SensorsDataAPI.sharedInstance().profileSet(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void emptyInit() {
        return;
    }

    public static void enableWebViewTracking(WebView webView) {
        if (webView != null) {
            SensorsDataAPI.sharedInstance().showUpWebView(webView, true, true);
        }
    }

    /**
     * 上报设备信息到神策平台用户属性表
     *
     * @param context
     */
    public static void reportDeviceInfo(Context context) {
        // The identifier comes from the component manager's app-info service; TextUtils.isEmpty
        // treats null and "" alike. For example, an empty identifier with channel "abc" gives
        // deviceId "abc".
        String bestIdPair = ComponentManager.Companion.getInstance().getAppInfoService().getIdentifier();
        String deviceId;
        String apkChannel = ChannelHelper.getChannel(context);
        if (TextUtils.isEmpty(bestIdPair)) {
            deviceId = apkChannel;
        } else {
            deviceId = bestIdPair;
        }
        // This first batch is written set-once, so the values captured on the first report are
        // kept on later runs.
        try {
            JSONObject gdtObj = new JSONObject();
            gdtObj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringConstants8.keyCookieName);
            gdtObj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringConstants8.keyMarkerName);
            gdtObj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), apkChannel);
            gdtObj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), deviceId);
            gdtObj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringConstants8.sdkVersionCode);
            setProfile(gdtObj,true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This second batch is written with overwrite, so each init replaces the version code and
        // flag with the current values.
        try {
            JSONObject gdtObj = new JSONObject();
            gdtObj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AppUtils2.getVersionCode(context, context.getPackageName()));
            gdtObj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), SdkFlagChecker.isReflectiveFlagEnabled());
            setProfile(gdtObj,false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void trackEvent(String eventName, JSONObject object) {
        // The event is sent before the debug-only block, and that block catches its own
        // JSONException, so debug formatting never stops tracking.
        SensorsDataAPI.sharedInstance().track(eventName, object);
        if (DebugConfig.isDebug()) {
            try {
                JSONObject object1 = new JSONObject();
                object1.put(StringDecoder.decode(new byte[]{}, new byte[]{}), eventName);
                object1.put(StringDecoder.decode(new byte[]{}, new byte[]{}), object);
                StringDecoder.decode(new byte[]{}, new byte[]{});
                JsonUtils.formatJson(object1.toString());
            } catch (JSONException ignored) {
            }
        }
    }
}
