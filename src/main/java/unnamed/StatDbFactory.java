/*
 * Implementations receive one JSON request per batch and expose a string through getName.
 */
package unnamed;

import org.json.JSONObject;

/**
 * The uploading end of the local event store: receives each batch built by {@link StatWriter}.
 */
public interface StatDbFactory {
    void upload(JSONObject request);

    String getName();
}
