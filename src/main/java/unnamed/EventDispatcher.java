/*
 * Lazily made singleton EventBus subclass that also relays events to a listener class named by the
 * app config. dispatch reuses one instance of that class while the config keeps naming it, and
 * makes a new one when the class changes.
 */
package unnamed;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The app's event bus (EventBus), and the door through which SDK events reach the host's
 * ComponentEventListener.
 */
public class EventDispatcher extends EventBus {

    private static volatile EventDispatcher defaultInstance;

    private ComponentEventListener eventListener;

    public static EventDispatcher getDefault() {
        // Double-checked locking; the volatile field makes the finished object visible to other
        // threads.
        if (defaultInstance == null) {
            synchronized (EventDispatcher.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventDispatcher();
                }
            }
        }
        return defaultInstance;
    }

    // Hands the event to the ComponentEventListener that the app config names, made once.
    public void dispatch(Context context, String event, JSONObject data) {
        AdConfig3 config = SdkCore.getAppConfig();
        if (config == null || config.getAdClass() == null) {
            return;
        }
        try {
            synchronized (this) {
                if (eventListener == null || eventListener.getClass() != config.getAdClass()) {
                    eventListener = config.getAdClass().newInstance();
                }
            }
            // Failures while creating or calling the listener are printed and swallowed, so
            // dispatch never throws to its caller.
            eventListener.onEvent(context, event, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
