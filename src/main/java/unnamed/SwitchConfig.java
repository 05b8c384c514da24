/*
 * Lets other modules ask about the SDK and the host app (its state, identifiers, versions and
 * settings), start the SDK, report an event and save a record. It declares no behaviour of its
 * own; every answer comes from the implementation.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

import java.util.List;

import org.json.JSONObject;

/**
 * SDK 信息模块（SdkInfoProvider 实现）：对其他模块公开 SDK 的状态与参数。
 */
public interface SwitchConfig extends AdFunction {

    Application getApplication();

    /**
     * Separate from isEnabled and isDisabled, which the comments below tie to the SDK still
     * initializing and to the configuration not yet being fetched.
     */
    boolean isInitialized();

    String getSdkVersionName();

    Class<? extends ComponentEventListener> getServiceClass();

    void launchSdk(Context context, String entryId);

    String getSourceId();

    boolean isPrivacyAgreed();

    String getOaid();

    /** 设备标识（为空时由调用方自行读取） */
    String getChannel();

    String getDebugKey();

    String getStartFrom();

    /**
     * The event's parameters travel as a JSONObject alongside its name.
     */
    void reportEvent(String eventName, JSONObject params);

    /** 服务器环境，0 为测试环境 */
    int getMode();

    String getActivityChannel();

    /** SDK 正在初始化，事件先排队 */
    boolean isEnabled();

    String getProductId();

    JSONObject getExtraInfo();

    String getClientId();

    String getRegion();

    boolean isSecureMode();

    boolean isDebug();

    List<String> getAllowedList();

    boolean isConfigEnabled();

    /** SDK 尚未拿到配置 */
    boolean isDisabled();

    int getAppVersionCode();

    String getAppVersionName();

    String getAppName();

    String getProductName();

    String getExtraDeviceId();

    String getBaseUrl();

    int getRetryCount();

    void saveRecord(JSONObject data);

    boolean isAdEnabled();

    int getSDKVersionCode();

    String getPresetValue();

    /** 未获隐私授权时不采集设备标识 */
    boolean isIdCollectionDisabled();

    boolean isImeiCollectionDisabled();
}
