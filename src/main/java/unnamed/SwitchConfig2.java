/*
 * Errors are handed over as JSON objects through the single report method.
 */
package unnamed;

import org.json.JSONObject;

/** The module that reports the SDK's internal errors. */
public interface SwitchConfig2 extends AdFunction {
    void report(JSONObject error);
}
