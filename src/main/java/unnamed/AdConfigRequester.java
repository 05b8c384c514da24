/*
 * Builds and sends the SDK's ad-related network calls: fetching a placement's ad configuration as
 * a protobuf POST, and posting JSON bodies for an empty request, the reward operation counter and
 * event reports. Each public method first picks one of two decoded endpoint segments depending on
 * whether the app config has debug enabled. It then turns that segment into a full URL through
 * buildUrl, which passes the environment type, getPath() and the segment to
 * DeviceParamHelper.buildSignature. Results reach the caller only through the listeners, since
 * each method returns right after send(). Several requests read RewardState, AdConfigCache and
 * AdVersionRegistry at the moment they are built.
 */
package unnamed;

import com.android.volley.DefaultRetryPolicy;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.data.pb.AdConfigProto;

import org.json.JSONObject;

public class AdConfigRequester extends BaseRequest {

    private static final String BASE_PATH = StringDecoder.decode(new byte[]{}, new byte[]{});

    public AdConfigRequester(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        // Decoded again on every call rather than cached; buildUrl folds it into each URL as the
        // base part.
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public String buildUrl(String path) {
        // The environment type is read at call time, so it, the base path and the endpoint segment
        // together decide each signed URL.
        return DeviceParamHelper.buildSignature(DeviceParamHelper.getEnvType(), getPath(), path);
    }

    /**
     * 发送POST请求
     * 
     * @param listener 成功回调
     * @param errorListener 错误回调
     */
    public void postJsonRequest(RequestCallbacks.SuccessListener<JSONObject> listener,
            RequestCallbacks.ErrorListener errorListener) {
        String url;
        // Debug and release use different endpoint segments, and the flag is re-read from the app
        // config on every call.
        if (SdkCore.getAppConfig().isDebugEnabled()) {
            url = buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            url = buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        // The body carries no parameters of its own.
        JSONObject jsonObject = new JSONObject();

        // 直接使用JsonEnvelopeRequest发送JSON请求
        JsonEnvelopeRequest request = JsonEnvelopeRequest.newBuilder(SdkCore.getAppContext())
                .setUrl(url)
                .setParams(jsonObject)
                .setSuccessListener(listener)
                .setErrorListener(errorListener)
                .setRetryCount(Request.Method.POST)
                .setTag(new DefaultRetryPolicy(15000, 3, 1.0f))
                .build();
        // Asynchronous; the outcome arrives only through listener or errorListener.
        request.send();
    }

    /**
     * 请求广告配置
     */
    public void fetchAdConfig(AdResponse request, RequestCallbacks.SuccessListener<PositionConfigBean> listener,
                              RequestCallbacks.ErrorListener errorListener) {
        String url;
        if (SdkCore.getAppConfig().isDebugEnabled()) {
            url = buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            url = buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        // 使用 protobuf API 构建请求
        AdConfigProto.AdConfigRequest.Builder builder = AdConfigProto.AdConfigRequest.newBuilder()
                .setPosition(ParamEncoder.encode(request.getName()))
                .setSessionId(ParamEncoder.encode(request.getRequestId()))
                .setRealtimeBid(true)
                .setNetworkType(ParamEncoder.encode(NetworkTypeHelper.getNetworkTypeName(SdkCore.getAppContext())))
                .setOperationCount((int) RewardState.getInstance().getCounter())
                .setRealTimeBidType(request.getState());

        // For a placement that AdConfigCache reports as blocked, its cached strategy id is sent
        // back as the previous strategy id; otherwise only a debug log is written and that field
        // stays unset.
        if (AdConfigCache.isPositionBlocked(request.getName())) {
            builder.setPreStgId(ParamEncoder.encode(AdConfigCache.getStrategyId(request.getName())));
        } else {
            LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}) + request.getName(), StringDecoder.decode(new byte[]{}, new byte[]{}) + request.getName() + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        AdVersionRegistry.VersionInfo bi = AdVersionRegistry.loadAdInfo(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Bid support is sent only when a version record exists and its code is at least 220, so a
        // null record or a code of 219 leaves the flag at its default.
        if (bi != null && bi.code >= 220) {
            builder.setBidSupport(true);
        }

        // 添加参数
        if (request.getCount() > 0) {
            // A count of zero or less leaves stgType at the protobuf default.
            builder.setStgType(request.getCount());
        }

        // Null price or bid map are skipped so that null is never handed to the message builder.
        if (request.getPrice() != null) {
            builder.setCachePrice(request.getPrice());
        }

        if (request.getValues() != null) {
            builder.putAllMaxBidEcpmMap(request.getValues());
        }

        // 创建 protobuf 请求对象
        ProtobufRequest<AdConfigProto.AdConfigResp> protoRequest = ProtobufRequest
                .newBuilder(SdkCore.getAppContext(), AdConfigProto.AdConfigResp.getDefaultInstance())
                .setBody(builder.build())
                .setUrl(url)
                .setRetryCount(Request.Method.POST)
                .setSuccessListener(resp -> {
                    // The response is converted to a PositionConfigBean before delivery; with a
                    // null listener the converted result is simply dropped.
                    if (listener != null) {
                        listener.onSuccess(AdConfigConverter.toPositionConfig(resp));
                    }
                })
                .setErrorListener(errorListener)
                .build();

        // 发送请求
        protoRequest.send();
    }

    /**
     * 发送操作数
     * 
     * @param listener 成功回调
     * @param errorListener 错误回调
     */
    public void postOperationCount(RequestCallbacks.SuccessListener<JSONObject> listener,
                                    RequestCallbacks.ErrorListener errorListener) {
        String url;
        if (SdkCore.getAppConfig().isDebugEnabled()) {
            url = buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            url = buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        // 构建请求参数
        JSONObject jsonData = new JSONObject();

        try {
            // The counter is read when the request is built, so the posted value is the
            // RewardState count at that moment.
            jsonData.put(StringDecoder.decode(new byte[]{}, new byte[]{}), RewardState.getInstance().getCounter());
            // 创建请求对象
            JsonEnvelopeRequest request = JsonEnvelopeRequest.newBuilder(SdkCore.getAppContext())
                    .setUrl(url)
                    .setParams(jsonData)
                    .setSuccessListener(listener)
                    .setErrorListener(errorListener)
                    .setRetryCount(Request.Method.POST)
                    .setTag(new DefaultRetryPolicy(15000, 3, 1.0f))
                    .build();
            // 发送请求
            request.send();
        } catch (Exception e) {
            // Any exception while building or sending is wrapped in a VolleyError and passed to
            // errorListener, which must therefore be non-null.
            errorListener.onError(new VolleyError(e));
        }
    }

    /**
     * 发送空请求
     * 
     * @param listener 成功回调
     * @param errorListener 错误回调
     */
    public void postEmptyRequest(RequestCallbacks.SuccessListener<JSONObject> listener,
            RequestCallbacks.ErrorListener errorListener) {
        String url;
        if (SdkCore.getAppConfig().isDebugEnabled()) {
            url = buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            url = buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        // Same empty-body request shape as postJsonRequest, sent to its own endpoint segment.
        JSONObject jsonObject = new JSONObject();

        JsonEnvelopeRequest request = JsonEnvelopeRequest.newBuilder(SdkCore.getAppContext())
                .setUrl(url)
                .setParams(jsonObject)
                .setSuccessListener(listener)
                .setErrorListener(errorListener)
                .setRetryCount(Request.Method.POST)
                .setTag(new DefaultRetryPolicy(15000, 3, 1.0f))
                .build();

        request.send();
    }

    /**
     * 发送事件统计请求
     * 
     * @param adResponseId 广告响应ID
     * @param eventName 事件名称
     * @param listener 成功回调
     * @param errorListener 错误回调
     */
    public void reportEvent(String adResponseId, String eventName, RequestCallbacks.SuccessListener<JSONObject> listener,
            RequestCallbacks.ErrorListener errorListener) {
        String url;
        if (SdkCore.getAppConfig().isDebugEnabled()) {
            url = buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            url = buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        try {
            // 构建 JSON 数据
            JSONObject jsonData = new JSONObject();
            // The body carries the response id, event name, current network type name and reward
            // counter under decoded keys.
            jsonData.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adResponseId);
            jsonData.put(StringDecoder.decode(new byte[]{}, new byte[]{}), eventName);
            jsonData.put(StringDecoder.decode(new byte[]{}, new byte[]{}), NetworkTypeHelper.getNetworkTypeName(SdkCore.getAppContext()));
            jsonData.put(StringDecoder.decode(new byte[]{}, new byte[]{}), RewardState.getInstance().getCounter());

            // Here adResponseId is the key into AdConfigCache, where fetchAdConfig uses the
            // placement name.
            if (AdConfigCache.isPositionBlocked(adResponseId)) {
                jsonData.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AdConfigCache.getStrategyId(adResponseId));
            } else {
                LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}) + adResponseId, StringDecoder.decode(new byte[]{}, new byte[]{}) + adResponseId + StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            AdVersionRegistry.VersionInfo bi = AdVersionRegistry.loadAdInfo(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Same version threshold as fetchAdConfig: a code of 220 or higher adds a true flag to
            // the body.
            if (bi != null && bi.code >= 220) {
                jsonData.put(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
            }

            // 创建请求对象
            JsonEnvelopeRequest request = JsonEnvelopeRequest.newBuilder(SdkCore.getAppContext())
                    .setUrl(url)
                    .setParams(jsonData)
                    .setSuccessListener(listener)
                    .setErrorListener(errorListener)
                    .setRetryCount(Request.Method.POST)
                    .setTag(new DefaultRetryPolicy(15000, 3, 1.0f))
                    .build();
            // 发送请求
            request.send();
        } catch (Exception e) {
            // Failures in building the JSON or sending end up in errorListener as a VolleyError.
            errorListener.onError(new VolleyError(e));
        }
    }
}
