/*
 * Collects request settings through the nested Builder, then post() or get() turns them into a
 * Volley request and adds it to the queue that newBuilder took from AppConfig. Each send first
 * builds a signed string from DeviceParamHelper's device info plus the current time and a Convert
 * signature, then a body from the JSONArray params when non-empty or else the JSONObject params.
 * buildRequest passes both to JsonParamsRequest, with the signed string in the logTag argument.
 * The success and error lambdas route through handleSuccess and handleError, which log the request
 * and then forward to the listeners. Builder.build must see a url, or it throws.
 */
package unnamed;

import com.android.volley.RetryPolicy;
import com.android.volley.DefaultRetryPolicy;
import android.content.Context;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.talratra.guang.convert.Convert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ApiRequest2 - API请求封装类
 * <p>
 * 封装HTTP请求的构建、参数签名和回调处理
 * 支持JSONObject和JSONArray两种参数格式
 * <p>
 * 主要功能：
 * 1. 构建HTTP请求
 * 2. 添加设备公共参数
 * 3. 生成请求签名
 * 4. 处理请求成功/失败回调
 * 5. 支持重试策略
 */
public class ApiRequest2 {
    /**
     * Tag shared by every verbose log line in this class, in the request, success and error logs
     * alike.
     */
    public static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    // 请求参数
    public JSONObject requestParams;          // 请求参数（JSONObject格式）
    /**
     * When this array is non-null and non-empty, buildBody sends it instead of requestParams.
     */
    public JSONArray jsonArrayParams;         // 请求参数（JSONArray格式）
    /**
     * Builder.build throws when url is null, so instances made through the builder always carry a
     * url; the constructor itself does not check.
     */
    @NonNull
    public String url;                      // 请求URL
    public RequestCallbacks.SuccessListener<JSONObject> successListener;    // 成功回调
    public RequestCallbacks.ErrorListener errorListener;  // 失败回调
    public Context context;                  // 上下文
    public RetryPolicy retryPolicy;           // 重试策略
    public RequestQueue requestQueue;         // 请求队列
    /**
     * A Volley Request.Method constant; it is POST unless Builder.setMethod changed it, and it
     * decides the HTTP verb for both post() and get().
     */
    public int method;                        // 请求方法
    /**
     * Handed only to JsonParamsRequest; the retry policy chosen in buildRequest does not read it.
     * The Builder default is 0.
     */
    public int timeoutMs;                     // 超时时间

    // ==================== 构造方法 ====================

    /**
     * 根据Builder中的配置创建实例
     *
     * @param builder Builder实例
     */
    public ApiRequest2(Builder builder) {
        // Copies every Builder field through its static getters. The defaulting of params and the
        // url check live in build(), so calling this constructor directly skips both.
        this.requestParams = Builder.getParams(builder);
        this.jsonArrayParams = Builder.getJsonArrayParams(builder);
        this.url = Builder.getUrl(builder);
        this.successListener = Builder.getSuccessListener(builder);
        this.errorListener = Builder.getErrorListener(builder);
        this.context = Builder.getContext(builder);
        this.retryPolicy = Builder.getRetryPolicy(builder);
        this.requestQueue = Builder.getRequestQueue(builder);
        this.method = Builder.getMethod(builder);
        this.timeoutMs = Builder.getTimeoutMs(builder);
    }

    // ==================== 静态方法 ====================

    /**
     * 创建Builder实例
     *
     * @param context 上下文
     * @return Builder实例
     */
    public static Builder newBuilder(Context context) {
        // The queue is looked up once here and fixed in the builder, since Builder has no queue
        // setter; post() and get() add to it.
        return Builder.create(context, AppConfig.getRequestQueue(context));
    }

    // ==================== 请求回调处理 ====================

