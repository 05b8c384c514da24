/*
 * Singleton that holds the signed-in user's profile and account details, caching each in memory
 * and as JSON in an MMKV store keyed by a device identifier. requestUserInfo routes through
 * ThreadHelper, answers from memory when it can, otherwise queues the caller and starts at most
 * one request; handlers repost the reply through ThreadHelper, then every queued callback gets
 * success or failure and the queue is cleared. fetchAccountInfo makes a request on every call
 * without a queue. getUserInfo and getAccountInfo lazily read the stored JSON when memory is
 * empty, and the remaining methods record login analytics and forward social-login results.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.syvetor.basis.componentprovider.ComponentManager;
import com.syvetor.basis.componentprovider.account.alipay.AlipayAuthBean;
import com.syvetor.basis.componentprovider.push.IPushService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class UserAccountManager {

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private static volatile UserAccountManager instance;
    private final IPushService pushService;
    /**
     * Filled by saveAccountInfo or lazily by getAccountInfo; null means nothing loaded yet.
     */
    private AccountInfo accountInfo;

    /**
     * When non-null, requestUserInfo2 answers from here without any network call.
     */
    private UserInfo2 userInfo;
    /**
     * A plain ArrayList, so adds and drains are all routed through ThreadHelper's main-thread
     * calls; each entry is notified once, then the list is cleared.
     */
    private List<LoginCallback2> pendingCallbacks = new ArrayList<>();
    /**
     * True while a request is in flight; onLoginResponse, onVolleyError and notifyFailure reset
     * it.
     */
    private AtomicBoolean requesting = new AtomicBoolean(false);

    private UserAccountManager() {
        pushService = ComponentManager.Companion.getInstance().getPushProvider();
    }

    /**
     * A nested JSON string is parsed into UserInfo2; a result of null counts as failure, so all
     * waiters get onFailure through notifyFailure.
     */
    private void onLoginResponse(JSONObject response) {
        UserInfo2 userInfo = JSON.parseObject(response.optString(StringDecoder.decode(new byte[]{}, new byte[]{})), UserInfo2.class);
        if (userInfo == null) {
            notifyFailure();
            return;
        }
        saveUserInfo(response.optString(StringDecoder.decode(new byte[]{}, new byte[]{}),""), userInfo);
        // Cleared before notifying so a later request can start; userInfo is already set, so
        // repeat callers are answered from memory.
        requesting.set(false);
        LoginCallback2 callback;
        for (LoginCallback2 pendingCallback : pendingCallbacks) {
            callback = pendingCallback;
            if (callback != null) {
                callback.onSuccess(userInfo);
            }
        }
        pendingCallbacks.clear();
    }

    /**
     * Stores the profile in memory, passes its profile to the analytics initializer, then persists
     * the JSON under a prefix plus the MD5 of the stored device identifier.
     */
    private void saveUserInfo(String oaid, UserInfo2 userInfo) {
            this.userInfo = userInfo;
            AnalyticsInitializer.setProfile(this.userInfo.profile, false);
        MMKV mmkv = MmkvProvider.openMmkv(StringDecoder.decode(new byte[]{}, new byte[]{}));
        String userInfoJson = JSON.toJSON(userInfo).toString();
        // Keyed by the device identifier, where getUserInfo reads it back
        oaid = DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug());
        mmkv.putString(StringDecoder.decode(new byte[]{}, new byte[]{}) + Md5Util.md5(oaid), userInfoJson);
    }

    private void requestUserInfo2(LoginCallback2 callback) {
        if (userInfo != null) {
            if (callback != null) {
                callback.onSuccess(userInfo);
            }
        } else {
            if (callback != null)
                pendingCallbacks.add(callback);
            // Only one request runs at a time; later callers wait in the pending list
            if (requesting.compareAndSet(false, true)) {
                try {
                    // Both handlers repost through ThreadHelper before touching the queue or the
                    // flag.
                    ApiRequester.getInstance().postWithDeviceInfo(json -> {
                        handleResponse(json);
                    }, error -> handleError(error));
                } catch (Exception e) {
                    // If the request cannot even be started, the queued callbacks fail and the
                    // flag resets instead of staying stuck at true.
                    ThreadHelper.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyFailure();
                        }
                    });
                }
            }
        }
    }

    /**
     * The key uses String.hashCode of the device identifier, not MD5; getAccountInfo reads with
     * the same formula, e.g. id "ab" gives 97*31+98 = 3105, so the key is the prefix followed by
     * "3105".
     */
    private void saveAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
        MMKV mmkv = MmkvProvider.openMmkv(StringDecoder.decode(new byte[]{}, new byte[]{}));
        String accountInfoJson = JSON.toJSON(this.accountInfo).toString();
        String oaidFromStore =  DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug());
        mmkv.putString(StringDecoder.decode(new byte[]{}, new byte[]{}) + oaidFromStore.hashCode(), accountInfoJson);
    }

    /**
     * Saving happens before the callback is posted, so a getAccountInfo call made from onSuccess
     * sees the new value.
     */
    private void onAccountResponse(AccountInfoCallback callback,JSONObject jsonObject) {
        AccountInfo accountInfo = JSON.parseObject(jsonObject.optString(StringDecoder.decode(new byte[]{}, new byte[]{})), AccountInfo.class);
        if (accountInfo == null) {
            if (callback != null) {
                ThreadHelper.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                });
            }
        } else {
            saveAccountInfo(accountInfo);
            if (callback != null) {
                ThreadHelper.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(accountInfo);
                    }
                });
            }
        }
    }

    /**
     * Same drain as notifyFailure but passes the error's message, which can be null.
     */
    private void onVolleyError(VolleyError error) {
        requesting.set(false);
        for (LoginCallback2 pendingCallback : pendingCallbacks) {
            if (pendingCallback != null) {
                pendingCallback.onFailure(error.getMessage());
            }
        }
        pendingCallbacks.clear();
    }

    /**
     * Only the first caller to find it null inside the lock builds the instance.
     */
    public static UserAccountManager getInstance() {
        if (instance == null) {
            synchronized (UserAccountManager.class) {
                if (instance == null) {
                    instance = new UserAccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * A null id is ignored entirely; the analytics event fires only for a non-empty id that
     * differs from the stored one, e.g. stored "42" and given "42" logs nothing, yet the id is
     * still written and committed.
     */
    public void trackLogin(String userId) {
        if (userId == null) {
            return;
        }
        String currentUserId = AppPreferences.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId) && !userId.equals(currentUserId)) {
            try {
                JSONObject properties = new JSONObject();
                properties.put(StringDecoder.decode(new byte[]{}, new byte[]{}), userId);
                SensorsDataAPI.sharedInstance().track(StringDecoder.decode(new byte[]{}, new byte[]{}), properties);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        PrefsStore settings = PrefsStore.openSettings(AppUtils3.getApplication());
        settings.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), userId);
        settings.commit2();
    }

    private void handleResponse(JSONObject response) {
        ThreadHelper.postToMainThread(new Runnable() {
            @Override
            public void run() {
                onLoginResponse(response);
            }

        });
    }

    private void handleError(VolleyError e) {
        ThreadHelper.postToMainThread(new Runnable() {
            @Override
            public void run() {

                onVolleyError(e);
            }
        });
    }

    /**
     * Resets the flag, fails every queued callback with a decoded message, and empties the queue.
     */
    private void notifyFailure() {
        requesting.set(false);
        for (LoginCallback2 callback : pendingCallbacks) {
            if (callback != null) {
                callback.onFailure(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
        pendingCallbacks.clear();
    }


    /**
     * Each call starts its own request; a failure thrown while starting it reaches onFailure
     * directly on the calling thread, not through ThreadHelper.
     */
    public void fetchAccountInfo(AccountInfoCallback callback) {
        try {
            ApiRequester.getInstance().postPlain(json -> {
                        onAccountResponse(callback,json);
                    }, error -> {
                        if (callback != null) {
                            ThreadHelper.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(error.getMessage());
                                }
                            });
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
    }

    /**
     * Returns null when nothing is stored under the hashCode-based key.
     */
    public AccountInfo getAccountInfo() {
        if (accountInfo == null) {
            String oaidFromStore = DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug());
            accountInfo = JSON.parseObject(MmkvProvider.openMmkv(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .getString(StringDecoder.decode(new byte[]{}, new byte[]{}) + oaidFromStore.hashCode(), null), AccountInfo.class);
        }
        return this.accountInfo;
    }
    public void requestUserInfo(LoginCallback2 callback) {
        ThreadHelper.runOnMainThread(() -> {
            requestUserInfo2(callback);
        }, false);
    }

    /**
     * The value found is kept in memory only, so later calls skip the store, but it is not written
     * back under the MD5 key.
     */
    public UserInfo2 getUserInfo() {
        String oaid;
        if (this.userInfo == null) {
            oaid = DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug());
            MMKV mmkv = MmkvProvider.openMmkv(StringDecoder.decode(new byte[]{}, new byte[]{}));
            userInfo = JSON.parseObject(
                    mmkv.getString(StringDecoder.decode(new byte[]{}, new byte[]{}) + Md5Util.md5(oaid),
                            null),
                    UserInfo2.class);
            // Fall back to the entry stored under the hashCode-based key
            if (userInfo == null) {
                userInfo = JSON.parseObject(
                        mmkv.getString(StringDecoder.decode(new byte[]{}, new byte[]{}) + oaid.hashCode(),
                                null),
                        UserInfo2.class);
            }
        }
        return this.userInfo;
    }

    /**
     * If the cached string is missing or empty, one retry runs after 2000 ms and passes whatever
     * it finds, possibly null, to onUserInfoLoaded.
     */
    public void refreshUserInfo() {
        try {
            String response = PrefsStore.openCache(AppUtils3.getApplication()).getString(StringDecoder.decode(new byte[]{}, new byte[]{}), null);
            // If the value is not there yet, read it once more after a delay
            if (TextUtils.isEmpty(response)) {
                ThreadHelper.postDelayedMain(new Runnable() {
                    @Override
                    public void run() {
                            onUserInfoLoaded(PrefsStore.openCache(AppUtils3.getApplication()).getString(StringDecoder.decode(new byte[]{}, new byte[]{}), null));
                    }
                }, 2000L);
            } else {
                onUserInfoLoaded(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onUserInfoLoaded(String response) {

    }

    /**
     * Later getInstance calls build a fresh object with empty caches and queue; callbacks queued
     * on the old one are still answered by its own pending handlers.
     */
    public static synchronized void resetInstance() {
        if (instance != null)
            instance = null;
    }

    private void clearSession() {
        AnalyticsInitializer.emptyInit();
        ComponentManager.Companion.getInstance().getUserService().logout();
    }

    /**
     * The wrapper forwards each of the three outcomes to the caller's callback unchanged.
     */
    public void loginWithAlipay(Context context, AlipayAuthCallback callback) {
        SocialLoginManager.getInstance().verifyAndLogin(context, new AlipayAuthCallback() {
            @Override
            public void onSuccess(AlipayAuthBean alipayAuthBean) {
                callback.onSuccess(alipayAuthBean);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(String errorMessage) {
                callback.onError(errorMessage);
            }
        });
    }

    /**
     * Results, cancels and errors are passed straight through to the given callback.
     */
    public void loginWithThirdParty(Context context, LoginCallback3 callback) {
        SocialLoginManager.getInstance().loginWithAuth(context, new LoginCallback3() {
            @Override
            public void onResult(ThirdPartyAuthResult result) {
                callback.onResult(result);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(String errorMessage) {
                callback.onError(errorMessage);
            }
        });
    }
}
