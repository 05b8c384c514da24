/*
 * Builds a Volley JSON request on top of ApiRequest2 and routes its outcome to two caller
 * listeners set through the nested builder. The builder forwards request settings to a wrapped
 * ApiRequest2.Builder and keeps the two JSON listeners itself; the constructor copies them and
 * overwrites the inherited listener fields with wrappers. buildRequest creates an AuthJsonRequest
 * whose callbacks log and then reach those wrappers. buildBody remembers the last body, so on
 * failure the caller's error listener receives that body instead of the error, after which the
 * earlier inherited error listener still runs.
 */
package unnamed;

import com.android.volley.DefaultRetryPolicy;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CustomJsonRequest extends ApiRequest2 {
    /**
     * Typed as a success listener but called from the error path with the last built body rather
     * than a response; when null, no one is told.
     */
    private final ResponseCallbacks.SuccessListener<JSONObject> errorListener2;
    private final ResponseCallbacks.SuccessListener<JSONObject> successListener2;
    /**
     * Written only by buildBody and holds the outgoing body; it stays null until buildBody has
     * run, and in that case the error listener receives null.
     */
    private JSONObject cachedResponse;

    /**
     * Request settings go straight into the wrapped ApiRequest2.Builder, while the two JSON
     * listeners are held here until build copies them into the request.
     */
    public static class RequestBuilder2 {
        private final ApiRequest2.Builder builder;
        private ResponseCallbacks.SuccessListener<JSONObject> successListener;
        private ResponseCallbacks.SuccessListener<JSONObject> errorListener;

        public RequestBuilder2(Context context) {
            this.builder = ApiRequest2.newBuilder(context);
        }

        // Getters for static access from the containing class
        public static Builder getBuilderConfig(RequestBuilder2 builder) {
            return builder.builder;
        }

        public static ResponseCallbacks.SuccessListener getSuccessListener(RequestBuilder2 builder) {
            return builder.successListener;
        }

        public static ResponseCallbacks.SuccessListener getErrorListener(RequestBuilder2 builder) {
            return builder.errorListener;
        }
        
        /**
         * Passes the listener to the wrapped builder's setErrorListener, which is separate from
         * the errorListener field below that receives the body on failure.
         */
        public RequestBuilder2 setInterceptor(ResponseCallbacks.ErrorListener errorsListener) {
            this.builder.setErrorListener(errorsListener);
            return this;
        }

        /**
         * The argument is handed to setMethod; retry behaviour comes only from setRetryPolicy or
         * from the default in buildRequest.
         */
        public RequestBuilder2 setMaxRetries(int maxRetries) {
            this.builder.setMethod(maxRetries);
            return this;
        }
        
        /**
         * Stores the argument through setUrl, so it becomes the request address.
         */
        public RequestBuilder2 setTag(String tag) {
            this.builder.setUrl(tag);
            return this;
        }
        
        public RequestBuilder2 setErrorListener(ResponseCallbacks.SuccessListener<JSONObject> onError) {
            this.errorListener = onError;
            return this;
        }
        
        public RequestBuilder2 setArray(JSONArray jsonArray) {
            this.builder.setJsonArrayParams(jsonArray);
            return this;
        }
        
        public RequestBuilder2 setMode(int timeoutMs) {
            this.builder.setTimeoutMs(timeoutMs);
            return this;
        }
        
        public RequestBuilder2 setParams(JSONObject params) {
            this.builder.setParams(params);
            return this;
        }
        
        /**
         * Can follow any subset of setters; listeners left unset stay null and are skipped when
         * the request completes.
         */
        public CustomJsonRequest build() {
            return new CustomJsonRequest(this);
        }
        
        public RequestBuilder2 setRetryPolicy(DefaultRetryPolicy policy) {
            this.builder.setRetryPolicy(policy);
            return this;
        }

        public RequestBuilder2 setSuccessListener(ResponseCallbacks.SuccessListener<JSONObject> onSuccess) {
            this.successListener = onSuccess;
            return this;
        }
    }
    
    /**
     * The wrappers must be installed after super, since they overwrite the inherited listener
     * fields; they read the stored listeners when called and skip null ones.
     */
    public CustomJsonRequest(RequestBuilder2 requestBuilder) {
        super(RequestBuilder2.getBuilderConfig(requestBuilder));
        this.successListener2 = RequestBuilder2.getSuccessListener(requestBuilder);
        this.errorListener2 = RequestBuilder2.getErrorListener(requestBuilder);
        
        this.successListener = new ResponseCallbacks.SuccessListener<JSONObject>() {
            @Override
            public void onSuccess(final JSONObject response) {
                if (CustomJsonRequest.getSuccessListener(CustomJsonRequest.this) != null) {
                    CustomJsonRequest.getSuccessListener(CustomJsonRequest.this).onSuccess(response);
                }
            }
        };
        // a failed request hands its built body back (BaseAnalyticsTracker stores the batch again)
        final ResponseCallbacks.ErrorListener interceptor = this.errorListener;
        this.errorListener = new ResponseCallbacks.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                // The body from the latest buildBody reaches the caller's error listener before
                // the captured interceptor sees the VolleyError.
                if (CustomJsonRequest.getErrorListener(CustomJsonRequest.this) != null) {
                    CustomJsonRequest.getErrorListener(CustomJsonRequest.this).onSuccess(CustomJsonRequest.readCachedResponse(CustomJsonRequest.this));
                }
                if (interceptor != null) {
                    interceptor.onError(error);
                }
            }
        };
    }

    public static ResponseCallbacks.SuccessListener getSuccessListener(CustomJsonRequest request) {
        return request.successListener2;
    }

    public static ResponseCallbacks.SuccessListener getErrorListener(CustomJsonRequest request) {
        return request.errorListener2;
    }

    public static JSONObject readCachedResponse(CustomJsonRequest request) {
        return request.cachedResponse;
    }

    /**
     * The url parameter shadows the field: this.url is the configured address, while url is passed
     * separately and reported to both handlers as servletName.
     */
    @Override // unnamed.ApiRequest2
    public Request<?> buildRequest(final String url, final JSONObject params) {
        Request<JSONObject> request = new AuthJsonRequest(method, this.url, params,
                url, response -> handleSuccess(url, response),
                error -> handleError(url, error),
                timeoutMs);

        // A caller-supplied policy wins; the fallback DefaultRetryPolicy(30000, 0, 1.0f) gives a
        // single attempt with a 30000 ms timeout and no retries, so the 1.0 backoff multiplier
        // never applies.
        if (retryPolicy != null) {
            request.setRetryPolicy(retryPolicy);
        } else {
            request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        }

        LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}) + method);
        LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}) + this.url);
        // When a JSON array was set it is logged in place of the object params; null object params
        // log as an empty string.
        if (jsonArrayParams != null) {
            LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + jsonArrayParams.toString());
        } else {
            LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + (requestParams != null ? requestParams.toString() : ""));
        }
        LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}) + url);
        LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));

        return request;
    }

    @Override // unnamed.ApiRequest2
    public JSONObject buildBody() {
        // Remembering the body here is what lets the error wrapper hand it back; a later call
        // replaces the earlier body.
        this.cachedResponse = super.buildBody();
        return this.cachedResponse;
    }

    /**
     * Runs on a Volley response with servletName set to the url given to buildRequest; after
     * logging it calls the wrapper installed in the constructor, which passes the response to the
     * caller's success listener if one was set.
     */
    private void handleSuccess(final String servletName, final JSONObject response) {
        LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}),  StringDecoder.decode(new byte[]{}, new byte[]{}));
        LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + method);
        LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + url);
        LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + (requestParams != null ? requestParams.toString() : ""));
        LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}),  StringDecoder.decode(new byte[]{}, new byte[]{}) + servletName);
        LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}),  StringDecoder.decode(new byte[]{}, new byte[]{}) + (response != null ? response.toString() : ""));
        LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}),  StringDecoder.decode(new byte[]{}, new byte[]{}));
        ResponseCallbacks.SuccessListener<JSONObject> listener = this.successListener;
        if (listener != null) {
            listener.onSuccess(response);
        }
    }
    
    /**
     * Failure counterpart of handleSuccess: a null error logs an empty message, and the wrapper
     * first hands the cached body to the caller's error listener, then passes the error to the
     * captured interceptor.
     */
    private void handleError(final String servletName, final VolleyError error) {
        LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + method);
        LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + url);
        LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + (requestParams != null ? requestParams.toString() : ""));
        LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + servletName);
        LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + (error != null ? error.getMessage() : ""));
        LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));

        ResponseCallbacks.ErrorListener listener = this.errorListener;
        if (listener != null) {
            listener.onError(error);
        }
    }
}
