/*
 * Lazily made singleton built on the application context from SdkCore, so getInstance depends on
 * SdkCore holding that context first. sendEvent only queues into EventTracker for later batching.
 * report and track each build one request through BaseRequest to their own path and send it at
 * once, handing the answer to the given listeners.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * Sends the SDK's device-info channel events ({@link EventReporter5}): plain events go to the
 * batched store of {@link EventTracker}; reports and tracks that want an answer are posted at once.
 */
public final class EventSender extends BaseRequest {
    private static final String PATH_REPORT = "event/report";
    private static final String PATH_TRACK = "event/track";

    private static volatile EventSender instance;

    private EventSender(Context context) {
        super(context);
    }

    public static EventSender getInstance() {
        // Double-checked locking on the class; the volatile field publishes the finished instance.
        if (instance == null) {
            synchronized (EventSender.class) {
                if (instance == null) {
                    instance = new EventSender(SdkCore.getAppContext());
                }
            }
        }
        return instance;
    }

    public void sendEvent(String eventType, JSONObject eventInfo) {
        EventTracker.getInstance(context).track(eventType, eventInfo);
    }

    public void report(JSONObject payload, RequestCallbacks.Listener<JSONObject> successListener,
                       RequestCallbacks.ErrorListener errorListener) {
        post(PATH_REPORT, payload, successListener, errorListener);
    }

    public void track(JSONObject payload, RequestCallbacks.Listener<JSONObject> successListener,
                      RequestCallbacks.ErrorListener errorListener) {
        post(PATH_TRACK, payload, successListener, errorListener);
    }

    private void post(String path, JSONObject payload, RequestCallbacks.Listener<JSONObject> successListener,
                      RequestCallbacks.ErrorListener errorListener) {
        // Each call builds and sends a fresh request: buildUrl joins the path, the payload goes as
        // params, and the outcome reaches the given listeners.
        newRequest()
                .setUrl(buildUrl(path))
                .setParams(payload)
                .setSuccessListener(successListener)
                .setErrorListener(errorListener)
                .build()
                .send();
    }
}
