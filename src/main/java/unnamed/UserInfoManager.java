/*
 * Holds the signed-in user's profile in memory, fetches it through AdReportApi, and keeps it and
 * two long timestamps (ctime and an override) in MMKV storage. refreshUserInfo is the main entry.
 * It answers at once if a profile is held, queues listeners while a request is running, may serve
 * a stored copy younger than 30 minutes, and otherwise sends a request whose result goes through
 * onUserInfoFetched or onFetchError into notifyUserInfo. login and bindWeixinAccount post a report
 * and replace the profile from the response. Waiting callbacks and UserInfoListener objects are
 * told once a result arrives.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.tencent.mmkv.MMKV;
import com.talratra.guang.base.beans.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * 用户信息管理
 *
 */
public class UserInfoManager extends BaseLocator implements UserService {

    /**
     * Name of the MMKV store opened by saveCtime, setCtimeOverride, loadCachedUserInfo and
     * refreshUserInfo.
     */
    private static final String storeName = StringDecoder.decode(
            new byte[]{},
            new byte[]{}
    );
    /**
     * Key under which saveCtime writes ctime.
     */
    private static final String ctimeKey = StringDecoder.decode(
            new byte[]{},
            new byte[]{}
    );
    /**
     * Key under which setCtimeOverride writes the override.
     */
    private static final String ctimeOverrideKey = StringDecoder.decode(
            new byte[]{},
            new byte[]{}
    );
    /**
     * Key read by loadCachedUserInfo for the JSON text of the stored profile.
     */
    private static final String userInfoKey = StringDecoder.decode(
            new byte[]{},
            new byte[]{}
    );
    /**
     * Key read by refreshUserInfo for the millisecond time checked against the 30-minute window.
     */
    private static final String lastLoginKey = StringDecoder.decode(
            new byte[]{},
            new byte[]{}
    );

    /**
     * Every network call in this class goes through this one client, built from the constructor's
     * context.
     */
    private final AdReportApi api;
    /**
     * 用户信息，从后台拉去
     */
    private UserInfo userInfo;
    /**
     * 是否已经绑定了微信
     */
    private boolean bindWeixin;

    // 是否绑定支付宝
    private boolean bindAli;

    // 用户信息请求是否失败，回调时使用
    private boolean loginFailed = false;

    /**
     * 请求回调
     */
    private final List<RequestCallbacks.SuccessListener<UserInfo>> successCallbacks;
    /**
     * Together with successCallbacks, holds callers waiting on the one running profile request.
     * Both being empty is how refreshUserInfo decides that no request is running. Copy-on-write
     * lists let notification loops iterate over a snapshot.
     */
    private final List<RequestCallbacks.ErrorListener> errorCallbacks;
    /**
     * Loaded from MMKV in the constructor. decodeLong gives 0 when nothing is stored, and
     * saveCtime never writes 0.
     */
    private long ctime;
    /**
     * A positive value wins over ctime in getCtime.
     */
    private long ctimeOverride;

    /**
     * Listeners registered before any result exists. Unlike the callback lists, they are never
     * cleared after notification.
     */
    private List<UserInfoListener> userInfoListeners;

    // 使用了本地缓存，需要再从服务器刷新
    private boolean pendingRefresh = false;

    /** 作为 UserService 模块由 AdModuleRegistry 创建 */
    public UserInfoManager() {
        // Delegates with the SDK-wide application context.
        this(SdkCore.getAppContext());
    }

