/*
 * Answers configuration and status queries for two interfaces, mostly by delegating to static
 * SdkCore state: the app config, its params builder, the app context and flags. Only the
 * source-config methods read AdConfigCache, on every call, and log what they find. saveRecord and
 * reportEvent forward data to AnalyticsReporter. Methods that call getAppConfig() directly expect
 * a loaded config; isDisabled reports when there is none, and getStartFrom and getSignSecret
 * return null in that case.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

import java.util.List;

import org.json.JSONObject;

public class SdkInfoProvider extends BaseLocator implements SwitchConfig, ConfigService {

    /**
     * Writes an opening piece, then each item followed by a separator, then a closing piece. For
     * [a, b] the result is open + a + sep + b + sep + close, with a separator after the last item
     * too. A null or empty list gives just open + close.
     */
    private String joinList(List<?> items) {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (items != null && items.size() > 0) {
            for (Object item : items) {
                sb.append(item).append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
        sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        return sb.toString();
    }

    @Override
    public boolean isInitialized() {
        // The result is the app config's video flag, so this call needs the app config to be
        // loaded.
        return SdkCore.getAppConfig().isHasVideo();
    }

    @Override
    public void init(Application application) {
        super.init(application);
    }

    @Override
    public String getSdkVersionName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public Class<? extends ComponentEventListener> getServiceClass() {
        return SdkCore.getAppConfig().getAdClass();
    }

    @Override
    public void launchSdk(Context context, String entryId) {
        // The entry id is handed unchanged to PushBridge along with the caller's context.
        PushBridge.dispatchPushMessage(context, entryId);
    }

    @Override
    public String getSourceId() {
        return SdkCore.getAppConfig().getAppPackage();
    }

    @Override
    public boolean isPrivacyAgreed() {
        // This reads SdkCore.isFeatureEnabled, whereas isSecureMode reads PrivacyPolicyManager;
        // the two ID-collection checks at the end negate this method.
        return SdkCore.isFeatureEnabled();
    }

    @Override
    public String getOaid() {
        return SdkCore.getParamsBuilder().getOaid();
    }

    @Override
    public String getChannel() {
        return SdkCore.getAppChannel(SdkCore.getAppContext());
    }

    @Override
    public String getDebugKey() {
        return SdkCore.getAppConfig().getAppId();
    }

    @Override
    public String getStartFrom() {
        if (SdkCore.getAppConfig() != null) {
            return SdkCore.getAppConfig().getSecondaryTitle();
        }
        return null;
    }

    @Override
    public String getAppKey() {
        return SdkCore.getAppKey();
    }

    @Override
    public void reportEvent(String eventName, JSONObject params) {
        AnalyticsReporter.sendEvent(eventName, params);
    }

    @Override
    public int getMode() {
        return SdkCore.getLoginStatus();
    }

    @Override
    public String getActivityChannel() {
        return SdkCore.getCustomChannel();
    }

    @Override
    public boolean isEnabled() {
        return SdkCore.isInitializing();
    }

    @Override
    public String getProductId() {
        return SdkCore.getDeviceId();
    }

    @Override
    public JSONObject getExtraInfo() {
        return SdkCore.buildRequestJson();
    }

    @Override
    public String getClientId() {
        return SdkCore.getParamsBuilder().getClientId();
    }

    @Override
    public String getRegion() {
        return SdkCore.getParamsBuilder().getRegion();
    }

    @Override
    public String getSignSecret() {
        if (SdkCore.getAppConfig() != null) {
            return SdkCore.getAppConfig().getSecretKey();
        }
        return null;
    }

    @Override
    public boolean isSecureMode() {
        return PrivacyPolicyManager.getInstance().isAgreed();
    }

    @Override
    public boolean isDebug() {
        return SdkCore.isDebugEnabled();
    }

    @Override
    public List<String> getAllowedList() {
        // The config is reloaded from the cache on each call. With nothing cached the method logs
        // and returns null; otherwise it returns configList as it stands, which may itself be
        // null.
        AdConfig4 config = AdConfigCache.loadSourceConfigs();
        List<String> result = null;
        if (config == null) {
            LogUtil.logDebug(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            result = config.configList;
            LogUtil.logDebug(null, StringDecoder.decode(new byte[]{}, new byte[]{}) + joinList(result));
        }
        return result;
    }

    @Override
    public boolean isConfigEnabled() {
        AdConfig4 config = AdConfigCache.loadSourceConfigs();
        // The initial true never survives alone: the check below returns true only for a loaded
        // config whose enableFlag is exactly 1.
        boolean result = true;

        if (config == null) {
            LogUtil.logDebug(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            String status = config.enableFlag == 1 ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{});
            LogUtil.logDebug(null, StringDecoder.decode(new byte[]{}, new byte[]{}) + status);
        }
        // A missing config, or a flag of 0, 2 or any other value, gives false.
        if (config == null || config.enableFlag != 1) {
            result = false;
        }
        return result;
    }

    @Override
    public boolean isDisabled() {
        return SdkCore.getAppConfig() == null;
    }

    @Override
    public int getAppVersionCode() {
        Context context = SdkCore.getAppContext();
        // debug builds may override the version code with a configured value
        if (isDebug()) {
            // The debug override applies only when the configured string parses to a positive
            // number. For "57" the method returns 57; for "0" or "-3" it falls back to the
            // installed version code.
            String configValue = AdSdkReflector.getConfigString();
            // A non-numeric string makes Integer.parseInt throw NumberFormatException, and that
            // exception leaves this method.
            if (configValue != null && Integer.parseInt(configValue) > 0) {
                return Integer.parseInt(configValue);
            }
        }
        // The version code is looked up for the app's own package, taken from the SdkCore context.
        return PackageUtils.getVersionCode(context, context.getPackageName());
    }

    @Override
    public String getBaseUrl() {
        return SdkCore.getAppId();
    }

    @Override
    public int getRetryCount() {
        return SdkCore.getAppConfig().getPriorityAlt();
    }

    @Override
    public void saveRecord(JSONObject data) {
        // Each record gets the same fixed type; the value and extra come from two keys of the
        // input. optString does not throw when a key is missing.
        ReportRecord record = new ReportRecord();
        record.type = StringDecoder.decode(new byte[]{}, new byte[]{});
        String value = data.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        String extra = data.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        record.value = value;
        record.extra = extra;
        AnalyticsReporter.reportObject(record);
    }

    @Override
    public boolean isAdEnabled() {
        return SdkCore.isLoggedIn();
    }

    @Override
    public int getSDKVersionCode() {
        // A fixed constant, returned regardless of any loaded config.
        return 30013;
    }

    @Override
    public String getPresetValue() {
        return "";
    }

    @Override
    public String getAppVersionName() {
        Context context = SdkCore.getAppContext();
        return PackageUtils.getVersionName(context, context.getPackageName());
    }

    @Override
    public String getAppName() {
        return SdkCore.getAppConfig().getKeyword();
    }

    @Override
    public String getProductName() {
        return SdkCore.getAppConfig().getTitle();
    }

    @Override
    public String getExtraDeviceId() {
        return SdkCore.getParamsBuilder().getUserId();
    }

    @Override
    public boolean isIdCollectionDisabled() {
        // Both ID-collection flags are the inverse of isPrivacyAgreed, so they always switch
        // together.
        return !isPrivacyAgreed();
    }

    @Override
    public boolean isImeiCollectionDisabled() {
        return !isPrivacyAgreed();
    }
}
