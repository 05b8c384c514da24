/*
 * Base for typed network requests that are configured through a fluent Builder and sent through a
 * Volley RequestQueue. The constructor copies every builder field once, so the builder must be
 * fully set before build() creates the request. send() builds a signed JSON body from device
 * information and wraps either the array or the object parameters. It passes both to the
 * subclass's createRequest and queues the result. The self-referential generics let a concrete
 * builder produce its own request type T, while the success listener receives results of type U.
 */
package unnamed;

import com.android.volley.DefaultRetryPolicy;
import android.content.Context;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.talratra.guang.convert.Convert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiRequest<T extends ApiRequest<T, U>, U> {

    public static final String tag = StringDecoder.decode(new byte[]{}, new byte[]{});
    public Context context;
    public JSONObject params;
    public JSONArray arrayParams;
    public RequestCallbacks.ErrorListener errorListener;
    public RequestCallbacks.SuccessListener<U> successListener;
    public DefaultRetryPolicy requestTag;
    @NonNull
    public String url;
    public RequestQueue requestQueue;
    public int retryCount;
    public int timeoutMs;
    public boolean encrypted;

    public ApiRequest(Builder<T, U> builder) {
        this.params = builder.params;
        this.arrayParams = builder.arrayParams;
        this.url = builder.url;
        this.successListener = builder.successListener;
        this.errorListener = builder.errorListener;
        this.context = builder.context;
        this.requestTag = builder.requestTag;
        this.requestQueue = builder.requestQueue;
        this.retryCount = builder.retryCount;
        this.timeoutMs = builder.timeoutMs;
        this.encrypted = builder.encrypted;
    }

    /**
     * Builds the POST body in a fixed order. First a fresh random id is added to the device info
     * under one key. Next the converted form of that object, which already holds the id, is added
     * under a second key. Finally RequestSigner is given the object with both entries before it is
     * serialized. alternate chooses between the two Convert routines, and send() always passes
     * false.
     */
    public String buildBody(boolean alternate) throws JSONException {
        JSONObject deviceInfo = DeviceParamHelper.buildDeviceInfo(context);
        String generatedId = AppUtils3.buildRandomId();
        deviceInfo.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), generatedId);
        String converted = alternate ? Convert.convertAlternate(deviceInfo) : Convert.convert(deviceInfo);
        deviceInfo.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), converted);
        RequestSigner.signRequest(deviceInfo);
        return deviceInfo.toString();
    }

    public JSONObject getRequestParams() {
        // A non-empty arrayParams wins over params; a null or empty array falls back to wrapping
        // params, whatever it holds.
        if (arrayParams != null && arrayParams.length() > 0) {
            return DeviceParamHelper.wrapArray(arrayParams);
        } else {
            return DeviceParamHelper.wrapObject(params);
        }
    }

    /**
     * Final, so subclasses shape only createRequest. A JSONException from building the body or the
     * parameters stops the request from being queued and only prints a stack trace; errorListener
     * is not called.
     */
    public final void send() {
        try {
            String postBody = buildBody(false);
            JSONObject wrappedParams = getRequestParams();
            Request<?> request = createRequest(postBody, wrappedParams);
            requestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the serialized body and wrapped parameters; the returned request is added to
     * requestQueue unchanged.
     */
    public abstract Request<?> createRequest(String postBody, JSONObject requestParams);

    public static abstract class Builder<T extends ApiRequest<T, U>, U> {

        public Context context;
        public JSONObject params;
        public JSONArray arrayParams;
        public String url;
        public RequestCallbacks.SuccessListener<U> successListener;
        public RequestCallbacks.ErrorListener errorListener;
        public DefaultRetryPolicy requestTag;
        public RequestQueue requestQueue;
        /**
         * One retry unless setRetryCount overrides it; timeoutMs stays 0 unless set.
         */
        public int retryCount = 1;
        public int timeoutMs;
        public boolean encrypted;

        public Builder(Context context, RequestQueue requestQueue) {
            this.context = context;
            this.requestQueue = requestQueue;
            // New builders start with encrypted true; only setEncrypted(false) clears it.
            this.encrypted = true;
        }

        public Builder<T, U> setErrorListener(RequestCallbacks.ErrorListener errorListener) {
            this.errorListener = errorListener;
            return this;
        }

        public Builder<T, U> setSuccessListener(RequestCallbacks.SuccessListener<U> successListener) {
            this.successListener = successListener;
            return this;
        }

        public Builder<T, U> setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder<T, U> setTimeoutMs(int timeoutMs) {
            this.timeoutMs = timeoutMs;
            return this;
        }

        public Builder<T, U> setArrayParams(JSONArray arrayParams) {
            this.arrayParams = arrayParams;
            return this;
        }

        public Builder<T, U> setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder<T, U> setParams(JSONObject params) {
            this.params = params;
            return this;
        }

        public Builder<T, U> setTag(DefaultRetryPolicy tag) {
            this.requestTag = tag;
            return this;
        }

        public Builder<T, U> setEncrypted(boolean encrypted) {
            this.encrypted = encrypted;
            return this;
        }

        /**
         * Implemented by concrete builders to create T; the ApiRequest constructor reads every
         * field set above at that moment.
         */
        public abstract T build();
    }
}
