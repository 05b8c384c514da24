/*
 * Runs the Alipay sign-in and payment flows for the SDK and reports each step as a tracked custom
 * event. authorize either reuses an already bound Alipay user or fetches an order string from the
 * server, starts the blocking AuthTask on TaskExecutor2 and posts the result back to the main
 * thread. After a successful authorization the code is sent to the server and then stored in
 * UserService. pay follows the same background-then-main-thread path with PayTask, and a failed
 * payment result is parsed and reported through apiClient. init must run before any flow, because
 * it creates apiClient.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthPlugin extends BaseLocator implements AuthBridge {

    /**
     * Log tag used when a repeated authorization request is dropped.
     */
    private static final String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Time in milliseconds of the last accepted authorization request, used to drop repeated taps;
     * zero means no request has been accepted yet.
     */
    private long lastRequestTime;

    /**
     * Server client for the order-string request, the bind request and payment reports; it stays
     * null until init runs.
     */
    private ApiRequestClient2 apiClient;

    /**
     * Calls super.init first so that the inherited context exists before the client is built with
     * it.
     */
    @Override
    public void init(Application app) {
        super.init(app);
        apiClient = new ApiRequestClient2(context);
    }

    /**
     * When UserService reports an Alipay binding, this succeeds at once with the stored Alipay
     * user id and makes no network or Alipay call; otherwise it starts the full server and
     * AuthTask flow.
     */
    @Override
    public void authorize(Activity activity, boolean isSandbox, AuthCallback callback) {
        UserService userService = AdModuleRegistry.getModule(UserService.class);
        if (userService.isBindAli()) {
            sendAuthEvent(true, StringDecoder.decode(new byte[]{}, new byte[]{}), userService.getUserInfo().getAliUserId(), null);
            Payload payload = new Payload();
            payload.setUserId(userService.getUserInfo().getAliUserId());
            callback.onSuccess(payload);
        } else {
            requestAuthInfo(activity, isSandbox, callback);
        }
    }

    /**
     * Opens the URL with the decoded intent action. FLAG_ACTIVITY_NEW_TASK is set because the
     * given Context may not be an Activity.
     */
    @Override
    public void openUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}), uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Drops a request that comes less than 1000 ms after the last accepted one. For example, if
     * the last request was at 5000 and this one is at 5600, the gap is 600, so it only logs and
     * returns, and the callback is never called for that tap.
     */
    private void requestAuthInfo(final Activity activity, final boolean isSandbox, final AuthCallback callback) {
        //防止快速重复点击
        if (lastRequestTime != 0 && System.currentTimeMillis() - lastRequestTime < 1000) {
            LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        // The time is stored before the request is sent, so a request that fails still blocks new
        // attempts for one second.
        lastRequestTime = System.currentTimeMillis();
        // Both Volley listeners are handed over here; either the response or the error handler
        // ends this request.
        apiClient.requestConfig(response -> handleAuthInfo(isSandbox, activity, callback, response), error -> onVolleyError(callback, error));
    }

    /**
     * Turns the server response into the order string that AuthTask expects, or fails the callback
     * when the field is missing, the response is null or the JSON cannot be read.
     */
    private void handleAuthInfo(final boolean isSandbox, final Activity activity, final AuthCallback callback, JSONObject response) {
        try {
            if (response != null && response.has(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                // The server field is Base64 text and is decoded before use.
                String orderStr = Base64Strings.decode(response.getString(StringDecoder.decode(new byte[]{}, new byte[]{})));
                // If the decoded marker is not already in the order string, one of two suffixes is
                // appended, chosen by isSandbox.
                if (!orderStr.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    orderStr += isSandbox ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{});
                }
                runAuthInBackground(activity, orderStr, callback);
            } else {
                failWithMessage(StringDecoder.decode(new byte[]{}, new byte[]{}), callback);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            failWithMessage(StringDecoder.decode(new byte[]{}, new byte[]{}), callback);
        }
    }

    /**
     * Every server-side failure reaches the caller and is also reported with status code 3.
     */
    private void failWithMessage(String msg, AuthCallback callback) {
        callback.onFailure(msg);
        reportStatus(3, msg, null, null);
    }

    /**
     * The Volley error itself is not passed on; the caller always gets the same fixed message.
     */
    private void onVolleyError(final AuthCallback callback, VolleyError error) {
        failWithMessage(StringDecoder.decode(new byte[]{}, new byte[]{}), callback);
    }

    /**
     * PayTask.payV2 blocks until the user finishes in Alipay, so it is run on TaskExecutor2 rather
     * than on the calling thread.
     */
    @Override
    public void pay(final Activity activity, final String orderStr, final String sandbox, final PayCallback2 callback) {
        TaskExecutor2.execute(() -> startAlipayPay(activity, orderStr, callback, sandbox));
    }

    private void startAlipayPay(Activity activity, String orderStr, final PayCallback2 callback, final String sandbox) {
        try {
            // Probes for a class by name, so that a missing Alipay SDK becomes a
            // ClassNotFoundException and error 501 instead of a crash. That 501 callback runs on
            // the background thread, not on the main thread.
            Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            final Map<String, String> result = new PayTask(activity).payV2(orderStr, true);
            // The callback is always called on the main thread when a result map exists or when
            // the result is null.
            ThreadHelper.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (result != null) {
                        String status = result.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        String memo = result.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        // Only the decoded success status counts as success. Any other status must
                        // parse as an int, so a null or non-numeric status gives 500 instead.
                        if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(status)) {
                            callback.onSuccess();
                        } else {
                            try {
                                int statusCode = Integer.parseInt(status);
                                callback.onFailure(statusCode, memo);
                            } catch (Exception e) {
                                callback.onFailure(500, StringDecoder.decode(new byte[]{}, new byte[]{}));
                            }
                            // After any failure the raw pay result is passed to
                            // handleAuthResponse; errors from it are ignored so the callback
                            // result stands.
                            try {
                                String pay_result = result.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                                dispatchAuthResponse(AuthPlugin.this, pay_result, sandbox);
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        //未拿到返回
                        callback.onFailure(502, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                }
            });
        } catch (ClassNotFoundException e) {
            callback.onFailure(501, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * Runs on a background thread. It reports status 1, blocks in AuthTask.authV2 and then handles
     * the result on the main thread.
     */
    private void startAlipayAuth(Activity activity, String orderStr, final AuthCallback callback) {
        try {
            Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // The status-1 message differs depending on whether PackageUtils can resolve the URI
            // intent; both branches still go on to authV2.
            if (PackageUtils.canResolveUriIntent(activity.getApplicationContext())) {
                reportStatus(1, StringDecoder.decode(new byte[]{}, new byte[]{}), null, null);
            } else {
                reportStatus(1, StringDecoder.decode(new byte[]{}, new byte[]{}), null, null);
            }

            final Map<String, String> result = new AuthTask(activity).authV2(orderStr, true);
            ThreadHelper.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    // The getHost value from the parsed result is compared with the decoded
                    // success value, and that comparison alone picks the branch.
                    ConfigParams authInfoBuilder = new ConfigParams(result, true);
                    String aliUserId = authInfoBuilder.getHost();
                    LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + aliUserId);
                    if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(aliUserId)) {
                        String transId = authInfoBuilder.getSign();
                        String authCode = authInfoBuilder.getUrl();
                        dispatchStatus(AuthPlugin.this, 2, StringDecoder.decode(new byte[]{}, new byte[]{}), authCode, transId);
                        // On success, getSign and getUrl supply transId and authCode, status 2 is
                        // reported and both values are sent to the server. The user is bound only
                        // in onAuthBound, once the server replies.
                        apiClient.requestWithParams(transId, authCode, response -> onAuthBound(authCode, callback, transId, response), error -> onAuthBindError(callback, authCode, transId, error));
                    } else {
                        // On failure, the caller gets the getHost value, while the status event
                        // carries a formatted message built from that value and getVersion.
                        String memo = authInfoBuilder.getVersion();
                        String msg = String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), aliUserId, memo);
                        callback.onFailure(StringDecoder.decode(new byte[]{}, new byte[]{}) + aliUserId);
                        dispatchStatus(AuthPlugin.this, 3, msg, null, null);
                    }
                }

                // Stores authCode in UserService, so later authorize calls take the fast path. The
                // same authCode is returned to the caller as the user id.
                private void onAuthBound(String authCode, AuthCallback callback, String transId, JSONObject response) {
                    UserService userService = AdModuleRegistry.getModule(UserService.class);
                    userService.bindAliUser(authCode);
                    Payload payload = new Payload();
                    payload.setUserId(authCode);
                    callback.onSuccess(payload);
                    String msg = StringDecoder.decode(new byte[]{}, new byte[]{});
                    LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), msg);
                    dispatchAuthResult(AuthPlugin.this, true, msg, authCode, transId);
                }

                // The Volley error text is added to the message, which goes both to the caller and
                // to the tracked event.
                private void onAuthBindError(AuthCallback callback, String authCode, String transId, VolleyError error) {
                    String msg = StringDecoder.decode(new byte[]{}, new byte[]{}) + error.toString();
                    LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), msg);
                    callback.onFailure(msg);
                    dispatchAuthResult(AuthPlugin.this, false, msg, authCode, transId);
                }

            });
        } catch (ClassNotFoundException e) {
            // Unlike the payment path, a missing SDK class here is reported on the main thread,
            // with status 3.
            ThreadHelper.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    String errorMsg = StringDecoder.decode(new byte[]{}, new byte[]{});
                    callback.onFailure(errorMsg);
                    dispatchStatus(AuthPlugin.this, 3, errorMsg, null, null);
                }
            });
        }
    }

    private void runAuthInBackground(final Activity activity, final String orderStr, final AuthCallback callback) {
        TaskExecutor2.execute(() -> startAlipayAuth(activity, orderStr, callback));
    }

    /**
     * Builds the authorization-result event. authCode and transId are left out when null or empty,
     * and a JSONException only prints, so a partly filled event is still sent.
     */
    private void sendAuthEvent(boolean result, String msg, String authCode, String transId) {
        JSONObject eventParams = new JSONObject();
        try {
            eventParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), result);
            eventParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), msg);
            if (!TextUtils.isEmpty(authCode))
                eventParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), authCode);
            if (!TextUtils.isEmpty(transId))
                eventParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), transId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SdkCore.trackCustomEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), eventParams);
    }

    /**
     * Status events use 1 for started, 2 for authorized but not yet bound and 3 for failure. A
     * fixed decoded value is always added as a third field.
     */
    private void reportStatus(int errcode, String message, String authCode, String transId) {
        JSONObject eventParams = new JSONObject();
        try {
            eventParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), errcode);
            eventParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), message);
            eventParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (!TextUtils.isEmpty(authCode))
                eventParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), authCode);
            if (!TextUtils.isEmpty(transId))
                eventParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), transId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SdkCore.trackCustomEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), eventParams);
    }

    /**
     * Static forwarders that let the anonymous Runnable reach the instance's event and report
     * methods through an explicit plugin reference.
     */
    public static void dispatchAuthResult(AuthPlugin plugin, boolean result, String msg, String authCode, String transId) {
        plugin.sendAuthEvent(result, msg, authCode, transId);
    }

    public static ApiRequestClient2 getApiClient(AuthPlugin plugin) {
        return plugin.apiClient;
    }

    public static void dispatchStatus(AuthPlugin plugin, int errcode, String message, String authCode, String transId) {
        plugin.reportStatus(errcode, message, authCode, transId);
    }

    public static void dispatchAuthResponse(AuthPlugin plugin, String authResult, String sandbox) {
        plugin.handleAuthResponse(authResult, sandbox);
    }

    /**
     * Ignores null or empty results. Otherwise it reads a result code from a nested object and
     * sends the whole result to the server with the sandbox flag only when that code differs from
     * the decoded value; malformed JSON is only printed.
     */
    private void handleAuthResponse(String authResult, String sandbox) {
        if (!TextUtils.isEmpty(authResult)) {
            try {
                JSONObject responseJSON = new JSONObject(authResult);
                JSONObject alipayJSON = responseJSON.getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{}));
                String resultCode = alipayJSON.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (!StringDecoder.decode(new byte[]{}, new byte[]{}).equals(resultCode))
                    apiClient.reportEvent(authResult, sandbox);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
