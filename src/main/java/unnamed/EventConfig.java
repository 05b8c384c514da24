/*
 * Implementations see each event's name and JSON data and return false to drop it.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Decides which events {@link EventTracker} keeps: {@code accept} returns true for an event to store.
 */
public interface EventConfig {
    boolean accept(String event, JSONObject data);
}
