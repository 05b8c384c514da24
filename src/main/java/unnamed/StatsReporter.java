/*
 * Singleton request helper for statistics. postEvent sends a JSON body with a name, an optional
 * description and an amount, unless the app config is disabled. It retries once and only logs the
 * outcome. requestJson builds a path from the app version and the app id, falling back to the
 * device id, then passes the caller only the nested data object. Missing or unparseable data
 * becomes a VolleyError. Both methods build their URL through buildUrl.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计上报
 */
public class StatsReporter extends BaseRequest {

    public StatsReporter() {
        super(SdkCore.getAppContext());
    }

    public static StatsReporter getInstance() {
        return InstanceHolder.getInstance();
    }

    public void postEvent(String name, String desc, String amount) {
        if (SdkCore.getAppConfig().isDisabled()) {
            // When the config is disabled the event is dropped without any log or callback.
            return;
        }
        final String url = buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));
        try {
            final JSONObject json = new JSONObject();
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), name);
            // A null or empty description leaves that key out of the body rather than sending an
            // empty value.
            if (!TextUtils.isEmpty(desc)) {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), desc);
            }
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), amount);
            newRequest()
                    .setUrl(url)
                    .setParams(json)
                    .setSuccessListener(response -> LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})))
                    .setErrorListener(error -> LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + error.getMessage()))
                    .setRetryCount(1)
                    .build()
                    .send();
        } catch (Exception e) {
            // JSON and request-building exceptions are only printed; the event is dropped with no
            // retry.
            e.printStackTrace();
        }
    }

    public void requestJson(String path, RequestCallback.SuccessListener<JSONObject> callback, RequestCallback.ErrorListener errorListener) {
        // An empty app id falls back to the device id.
        String appId = TextUtils.isEmpty(SdkCore.getAppId()) ? SdkCore.getDeviceId() : SdkCore.getAppId();
        String base = StringDecoder.decode(new byte[]{}, new byte[]{}) + SdkCore.getAppConfig().getAppVersion()
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + appId;
        String last = !TextUtils.isEmpty(path)
                ? base + StringDecoder.decode(new byte[]{}, new byte[]{}) + path : base;
        ReportRequest.newBuilder(SdkCore.getAppContext())
                .setUrl(buildUrl(last))
                .setSuccessListener(response -> {
                    try {
                        JSONObject res = new JSONObject(response);
                        JSONObject data = res.optJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        // Invalid JSON, or JSON without the data object, falls through to the
                        // error listener below, so the caller gets exactly one of the two
                        // callbacks.
                        if (data != null) {
                            callback.onSuccess(data);
                            return;
                        }
                    } catch (JSONException e) {
                    }

                    errorListener.onError(new VolleyError(StringDecoder.decode(new byte[]{}, new byte[]{})));
                }).setErrorListener(error -> errorListener.onError(error))
                .build()
                .send();
    }

    @Override
    public String buildUrl(String path) {
        String buildType;
        buildType = DeviceParamHelper.getBuildType();
        // Hands the build type, this class's fixed base path from getPath and the given path to
        // DeviceParamHelper.buildSignature, and returns its result as the URL.
        path = DeviceParamHelper.buildSignature(buildType, getPath(), path);
        return path;
    }

    @Override
    public String getPath() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public static class InstanceHolder {
        /**
         * The holder's class initialization creates the shared instance when getInstance is first
         * called.
         */
        private static final StatsReporter instance = new StatsReporter();

        private InstanceHolder() {
        }

        public static StatsReporter getInstance() {
            return instance;
        }
    }
}
