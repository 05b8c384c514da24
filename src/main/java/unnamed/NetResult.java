/*
 * Non-instantiable holder for the nested Callback, which receives all four parts of a result in
 * one call.
 */
package unnamed;

import org.json.JSONObject;

/** The outcome of a server call, as success flag, code, message and data. */
public final class NetResult {
    private NetResult() {
    }

    public interface Callback {
        void onResult(boolean success, String code, String message, JSONObject data);
    }
}
