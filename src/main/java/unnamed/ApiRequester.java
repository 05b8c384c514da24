/*
 * Builds JSON POST requests that carry a device-info object plus call-specific fields, and hands
 * them out through one lazily created shared instance. Every public post method follows the same
 * sequence: build a URL, get the device-info object from DeviceInfoCollector, add its own fields,
 * wrap the body with wrapJsonResponse, turn on HTTPS, add the request to RequestQueue2 and return
 * an HttpCall for it. There are two URL styles. Some methods read the stored OAID and pass it with
 * getHost() to buildParamString, and the others pass getEndpoint() to buildSignedParams. Replies
 * reach callers through the supplied success and error listeners.
 */
package unnamed;

import android.text.TextUtils;

import com.syvetor.basis.componentprovider.ComponentManager;
import com.syvetor.basis.componentprovider.account.alipay.AlipayAuthBean;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequester extends BaseHttpClient {

    /**
     * Holds the shared instance, created on the first getInstance call and then reused.
     */
    private static ApiRequester instance;

    /**
     * The public constructor lets code build separate instances besides the shared one; each
     * passes the application context from AppContextHolder to BaseHttpClient.
     */
    public ApiRequester() {
        super(AppContextHolder.getAppContext());
    }

    /**
     * The method is synchronized, so two threads making the first call at once still create a
     * single instance.
     */
    public static synchronized ApiRequester getInstance() {
        if (instance == null) {
            instance = new ApiRequester();
        }
        return instance;
    }

    /**
     * Adds the integer type under one key in the device-info body, and builds the URL from the
     * stored OAID and getHost(). If the URL building or JSONObject.put throws, the exception
     * reaches the caller and nothing is queued.
     */
    public HttpCall postWithType(int type, RequestCallbacks.SuccessListener<JSONObject> successListener, RequestCallbacks.ErrorListener errorListener) throws Exception {
        String oaid = DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug());
        String urlSb = DeviceInfoCollector.buildParamString(oaid, StringDecoder.decode(
                new byte[]{}, new byte[]{}
        ), getHost(), DebugConfig.isDebug());
        JSONObject jsonObject = DeviceInfoCollector.getDeviceInfoSafe(context);
        jsonObject.put(StringDecoder.decode(
                new byte[]{}, new byte[]{}
        ), type);
        JsonPostRequest jsonPostRequest = new JsonPostRequest(urlSb, DeviceInfoCollector.wrapJsonResponse(jsonObject, DebugConfig.isDebug()),
                successListener,
                errorListener
        );
        // HTTPS is turned on before the request is handed to the queue, as in every method here.
        jsonPostRequest.setUseHttps(true);
        RequestQueue2.add(jsonPostRequest);
        return HttpCall.newCall(jsonPostRequest);
    }

    /**
     * Sends only the device-info body, with a URL from buildSignedParams and getEndpoint().
     */
    public HttpCall postSimple(RequestCallbacks.SuccessListener<JSONObject> successListener, RequestCallbacks.ErrorListener errorListener) throws Exception {
        String url = DeviceInfoCollector.buildSignedParams(StringDecoder.decode(
                new byte[]{}, new byte[]{}
        ), getEndpoint(), DebugConfig.isDebug());
        JSONObject deviceInfo = DeviceInfoCollector.getDeviceInfoSafe(context);
        JsonPostRequest request = new JsonPostRequest(url, DeviceInfoCollector.wrapJsonResponse(deviceInfo, DebugConfig.isDebug()), successListener, errorListener);
        request.setUseHttps(true);
        RequestQueue2.add(request);
        return HttpCall.newCall(request);
    }

    /**
     * Adds the Alipay open id and user id to the device-info body. A null userInfo throws
     * NullPointerException before anything is queued.
     */
    public HttpCall bindAlipay(AlipayAuthBean userInfo, RequestCallbacks.SuccessListener<JSONObject> successListener, RequestCallbacks.ErrorListener errorListener) throws Exception {
        String url = DeviceInfoCollector.buildSignedParams(StringDecoder.decode(
                new byte[]{}, new byte[]{}
        ), getEndpoint(), DebugConfig.isDebug());
        JSONObject requestData = DeviceInfoCollector.getDeviceInfoSafe(context);
        requestData.put(StringDecoder.decode(
                new byte[]{}, new byte[]{}
        ), userInfo.aliOpenId);
        requestData.put(StringDecoder.decode(
                new byte[]{}, new byte[]{}
        ), userInfo.aliUserId);
        JsonPostRequest request = new JsonPostRequest(url, DeviceInfoCollector.wrapJsonResponse(requestData, DebugConfig.isDebug()), successListener, errorListener);
        request.setUseHttps(true);
        RequestQueue2.add(request);
        return HttpCall.newCall(request);
    }

    /**
     * Supplies the endpoint argument that every buildSignedParams call in this class receives.
     */
    public String getEndpoint() {
        return StringDecoder.decode(
                new byte[]{}, new byte[]{}
        );
    }

    @Override
    public String getBaseUrl() {
        return StringDecoder.decode(
                new byte[]{}, new byte[]{}
        );
    }

    /**
     * Adds only the third-party uid to the device-info body, unlike postWithUserInfo, which copies
     * the whole profile.
     */
    public HttpCall postWithUser(ThirdPartyAuthResult userInfo, RequestCallbacks.SuccessListener<JSONObject> successListener, RequestCallbacks.ErrorListener errorListener) throws Exception {
        String url = DeviceInfoCollector.buildSignedParams(StringDecoder.decode(
                new byte[]{}, new byte[]{}
        ), getEndpoint(), DebugConfig.isDebug());
        JSONObject requestData = DeviceInfoCollector.getDeviceInfoSafe(context);
        requestData.put(StringDecoder.decode(
                new byte[]{}, new byte[]{}
        ), userInfo.uid);
        JsonPostRequest request = new JsonPostRequest(url, DeviceInfoCollector.wrapJsonResponse(requestData, DebugConfig.isDebug()), successListener, errorListener);
        request.setUseHttps(true);
        RequestQueue2.add(request);
        return HttpCall.newCall(request);
    }

    /**
     * Uses the same OAID-based URL as postWithType but sends the device-info body with no extra
     * field.
     */
    public HttpCall postSigned(RequestCallbacks.SuccessListener<JSONObject> successListener, RequestCallbacks.ErrorListener errorListener) throws Exception {
        String oaid = DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug());
        String url = DeviceInfoCollector.buildParamString(oaid, StringDecoder.decode(
                new byte[]{}, new byte[]{}
        ), getHost(), DebugConfig.isDebug());
        JSONObject deviceInfo = DeviceInfoCollector.getDeviceInfoSafe(context);
        JsonPostRequest request = new JsonPostRequest(url, DeviceInfoCollector.wrapJsonResponse(deviceInfo, DebugConfig.isDebug()), successListener, errorListener);
        request.setUseHttps(true);
        RequestQueue2.add(request);
        return HttpCall.newCall(request);
    }

    /**
     * Builds the same URL and body as postSimple.
     */
    public HttpCall postPlain(RequestCallbacks.SuccessListener<JSONObject> successListener, RequestCallbacks.ErrorListener errorListener) throws Exception {
        String url = DeviceInfoCollector.buildSignedParams(StringDecoder.decode(
                new byte[]{}, new byte[]{}
        ), getEndpoint(), DebugConfig.isDebug());
        JSONObject deviceInfo = DeviceInfoCollector.getDeviceInfoSafe(context);
        JsonPostRequest request = new JsonPostRequest(url, DeviceInfoCollector.wrapJsonResponse(deviceInfo, DebugConfig.isDebug()), successListener, errorListener);
        request.setUseHttps(true);
        RequestQueue2.add(request);
        return HttpCall.newCall(request);
    }

    /**
     * Adds three optional extras to the device-info body and, on success, puts the OAID into the
     * server's reply before passing it on.
     */
    public HttpCall postWithDeviceInfo(RequestCallbacks.SuccessListener<JSONObject> successListener, RequestCallbacks.ErrorListener errorListener) throws Exception {
        String oaid = DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug());
        String url = DeviceInfoCollector.buildParamString(oaid, StringDecoder.decode(
                new byte[]{}, new byte[]{}
        ), getHost(), DebugConfig.isDebug());
        JSONObject requestData = DeviceInfoCollector.getDeviceInfoSafe(context);
        int time = AppPreferences.getInstance().getIntPref();
        // A stored value of 0 or less is left out of the body. For example, 0 adds nothing and 30
        // adds 30.
        if (time > 0) {
            requestData.put(StringDecoder.decode(
                    new byte[]{}, new byte[]{}
            ), time);
        }
        // The product id comes from the component provider and is sent only when it is non-empty.
        String productId = ComponentManager.Companion.getInstance().getProvider().getProductId();
        if (!TextUtils.isEmpty(productId)) {
            requestData.put(StringDecoder.decode(
                    new byte[]{}, new byte[]{}
            ), productId);
        }
        // The flag is always sent, whether true or false.
        requestData.put(StringDecoder.decode(
                new byte[]{}, new byte[]{}
        ), AppPreferences.getInstance().isFlagSet());

        JsonPostRequest request = new JsonPostRequest(
                url,
                DeviceInfoCollector.wrapJsonResponse(requestData, DebugConfig.isDebug()),
                response -> {
                    // A JSONException here is swallowed, so the caller's listener still runs, just
                    // without the OAID field.
                    try {
                        response.put(StringDecoder.decode(
                                new byte[]{}, new byte[]{}
                        ), oaid);
                    } catch (JSONException e) {
                    }
                    successListener.onSuccess(response);
                },
                errorListener
        );
        request.setUseHttps(true);
        RequestQueue2.add(request);
        return HttpCall.newCall(request);
    }

    /**
     * Copies seven profile fields from userInfo into the body. A field whose value is null is left
     * out, because JSONObject.put with a null value removes the key.
     */
    public HttpCall postWithUserInfo(ThirdPartyAuthResult userInfo, RequestCallbacks.SuccessListener<JSONObject> successListener, RequestCallbacks.ErrorListener errorListener) throws Exception {
        String url = DeviceInfoCollector.buildSignedParams(StringDecoder.decode(
                new byte[]{}, new byte[]{}
        ), getEndpoint(), DebugConfig.isDebug());
        JSONObject requestData = DeviceInfoCollector.getDeviceInfoSafe(context);
        requestData.put(StringDecoder.decode(
                new byte[]{}, new byte[]{}
        ), userInfo.openId);
        requestData.put(StringDecoder.decode(
                new byte[]{}, new byte[]{}
        ), userInfo.unionId);
        requestData.put(StringDecoder.decode(
                new byte[]{}, new byte[]{}
        ), userInfo.name);
        requestData.put(StringDecoder.decode(
                new byte[]{}, new byte[]{}
        ), userInfo.uid);
        requestData.put(StringDecoder.decode(
                new byte[]{}, new byte[]{}
        ), userInfo.iconUrl);
        requestData.put(StringDecoder.decode(
                new byte[]{}, new byte[]{}
        ), userInfo.gender);
        requestData.put(StringDecoder.decode(
                new byte[]{}, new byte[]{}
        ), userInfo.city);
        JsonPostRequest request = new JsonPostRequest(url, DeviceInfoCollector.wrapJsonResponse(requestData, DebugConfig.isDebug()), successListener, errorListener);
        request.setUseHttps(true);
        RequestQueue2.add(request);
        return HttpCall.newCall(request);
    }

}
