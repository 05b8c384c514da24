/*
 * Sends a signed, encrypted JSON request over one shared OkHttp client and hands the decrypted
 * reply to callbacks. postJsonAsync builds a device-info object, adds a timestamp and a signature,
 * and sends its string form as a header; params are wrapped in an outer object and encrypted into
 * the body. The reply is decrypted, parsed and routed by a numeric code field: zero goes to the
 * success callback, other codes become a YGServerError, and transport or parse failures become a
 * VolleyError or ParseError. Each callback runs on BackgroundExecutor2 right after a debug log
 * from logSuccess or logFailure.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.talratra.guang.base.net.YGServerError;
import com.talratra.guang.convert.Convert;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestHelper {

    /**
     * 通用 Json类型的 HTTP 请求（异步）。
     *
     * @param context         上下文
     * @param remoteUrl       请求的远端地址
     * @param params          参数
     * @param successListener 成功的回调
     * @param errorListener   失败的回调
     */
    public static void postJsonAsync(Context context, String remoteUrl, JSONObject params,
                                     RequestCallbacks.SuccessCallback<JSONObject> successListener, RequestCallbacks.ErrorCallback errorListener) {
        // The timestamp is put before Convert.sign, so the signature covers it; the signature
        // field is added after signing and is therefore not part of the signed content.
        JSONObject deviceInfo = DeviceParamHelper.buildDeviceInfo(context);
        // A JSONException from either put is swallowed, so the request is still sent, possibly
        // without the timestamp or signature.
        try {
            long startSvrTime = System.currentTimeMillis();
            deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    startSvrTime);
            String sign = Convert.sign(deviceInfo);
            deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), sign);
        } catch (JSONException ignored) {
        }

        // Captured once so that every callback path logs the same header text that was sent.
        String deviceInfoStr = deviceInfo.toString();

        Headers.Builder headersBuilder = new Headers.Builder();
        // addUnsafeNonAscii lets the header value carry non-ASCII characters from the device info,
        // which Headers.Builder.add would reject with an exception.
        headersBuilder.addUnsafeNonAscii(StringDecoder.decode(new byte[]{}, new byte[]{}), deviceInfoStr);

        Request.Builder builder = new Request.Builder().url(remoteUrl).headers(headersBuilder.build());
        // With null params no body is attached, and OkHttp's default method GET is used instead of
        // POST.
        if (params != null) {
            JSONObject body = new JSONObject();
            try {
                // If this put fails, the exception is printed and the empty wrapper is still
                // encrypted and sent.
                body.put(StringDecoder.decode(new byte[]{}, new byte[]{}), params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The body is the encrypted string of the wrapper object, not plain JSON.
            RequestBody requestBody = RequestBody.create(MediaType.parse(StringDecoder.decode(new byte[]{}, new byte[]{})), Convert.encrypt(body.toString()));
            builder.post(requestBody);
        }

        Request httpRequest = builder.build();
        OkHttpClient httpClient = getHttpClient();
        // enqueue returns immediately; OkHttp invokes the callback on its own thread, and each
        // outcome is then re-posted to BackgroundExecutor2.
        httpClient.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull final Call call, @NonNull final IOException e) {
                // Without an error listener, a transport failure is dropped without even the
                // failure log, because the log runs inside the posted task.
                if (errorListener != null) {
                    BackgroundExecutor2.execute(() -> {
                        logFailure(call, deviceInfoStr, params, e);
                        errorListener.onError(new VolleyError(e.getMessage()));
                    });
                }
            }

            @Override
            public void onResponse(@NonNull final Call call, @NonNull Response response) {
                // The HTTP status is not checked: any response with a body is decrypted and
                // parsed. A failure while reading, decrypting or parsing falls to the catch below
                // and becomes a ParseError.
                try {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        String text = responseBody.string();
                        text = Convert.decrypt(text);
                        final JSONObject jsonObject = new JSONObject(text);
                        // optInt returns 0 when the field is missing or not numeric, so a reply
                        // without a code is treated as success.
                        int code = jsonObject.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (code == 0) {
                            if (successListener != null) {
                                BackgroundExecutor2.execute(() -> {
                                    logSuccess(call, deviceInfoStr, params, jsonObject);
                                    // optJSONObject yields null when the data field is missing or
                                    // not an object, so the success callback can receive null.
                                    successListener.onSuccess(jsonObject.optJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{})));
                                });
                            }
                        } else {
                            // For a reply with code 1001 and message "x", the listener gets a
                            // YGServerError with errorCode 1001 and message "x". It is logged
                            // through logSuccess because the HTTP exchange itself completed.
                            String message = jsonObject.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            final YGServerError serverError = new YGServerError();
                            serverError.setErrorCode(code);
                            serverError.setMessage(message);
                            if (errorListener != null) {
                                BackgroundExecutor2.execute(() -> {
                                    logSuccess(call, deviceInfoStr, params, jsonObject);
                                    errorListener.onError(serverError);
                                });
                            }
                        }
                    } else {
                        // A missing body is reported as a ParseError wrapping a synthesized
                        // NullPointerException. The stack trace is copied onto the error so it
                        // points here.
                        final NullPointerException exception = new NullPointerException(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        final ParseError error = new ParseError(exception);
                        error.setStackTrace(exception.getStackTrace());
                        if (errorListener != null) {
                            BackgroundExecutor2.execute(() -> {
                                logFailure(call, deviceInfoStr, params, exception);
                                errorListener.onError(error);
                            });
                        }
                    }
                } catch (Exception e) {
                    // The stack trace is printed only in debug builds; the error callback below
                    // runs either way.
                    if (LogUtil.isDebugEnabled()) {
                        e.printStackTrace();
                    }

                    final ParseError error = new ParseError(e);
                    error.setStackTrace(e.getStackTrace());
                    if (errorListener != null) {
                        BackgroundExecutor2.execute(() -> {
                            logFailure(call, deviceInfoStr, params, e);
                            errorListener.onError(error);
                        });
                    }
                }
            }
        });
    }

    /**
     * Shared by all requests and created lazily on the first getHttpClient call.
     */
    private static OkHttpClient httpClient;

    public static OkHttpClient getHttpClient() {
        if (httpClient == null) {
            // Sets a 30-second connect timeout, attaches the event listener factory, and retries
            // when a connection fails.
            httpClient = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).eventListenerFactory(EventListenerProvider.get()).retryOnConnectionFailure(true).build();
        }
        return httpClient;
    }

    public static final String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Debug-only dump of the method, URL, the unencrypted caller params, the header text and the
     * exception message.
     */
    private static void printFailureLog(@NonNull Call call, String headerInfo, JSONObject params, Exception e) {
        if (LogUtil.isDebugEnabled()) {
            LogUtil.logVerboseLong(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            LogUtil.logVerboseLong(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));

            Request request = call.request();
            LogUtil.logVerboseLong(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + request.method());
            LogUtil.logVerboseLong(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + request.url());
            LogUtil.logVerboseLong(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + (params == null ? "" : params.toString()));
            LogUtil.logVerboseLong(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + headerInfo);

            LogUtil.logVerboseLong(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + e.getMessage());

            LogUtil.logVerboseLong(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * Public entry point that delegates to the private printer, so callers outside this class can
     * use the same format.
     */
    public static void logFailure(Call call, String headerInfo, JSONObject params, Exception e) {
        printFailureLog(call, headerInfo, params, e);
    }

    public static void logSuccess(Call call, String headerInfo, JSONObject params, JSONObject response) {
        printSuccessLog(call, headerInfo, params, response);
    }

    /**
     * Same layout as the failure log, but it prints the parsed response object where the failure
     * log prints the exception message.
     */
    private static void printSuccessLog(@NonNull Call call, String headerInfo, JSONObject params, JSONObject response) {
        if (LogUtil.isDebugEnabled()) {
            LogUtil.logVerboseLong(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            LogUtil.logVerboseLong(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));

            Request request = call.request();
            LogUtil.logVerboseLong(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + request.method());
            LogUtil.logVerboseLong(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + request.url());
            LogUtil.logVerboseLong(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + (params == null ? "" : params.toString()));
            LogUtil.logVerboseLong(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + headerInfo);

            LogUtil.logVerboseLong(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + response);

            LogUtil.logVerboseLong(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

}
