/*
 * Sends device-information uploads and single named events as JSON requests to URLs built by
 * buildUrl, and keeps a report time in a preference store. uploadDeviceInfo gathers fields from
 * DeviceInfo2, NetworkUtils2 and UrlResolver. It then waits for a TokenManager token, and
 * sendReport adds the token and an id array and sends the request. After sending, saveReportTime
 * stores the time and emits a tracking event only when the time differs from the stored one.
 * reportEvent sends its event and a matching tracking event straight away.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter2 extends BaseRequest {

    private PrefStore prefStore;
    /**
     * Loaded from prefStore in the constructor, so the comparison in saveReportTime holds across
     * restarts.
     */
    private long lastReportTime;

    public EventReporter2(Context context) {
        super(context);
        this.prefStore = new PrefStore(SdkCore.getAppContext(),
                StringDecoder.decode(new byte[]{},
                        new byte[]{}));
        this.lastReportTime = prefStore.getLong(StringDecoder.decode(new byte[]{},
                new byte[]{}));
    }

    /**
     * Nothing is written or tracked when the time equals the stored one, so repeated uploads that
     * report the same install time add no further tracking events.
     */
    private void saveReportTime(long reportTime) {
        if (reportTime != lastReportTime) {
            lastReportTime = reportTime;
            // Saved before the tracking payload is built, so a JSONException below still leaves
            // the new time stored.
            prefStore.putLong(StringDecoder.decode(new byte[]{},
                    new byte[]{}), reportTime);

            JSONObject eventObject = new JSONObject();
            try {
                eventObject.put(StringDecoder.decode(new byte[]{},
                        new byte[]{}), SdkCore.getAppKey());
                eventObject.put(StringDecoder.decode(new byte[]{},
                        new byte[]{}), DateUtil.formatMillis(lastReportTime, null));

                EventReporter5.getInstance()
                        .trackEventWithData(StringDecoder.decode(new byte[]{},
                                new byte[]{}), eventObject);
            } catch (JSONException error) {
                error.printStackTrace();
            }
        }
    }

    private void sendReport(JSONObject deviceInfo, Set deviceIds, String url,
                            RequestCallbacks.SuccessListener successListener,
                            RequestCallbacks.ErrorListener errorListener, long reportTime, String token) {
        // A failure while adding the token or the id array is only printed; the request is still
        // sent with whatever was added.
        try {
            if (!TextUtils.isEmpty(token)) {
                deviceInfo.put(StringDecoder.decode(new byte[]{},
                        new byte[]{}), token);
            }

            JSONArray deviceIdArray = new JSONArray();
            Iterator iterator = deviceIds.iterator();
            // Ids go to consecutive indices 0, 1, 2 in the set's iteration order, which HashSet
            // does not define; a non-String element throws ClassCastException, which the catch
            // below handles.
            int index = 0;
            while (iterator.hasNext()) {
                deviceIdArray.put(index, (String) iterator.next());
                index++;
            }
            deviceInfo.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), deviceIdArray);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // The full payload is logged only when debug mode is on.
        if (SdkCore.isDebugEnabled()) {
            LogUtil.logDebug(StringDecoder.decode(new byte[]{},
                    new byte[]{}),
                    StringDecoder.decode(new byte[]{},
                            new byte[]{}) + deviceInfo.toString());
        }

        JsonEnvelopeRequest jsonRequest = (JsonEnvelopeRequest) JsonEnvelopeRequest.newBuilder(context)
                .setUrl(url)
                .setParams(deviceInfo)
                .setSuccessListener(successListener)
                .setErrorListener(errorListener)
                .setRetryCount(1)
                .build();
        // The request is built with one retry and the caller's listeners, which receive the
        // outcome.
        jsonRequest.send();
        // Runs right after send returns, so the time is saved whether or not the request later
        // succeeds.
        saveReportTime(reportTime);
    }

    public void uploadDeviceInfo(RequestCallbacks.SuccessListener<JSONObject> successListener,
                                  RequestCallbacks.ErrorListener errorListener) {
        String url = buildUrl(StringDecoder.decode(new byte[]{},
                new byte[]{}));

        try {
            JSONObject deviceInfo = new JSONObject();
            // Used twice: it is sent in the payload and passed to sendReport as the report time.
            long installTime = DeviceInfo2.getFirstInstallTime(context);
            deviceInfo.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), installTime);

            String webViewAgent = DeviceInfo2.getWebAgent();
            String systemAgent = DeviceInfo2.getSystemAgent();

            if (!TextUtils.isEmpty(webViewAgent)) {
                // Each agent string is URL-encoded with the platform-default-charset overload
                // before it is stored.
                deviceInfo.put(StringDecoder.decode(new byte[]{},
                        new byte[]{}), URLEncoder.encode(webViewAgent));
            }

            if (!TextUtils.isEmpty(systemAgent)) {
                deviceInfo.put(StringDecoder.decode(new byte[]{},
                        new byte[]{}), URLEncoder.encode(systemAgent));
            }

            // Location is added only when the app config allows it and a non-null array comes
            // back; elements 0 and 1 go under two separate keys.
            if (SdkCore.getAppConfig().isLocationEnabled()) {
                double[] location = DeviceInfo2.getLocation(context);
                if (null != location) {
                    deviceInfo.put(StringDecoder.decode(new byte[]{},
                            new byte[]{}), location[0]);
                    deviceInfo.put(StringDecoder.decode(new byte[]{},
                            new byte[]{}), location[1]);
                }
            }

            deviceInfo.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), DeviceInfo2.isFirstSecureFlagEnabled(context));
            deviceInfo.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), DeviceInfo2.isSecondSecureFlagEnabled(context));
            deviceInfo.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), NetworkUtils2.hasMatchingInterface());
            deviceInfo.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), DeviceInfo2.isSimCardReady());

            String selectedUrl = UrlResolver.getInstance().getSelectedUrl();
            if (!TextUtils.isEmpty(selectedUrl)) {
                JSONArray urlArray = new JSONArray();
                urlArray.put(selectedUrl);
                deviceInfo.put(StringDecoder.decode(new byte[]{},
                        new byte[]{}), urlArray);
            }

            deviceInfo.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), 1);

            // Filled by the fetchUrl callback. Nothing here orders that callback before the token
            // callback, so sendReport sends whatever the set holds when the token arrives.
            Set deviceIdSet = new HashSet();
            UrlResolver.getInstance().fetchUrl(context, s -> {
                deviceIdSet.addAll(UrlResolver.getInstance().getValidUrls());
            });

            // The upload is sent only from this callback. An empty token is left out of the
            // payload by sendReport.
            TokenManager.requestToken(token -> {
                sendReport(deviceInfo, deviceIdSet, url, successListener, errorListener,
                        installTime, token);
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Sends one event with one retry and no listeners, then tracks it with the app key; a
     * JSONException in tracking is caught on its own so the send is unaffected.
     */
    public void reportEvent(String eventName) {
        String url = buildUrl(StringDecoder.decode(new byte[]{},
                new byte[]{}));

        try {
            JSONObject eventData = new JSONObject();
            eventData.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), true);
            eventData.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), eventName);

            LogUtil.logDebug(StringDecoder.decode(new byte[]{},
                    new byte[]{}),
                    StringDecoder.decode(new byte[]{},
                            new byte[]{}) + eventName);

            JsonEnvelopeRequest jsonRequest = JsonEnvelopeRequest.newBuilder(context)
                    .setUrl(url)
                    .setParams(eventData)
                    .setRetryCount(1)
                    .build();
            jsonRequest.send();

            JSONObject trackingData = new JSONObject();
            try {
                trackingData.put(StringDecoder.decode(new byte[]{},
                        new byte[]{}), SdkCore.getAppKey());
                trackingData.put(StringDecoder.decode(new byte[]{},
                        new byte[]{}), eventName);

                EventReporter5.getInstance()
                        .trackEventWithData(StringDecoder.decode(new byte[]{},
                                new byte[]{}), trackingData);
            } catch (JSONException error) {
                error.printStackTrace();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Combines the network type, this reporter's fixed path from getPath and the given path
     * through DeviceParamHelper.buildSignature.
     */
    @Override
    public String buildUrl(String path) {
        return DeviceParamHelper.buildSignature(DeviceParamHelper.getNetType(),
                getPath(), path);
    }

    @Override
    public String getPath() {
        return StringDecoder.decode(new byte[]{},
                new byte[]{});
    }
}
