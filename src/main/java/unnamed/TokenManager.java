/*
 * Collects a device risk token from the risk SDK and hands it to callers that may ask before it
 * exists. init schedules, through ThreadHelper, a task that starts the SDK and fetches the token
 * two ways, by an asynchronous callback and by a direct call, and both results pass through
 * dispatchResult. requestToken answers at once from the in-memory token or from the persisted
 * token. Otherwise it parks the callback in pendingCallbacks until a result arrives or a
 * configured delay runs out. resultReady, pendingCallbacks and cachedToken are shared static
 * state, and both delivery paths change them on the main thread.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import cn.tongdun.mobrisk.TDRisk;
import cn.tongdun.mobrisk.TDRiskCallback;

import com.blankj.utilcode.util.ToastUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class TokenManager {

    public static final String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Base for the elapsed-time reports. init resets it, so once init has run, times count from
     * SDK start rather than from class load.
     */
    public static long startTime = SystemClock.elapsedRealtime();
    private static final List<TokenCallback> pendingCallbacks = new CopyOnWriteArrayList<>();
    /**
     * True once the parked callbacks have been answered for the current request. The timeout and
     * the late SDK results deliver only while it is false.
     */
    private static final AtomicBoolean resultReady = new AtomicBoolean(false);
    /**
     * Makes sure the timed event in dispatchResult is reported only once, whichever token source
     * arrives first.
     */
    private static final AtomicBoolean reportSent = new AtomicBoolean(false);
    private static String cachedToken;

    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_CALLBACK = 0;
    public static final int TYPE_DIRECT = 1;

    /**
     * The SDK callback path sets this and the direct path sets fallbackToken. getCachedToken
     * checks callbackToken first.
     */
    public static Pair<String, Integer> callbackToken;
    public static Pair<String, Integer> fallbackToken;

    public static void submitResult(String token, int type, long tokenTime) {
        dispatchResult(token, type, tokenTime);
    }


    public static boolean isResultReady() {
        return resultReady.get();
    }

    /**
     * Returns the callback token if it is non-empty, else the direct one, else an empty string. A
     * hit also logs success with its source type and the time elapsed since startTime.
     */
    private static String getCachedToken() {
        if (callbackToken != null && !TextUtils.isEmpty(callbackToken.first)) {
            StatisticsReporter2.logNetworkStatus(true, callbackToken.second, SystemClock.elapsedRealtime() - startTime);
            return callbackToken.first;
        }
        if (fallbackToken != null && !TextUtils.isEmpty(fallbackToken.first)) {
            StatisticsReporter2.logNetworkStatus(true, fallbackToken.second, SystemClock.elapsedRealtime() - startTime);
            return fallbackToken.first;
        }
        return "";
    }


    public static void requestToken(TokenCallback callback) {

        LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + callback);

        // Cleared so that a later timeout or SDK result can deliver this new request.
        resultReady.set(false);

        // A null callback only recomputes readiness, which is true when nobody is waiting.
        if (callback == null) {
            resultReady.set(pendingCallbacks.isEmpty());
            return;
        }

        String tempToken = getCachedToken();

        // Falls back to the persisted token if it was saved less than seven days ago. 1000 * 86400
        // * 7 = 604,800,000 ms, which still fits in an int.
        if (TextUtils.isEmpty(tempToken)) {
            long lastTime = SettingsStore.getLastTime();
            long maxIntervalTime = 1000 * 86400 * 7; // 七天
            if (System.currentTimeMillis() - lastTime < maxIntervalTime) {
                tempToken = SettingsStore.getLastValue();
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + tempToken);
            } else {

                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }

        long delayTime = SettingsStore.getLongValue();

        LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + delayTime);
        // Waits only when no token is known and a non-zero delay is configured. With a delay of 0,
        // the callback gets an empty string at once.
        if (TextUtils.isEmpty(tempToken) && delayTime != 0) {
            pendingCallbacks.add(callback);

            ThreadHelper.postDelayedBackground(() -> {
                // Does nothing if dispatchResult has already answered the queue. Otherwise every
                // parked callback gets whatever token exists now, which may be empty.
                if (!resultReady.get() && pendingCallbacks.size() >= 1) {
                    ThreadHelper.postToMainThread(() -> {
                        resultReady.set(true);
                        String token = getCachedToken();
                        cachedToken = token;
                        for (TokenCallback currentCallback : pendingCallbacks) {
                            currentCallback.onToken(token);
                        }
                        LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + token + StringDecoder.decode(new byte[]{}, new byte[]{}) + pendingCallbacks.size());
                        // Cleared after delivery so that a later SDK result does not call the same
                        // callbacks again.
                        pendingCallbacks.clear();
                        StatisticsReporter2.logNetworkStatus(!TextUtils.isEmpty(token), TYPE_UNKNOWN, SystemClock.elapsedRealtime() - startTime);
                    });
                }
            }, delayTime);
        } else {
            // Leaves readiness false while other callbacks are still parked, so their timeout or a
            // result can still deliver to them.
            resultReady.set(pendingCallbacks.isEmpty());
            cachedToken = tempToken;
            callback.onToken(tempToken);
            StatisticsReporter2.logNetworkStatus(!TextUtils.isEmpty(tempToken), TYPE_UNKNOWN, SystemClock.elapsedRealtime() - startTime);
            LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + tempToken);
        }
    }

    public static String getToken() {
        return cachedToken;
    }

    /**
     * Runs on the main thread, like the timeout delivery, so the two delivery blocks do not
     * interleave. An empty token never wakes parked callbacks.
     */
    private static void dispatchResult(String resultToken, int source, long tokenTime) {
        ThreadHelper.postToMainThread(() -> {
            if (!TextUtils.isEmpty(resultToken)) {
                if (pendingCallbacks.size() > 0 && !resultReady.get()) {
                    resultReady.set(true);
                    cachedToken = resultToken;
                    for (TokenCallback currentCallback : pendingCallbacks) {
                        currentCallback.onToken(resultToken);
                    }
                    pendingCallbacks.clear();
                    StatisticsReporter2.logNetworkStatus(!TextUtils.isEmpty(resultToken), TYPE_UNKNOWN, SystemClock.elapsedRealtime() - tokenTime);
                    LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + resultToken + StringDecoder.decode(new byte[]{}, new byte[]{}) + source);
                }
            }

            // Both SDK paths call this method, but only the first call reports the timed event.
            if (reportSent.get()) return;
            reportSent.set(true);
            StatisticsReporter2.reportTimedEvent(false, SystemClock.elapsedRealtime() - tokenTime, source);
        });
    }

    /**
     * Stores how long requestToken waits before answering parked callbacks with whatever token is
     * cached.
     */
    public static void setCacheTimeout(long timeout) {
        LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + timeout);
        SettingsStore.setLongValue(timeout);
    }

    /**
     * Call early, before requestToken needs a fresh token. startTime is reset here, so later
     * elapsed times count from this call.
     */
    public static void init(Context context) {

        LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        startTime = SystemClock.elapsedRealtime();
        TDRisk.Builder options = new TDRisk.Builder()
                .partnerCode(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .appKey(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .country(TDRisk.COUNTRY_CN)
                .disableInstallPackageList()
                .disableSensor();

        ThreadHelper.cancel(() -> {
            try {
                TDRisk.initWithOptions(context, options);
            } catch (Exception e) {
                if (SdkCore.isDebugEnabled()) {
                    ToastUtils.showLong(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                e.printStackTrace();
            }

            // 以回调的方式获取数据
            TDRisk.getBlackBox(new TDRiskCallback() {
                @Override
                public void onEvent(String token) {
                    LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + (SystemClock.elapsedRealtime() - startTime) + StringDecoder.decode(new byte[]{}, new byte[]{}) + token);
                    // Recorded before dispatch so that a timeout firing afterwards can still find
                    // it through getCachedToken.
                    callbackToken = new Pair<>(token, TYPE_CALLBACK);
                    submitResult(token, TYPE_CALLBACK, startTime);
                    // Only non-empty tokens are persisted with their time, and these feed the
                    // seven-day fallback in requestToken.
                    if (!TextUtils.isEmpty(token)) {
                        SettingsStore.setLastValueWithTime(token);
                    }

                    ApiRequestClient client = new ApiRequestClient(context);
                    client.postKeyValue(token, null, null);
                }
            });

            // 直接获取数据
            try {
                // Goes through the same dispatch as the callback, so whichever non-empty token
                // reaches the main thread first is the one delivered to parked callbacks.
                String token = TDRisk.getBlackBox();
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + (SystemClock.elapsedRealtime() - startTime) + StringDecoder.decode(new byte[]{}, new byte[]{}) + token);
                fallbackToken = new Pair<>(token, TYPE_DIRECT);
                dispatchResult(token, TYPE_DIRECT, startTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public interface TokenCallback {
        void onToken(String token);
    }


}
