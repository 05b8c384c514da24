/*
 * Forwards analytics events to EventTracker, either directly or through TaskExecutor2. It can also
 * send a request to a URL the caller gives, with no retries.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

public class EventReporter8 extends BaseRequest {
    public EventReporter8(Context context) {
        super(context);
    }

    private void doSendEvent(String name, JSONObject statParams) {
        sendEvent(name,statParams);
    }

    public void sendEvent(String eventName, JSONObject params) {
        EventTracker.getInstance(context).track(eventName, params);
    }

    public void requestData(String name) {
        // The name is used as the full URL, with no params and no retry; only success is logged.
        newRequest()
                .setUrl(name)
                .setRetryCount(0)
                .setParams(null)
                .setSuccessListener(result -> LogUtil.logInfo(null, StringDecoder.decode(new byte[]{}, new byte[]{})))
                .build()
                .send();
    }

    public void sendEventAsync(String eventName, JSONObject params) {
        // Hands the same tracking path to TaskExecutor2 instead of running it on the caller's
        // thread.
        TaskExecutor2.execute(() -> doSendEvent(eventName, params));
    }

    @Override
    public String getPath() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