    /**
     * 处理请求错误回调
     * <p>
     * 打印请求失败的详细信息并调用错误回调
     *
     * @param logTag 日志标签
     * @param error  错误信息
     */
    private void handleError(String logTag, VolleyError error) {
        // Logs method, url, params, the logTag (the signed parameter string from post/get) and the
        // error message, then forwards. A null error logs an empty message, and with no
        // errorListener the failure is only logged.
        LogUtil.logVerboseLong(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        LogUtil.logVerboseLong(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        LogUtil.logVerboseLong(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + method);
        LogUtil.logVerboseLong(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + url);
        LogUtil.logVerboseLong(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + (requestParams != null ? requestParams.toString() : ""));
        LogUtil.logVerboseLong(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + logTag);
        LogUtil.logVerboseLong(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + (error != null ? error.getMessage() : ""));
        LogUtil.logVerboseLong(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (errorListener != null) {
            errorListener.onError(error);
        }
    }

    /**
     * 处理请求成功回调
     * <p>
     * 打印请求成功的详细信息并调用成功回调
     *
     * @param logTag   日志标签
     * @param response 响应数据
     */
    private void handleSuccess(String logTag, JSONObject response) {
        LogUtil.logVerboseLong(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        LogUtil.logVerboseLong(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        LogUtil.logVerboseLong(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + method);
        LogUtil.logVerboseLong(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + url);
        LogUtil.logVerboseLong(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + (requestParams != null ? requestParams.toString() : ""));
        LogUtil.logVerboseLong(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + logTag);
        LogUtil.logVerboseLong(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + (response != null ? response.toString() : ""));
        LogUtil.logVerboseLong(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        // With no successListener the response is only logged and then dropped.
        if (successListener != null) {
            successListener.onSuccess(response);
        }
    }

    // ==================== 请求构建 ====================

    /**
     * 构建HTTP请求
     * <p>
     * 创建JsonParamsRequest对象，设置回调和重试策略
     *
     * @param logTag      日志标签
     * @param requestBody 请求体
     * @return HTTP请求对象
     */
    public Request<?> buildRequest(String logTag, JSONObject requestBody) {
        // 创建JSON请求对象
        Request<JSONObject> request = new JsonParamsRequest(method, url, requestBody, logTag,
                response -> handleSuccess(logTag, response),
                error -> handleError(logTag, error),
                timeoutMs);

        // 设置重试策略
        if (retryPolicy != null) {
            // A caller-supplied policy wins; otherwise a DefaultRetryPolicy with a 10000 ms
            // timeout, 1 retry and backoff multiplier 1.0 is used. This policy is set
            // independently of timeoutMs.
            request.setRetryPolicy(retryPolicy);
        } else {
            // 默认重试策略：10秒超时，重试1次
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        }

        // 打印请求日志
        LogUtil.logVerboseLong(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        LogUtil.logVerboseLong(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        LogUtil.logVerboseLong(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + method);
        LogUtil.logVerboseLong(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + url);
        // The log shows the array whenever it is non-null, while buildBody also requires it to be
        // non-empty before sending it.
        if (jsonArrayParams != null) {
            LogUtil.logVerboseLong(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + jsonArrayParams.toString());
        } else {
            LogUtil.logVerboseLong(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + (requestParams != null ? requestParams.toString() : ""));
        }
        LogUtil.logVerboseLong(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + logTag);
        LogUtil.logVerboseLong(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));

        // The request is returned but not queued; post() and get() add it to requestQueue
        // themselves.
        return request;
    }

    // ==================== Builder构建器 ====================

    /**
     * Builder构建器
     * <p>
     * 使用建造者模式构建ApiRequest2对象
     */
    public static class Builder {
        private RetryPolicy retryPolicy;           // 重试策略
        /**
         * Stays 0 unless setTimeoutMs is called; it is passed on unchanged to JsonParamsRequest.
         */
        private int timeoutMs = 0;                 // 超时时间
        /**
         * POST by default, so get() alone does not switch the verb; setMethod must be called for
         * that.
         */
        private int method = Request.Method.POST;  // 请求方法
        private JSONObject params;                 // 请求参数（JSONObject格式）
        private JSONArray jsonArrayParams;         // 请求参数（JSONArray格式）
        private RequestCallbacks.SuccessListener<JSONObject> successListener;    // 成功回调
        private RequestCallbacks.ErrorListener errorListener;  // 失败回调
        private String url;                        // 请求URL
        private Context context;                  // 上下文
        private RequestQueue requestQueue;         // 请求队列

        /**
         * 私有构造方法
         *
         * @param context 上下文
         */
        private Builder(Context context) {
            this.context = context;
        }

        /**
         * 创建Builder实例
         *
         * @param context      上下文
         * @param requestQueue 请求队列
         * @return Builder实例
         */
        public static Builder create(Context context, RequestQueue requestQueue) {
            // The only way to obtain a Builder, since the constructor is private; it sets the
            // queue directly on the new instance.
            Builder builder = new Builder(context);
            builder.requestQueue = requestQueue;
            return builder;
        }

        // Getter方法
        public static JSONObject getParams(Builder builder) {
            // Static accessors read the private builder fields for the ApiRequest2 constructor.
            return builder.params;
        }

        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public static JSONArray getJsonArrayParams(Builder builder) {
            return builder.jsonArrayParams;
        }

        public static int getTimeoutMs(Builder builder) {
            return builder.timeoutMs;
        }

        public static RequestQueue getRequestQueue(Builder builder) {
            return builder.requestQueue;
        }

        public static int getMethod(Builder builder) {
            return builder.method;
        }

        public static RequestCallbacks.SuccessListener<JSONObject> getSuccessListener(Builder builder) {
            return builder.successListener;
        }

        public static RequestCallbacks.ErrorListener getErrorListener(Builder builder) {
            return builder.errorListener;
        }

        public static String getUrl(Builder builder) {
            return builder.url;
        }

        public static RetryPolicy getRetryPolicy(Builder builder) {
            return builder.retryPolicy;
        }

        /**
         * 设置错误回调
         *
         * @param listener 错误回调
         * @return Builder实例
         */
        public Builder setErrorListener(RequestCallbacks.ErrorListener listener) {
            this.errorListener = listener;
            return this;
        }

        /**
         * 设置成功回调
         *
         * @param listener 成功回调
         * @return Builder实例
         */
        public Builder setSuccessListener(RequestCallbacks.SuccessListener<JSONObject> listener) {
            this.successListener = listener;
            return this;
        }

        /**
         * 设置请求方法
         *
         * @param method 请求方法
         * @return Builder实例
         */
        public Builder setMethod(int method) {
            this.method = method;
            return this;
        }

        /**
         * 设置请求URL
         *
         * @param url 请求URL
         * @return Builder实例
         */
        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * 设置JSONArray格式参数
         *
         * @param params JSONArray参数
         * @return Builder实例
         */
        public Builder setJsonArrayParams(JSONArray params) {
            // A non-empty array overrides params in the request body; params is still defaulted by
            // build() and still logged by the callback handlers.
            this.jsonArrayParams = params;
            return this;
        }

        /**
         * 设置重试策略
         *
         * @param policy 重试策略
         * @return Builder实例
         */
        public Builder setRetryPolicy(RetryPolicy policy) {
            // A null policy here makes buildRequest fall back to its default.
            this.retryPolicy = policy;
            return this;
        }

        /**
         * 设置超时时间
         *
         * @param timeoutMs 超时时间
         * @return Builder实例
         */
        public Builder setTimeoutMs(int timeoutMs) {
            this.timeoutMs = timeoutMs;
            return this;
        }

        /**
         * 设置JSONObject格式参数
         *
         * @param params JSONObject参数
         * @return Builder实例
         */
        public Builder setParams(JSONObject params) {
            this.params = params;
            return this;
        }

        /**
         * 构建ApiRequest2对象
         *
         * @return ApiRequest2对象
         */
        public ApiRequest2 build() {
            // 确保params不为null
            if (params == null) {
                // Defaulting to an empty object means buildBody and the logs never receive null
                // params from a builder-made request.
                params = new JSONObject();
            }
            // 确保url不为null
            if (url == null) {
                // Only null is rejected; an empty url string passes this check.
                throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            return new ApiRequest2(this);
        }
    }

    // ==================== 请求发送 ====================

    /**
     * 构建请求体
     * <p>
     * 根据是否有JSONArray参数来选择构建方式
     *
     * @return 请求体
     */
    public JSONObject buildBody() {
        // With an array of length 0 the object branch runs and wrapObject(requestParams) is sent;
        // with an array of 2 items wrapArray is used and requestParams is left out of the body
        // entirely.
        if (jsonArrayParams != null && jsonArrayParams.length() > 0) {
            return DeviceParamHelper.wrapArray(jsonArrayParams);
        } else {
            return DeviceParamHelper.wrapObject(requestParams);
        }
    }

    /**
     * 构建签名参数
     * <p>
     * 为请求参数添加时间戳和签名
     *
     * @param isGetMethod 是否为GET请求
     * @return 签名后的参数字符串
     */
    public String buildSignedParams(boolean isGetMethod) throws JSONException {
        // 获取设备公共参数
        JSONObject deviceParams = DeviceParamHelper.buildDeviceInfo(context);

        // 添加时间戳
        deviceParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), System.currentTimeMillis());

        // 生成签名
        String signature = isGetMethod ? Convert.encodeForGet(deviceParams) :
                Convert.encodeForPost(deviceParams);

        // 添加签名到参数
        deviceParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), signature);

        // 对整个请求参数进行签名
        RequestSigner.signRequest(deviceParams);

        // The timestamp is put before Convert encodes, so the signature covers it, and the
        // signature is added afterwards under its own key. RequestSigner.signRequest runs on the
        // same object before it is serialized. requestParams never enters this string.
        return deviceParams.toString();
    }

    // ==================== 请求构建 ====================

    /**
     * 发送请求（非GET方式签名）
     * <p>
     * 构建签名参数和请求体，然后加入请求队列
     */
    public final void post() {
        // A JSONException while signing abandons the send before anything is queued, and neither
        // listener is called.
        try {
            // 构建签名参数
            String signedParams = buildSignedParams(false);
            // 构建请求体
            JSONObject body = buildBody();
            // 构建请求
            Request<?> request = buildRequest(signedParams, body);
            // 添加到请求队列
            requestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送请求（GET方式签名）
     * <p>
     * 构建签名参数和请求体，然后加入请求队列
     */
    public final void get() {
        // Same steps as post(), except that Convert.encodeForGet computes the signature; the HTTP
        // verb still comes from the method field.
        try {
            // 构建签名参数
            String signedParams = buildSignedParams(true);
            // 构建请求体
            JSONObject body = buildBody();
            // 构建请求
            Request<?> request = buildRequest(signedParams, body);
            // 添加到请求队列
            requestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
