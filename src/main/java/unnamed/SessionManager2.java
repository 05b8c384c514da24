/*
 * Decides on each access check whether the app must stop behind an unusable-app notice or a logout
 * tip, or may go on. State starts from saved preferences and is updated by handleResponse when a
 * server response arrives. It is saved locally and through LogoutManager. Callers that ask before
 * any response is known are queued in waitingCallbacks and answered once handleResponse runs.
 * Callbacks in pendingCallbacks, or a pending activity, are resumed by flushPending when the
 * logout tip closes. noticeShown records whether either page was launched.
 */
package unnamed;

import android.app.Activity;

import com.talratra.guang.pack.activity.AppUnusableNoticeActivity;
import com.talratra.guang.pack.activity.LogoutTipActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SessionManager2 {

    private static final String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static SessionManager2 instance;

    /**
     * Loaded from preferences at construction and rewritten by saveBlocked, so a blocked state
     * outlasts a restart.
     */
    private boolean blocked;
    private boolean needsNotice; // 是否需要显示注销页
    private boolean keepPending; // 是否保留注销状态
    private boolean noticeShown = false; // 是否显示了注销页或者封禁页
    /**
     * Callbacks waiting for the server response; notifyWaiting answers each one and then empties
     * the list.
     */
    private List<LogoutStateListener> waitingCallbacks;
    private List<LogoutStateListener> pendingCallbacks; // 关闭注销页的时候要触发的回调
    /**
     * Set together by setPendingActivity and cleared together by flushPending.
     */
    private LoginCallback5 pendingNotice;
    private Activity pendingActivity;
    /**
     * Null until a response with code 200 arrives; checkAccess queues callbacks only while it is
     * null.
     */
    private ExtendedSettings lastResponse;

    /**
     * Reads blocked from one preference store and the two logout flags from another, each
     * defaulting to false.
     */
    private SessionManager2() {
        blocked = new PrefStore(
                SdkCore.getAppContext(),
                StringDecoder.decode(new byte[]{}, new byte[]{})).getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
        PrefStore store = new PrefStore(SdkCore.getAppContext(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        needsNotice = store.getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
        keepPending = store.getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);

        waitingCallbacks = Collections.synchronizedList(new ArrayList<>());
        pendingCallbacks = Collections.synchronizedList(new ArrayList<>());
    }

    /**
     * A missing server time is passed on as 0.
     */
    private void saveResponseState(ExtendedSettings resp){
        boolean needsNotice = resp.needLogoutNotice;
        boolean keepPending = resp.keepLogoutState;
        Long serverTime = resp.serverTime;
        saveStatus(needsNotice, keepPending, serverTime == null ? 0 : serverTime);
    }

    private void showUnusableNotice() {
        LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        noticeShown = true;
        AppUnusableNoticeActivity.start(SdkCore.getAppContext());
    }

    private void notifyWaiting(boolean result) {
        for (LogoutStateListener callback : waitingCallbacks) {
            callback.onResult(result);
        }
        // Clearing after the loop means each queued callback is answered at most once.
        waitingCallbacks.clear();
    }

    private void saveBlocked(boolean blocked) {
        this.blocked = blocked;
        PrefStore store = new PrefStore(SdkCore.getAppContext(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        store.putBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), blocked);
        // Reads lastResponse, so handleResponse must assign it before calling here.
        store.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), lastResponse.unusableInfo);
        store.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), lastResponse.unusableDetail);
    }

    public static SessionManager2 getInstance() {
        if (null == instance) {
            synchronized (SessionManager2.class) {
                if (null == instance) {
                    instance = new SessionManager2();
                }
            }
        }
        return instance;
    }

    private void showLogoutTip() {
        LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        noticeShown = true;
        LogoutTipActivity.start(SdkCore.getAppContext());
    }

    public void checkAccess(LogoutStateListener callback) {
        LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + blocked);

        // Checks run in priority order: blocked, then logout notice, then accepted policy, then
        // waiting for a response, and otherwise allow; wherever an answer is given at once, it is
        // true only when a notice page was launched.
        if (blocked) {
            // 如果已经封禁，弹出封禁页
            showUnusableNotice();

            callback.onResult(true);

        } else if (needsNotice) {
            // 如果未封禁，但是需要显示注销页 弹出注销页
            if (keepPending) {
                // Kept for onContinue when the tip closes only if the logout state is kept; the
                // callback is still answered true right away.
                pendingCallbacks.add(callback);
            }
            showLogoutTip();

            callback.onResult(true);

        }  else if (SessionManager.getInstance().hasAcceptedPolicy()) {
            // 已经同意了隐私协议
            LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));

            callback.onResult(false);

        } else if (DeviceInfo2.isNetworkConnected(SdkCore.getAppContext().getApplicationContext())
                && lastResponse == null && !PrivacyPolicyManager.getInstance().isAgreed()) {
            // 网络可用、尚未收到响应且未同意隐私协议，等待响应
            waitingCallbacks.add(callback);
            LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));

        } else {
            LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            callback.onResult(false);

        }
    }

    public boolean isNoticeShown() {
        return noticeShown;
    }

    public void saveStatus(boolean needsNotice, boolean keepPending, long serverTime) {
        this.needsNotice = needsNotice;
        this.keepPending = keepPending;
        LogoutManager.getInstance(SdkCore.getAppContext()).saveLogoutState(needsNotice, keepPending, serverTime);
    }

    public void flushPending(boolean showingLogoutTip) {
        if (showingLogoutTip) {
            // 有等待的页面时立即处理隐私协议，否则通知等待的回调
            if (pendingActivity != null) {
                // A pending activity takes precedence, so with one set the queued callbacks get no
                // onContinue but are still cleared below.
                PrivacyPolicyManager.getInstance().ensurePolicyAccepted(pendingActivity, pendingNotice);
            } else {
                for (LogoutStateListener callback : pendingCallbacks) {
                    callback.onContinue();
                }
            }
        }
        // 清理一下上次等待的状态
        pendingCallbacks.clear();
        pendingActivity = null;
        pendingNotice = null;
    }

    public void setPendingActivity(Activity activity, LoginCallback5 notice) {
        if (blocked) {
            return;
        }
        // Ignored when blocked or when the logout state is not kept, which leaves any earlier
        // pending pair as it was.
        if (!keepPending) {
            return;
        }
        pendingActivity = activity;
        pendingNotice = notice;
    }

    public boolean isBlocked() {
        // True for either reason to stop, not only the blocked flag.
        return blocked || needsNotice;
    }

    public void handleResponse(ExtendedSettings resp) {
        LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Only code 200 changes state; a null response or any other code answers all waiting
        // callbacks with false.
        if(resp != null && resp.code == 200){
            lastResponse = resp;
            // lastResponse is assigned first because saveBlocked reads its unusable fields.
            saveBlocked(resp.appUnusable);
            saveResponseState(resp);
            boolean pass = true;
            // Waiters get true when a notice page is launched and false otherwise; for example,
            // appUnusable false with needLogoutNotice true shows the tip and each waiter gets
            // true, while both false sets pass to false.
            if(waitingCallbacks != null && waitingCallbacks.size() > 0) {
                if (resp.appUnusable) {
                    showUnusableNotice();
                } else if (resp.needLogoutNotice) {
                    // keepPending is the value saveResponseState has just stored.
                    if (keepPending) {
                        for (LogoutStateListener callback : waitingCallbacks) {
                            pendingCallbacks.add(callback);
                        }
                    }
                    showLogoutTip();
                } else {
                    pass = false;
                }
                notifyWaiting(pass || resp.appUnusable);
            }
        } else {
            notifyWaiting(false);
            LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + (resp == null ? null : resp.code));
        }
    }

    public void setNoticeShown(boolean shown) {
        noticeShown = shown;
    }
}
