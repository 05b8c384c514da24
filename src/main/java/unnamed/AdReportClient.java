/*
 * Sends reports and device details to a backend endpoint. Each public method builds its URL the
 * same way: it passes a decoded endpoint suffix to buildUrl, which hands the current network type,
 * getPath() and that suffix to DeviceParamHelper.buildSignature. reportTag and reportAdResult use
 * the inherited newRequest() builder with encryption and a retry count of 1, and they only log the
 * outcome. reportAdResult also forwards the outcome to AdLogReporter. sendDeviceInfo gathers
 * device and environment values and passes the server's answer to the caller's callbacks.
 * Exceptions thrown while building or sending are caught and printed, so none reach the caller.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告上报客户端
 */
public class AdReportClient extends BaseAdClient {

    public AdReportClient(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        // Base path shared by every endpoint of this client; buildUrl reads it on each call.
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public String buildUrl(String path) {
        // The argument is the endpoint-specific suffix. The network type is read again on every
        // call, so two URLs for the same suffix are built from whatever network is current at that
        // moment.
        return DeviceParamHelper.buildSignature(DeviceParamHelper.getNetType(), getPath(), path);
    }

    /**
     * Fire-and-forget report of one strategy number under a single decoded key. The response body
     * is never read, and success and failure are only logged.
     */
    public void reportTag(int strategy) {
        // 构建请求URL路径
        String path = buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // 构建请求参数
        JSONObject params = new JSONObject();
        try {
            // JSONObject.put declares a checked JSONException, which is why the whole request
            // setup sits inside the try.
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), strategy);
            // 创建请求实例，并配置请求参数
            newRequest().setUrl(path).setParams(params).setSuccessListener(response -> {
                // 请求成功回调函数，记录日志
                LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
            }).setErrorListener(volleyError -> {
                // 请求失败回调函数，记录日志及错误信息
                LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}) + volleyError.getMessage());
            }).setRetryCount(1)
            .setEncrypted(true).build().send();
        } catch (Exception e) {
            // 异常处理，打印异常堆栈信息
            e.printStackTrace();
        }
    }

    /**
     * Reports an ad outcome together with its strategy result. Both callbacks pass the same two
     * values to AdLogReporter.logAdType, and the last argument records success (true) or failure
     * (false).
     */
    public void reportAdResult(int resultType, String strategyResult) {
        // 构建请求URL路径
        String path = buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));
        try {
            // 构建请求参数
            JSONObject params = new JSONObject();
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), resultType);
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), strategyResult);
            // 创建请求实例，并设置请求URL、参数、成功响应回调、错误响应回调等
            newRequest().setUrl(path).setParams(params).setSuccessListener(response -> {
                // Builds the log line by placing resultType and strategyResult between decoded
                // text fragments.
                LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}) + resultType
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + strategyResult
                        + StringDecoder.decode(new byte[]{}, new byte[]{}));
                // The third argument is false on both paths in this method; only the fourth one
                // changes with the outcome.
                AdLogReporter.logAdType(resultType, strategyResult, false, true);
            }).setErrorListener(volleyError -> {
                LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}) + volleyError.getMessage());
                AdLogReporter.logAdType(resultType, strategyResult, false, false);
            }).setRetryCount(1)
                    .setEncrypted(true).build().send();
        } catch (Exception e) {
            e.printStackTrace(); // 异常处理，打印异常堆栈信息
        }
    }

    /**
     * Unlike the other reports, this one uses JsonEnvelopeRequest directly and does not call
     * setEncrypted. Its result goes to the caller's callbacks. If building the parameters throws,
     * the exception is printed and neither callback is invoked.
     */
    public void sendDeviceInfo(Callbacks.SuccessCallback<JSONObject> successCallback, Callbacks.ErrorCallback errorCallback) {
        String path = buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));
        try {
            JSONObject params = new JSONObject();
            String webUa = DeviceInfo2.getWebAgent();
            String bannerUa = DeviceInfo2.getSystemAgent();
            // A user agent is added only when it is non-empty, so the server sees the key missing
            // rather than empty. The one-argument URLEncoder.encode uses the platform default
            // charset.
            if (!TextUtils.isEmpty(webUa)){
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), URLEncoder.encode(webUa));
            }
            if (!TextUtils.isEmpty(bannerUa)){
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), URLEncoder.encode(bannerUa));
            }
            // Install time is sent as a raw long.
            long firstInstallTime = DeviceInfo2.getFirstInstallTime(context);
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), firstInstallTime);
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo2.isFirstSecureFlagEnabled(context));
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo2.isSecondSecureFlagEnabled(context));
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), NetworkUtils2.hasMatchingInterface());
            // SIM readiness is included only when RomChecker does not report the model as out of
            // range.
            if (!RomChecker.VersionChecker.isModelOutOfRange()){
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo2.isSimCardReady());
            }
            // The selected URL is sent as a one-element JSON array. It is sent only when the ROM
            // does not match the secondary ROM list and the URL is non-empty.
            if (!RomChecker.VersionChecker.matchesSecondaryRoms()){
                UrlResolver resolver = UrlResolver.getInstance();
                String key = resolver.getSelectedUrl();
                if (!TextUtils.isEmpty(key)){
                    JSONArray ret = new JSONArray();
                    ret.put(key);
                    params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ret);
                }
            }
            // Logs the complete parameter object before sending.
            LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + params.toString());
            JsonEnvelopeRequest.newBuilder(context).setUrl(path).setParams(params)
                    // 请求成功后，回调成功方法
                    .setSuccessListener(successCallback)
                    .setErrorListener(errorCallback)
                    // 请求失败，重试一次
                    .setRetryCount(1)
                    .build().send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
