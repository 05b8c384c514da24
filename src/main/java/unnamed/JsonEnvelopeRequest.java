/*
 * Sends a JSON payload through a Volley string request and unwraps a JSON envelope from the reply.
 * The outer request builds an EnvelopeStringRequest in createRequest and wires its callbacks to
 * deliverResponse and reportError. Those two log in debug builds and then forward to the listeners
 * held by ApiRequest. The inner request encodes the body with Convert, optionally decodes the
 * reply, checks the envelope's code against an expected value and passes on only the data part, or
 * turns a mismatched code into a YGServerError. RequestBuilder2 fills defaults and checks the URL
 * before construction.
 */
package unnamed;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.Response;
import com.android.volley.NetworkResponse;
import com.android.volley.DefaultRetryPolicy;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.talratra.guang.base.net.YGServerError;
import com.talratra.guang.convert.Convert;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonEnvelopeRequest extends ApiRequest<JsonEnvelopeRequest, JSONObject> {


    public JsonEnvelopeRequest(ApiRequest.Builder<JsonEnvelopeRequest, JSONObject> builder) {
        super(builder);
        // timeoutMs is passed by createRequest as the last argument of EnvelopeStringRequest,
        // where it becomes expectedCode, so setting it to 0 makes a reply whose code is 0 count as
        // success.
        timeoutMs = 0;

    }

    /**
     * Error path for the inner request: it logs the request context in debug builds, then passes
     * the error on, or drops it silently when no error listener is set.
     */
    private void reportError(String authToken, VolleyError error) {
        if (LogUtil.isDebugEnabled()) {
            LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + retryCount);
            LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + url);
            LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + (params != null ? params.toString() : ""));
            LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + authToken);
            LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + (error != null ? error.getMessage() : ""));
            LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        if (errorListener != null) {
            errorListener.onError(error);
        }

    }

    /**
     * Binds the builder to the shared queue from AppConfig for the given context; build() on the
     * returned builder fills defaults and validates the URL.
     */
    public static ApiRequest.Builder<JsonEnvelopeRequest, JSONObject> newBuilder(Context context) {
        return new RequestBuilder2(context, AppConfig.getRequestQueue(context));
    }


    /**
     * Success path: receives the JSON object parsed from the envelope's data part, logs it with
     * the request context in debug builds and forwards it to the success listener if one is set.
     */
    private void deliverResponse(String authToken, JSONObject response) {
        if (LogUtil.isDebugEnabled()) {
            LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + retryCount);
            LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + url);
            LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + (params != null ? params.toString() : ""));
            LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + authToken);
            LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + (response != null ? response.toString() : ""));
            LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        if (successListener != null) {
            successListener.onSuccess(response);
        }
    }

    /**
     * The local successListener and errorListener shadow the inherited fields of the same names;
     * they route callbacks into this class's deliverResponse and reportError, which then read the
     * fields. The request is returned without being added to a queue here.
     */
    @Override
    public Request<?> createRequest(final String authToken, JSONObject requestData) {
        RequestCallbacks.SuccessListener<JSONObject> successListener = new RequestCallbacks.SuccessListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                deliverResponse(authToken, response);
            }
        };
        RequestCallbacks.ErrorListener errorListener = new RequestCallbacks.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                reportError(authToken, error);
            }
        };
        // retryCount fills the method slot, encrypted decides whether the reply is decoded with
        // Convert, and timeoutMs becomes the expected envelope code.
        Request<String> request = new EnvelopeStringRequest(retryCount, url, requestData, authToken, encrypted,successListener,errorListener,timeoutMs);
        // A non-null requestTag is used as the retry policy; otherwise DefaultRetryPolicy applies
        // with a 10000 ms initial timeout, one retry and a backoff multiplier of 1.0, so a failing
        // call gets at most two attempts.
        if (requestTag != null) {
            request.setRetryPolicy(requestTag);
        } else {
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0F));
        }
        if (LogUtil.isDebugEnabled()) {
            LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + retryCount);
            LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + url);
            // In debug builds the logged parameters show arrayParams instead of params whenever
            // arrayParams is set.
            if (arrayParams != null) {
                LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + arrayParams.toString());
            } else {
                LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + (params != null ? params.toString() : ""));
            }
            LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + authToken);
            LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return request;
    }

    /**
     * Volley string request whose body is the Convert-encoded JSON envelope and whose reply is
     * unwrapped before the outer listeners see it.
     */
    public static class EnvelopeStringRequest extends BaseStringRequest<String> {


        /**
         * Fallback success code from the field initializer; the outer request always overwrites it
         * through the constructor.
         */
        public static final int DEFAULT_CODE = 0;
        private String authToken;
        /**
         * When true, the raw reply body goes through Convert.decode before envelope parsing.
         */
        private boolean compressed;

        public EnvelopeStringRequest(int method, String url, JSONObject requestEnv, final String authToken, boolean compressed,RequestCallbacks.SuccessListener<JSONObject> successListener, RequestCallbacks.ErrorListener errorListener, int errorCode) {
            // The wrapping string listener parses the unwrapped data into a JSONObject; data that
            // is not a JSON object goes to the error listener as a VolleyError instead of reaching
            // the success listener.
            super(method, url, Convert.encode(requestEnv.toString()), new RequestCallbacks.SuccessListener<String>() {
                @Override
                public void onSuccess(String response) {
                    if(successListener != null){
                        try {
                            successListener.onSuccess(new JSONObject(response));
                        } catch (JSONException e) {
                            errorListener.onError(new VolleyError(e));
                        }
                    }
                }
            }, errorListener);
            this.compressed = compressed;
            if(LogUtil.isDebugEnabled()){
                LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + Convert.encode(requestEnv.toString()));
            }
            // expectedCode's initializer runs before this constructor body even though the field
            // is declared below, so this assignment is the value that sticks.
            expectedCode = errorCode;
            this.authToken = authToken;
            // If the token is a JSON object that holds the decoded key, that key is removed and
            // the rest is re-serialized for the header; any other token string is kept as given.
            try {
                JSONObject authObj = new JSONObject(authToken);
                if(authObj.has(StringDecoder.decode(new byte[]{}, new byte[]{}))){
                    authObj.remove(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    this.authToken = authObj.toString();
                }
            } catch (JSONException e){
                // not a JSON value: the header value is sent unchanged
            }
        }

        private int expectedCode = DEFAULT_CODE;

        /**
         * Reads the envelope after Volley parsing. A matching code delivers the data part
         * downstream, any other code becomes a YGServerError carrying the code and message, and
         * parse failures become a ParseError.
         */
        @Override
        public void deliverResponse(String response) {
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + response);
            // A null body is replaced by a fixed decoded string instead of being parsed.
            if(response == null){
                super.deliverResponse(StringDecoder.decode(new byte[]{}, new byte[]{}));
                return;
            }
            try {
                JSONObject envObj = new JSONObject(response);
                // optInt yields 0 when the code key is absent or not numeric, so with the outer
                // expectedCode of 0 an envelope such as {} with no code is treated as a success.
                int code = envObj.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if(code == expectedCode){
                    // optString returns an empty string for a missing key, so an absent data part
                    // falls to the else branch, as does data equal to the decoded constant.
                    String data = envObj.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if(data != null && !StringDecoder.decode(new byte[]{}, new byte[]{}).equals(data) && !"".equals(data)){
                        super.deliverResponse(data);
                    } else {
                        super.deliverResponse(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                } else {
                    String msg = envObj.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    YGServerError error = new YGServerError();
                    error.setErrorCode(code);
                    error.setMessage(msg);
                    deliverError(error);
                }
            } catch (Exception e) {
                // The try also covers super.deliverResponse, so a runtime exception thrown from
                // the downstream success callbacks is also reported as a ParseError through
                // deliverError.
                if(LogUtil.isDebugEnabled()){
                    e.printStackTrace();
                }
                ParseError error = new ParseError(e);
                error.setStackTrace(e.getStackTrace());
                deliverError(error);

            }
        }

        /**
         * With a token, only the single auth header is returned and headers from the superclass
         * are not merged in; with a null or empty token the superclass headers are used.
         */
        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            if(!TextUtils.isEmpty(authToken)){
                Map<String, String> headers = new HashMap<>();
                headers.put(StringDecoder.decode(new byte[]{}, new byte[]{}), authToken);
                return  headers;
            }
            return super.getHeaders();
        }

        @Override
        public String getBodyContentType() {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }

        /**
         * Bytes are turned into a string with the platform default charset and then run through
         * Convert.decode when compressed; any failure becomes a ParseError. Cache metadata comes
         * from HttpHeaderParser.
         */
        @Override
        public Response<String> parseNetworkResponse(NetworkResponse response) {
            try {

                String jsonString =  compressed  ? Convert.decode(new String(response.data)) : new String(response.data);
                return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
            } catch (Exception e) {
                return Response.error(new ParseError(e));
            }
        }
    }
    public static class RequestBuilder2 extends ApiRequest.Builder<JsonEnvelopeRequest, JSONObject> {

        public RequestBuilder2(Context context, RequestQueue queue) {
            super(context, queue);
        }

        /**
         * A missing params object is replaced with an empty JSONObject so the body can always be
         * serialized, while a missing URL throws IllegalArgumentException before any request
         * exists.
         */
        @Override
        public JsonEnvelopeRequest build() {
            if (params == null) {
                params = new JSONObject();
            }
            if (url == null) {
                throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            return new JsonEnvelopeRequest(this);
        }
    }
}
