/*
 * Single callback that the SDK calls with the context, event name and JSON data of each event.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * The host's listener for SDK events, named in AdConfig3 and reached through
 * {@link EventDispatcher#dispatch}.
 */
public interface ComponentEventListener {
    void onEvent(Context context, String event, JSONObject data);
}
