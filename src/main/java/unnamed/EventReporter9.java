/*
 * Callers track events with JSON data, then flush sends the stored ones.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Takes named events into the local store and flushes them to the server.
 */
public interface EventReporter9 {
    void track(String event, JSONObject data);

    void flush();
}
