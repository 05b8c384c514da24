/*
 * Lazily created singleton that decides whether the app may proceed under the privacy policy and
 * drives the related dialogs. Its state is kept in fields mirrored to a PrefStore: the constructor
 * loads the loggedOut flag and the server config URL, and markLoggedOut and applyServerConfig
 * write them back. ensurePolicyAccepted is the main entry point. Depending on a showing version
 * notice, the flag, the app config, the cached token and VIP status, it queues the request with
 * SessionManager2, calls onDone directly, or shows the policy dialog. Agreeing in the dialog sets
 * the flag, while performLogout clears preferences, finishes all activities and exits the process.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.blankj.utilcode.util.ActivityUtils;
import com.talratra.guang.pack.activity.LogoutTipActivity;
import com.talratra.guang.pack.dialog.PrivacyPolicyDialog;
import com.talratra.guang.pack.dialog.PrivacyPolicyVChangeDialog;
import com.talratra.guang.pack.dialog.RevokePrivacyPolicyDialog;

import org.json.JSONObject;

/**
 * 隐私协议管理器
 */
public class PrivacyPolicyManager {

    /** 单例（双重校验锁） */
    private static volatile PrivacyPolicyManager instance;

    // ——— 本地偏好，读自 PrefStore ———
    private PrefStore store;

    /** 请求服务器配置时使用的参数 */
    private String requestUrl;

    /** 当前是否处于同意状态 */
    private boolean agreed = false;

    /** 持久化的标记 */
    private boolean loggedOut;

    /** 缓存的设备 id */
    private String cachedDeviceId;

    /** 登录态管理器 */
    private SessionManager loginManager = SessionManager.getInstance();

