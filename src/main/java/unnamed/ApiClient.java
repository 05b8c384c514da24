/*
 * Sends signed JSON POST requests over HTTPS through one lazily created shared client. request
 * builds a signed URL from the host and debug flag, takes the device info object as the payload,
 * and adds the sign, data and API id to it. It then wraps the payload for the body, queues the
 * request on the inherited request queue and returns a call handle built from that same request.
 */
package unnamed;

import org.json.JSONObject;

public class ApiClient extends BaseHttpClient {
    private static volatile ApiClient INSTANCE;

    /**
     * Double-checked locking: the volatile field makes the fully constructed client visible to
     * other threads, and the second null check inside the lock stops two threads from each
     * creating one.
     */
    public static ApiClient getInstance() {
        if (INSTANCE == null) {
            synchronized (ApiClient.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ApiClient();
                }
            }
        }
        return INSTANCE;
    }

    private ApiClient() {
        super(AppUtils3.getApplication());
    }

    public HttpCall request(String sign, String data, int apiId, Response.SuccessListener<JSONObject> successListener, Response.ErrorListener errorListener) throws Exception {
        String urlWithSign = DeviceInfoCollector.buildSignedParams(StringDecoder.decode(new byte[]{}, new byte[]{}), getHost(), DebugConfig.isDebug());
        JSONObject payloadObject = DeviceInfoCollector.getDeviceInfoSafe(context);
        payloadObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), sign);
        payloadObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), data);
        payloadObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), apiId);
        JsonPostRequest request = new JsonPostRequest(urlWithSign, DeviceInfoCollector.wrapJsonResponse(payloadObject, DebugConfig.isDebug()), successListener, errorListener);
        request.setUseHttps(true);
        // The request is added to the queue before the handle is created from it, so the handle
        // refers to a request that has already been submitted.
        requestQueue.add(request);
        return HttpCall.newCall(request);
    }

    @Override
    public String getBaseUrl() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
