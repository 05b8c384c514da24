/*
 * Builds and sends signed HTTPS POST requests that carry device and app identifiers to a remote
 * service. Each public request method builds a signed URL with
 * DeviceInfoCollector.buildSignedParams from a decoded path, the host and the debug flag. It then
 * builds a JSON body from collected device info plus method-specific fields, wraps it with
 * wrapJsonResponse (the app-info request instead sends an empty, unwrapped body), queues a
 * JsonPostRequest on the inherited requestQueue and returns an HttpCall for that request. A single
 * shared instance is obtained through getInstance.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Base64;

import com.syvetor.basis.componentprovider.ComponentManager;

import org.json.JSONObject;

public class ApiRequester2 extends BaseHttpClient {

    /**
     * Private so that getInstance is the only way to create the client; the base client is given
     * the application context.
     */
    private ApiRequester2() {
        super(AppUtils3.getApplication());
    }

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile ApiRequester2 instance;
    /**
     * The outer null check skips locking once the instance exists; the inner check stops two
     * threads that both passed the outer check from each constructing one.
     */
    public static ApiRequester2 getInstance(){
        if (instance == null){
            synchronized (ApiRequester2.class){
                if (instance == null){
                    instance = new ApiRequester2();
                }
            }
        }
        return instance;
    }

    @Override
    public String getBaseUrl(){
        // Overrides the base client's URL with a value produced by StringDecoder rather than a
        // literal.
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public HttpCall requestWithDeviceInfo(NetResponse.SuccessListener<JSONObject> success, NetResponse.ErrorListener error) throws Exception {
        String url = DeviceInfoCollector.buildSignedParams(StringDecoder.decode(new byte[]{}, new byte[]{}), getHost(), DebugConfig.isDebug());
        // Base payload for this request; the extra identifiers below are added into this same
        // object before it is wrapped.
        JSONObject deviceInfo = DeviceInfoCollector.getDeviceInfoSafe(context);

        // 补充发送imei
        try {
            // All extras share one try block, so an exception at any step skips the remaining
            // extras, but the request is still sent with whatever fields were already added.
            String imei = DeviceUtils.getImei(context);
            // A null or empty IMEI skips only this field; the channel and stored ids are still
            // added.
            if (!TextUtils.isEmpty(imei)){
                // 加密
                byte[] keyArray = ByteTransform.encode(imei.getBytes(), 3);
                // The IMEI bytes go through ByteTransform.encode with argument 3, then Base64
                // without line breaks, and are turned into a String using a decoded charset name.
                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), new String(Base64.encode(keyArray, Base64.NO_WRAP), StringDecoder.decode(new byte[]{}, new byte[]{})));
            }
            // 补充发送渠道number
            String channel = ComponentManager.Companion.getInstance().getAppInfoService().getChannel();
            deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), channel);

            // 补充发送激活时间
            long activationTime = AppPreferences.getInstance().getActivationTime();
            deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), activationTime);

            // 补充发送&&缓存用户主键id
            ComponentManager.Companion.getInstance().getUserService().syncUserId();
            // The user service sync runs before the id is read, so the value sent is whatever
            // AppPreferences holds after that call.
            String userId = AppPreferences.getInstance().getUserId();
            deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), userId);

            // 补充发送&&缓存设备ID
            String deviceId = AppPreferences.getInstance().getDeviceId();
            deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), deviceId);

            // 补充上报AndroidId
            String androidId = AppPreferences.getInstance().getAndroidId();
            deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), androidId);

        } catch (Exception e) {
            e.printStackTrace();
        }


        // The debug flag is passed both to URL signing and to body wrapping.
        JSONObject json = DeviceInfoCollector.wrapJsonResponse(deviceInfo, DebugConfig.isDebug());
        JsonPostRequest request = new JsonPostRequest(url, json, success, error);
        request.setUseHttps(true);
        // Queuing the request dispatches it; the returned HttpCall wraps the same request object.
        requestQueue.add(request);
        return HttpCall.newCall(request);
    }

    public HttpCall requestWithAppInfo(NetResponse.SuccessListener<JSONObject> success, NetResponse.ErrorListener error) throws Exception {
        // The path is a decoded prefix, the OAID for the application context and a decoded suffix
        // joined together before signing.
        String final_url = DeviceInfoCollector.buildSignedParams(
                StringDecoder.decode(new byte[]{}, new byte[]{})
                        + DeviceInfoCollector.getOaidForContext(AppUtils3.getApplication())
                        + StringDecoder.decode(new byte[]{}, new byte[]{}),
                getHost(),
                DebugConfig.isDebug()
        );
        // Unlike the other methods, the body is a bare empty JSONObject and is not passed through
        // wrapJsonResponse.
        JsonPostRequest request = new JsonPostRequest(final_url, new JSONObject(), success, error);
        request.setUseHttps(true);
        requestQueue.add(request);
        return HttpCall.newCall(request);
    }

    public HttpCall requestWithKey(String key, NetResponse.SuccessListener<JSONObject> success, NetResponse.ErrorListener error) throws Exception {
        String url = DeviceInfoCollector.buildSignedParams(
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                getHost(),
                DebugConfig.isDebug());
        JSONObject deviceInfo = DeviceInfoCollector.getDeviceInfoSafe(context);
        // No try block here, so a JSONException from put propagates to the caller through the
        // declared throws.
        deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), key);
        JSONObject json = DeviceInfoCollector.wrapJsonResponse(deviceInfo, DebugConfig.isDebug());
        JsonPostRequest request = new JsonPostRequest(url, json, success, error);
        request.setUseHttps(true);
        requestQueue.add(request);
        return HttpCall.newCall(request);
    }


    public HttpCall requestBasic(NetResponse.SuccessListener<JSONObject> success, NetResponse.ErrorListener error) throws Exception {
        String url = DeviceInfoCollector.buildSignedParams(
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                getHost(),
                DebugConfig.isDebug());

        // Uses wrapDeviceInfo with false instead of getDeviceInfoSafe as the base payload.
        JSONObject deviceInfo = DeviceInfoCollector.wrapDeviceInfo(context, false);
        JSONObject json = DeviceInfoCollector.wrapJsonResponse(deviceInfo, DebugConfig.isDebug());
        JsonPostRequest request = new JsonPostRequest(url, json, success, error);
        request.setUseHttps(true);
        requestQueue.add(request);
        return HttpCall.newCall(request);
    }

    public HttpCall requestWithValue(int stepValue, NetResponse.SuccessListener<JSONObject> success, NetResponse.ErrorListener error) throws Exception {
        // The id comes from getOrCreateId and is sent under a decoded key.
        String oaid = AppUtils3.getOrCreateId();

        String url = DeviceInfoCollector.buildSignedParams(
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                getHost(),
                DebugConfig.isDebug());

        JSONObject deviceInfo = DeviceInfoCollector.wrapDeviceInfo(context, false);
        deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), oaid);
        deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), stepValue);

        JSONObject json = DeviceInfoCollector.wrapJsonResponse(deviceInfo, DebugConfig.isDebug());
        JsonPostRequest request = new JsonPostRequest(url, json, success, error);
        request.setUseHttps(true);
        requestQueue.add(request);
        return HttpCall.newCall(request);
    }
}
