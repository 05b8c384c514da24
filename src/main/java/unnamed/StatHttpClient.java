/*
 * Builds and sends encoded stat reports over HTTPS through a lazily created singleton client. Both
 * post methods sign a URL from a decoded path and the host, start from the device-info JSON, store
 * encodeBody's output under one key, wrap that JSON and add the request to RequestQueue2,
 * returning an HttpCall handle. encodeBody adds three shared fields, transforms the JSON bytes
 * with ByteTransform.encode and Base64-encodes the result. postAsync also stores a preference int
 * in the body and keeps the default retry policy; postWithTimeout sets a single-attempt policy
 * instead.
 */
package unnamed;

import com.android.volley.DefaultRetryPolicy;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * 统计上报模块HTTP客户端
 * 负责会话数据的网络上报，支持常规和自定义重试策略两种上报方式
 */
public class StatHttpClient extends BaseHttpClient {

    /**
     * 单例实例引用
     */
    private static volatile StatHttpClient instance;

    /**
     * 私有构造函数，防止外部直接实例化
     */
    private StatHttpClient() {
        super(AppUtils3.getApplication());
    }

    /**
     * 获取StatHttpClient的单例实例
     * 使用双重检查锁定模式确保线程安全
     *
     * @return StatHttpClient实例
     */
    public static StatHttpClient getInstance() {
        // Double-checked locking: the first check skips the lock once the instance exists, the
        // second check inside the lock stops two racing threads from both constructing one, and
        // volatile makes the finished instance visible to other threads.
        if (instance == null) {
            synchronized (StatHttpClient.class) {
                if (instance == null) {
                    instance = new StatHttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * 获取上报服务基础URL
     *
     * @return 上报服务URL
     */
    @Override
    public String getBaseUrl() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * 构造报文体：追加公共字段后编码，再进行Base64编码
     * 编码失败时返回原始JSON字符串
     *
     * @param body 原始JSON对象
     * @return 编码后的字符串
     */
    private String encodeBody(JSONObject body) {
        try {
            // The three puts change the caller's JSONObject in place, so the body keeps these
            // fields after the call; a second call overwrites them under the same keys.
            body.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringConstants8.keyCookieName);
            body.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfoCollector.getOaidForContext(context));
            body.put(StringDecoder.decode(new byte[]{}, new byte[]{}), System.currentTimeMillis());

            byte[] key = body.toString().getBytes();
            // The whole JSON text, shared fields included, is transformed and then Base64-encoded
            // with NO_WRAP, so the result has no line breaks and fits in one JSON string value.
            byte[] encodedBytes = ByteTransform.encode(key, 3);

            byte[] base64Bytes = Base64.encode(encodedBytes, Base64.NO_WRAP);
            return new String(base64Bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the plain JSON text is sent instead, and it may already hold shared
            // fields added before the failure.
            return body.toString();
        }
    }

    /**
     * 发送会话数据，请求体附带偏好设置中的计数值
     *
     * @param body            请求体内容
     * @param listener        成功回调
     * @param errorListener   错误回调
     * @return 请求调用句柄
     * @throws Exception 异常
     */
    public HttpCall postAsync(JSONObject body,
                               SuccessListener<JSONObject> listener,
                               ErrorListener errorListener) throws Exception {
        String url = DeviceInfoCollector.buildSignedParams( StringDecoder.decode(new byte[]{}, new byte[]{}), getHost(), DebugConfig.isDebug());

        JSONObject json = DeviceInfoCollector.getDeviceInfoSafe(context);
        AppPreferences preferences = AppPreferences.getInstance();
        int tag = preferences.getIntPref();
        // The preference value goes into the body before encoding, so it travels inside the
        // encoded payload rather than beside the device info.
        body.put(StringDecoder.decode(new byte[]{}, new byte[]{}), tag);
        json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), encodeBody(body));

        JsonPostRequest request = new JsonPostRequest(
                url,
                DeviceInfoCollector.wrapJsonResponse(json, DebugConfig.isDebug()),
                listener,
                errorListener
        );
        request.setUseHttps(true);
        RequestQueue2.add(request);
        return HttpCall.newCall(request);
    }

    /**
     * 发送会话数据，使用自定义重试策略
     *
     * @param body            请求体内容
     * @param listener        成功回调
     * @param errorListener   错误回调
     * @return 请求调用句柄
     */
    public HttpCall postWithTimeout(JSONObject body,
                                     SuccessListener<JSONObject> listener,
                                     ErrorListener errorListener) throws Exception {
        String url = DeviceInfoCollector.buildSignedParams( StringDecoder.decode(new byte[]{}, new byte[]{}), getHost(), DebugConfig.isDebug());

        JSONObject json = DeviceInfoCollector.getDeviceInfoSafe(context);
        json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), encodeBody(body));

        JsonPostRequest request = new JsonPostRequest(
                url,
                DeviceInfoCollector.wrapJsonResponse(json, DebugConfig.isDebug()),
                listener,
                errorListener
        );
        request.setUseHttps(true);

        // A 5000 ms initial timeout, zero retries and a zero backoff multiplier mean the request
        // is tried once and fails after about five seconds without an answer.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0.0F
        ));

        RequestQueue2.add(request);
        return HttpCall.newCall(request);
    }
}
