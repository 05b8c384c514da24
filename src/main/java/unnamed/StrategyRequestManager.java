/*
 * Lazily created singleton HTTP client that posts a strategy match request. It builds a signed URL
 * against its host, adds the test's match, owner and name to the device info JSON, and wraps that
 * JSON. It then queues an HTTPS JSON POST and returns a handle to it.
 */
package unnamed;

import org.json.JSONObject;

public class StrategyRequestManager extends BaseHttpClient {
    private static volatile StrategyRequestManager INSTANCE;

    public StrategyRequestManager() {
        super(AppUtils3.getApplication());
    }

    @Override
    public String getBaseUrl() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to threads
     * that skip the lock.
     */
    public static StrategyRequestManager getInstance() {
        if (INSTANCE == null) {
            synchronized (StrategyRequestManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new StrategyRequestManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * The returned HttpCall wraps the queued request, and results arrive only through onSuccess or
     * error. JSONException from put is passed on to the caller.
     */
    public HttpCall sendStrategyRequest(TestMatchInfo testMatchInfo, RequestCallbacks.SuccessListener<JSONObject> onSuccess, RequestCallbacks.ErrorListener error) throws Exception {
        String url = DeviceInfoCollector.buildSignedParams(
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                this.getHost(), DebugConfig.isDebug());

        JSONObject para = DeviceInfoCollector.getDeviceInfoSafe(context);
        para.put(StringDecoder.decode(new byte[]{}, new byte[]{}), testMatchInfo.match);
        para.put(StringDecoder.decode(new byte[]{}, new byte[]{}), testMatchInfo.owner);
        para.put(StringDecoder.decode(new byte[]{}, new byte[]{}), testMatchInfo.testName);

        JSONObject json = DeviceInfoCollector.wrapJsonResponse(para, DebugConfig.isDebug());

        JsonPostRequest postRequest = new JsonPostRequest(url, json, onSuccess, error);
        postRequest.setUseHttps(true);
        this.requestQueue.add(postRequest);
        return HttpCall.newCall(postRequest);
    }

}