    public UserInfoManager(Context context) {
        api = new AdReportApi(context);
        successCallbacks = new CopyOnWriteArrayList<>();
        errorCallbacks = new CopyOnWriteArrayList<>();
        // Reads both stored timestamps at construction, so values saved in an earlier run are
        // there before any request.
        MMKV kv = MmkvProvider.openMmkv(
                StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                )
        );
        ctime = kv.decodeLong(StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        ));
        ctimeOverride = kv.decodeLong(StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        ));
        userInfoListeners = new CopyOnWriteArrayList<>();
    }

    /**
     * 对外接口, 优先返回ctimeOverride
     */
    public long getCtime() {
        // Example: with ctime 1000 and override 0 the result is 1000; after setCtimeOverride(2000)
        // it is 2000.
        if (ctimeOverride > 0) {
            return ctimeOverride;
        }
        return ctime;
    }

    /**
     * Ignores the override and returns only the value loaded at construction or last saved by
     * saveCtime.
     */
    public long getStoredCtime() {
        return ctime;
    }

    /**
     * 保存ctime
     */
    private void saveCtime(long ctime1) {
        // Zero is skipped, so a response without a ctime never overwrites the stored value.
        if (ctime1 == 0) return;
        ctime = ctime1;
        MMKV kv = MmkvProvider.openMmkv(storeName);
        kv.encode(ctimeKey, ctime);
    }

    public void setCtimeOverride(long ctimeOverride) {
        // Zero is ignored and leaves any earlier override in place. A negative value is stored,
        // but getCtime then falls back to ctime.
        if (ctimeOverride == 0) {
            return;
        }
        this.ctimeOverride = ctimeOverride;
        MMKV kv = MmkvProvider.openMmkv(storeName);
        kv.encode(ctimeOverrideKey, this.ctimeOverride);
    }

    public void addUserInfoListener(UserInfoListener listener) {
        // There are three outcomes. A held profile is delivered at once, a recorded failure is
        // reported at once, and otherwise the listener is kept until notifyUserInfo or
        // onFetchError runs. In the first two cases the listener is not added, so it hears only
        // that one result.
        if (userInfo != null) {
            // 已登录成功
            listener.onSuccess(userInfo);
        } else if (loginFailed) {
            listener.onFailed(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ));
        } else if (userInfoListeners != null) {
            userInfoListeners.add(listener);
        }
    }

    /**
     * 用户是否绑定微信
     */
    public boolean isBindWeixin() {
        return bindWeixin;
    }

    public boolean isBindAli() {
        return bindAli;
    }

    /**
     * 绑定支付宝完成后本地更新用户是否绑定支付宝和 AliUserId
     */
    public void bindAliUser(String aliUserId) {
        // Changes only the in-memory profile and writes nothing to MMKV. An empty id or an absent
        // profile leaves everything unchanged.
        if (!TextUtils.isEmpty(aliUserId) && userInfo != null) {
            userInfo.setAliUserId(aliUserId);
            userInfo.setBindAliFlag(true);
            bindAli = true;
        }
    }

    public void postUserRequest(String type, RequestCallbacks.SuccessListener<JSONObject> listener, RequestCallbacks.ErrorListener errorListener) {
        // Without a profile the call fails at once through errorListener, before any network call.
        // errorListener is called with no null check, so callers must pass one.
        if (userInfo == null) {
            errorListener.onError(new VolleyError(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            )));
        } else {
            // Only type is sent, under a single key; no profile fields go into params.
            Map<String, String> params = new HashMap<>();
            params.put(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ), type);
            api.postKeyValues(params, listener, errorListener);
        }
    }

    public void queryUserData(String type, RequestCallbacks.SuccessListener<JSONObject> listener, RequestCallbacks.ErrorListener errorListener) {
        // Same guard and parameter shape as postUserRequest, including the need for a non-null
        // errorListener.
        if (userInfo == null) {
            errorListener.onError(new VolleyError(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            )));
        } else {
            Map<String, String> params = new HashMap<>();
            params.put(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ), type);
            api.postKeyValues(params, listener, errorListener);
        }
    }

    /**
     * 从服务器拉取用户信息
     */
    public void fetchUserInfo(final RequestCallbacks.SuccessListener<UserInfo> success, final RequestCallbacks.ErrorListener error) {
        // Parses the response into a UserInfo and hands it to success without storing it, so
        // userInfo and MMKV stay as they were.
        api.fetchConfig(response -> {
            if (success != null) {
                success.onSuccess(
                        JSON.parseObject(response.toString(), UserInfo.class)
                );
            }
        }, err -> {
            // A failure is logged and forwarded only when an error listener was given.
            if (error != null) {
                LogUtil.logWarn(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                ), StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                ) + err.getMessage());
                error.onError(err);
            }
        });
    }

    /**
     * 获取当前内存中的用户信息
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * 登录
     */
    public void login(AdSlotInfo request, final RequestCallbacks.SuccessListener<UserInfo> listener, final RequestCallbacks.ErrorListener errorListener) {
        // A null request fails at once with no network call.
        if (request == null) {
            if (errorListener != null) {
                errorListener.onError(new VolleyError(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                )));
            }
            return;
        }

        AdSlotInfo.AdSlotConfig value = request.getConfig();
        // A missing config sends empty strings for both the app id and the key.
        String source = value != null ? value.getAppId() : "";
        String groupId = value != null ? value.getKey() : "";
        // Success replaces the held profile through handleLoginResponse. The error path only logs
        // and forwards, so the current profile is kept.
        api.postReport(groupId, source, request.getSlotId(), request.getSourceName(), response -> handleLoginResponse(listener, response), err -> {
            LogUtil.logError(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ), StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ) + err.getMessage());
            if (errorListener != null) {
                errorListener.onError(err);
            }
        });
    }

    /**
     * 获取用户信息
     *
     * @param listener      回调接口
     * @param errorListener 错误异常回调
     */
    public void refreshUserInfo(final RequestCallbacks.SuccessListener<UserInfo> listener, final RequestCallbacks.ErrorListener errorListener) {
        // A held profile ends the call at once; errorListener is never called on this path.
        if (userInfo != null) {
            if (listener != null) {
                listener.onSuccess(userInfo);
            }
            return;
        }

        // Empty queues mean no request is running, so this caller starts one. Otherwise its
        // listeners join the queues and are answered by the request already running.
        if (successCallbacks.isEmpty() && errorCallbacks.isEmpty()) {
            if (listener != null) {
                successCallbacks.add(listener);
            }
            if (errorListener != null) {
                errorCallbacks.add(errorListener);
            }
            // Stored copies are skipped when debug is enabled, which forces a network fetch.
            if (!SdkCore.isDebugEnabled()) {
                UserInfo cached = loadCachedUserInfo();
                // Example: a copy saved at t=0 and read at t=1,000,000 ms is under 1,800,000 (30
                // minutes) and is used, but at t=2,000,000 it is too old. A missing time reads as
                // 0, so the copy counts as too old.
                long lastTime = MmkvProvider.openMmkv(storeName)
                        .decodeLong(lastLoginKey);
                // 缓存30分钟内有效
                if (cached != null && System.currentTimeMillis() - lastTime < 1800000) {
                    LogUtil.logInfo(null, StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    ));
                    // The copy is served offline. pendingRefresh marks that retryPendingRefresh
                    // should later fetch a fresh profile.
                    pendingRefresh = true;
                    notifyUserInfo(cached, true);
                    return;
                }
            }
            // Cleared before the request so addUserInfoListener queues new listeners instead of
            // reporting an old failure.
            loginFailed = false;
            api.getRequest(response -> onUserInfoFetched(response), err -> onFetchError(err));
        } else {
            if (listener != null) {
                successCallbacks.add(listener);
            }
            if (errorListener != null) {
                errorCallbacks.add(errorListener);
            }
            LogUtil.logInfo(null, StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ));
        }
    }

    /**
     * 从本地缓存读取用户信息
     *
     * @return 用户信息
     */
    private UserInfo loadCachedUserInfo() {
        // Any parse or storage exception gives null, just like an absent entry.
        try {
            MMKV kv = MmkvProvider.openMmkv(storeName);
            String value = kv.decodeString(userInfoKey);
            if (!TextUtils.isEmpty(value)) {
                UserInfo info = JSON.parseObject(value, UserInfo.class);
                // A copy saved under a different channel value is rejected; a copy with no device
                // id is accepted.
                if (!TextUtils.isEmpty(info.getDeviceId())
                        && !info.getDeviceId().equals(SdkCore.getAppChannel(SdkCore.getAppContext()))) {
                    return null;
                }
                // The timestamp is reset to now, so a stored copy never carries the time of its
                // original response.
                info.setCurrentTimeStamp(System.currentTimeMillis());
                return info;
            }
        } catch (Exception ignored) {
            // exception, ignore
        }
        return null;
    }

    /**
     * 处理用户信息请求失败，有缓存时使用缓存
     */
    private void onFetchError(VolleyError error) {
        // A network failure falls back to any stored copy of any age, unlike the 30-minute window
        // in refreshUserInfo.
        UserInfo cached = loadCachedUserInfo();
        if (cached != null) {
            notifyUserInfo(cached, true);
        } else {
            // The failure is recorded only when no copy exists, and later addUserInfoListener
            // calls then fail at once.
            loginFailed = true;
            SessionManager.getInstance().onLoginStateChanged(false);
            for (RequestCallbacks.ErrorListener errorListener : errorCallbacks) {
                if (errorListener != null) {
                    errorListener.onError(error);
                }
            }
            if (userInfoListeners != null) {
                for (UserInfoListener listener : userInfoListeners) {
                    listener.onFailed(error.getMessage());
                }
            }
        }
        // Queues are emptied in both branches, so the next refreshUserInfo starts a new request.
        successCallbacks.clear();
        errorCallbacks.clear();
    }

    private void onUserInfoFetched(JSONObject response) {
        notifyUserInfo(JSON.parseObject(response.toString(), UserInfo.class), false);
    }

    public void retryPendingRefresh() {
        // The flag is cleared before the request, so each offline serve leads to at most one
        // retry. Its error listener does nothing.
        if (pendingRefresh) {
            pendingRefresh = false;
            // applyUserInfo replaces the profile and flags without persisting, saving ctime or
            // notifying any callback.
            api.getRequest(response -> applyUserInfo(response), new RequestCallbacks.ErrorListener() {
                @Override
                public void onError(VolleyError error) {
                }
            });
        }
    }

    public void bindWeixinAccount(String groupId, String source, String slotId, String sourceName) {
        // When already bound, only a log line is written and no request is sent.
        if (bindWeixin) {
            LogUtil.logInfo(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ), StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ));
            return;
        }
        api.postReport(groupId, source, slotId, sourceName, response -> handleBindResponse(response),
                err -> LogUtil.logError(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                ), StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                ) + err.getMessage()));
    }

    /**
     * Unlike notifyUserInfo, a null parse result leaves the held profile untouched.
     */
    private void applyUserInfo(JSONObject response) {
        UserInfo info = JSON.parseObject(response.toString(), UserInfo.class);
        if (info != null) {
            userInfo = info;
            bindWeixin = info.isBindWeixinFlag();
            bindAli = userInfo.isBindAliFlag();
            DeviceInfo3.updateTimestamp(userInfo.getCurrentTimeStamp());
        }
    }

    private void persistUserInfo(UserInfo info) {
        // Stamps the channel value before saving so loadCachedUserInfo can reject copies from
        // another channel. This changes the passed object itself, which is often the in-memory
        // profile.
        info.setDeviceId(SdkCore.getAppChannel(SdkCore.getAppContext()));
        // The profile JSON and the current millisecond time are written from a Runnable passed to
        // ThreadHelper.cancel.
        ThreadHelper.cancel(new Runnable() {
            @Override
            public void run() {
                MMKV kv = MmkvProvider.openMmkv(
                    StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    )
                );
                kv.encode(
                    StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    ),
                    JSON.toJSONString(info)
                );
                kv.encode(
                    StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    ),
                    System.currentTimeMillis()
                );
            }
        });
    }

    private void handleLoginResponse(RequestCallbacks.SuccessListener<UserInfo> listener, JSONObject response) {
        LogUtil.logInfo(StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        ), StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        ) + response);
        // A null parse result still overwrites userInfo and is passed to listener.
        userInfo = JSON.parseObject(response.toString(), UserInfo.class);
        if (userInfo != null) {
            persistUserInfo(userInfo);
            saveCtime(userInfo.getCtime());
        }
        // bindWeixin is only ever set to true here, never back to false.
        if (userInfo != null && userInfo.isBindWeixinFlag()) {
            bindWeixin = true;
        }
        if (listener != null) {
            listener.onSuccess(userInfo);
        }
    }

    private void handleBindResponse(JSONObject response) {
        LogUtil.logInfo(StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        ), StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        ) + response);
        // Same handling as handleLoginResponse, but with no caller to notify.
        userInfo = JSON.parseObject(response.toString(), UserInfo.class);
        if (userInfo != null) {
            persistUserInfo(userInfo);
            saveCtime(userInfo.getCtime());
        }
        if (userInfo != null && userInfo.isBindWeixinFlag()) {
            bindWeixin = true;
        }
    }

    private void notifyUserInfo(UserInfo info, boolean isOffline) {
        // A null info clears the held profile. Then no success callback runs, but the queues are
        // still cleared and userInfoListeners receive null.
        userInfo = info;
        if (userInfo != null) {
            SessionManager.getInstance().onLoginStateChanged(true);
            bindWeixin = userInfo.isBindWeixinFlag();
            bindAli = userInfo.isBindAliFlag();
            // Offline copies skip the timestamp update and are not written back, so their stored
            // save time is not renewed.
            if (!isOffline) {
                DeviceInfo3.updateTimestamp(userInfo.getCurrentTimeStamp());
                // save ctime
                saveCtime(userInfo.getCtime());
                // save user info
                persistUserInfo(userInfo);
            }
            // Runs for every non-null profile, online or offline.
            DeviceIdHelper.getInstance().retryPendingLogin();
            for (RequestCallbacks.SuccessListener<UserInfo> callback : successCallbacks) {
                if (callback != null) {
                    callback.onSuccess(userInfo);
                }
            }
        }
        successCallbacks.clear();
        errorCallbacks.clear();
        if (userInfoListeners != null) {
            for (UserInfoListener listener : userInfoListeners) {
                listener.onSuccess(userInfo);
            }
        }
    }

}