    /**
     * Runs once, inside getInstance. It reads the saved flag (default false) and the saved request
     * URL from a PrefStore whose name comes from StringDecoder, so the fields start from the
     * values saved last time.
     */
    private PrivacyPolicyManager() {
        Application app = SdkCore.getAppContext();

        store = new PrefStore(
                app,
                StringDecoder.decode(new byte[]{}, new byte[]{})
        );
        loggedOut = store.getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}),
                false);
        requestUrl = store.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Forwards to the private showPolicyDialog; the token-less branch of ensurePolicyAccepted
     * calls it.
     */
    public static void openPolicyDialog(PrivacyPolicyManager manager, Activity activity, LoginCallback5 loginCallback) {
        manager.showPolicyDialog(activity, loginCallback);
    }

    // region 单例入口

    /**
     * 获取单例实例（双重校验锁）
     */
    public static PrivacyPolicyManager getInstance() {
        // The volatile field is read once into a local. The second check under the lock stops two
        // threads from both constructing an instance.
        PrivacyPolicyManager localInstance = instance;
        if (localInstance == null) {
            synchronized (PrivacyPolicyManager.class) {
                localInstance = instance;
                if (localInstance == null) {
                    localInstance = new PrivacyPolicyManager();
                    instance = localInstance;
                }
            }
        }
        return localInstance;
    }

    // endregion

    public static void logout(PrivacyPolicyManager manager, Activity activity) {
        manager.performLogout(activity);
    }

    /**
     * Sets the field and persists true, so a freshly constructed manager also reads the flag as
     * true.
     */
    private void markLoggedOut() {
        this.loggedOut = true;
        store.putBoolean(
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                true
        );
    }

    /**
     * ① 显示隐私协议弹框
     */
    private void showPolicyDialog(final Activity activity, final LoginCallback5 loginCallback) {
        // ② 先检查当前状态
        SessionManager2.getInstance().checkAccess(
                new LogoutStateListener() {
                    @Override
                    public void onResult(boolean alreadyShownVersionNotice) {
                        // When SessionManager2 reports true, the activity and callback are parked
                        // there and no dialog is shown. loginCallback is not called on this path.
                        if (alreadyShownVersionNotice) {
                            // 挂起当前操作，保存 activity 与回调
                            SessionManager2.getInstance().setPendingActivity(activity, loginCallback);
                            return;
                        }

                        // -----------------------------------------
                        // ③ 走正常隐私协议流程
                        // -----------------------------------------
                        PrivacyPolicyDialog policyDialog = new PrivacyPolicyDialog(activity);
                        // Status 0 is sent before the dialog shows. Agreeing then sends 1 followed
                        // by onDone, and cancelling sends only 2, so onDone never fires on cancel.
                        loginCallback.onStatus(0);

                        policyDialog.show(
                                new Runnable() {               // ④ 同意回调
                                    // Order on agreement: the flag is persisted first, then
                                    // updateAgreement(false, true) runs, and only then are the
                                    // status and onDone calls made.
                                    @Override
                                    public void run() {
                                        // ④-1 写入并保存标记
                                        PrivacyPolicyManager.clearLoginState(PrivacyPolicyManager.this);
                                        // ④-2 更新同意状态
                                        PrivacyPolicyManager.this.updateAgreement(false, true);
                                        // ④-3 回调状态 1
                                        loginCallback.onStatus(1);
                                        // ④-4 通知调用方完成
                                        loginCallback.onDone();
                                    }
                                },
                                new Runnable() {                   // ⑤ 取消回调
                                    @Override
                                    public void run() {
                                        // ⑤ 只通知调用方“用户取消”
                                        loginCallback.onStatus(2);
                                    }
                                }
                        );
                    }

                    // Nothing happens here, so loginCallback receives no call at all on this path.
                    @Override
                    public void onContinue() {
                        // 出错时不做处理
                    }
                }
        );
    }

    /**
     * Sets and persists the loggedOut flag through markLoggedOut.
     */
    public static void clearLoginState(PrivacyPolicyManager manager) {
        manager.markLoggedOut();
    }

    /**
     * 清理本地状态并退出应用
     */
    private void performLogout(final Activity activity) {
        // 清理所有状态
        store.putBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
        // Writes false and null to two preference keys. The loggedOut field itself is not reset,
        // since the process exits shortly after.
        store.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), null);

        // 提示用户会退出
        LogoutTipActivity.logoutOperating(activity);

        // 标记版本更新弹框未展示
        SessionManager2.getInstance().setNoticeShown(false);

        SessionManager2.getInstance().flushPending(false);

        // 清除activity并退出app
        ActivityUtils.finishAllActivities();
        // The exit is posted to the main thread 100 ms later, after the finish requests have been
        // issued, and then System.exit(0) ends the process.
        ThreadHelper.postDelayedMain(new Runnable() {
            @Override
            public final void run() {
                System.exit(0);
            }
        }, 100L);
    }

    /**
     * 解析并应用服务端返回的配置
     */
    private void applyServerConfig(Activity activity, JSONObject data) {
        // Missing keys give false and empty strings. An incomplete response therefore sets
        // requestUrl to empty and shows no notice.
        boolean showNotice = data.optBoolean(
                StringDecoder.decode(new byte[]{}, new byte[]{}), false);
        String newUrl   = data.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        String notice   = data.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));

        // The new URL is kept in memory and also persisted, so the next fetchServerConfig and the
        // next app start both use it.
        this.requestUrl = newUrl;

        if (showNotice) {
            PrivacyPolicyVChangeDialog.show(activity, notice);
        }
        store.putString(
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                newUrl
        );
    }

    /**
     * 根据状态与配置决定是否可用
     */
    public boolean isAllowed(CoreSettings settings) {
        // A set flag wins over everything. Otherwise the settings flag decides only when agreement
        // is required. Example: flag false, agreement required, settings disabled gives false.
        if (loggedOut) {
            return false;
        }
        if (isAgreementRequired()) {
            return settings.isEnabled();
        }
        return true;
    }

    /**
     * The stored value takes precedence. Only an empty or missing stored id triggers
     * DeviceIdProvider, and the new id is saved so later calls return the same value.
     */
    public String getOrCreateDeviceId() {
        cachedDeviceId = store.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (TextUtils.isEmpty(cachedDeviceId)) {
            cachedDeviceId = DeviceIdProvider.getDeviceId();
            store.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), cachedDeviceId);
        }
        return cachedDeviceId;
    }

    /**
     * 更新同意状态，并在状态变化时通知相关模块
     */
    public void updateAgreement(boolean agree, boolean refreshUserInfo) {
        // Only a change from true to false triggers notifications; any other call just stores the
        // value. Example: with agreed true, updateAgreement(false, true) sends false to
        // StatsReporter2 and EventReporter5 and may refetch user info.
        boolean lastAgreed = agreed;
        agreed = agree;

        // 如果从“已同意”变为“取消同意”，则通知相关模块
        if (lastAgreed && !agree) {
            StatsReporter2.getInstance(SdkCore.getAppContext()).flushPending(agree);
            EventReporter5.getInstance().updateState(agree);
            // 拉取最新用户配置
            if (refreshUserInfo && !SessionManager.getInstance().hasAcceptedPolicy()) {
                SessionManager.getInstance().requestUserInfo(new LoadListener() {
                    @Override
                    public void onLoaded(CoreSettings settings) {
                        // 回调里什么也不做
                    }
                }, true);
            }
        }
    }

    public void showRevokeDialog(final Activity activity) {
        // The first runnable is the cancel action and does nothing. The second notifies the app
        // config's callback, when there is one, and then logs out.
        RevokePrivacyPolicyDialog.show(activity, () -> {
            // 取消按钮，暂不处理
        }, new Runnable() {
            @Override
            public void run() {
                // 通知应用配置中的回调
                final AdConfig3 appConfig = SdkCore.getAppConfig();
                // The config and its callback may each be null; the logout still runs either way.
                if (appConfig != null && appConfig.getCallback() != null) {
                    appConfig.getCallback().onLogout();
                }
                // 执行登出
                PrivacyPolicyManager.logout(PrivacyPolicyManager.this, activity);
            }
        });
    }

    /**
     * 确保用户已同意隐私协议，若未同意则弹框并触发回调
     */
    public void ensurePolicyAccepted(final Activity activity, final LoginCallback5 loginCallback) {
        // 版本更新弹框正在展示时，挂起当前操作
        if (SessionManager2.getInstance().isNoticeShown()) {
            // While a version notice is showing, the whole check is deferred and SessionManager2
            // keeps the activity and callback.
            SessionManager2.getInstance().setPendingActivity(activity, loginCallback);
            return;
        }

        // 已标记则直接回调
        if (loggedOut) {
            // A set flag short-circuits with onDone and no dialog.
            loginCallback.onDone();
            return;
        }

        // 直接弹框，并设置 2000ms
        if (SdkCore.getAppConfig().isPolicyPending()) {
            // A pending policy in the app config shows the dialog at once and sets TokenManager's
            // cache timeout to 2000 ms. getAppConfig must be non-null at this point.
            showPolicyDialog(activity, loginCallback);
            TokenManager.setCacheTimeout(2000L);
            return;
        }

        // With no cached token, user info is requested with false, and the decision waits until
        // the settings are loaded.
        if (TextUtils.isEmpty(loginManager.getCachedToken())) {
            // ——— 无 Token：拉取用户信息后再判断 ———
            loginManager.requestUserInfo(new LoadListener() {
                @Override
                public void onLoaded(CoreSettings userConfig) {
                    // The rules are: agreement required and settings enabled shows the dialog;
                    // required but not enabled sets the flag and calls onDone; not required shows
                    // the dialog.
                    if (isAgreementRequired()) {
                        if (userConfig.isEnabled()) {
                            // 用户启用配置，按协议流程执行
                            PrivacyPolicyManager.openPolicyDialog(PrivacyPolicyManager.this, activity, loginCallback);
                        } else {
                            // 用户未启用配置，直接允许
                            PrivacyPolicyManager.clearLoginState(PrivacyPolicyManager.this);
                            loginCallback.onDone();
                        }
                        return;
                    }
                    // 无需确认，直接弹框
                    PrivacyPolicyManager.openPolicyDialog(PrivacyPolicyManager.this, activity, loginCallback);
                }
            }, false);
        } else if (isAgreementRequired()) {
            // ——— 已有 Token 且需要确认协议 ———
            if (loginManager.isVip()) {
                // 弹出隐私协议弹框
                showPolicyDialog(activity, loginCallback);
            } else {
                // 否则写入标记并直接回调
                markLoggedOut();
                // With a token and agreement required, a non-VIP session skips the dialog. The
                // flag is persisted before onDone is called.
                loginCallback.onDone();
            }
        } else {
            // ——— 普通流程：直接弹框 ———
            showPolicyDialog(activity, loginCallback);
        }
    }

    /**
     * 是否已同意协议
     */
    public boolean isAgreed() {
        return agreed;
    }

    /**
     * 是否需要同意协议
     */
    public boolean isAgreementRequired() {
        // Returns false when the cached token equals any entry in the SDK list. Otherwise
        // agreement is required when there is no app config or its delay is 0. Example: token "a"
        // with list ["a","b"] gives false; with no match, delay 5 gives false and delay 0 gives
        // true.
        AdConfig3 appConfig = SdkCore.getAppConfig();
        if (appConfig != null && appConfig.getSdkList() != null && !TextUtils.isEmpty(loginManager.getCachedToken())) {
            for (String str : appConfig.getSdkList()) {
                if (loginManager.getCachedToken().equals(str)) {
                    return false;
                }
            }
        }
        return appConfig == null || appConfig.getDelay() == 0;
    }

    /**
     * 是否已登出
     */
    public boolean isLoggedOut() {
        return loggedOut;
    }

    /**
     * 拉取服务端配置并应用
     */
    public void fetchServerConfig(final Activity activity) {
        // Marks check 1 before the request is sent. A failed request is ignored and leaves the
        // current config in place.
        CheckManager.markChecked(1);

        // 获取远程配置并应用返回结果
        StatsReporter.getInstance().requestJson(this.requestUrl, new RequestCallback.SuccessListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // The whole response is passed on, so applyServerConfig reads its keys at the top
                // level.
                applyServerConfig(activity, response);
            }
        }, new RequestCallback.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    public int getFlag() {
        return 0;
    }
}
