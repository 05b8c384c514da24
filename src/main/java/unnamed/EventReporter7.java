/*
 * Keeps one process-wide reporter that hands events to an AdEventReporter2 and announces request
 * progress through the default EventDispatcher. reportEvent passes an event and its data straight
 * through. sendEvent wraps the event name in a JSON object, sends it, and posts an EventMessage
 * before the request and another one on success or on error.
 */
package unnamed;

import android.content.Context;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter7 {
    public static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    private Context appContext;
    private AdEventReporter2 requestSender;
    private static volatile EventReporter7 instance;

    /**
     * Double-checked locking on the volatile field creates the instance once. The context from the
     * first call is the one kept, and contexts passed later are ignored.
     */
    public static EventReporter7 getInstance(Context context) {
        if (instance == null) {
            synchronized (EventReporter7.class) {
                if (instance == null) {
                    instance = new EventReporter7(context);
                }
            }
        }
        return instance;
    }

    private EventReporter7(Context context) {
        this.appContext = context.getApplicationContext();
        this.requestSender = new AdEventReporter2(context);
    }


    public void reportEvent(String event, JSONObject data) {
        requestSender.reportEvent(event, data);
    }

    public void sendEvent(String event) {
        // Posted before the JSON is built, so listeners receive it even when that step fails and
        // no request follows.
        EventDispatcher.getDefault().post(new EventMessage(1));

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{})
                    , event);
            requestSender.sendRequest(jsonObject
                    , new RequestCallbacks.SuccessListener<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            EventDispatcher.getDefault().post(new EventMessage(2));
                        }
                    }
                    , new RequestCallbacks.ErrorListener() {
                        @Override
                        public void onError(VolleyError volleyError) {
                            EventDispatcher.getDefault().post(new EventMessage(3));
                        }
                    }
            );
        } catch (JSONException e) {
            // A JSON failure ends the call without sending anything, and neither the success nor
            // the error message is posted.
            LogUtil.logThrowable(TAG, e);
            e.printStackTrace();
        }
    }
}
