/*
 * Obtains a device identifier through the Main library, turns it into the SDK's user id, and logs
 * that user in. init checks the configured key, restores a cached user id from a PrefStore,
 * configures Main and starts the query; the answer arrives asynchronously in onDeviceIdReceived.
 * That method checks the id, retries an invalid one once, and passes a valid one to
 * handleUserIdChange, which either logs in or parks the id in pendingUserId until
 * retryPendingLogin is called. A successful login writes the user id to a PrefStore, and init
 * reads a cached id from a PrefStore on a later start.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.shuzilm.core.Main;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * 设备 ID 初始化助手（单例）。
 * 负责设备唯一标识获取、本地缓存管理、userId 变化检测与登录上报。
 */
public class DeviceIdHelper {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a half-built instance.
     */
    private static volatile DeviceIdHelper instance;

    /**
     * Null until init gets a non-empty key. The query, the debug toast and reportLoginResult all
     * depend on it, so init must run before retryPendingLogin.
     */
    private Context context;
    /**
     * Holds a changed id whose login was deferred because UserService had no user info yet. It is
     * consumed and cleared by retryPendingLogin.
     */
    private String pendingUserId;
    /**
     * Never reset, so only the first invalid result in this singleton's lifetime triggers a repeat
     * query.
     */
    private int retryCount = 0;

    /**
     * Lazily creates the single instance. The outer null check avoids locking once the instance
     * exists, and the inner check stops two racing threads from both constructing one.
     */
    public static DeviceIdHelper getInstance() {
        if (instance == null) {
            synchronized (DeviceIdHelper.class) {
                if (instance == null) {
                    instance = new DeviceIdHelper();
                }
            }
        }
        return instance;
    }

    /* ============================== 公共初始化 ============================== */

    public void init(Application app, AdConfig3 config) {
        // This value is passed to Main.init as its second argument. With an empty value nothing is
        // initialised, and context stays null.
        String deviceId = config.getClickTrackUrl();
        if (TextUtils.isEmpty(deviceId)) {
            // 通知上层配置错误
            InitCallback cb = config.getInitCallback();
            if (cb != null) {
                // The failure is reported with a null user id, because no id has been obtained
                // yet.
                cb.onInitResult(false, null);
            }
            LogUtil.logWarn(null,
                StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
                ));
            return;
        }

        this.context = app;

