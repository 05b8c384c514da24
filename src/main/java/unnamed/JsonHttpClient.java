/*
 * Sends JSON POST requests through one shared OkHttpClient and turns each reply into either a
 * success callback with the parsed JSONObject or an error callback with a CommonServerError. With
 * the decrypt flag set, the request text goes through GZEncodeUtils.aEn3 and the reply may go
 * through aDe3. A reply counts as success only when its head object has a result code equal to
 * SUCCESS_CODE and a status of 0; any other outcome, such as a network failure, a missing body, a
 * parse error or another code, goes to the error listener. Each outcome also passes through the
 * debug text builders, which run only when DebugConfig.isDebug() is true.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.android.encode.encode24.GZEncodeUtils;
import com.syvetor.basis.net.CommonServerError;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHttpClient {

    /**
     * Created lazily by getClient and then reused for every request made through this class.
     */
    private static OkHttpClient client;
    public static final String requestTag = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Compared with the result code read from the reply head; any other value sends the reply to
     * the failure path even when the JSON parsed.
     */
    public static final int SUCCESS_CODE = 1;

    /**
     * Assembles method, URL, request params and the error message into one text, and only while
     * debug mode is on; null params become an empty string.
     */
    private static void logFailureDetails(@NonNull Call call, JSONObject params, Exception error) {
        if (DebugConfig.isDebug()) {
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            Request request = call.request();
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .append(request.method());
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .append(request.url());
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .append(params == null ? "" : params.toString());
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .append(error.getMessage());
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * Same layout as logFailureDetails, but appends the parsed reply instead of an error message.
     */
    private static void logSuccess(@NonNull Call call, JSONObject params, JSONObject response) {
        if (DebugConfig.isDebug()) {
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            Request request = call.request();
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .append(request.method());
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .append(request.url());
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .append(params == null ? "" : params.toString());
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .append(response);
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }


    public static void logFailure(Call call, JSONObject params, Exception e) {
        logFailureDetails(call, params, e);
    }

    public static  void logResponse(Call call, JSONObject params, JSONObject response){
        logSuccess(call,params,response);
    }

    /**
     * Builds the client on first use with a 10 second connect timeout and retry on connection
     * failure; later calls return that same instance.
     */
    private static OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS) //设置连接超时时间
                    .retryOnConnectionFailure(true) //设置进行连接失败重试
                    .build();
        }
        return client;
    }

    /**
     * Shortcut that always asks for the aEn3/aDe3 handling of the request and reply.
     */
    public static Call postJson(String url, JSONObject params, RequestCallbacks.SuccessListener<JSONObject> success, RequestCallbacks.ErrorListener failure) {
        return enqueuePost(true, url, params, success, failure);
    }


    /**
     * @param decrypt 是否需要加解密
     */
    public static Call enqueuePost(boolean decrypt, String url, JSONObject params, RequestCallbacks.SuccessListener<JSONObject> success, RequestCallbacks.ErrorListener failure) {
        Request.Builder builder = new Request.Builder().url(url);
        // With null params no body is attached, so OkHttp's builder keeps its default GET method;
        // otherwise the request is a POST.
        if (null != params) {
            MediaType Mim = MediaType.parse(StringDecoder.decode(new byte[]{}, new byte[]{}));
            RequestBody requestBody;
            // Only the body text differs between the branches; both use the same decoded media
            // type.
            if (decrypt) {
                requestBody = RequestBody.create(Mim, GZEncodeUtils.aEn3(params.toString()));
            } else {
                requestBody = RequestBody.create(Mim, params.toString());
            }
            builder.post(requestBody);
        }
        Request request = builder.build();
        Call call = getClient().newCall(request);
        // The call is enqueued, so this method returns at once and both callbacks run later on
        // OkHttp's worker thread, not on the caller's thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                logFailure(call, params, e);
                // The error only carries e.toString() as its response; no status or code is set on
                // this path.
                if (failure != null) {
                    CommonServerError error = new CommonServerError();
                    error.setResponse(e.toString());
                    failure.onError(error);
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                JSONObject responseJson = null;
                JSONObject headJson = null;
                ResponseBody responseBody = response.body();

                if (responseBody != null) {
                    // Both stay 0 if parsing fails, so the success test below cannot pass by
                    // accident.
                    int code = 0, status = 0;
                    Exception pe = null;
                    try {
                        // string() reads and consumes the whole body; it can be read just once per
                        // response.
                        String string = responseBody.string();
                        if (decrypt) {   // 需要解密
                            // Text that already starts and ends with the two decoded markers is
                            // parsed as JSON directly; anything else is first run through aDe3.
                            if (string.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))
                                    && string.endsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                responseJson = new JSONObject(string);
                            } else {
                                try {
                                    responseJson = new JSONObject(GZEncodeUtils.aDe3(string));
                                } catch (JSONException e) {
                                    // If the aDe3 output is not valid JSON, the raw text is parsed
                                    // instead; any other exception from aDe3 falls to the outer
                                    // catch.
                                    responseJson = new JSONObject(string);
                                }
                            }
                        } else {
                            responseJson = new JSONObject(string);
                        }
                        String key = StringDecoder.decode(new byte[]{}, new byte[]{});
                        // getJSONObject throws when the head key is missing or is not an object,
                        // which routes a parsed reply to the error path as well.
                        headJson = responseJson.getJSONObject(key);
                        String resultCodeName = StringDecoder.decode(new byte[]{}, new byte[]{});
                        code = headJson.optInt(resultCodeName);
                        String dataKey = StringDecoder.decode(new byte[]{}, new byte[]{});
                        // The status field is optional; when it is absent status keeps 0, so only
                        // the result code decides success.
                        status = headJson.optInt(dataKey, status);
                    } catch (Exception e) {
                        pe = e;
                    }
                    CommonServerError error = null;
                    if (pe != null) {
                        error = new CommonServerError();
                        // A non-null responseJson here means the JSON parsed but the head was
                        // missing or malformed, so the whole reply becomes the message.
                        if (responseJson != null) {
                            error.setMessage(responseJson.toString());
                        } else {
                            error.setMessage(pe.getMessage());
                        }
                    }

                    if (error != null) {
                        logFailure(call, params, error);
                        if (failure != null) {
                            failure.onError(error);
                        }
                        return;
                    }
                    // Example: code 1 and status 0 calls onSuccess; code 1 with status 3, or code
                    // 0 with status 0, builds an error from the head instead. Here headJson and
                    // responseJson are both non-null, since no exception occurred.
                    if (code == SUCCESS_CODE && status == 0) {
                        logResponse(call, params, responseJson);
                        if (success != null) {
                            success.onSuccess(responseJson);
                        }
                    } else {
                        logResponse(call, params, responseJson);
                        if (failure != null) {
                            error = createServerError(headJson, responseJson.toString(), code);
                            failure.onError(error);
                        }
                    }
                } else {
                    // A response without a body gets an error with a decoded message and no status
                    // or code.
                    CommonServerError error = new CommonServerError();
                    error.setMessage(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    logFailure(call, params, error);
                    if (failure != null) {
                        failure.onError(error);
                    }
                }
            }
        });
        // Returned so callers can cancel the request or inspect it.
        return call;
    }

    /**
     * Public entry that builds the same error object used for non-success replies; headJson must
     * be non-null because its fields are read directly.
     */
    public static CommonServerError createServerError(JSONObject headJson, String responseString, int code) {
        return buildServerError(headJson, responseString, code);
    }

    private static CommonServerError buildServerError(JSONObject headJson, String responseString, int code) {
        String resultCodeName = StringDecoder.decode(new byte[]{}, new byte[]{});
        // errId comes from the head itself, while status is the code passed in, so callers can set
        // the two separately.
        int errId = headJson.optInt(resultCodeName);
        String msgByHeadJson = headJson.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        CommonServerError error = new CommonServerError(StringDecoder.decode(new byte[]{}, new byte[]{}) + headJson);
        error.setStatus(code);
        error.setErrorCode(errId);
        error.setMessage(msgByHeadJson);
        error.setResponse(responseString);
        return error;
    }
}
