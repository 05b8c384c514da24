/*
 * Volley request that sends a JSON body and decodes a possibly gzip-compressed response. It then
 * checks an application-level envelope before choosing the success or error callback.
 * parseNetworkResponse runs first and turns the raw bytes into a JSONObject. deliverResponse reads
 * a nested result object and forwards success only for status 1 with error code 0; any other pair
 * becomes a CommonServerError from buildServerError. Each instance gets a 10-second timeout with
 * no retries, and debug builds add extra logging.
 */
package unnamed;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.Response;
import com.android.volley.NetworkResponse;
import com.android.volley.DefaultRetryPolicy;
import android.util.Log;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.syvetor.basis.net.CommonServerError;

import org.json.JSONException;
import org.json.JSONObject;

public class LoggingJsonRequest extends BaseRequest2 {

    /**
     * Same value as the status literal checked in deliverResponse.
     */
    public static final int STATUS_OK = 1;

    private String requestBody;
    private String url;
    private boolean loggingEnabled = false;

    public LoggingJsonRequest(int method, String url, JSONObject
            jsonRequest, RequestCallbacks.SuccessListener<JSONObject> listener, RequestCallbacks.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.url = url;
        // A null body is stored as "{}" for logging.
        requestBody = (jsonRequest == null ? new JSONObject() : jsonRequest).toString();
        setRetryPolicy();


    }

    public LoggingJsonRequest(String url, JSONObject requestBody, RequestCallbacks.SuccessListener<JSONObject> listener, RequestCallbacks.ErrorListener errorListener) {
        super(url, requestBody, listener, errorListener);
        this.url = url;
        if (requestBody == null) {
            requestBody = new JSONObject();
        }
        this.requestBody = requestBody.toString();
        AppLog.logInfo(requestBody.toString());
        setRetryPolicy();
    }

    private void setRetryPolicy() {
        // 10000 ms timeout, 0 retries and 0 backoff multiplier, so each request gets exactly one
        // attempt.
        setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0.0F));
    }

    /**
     * Builds the request with loggingEnabled set, which selects the first branch of getCacheKey.
     */
    public static LoggingJsonRequest newLoggingRequest
            (String url, JSONObject requestBody,
             RequestCallbacks.SuccessListener<JSONObject> listener, RequestCallbacks.ErrorListener errorListener) {
        LoggingJsonRequest loggingJsonRequest = new LoggingJsonRequest(url, requestBody, listener, errorListener);
        loggingJsonRequest.setLoggingEnabled(true);
        return loggingJsonRequest;
    }

    public void setLoggingEnabled(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
    }


    @Override
    public void deliverResponse(JSONObject response) {
        try {
            AppLog.logInfo(response.toString());
            if (DebugConfig.isDebug()) {
                String logContent = String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), url, requestBody, response.toString());
                StringDecoder.decode(new byte[]{}, new byte[]{});
                String logValue = "\n" + logContent;
            }
            // getJSONObject throws if the result object is missing, and the catch below turns that
            // into a ParseError. optInt defaults missing fields to 0, so a missing status fails
            // the check. For example, status 1 with code 3 goes to the error path.
            JSONObject meta = response.getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{}));
            int status = meta.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
            int errCode = meta.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
            // only status 1 with error code 0 counts as success
            if (status == 1 && errCode == 0) {
                super.deliverResponse(response);
            } else {
                super.deliverError(buildServerError(url, requestBody, response, meta, status));
            }

            if (DebugConfig.isDebug()) {
                int cost = response.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
                // Debug builds log any response whose reported cost exceeds 500.
                if (cost > 500) {
                    Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}),
                            StringDecoder.decode(new byte[]{}, new byte[]{}) + cost + "   " + getRequestInfo());
                }
            }
            // Runs after either callback has been delivered, as long as the result object was
            // present.
            LogFileWriter.getInstance().logSlowRequest(url, requestBody, response);

        } catch (JSONException e) {
            e.printStackTrace();
            super.deliverError(new ParseError(e));
        }

    }

    @Override
    public String getCacheKey() {
        if (loggingEnabled) {
            return StringDecoder.decode(new byte[]{}, new byte[]{}) + getUrl();
        } else {
            return StringDecoder.decode(new byte[]{}, new byte[]{}) + getUrl();
        }
    }


    @Override
    public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> requestCallbacks;
        try {
            // Any failure, whether in gzip decoding or JSON parsing, becomes a ParseError; cache
            // headers come from the HTTP response.
            String jsonString = FileUtils4.readMaybeGzipText(response.data);
            requestCallbacks = Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception je) {
            requestCallbacks = Response.error(new ParseError(je));
        }
        return requestCallbacks;
    }


    @Override
    public void deliverError(VolleyError error) {
        // The error callback runs first, before the debug-only file logging.
        super.deliverError(error);
        if (DebugConfig.isDebug()) {
            String s = String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), url, requestBody, error.toString());
            StringDecoder.decode(new byte[]{}, new byte[]{});
            String logValue = "\n" + s;
            LogFileWriter.getInstance().logMessage(url, s);
        }
    }


    /**
     * Reads the error code and message from the result object and shows the message as a toast
     * when the code is 4. It returns an error carrying status, code and message, and logs the
     * event on every call.
     */
    public static CommonServerError buildServerError(String url, String requestBody, JSONObject rootResponse, JSONObject result, int status) {
        int errCode = result.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
        String errMsg = result.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (errCode == 4) {
            ToastHelper.showToast(AppUtils3.getApplication(), errMsg);
        }
        CommonServerError commonServerError = new CommonServerError(
                StringDecoder.decode(new byte[]{}, new byte[]{}) + result.toString());
        commonServerError.setStatus(status);
        commonServerError.setErrorCode(errCode);
        commonServerError.setMessage(errMsg);

        if (DebugConfig.isDebug())
            Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + errCode + "   " + errMsg + "   " + url);

        LogFileWriter.getInstance().logEvent(url, requestBody, rootResponse);

        return commonServerError;

    }
}