        // 优先恢复本地缓存的 userId
        String cachedUserId = new PrefStore(app,
            StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ))
                .getString(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ));
        // The shared parameter is set only when the cache holds a non-empty value.
        if (!TextUtils.isEmpty(cachedUserId)) {
            SdkCore.putSharedParam(cachedUserId);
        }

        // 初始化数字联盟 SDK 并获取设备 ID
        Main.init(app, deviceId);
        Main.setConfig(
            StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ),
            StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            )
        );
        Main.setConfig(
            StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ),
            StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            )
        );

        requestDeviceId();
    }

    /* ============================== 设备号请求 ============================== */

    private void requestDeviceId() {
        // The app id comes from SdkCore. The lambda sends the result back into onDeviceIdReceived,
        // and this method may be entered twice when the retry path calls it again.
        Main.getQueryID(
                context,
                SdkCore
                        .getAppId(),
                null,
                1,
                s -> onDeviceIdReceived(s)
        );
    }

    /* ============================== 结果处理 ============================== */

    private void onDeviceIdReceived(String deviceId) {
        // An id is valid when it is non-empty and, after trimming, holds at least one character
        // other than '0'. For example, "000" and "   " are invalid (the second trims to nothing,
        // so anyMatch is false), while " 0a0" is valid.
        boolean isValid = !TextUtils.isEmpty(deviceId) && deviceId.trim().chars().anyMatch(c -> c != '0');

        LogUtil.logInfo(
                StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                ),
                StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                ) + deviceId
        );

        if (!isValid) {
            String msg =
                        StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    );
            LogUtil.logError(
                    StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    ),
                    msg
            );

            // The toast appears only in debug mode with a connected network, so release builds
            // only log the failure.
            if (SdkCore.isDebugEnabled() && DeviceInfo2.isNetworkConnected(context)) {
                ToastHelper.showToast(context, msg, true);
            }

            // 仅重试一次
            if (++retryCount <= 1) {
                // The first invalid result raises retryCount from 0 to 1, passes the check,
                // queries again and returns without notifying anyone. A second invalid result
                // makes it 2, skips the retry, and falls through to report failure.
                requestDeviceId();
                return;
            }
        } else {
            LogUtil.logInfo(
                    StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    ),
                    StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    )
            );
            // Only a valid id reaches the user-id comparison and the possible login.
            handleUserIdChange(deviceId);
        }

        // 通知上层初始化完成
        InitCallback cb = SdkCore.getAppConfig().getInitCallback();
        // Reached once per outcome: valid, or invalid after the retry. It passes whatever user id
        // the params builder holds at that moment, which in the invalid case is not a newly
        // queried one.
        if (cb != null) {
            cb.onInitResult(isValid, SdkCore.getParamsBuilder().getUserId());
        }

        // Records the same validity flag that was passed to the callback.
        AdLogReporter.logUserState(isValid);
    }

    private void handleUserIdChange(String newUserId) {
        String oldUserId = SdkCore.getParamsBuilder().getUserId();
        // An oldUserId of null never equals the new id, so a first-time id always counts as a
        // change.
        if (!newUserId.equals(oldUserId)) {
            // The new id is shared before the user-info check, so it takes effect even when the
            // login is deferred.
            SdkCore.putSharedParam(newUserId);
            // With no user info available yet, the login is postponed. Only the latest changed id
            // is kept, and any earlier pending one is overwritten.
            if (AdModuleRegistry.getModule(UserService.class)
                    .getUserInfo() == null) {
                pendingUserId = newUserId;
                LogUtil.logWarn(
                        StringDecoder.decode(
                                new byte[]{},
                                new byte[]{}
                        ),
                        StringDecoder.decode(new byte[]{}, new byte[]{})
                );
                return;
            }
            loginWithUserId(newUserId);
        } else {
            LogUtil.logWarn(
                    StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    ),
                    StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    )
            );
        }
    }

    /* ============================== userId 登录 ============================== */

    public void retryPendingLogin() {
        // Does nothing unless a deferred id exists. The id is cleared right after the asynchronous
        // request is sent, so a failed login does not leave it pending.
        if (!TextUtils.isEmpty(pendingUserId)) {
            loginWithUserId(pendingUserId);
            pendingUserId = null;
        }
    }

    private void loginWithUserId(String userId) {
        // The success callback persists the user id. The error callback only logs
        // error.networkResponse, which string concatenation also accepts when it is null.
        AdModuleRegistry.getModule(UserService.class)
                .postUserRequest(
                        userId,
                        response -> reportLoginResult(userId, response),
                        (VolleyError error) -> LogUtil.logInfo(
                                StringDecoder.decode(
                                        new byte[]{},
                                        new byte[]{}
                                ),
                                StringDecoder.decode(new byte[]{}, new byte[]{}) + error.networkResponse
                        )
                );
    }

    /**
     * The response body is not read. Only the user id is written to a PrefStore, using the context
     * captured in init.
     */
    private void reportLoginResult(String userId, JSONObject response) {
        PrefStore prefs = new PrefStore(context,
                StringDecoder.decode(
                    new byte[]{},
                        new byte[]{}
                ));
        prefs.putString(
                StringDecoder.decode(
                    new byte[]{},
                        new byte[]{}
                ),
                userId
        );
        LogUtil.logInfo(
                StringDecoder.decode(
                    new byte[]{},
                        new byte[]{}
                ),
                StringDecoder.decode(new byte[]{}, new byte[]{})
        );
    }
}
