/*
 * Decides whether an event, named by apiKey and carrying a JSON payload, is accepted, using the
 * allow-list from the SwitchConfig module. Three specific keys have their own rules, and any other
 * key is accepted outright when it is allow-listed. When no rule accepts the event, the wrapped
 * EventConfig decides, and a null delegate means rejection.
 */
package unnamed;

import java.util.List;

import org.json.JSONObject;

public class ChainedFilter implements EventConfig {
    private final EventConfig delegate;

    public ChainedFilter(final EventConfig delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean accept(final String apiKey, final JSONObject payload) {
        SwitchConfig switchConfig = AdModuleRegistry.getModule(SwitchConfig.class);
        List<String> whitelist = switchConfig.getAllowedList();
        // optInt gives 0 for a missing field, so a payload without this field counts as success.
        int status = payload.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
        boolean successStatus = (status == 0);
        boolean inWhitelist = (whitelist != null
                && whitelist.size() > 0
                && whitelist.contains(apiKey));
        // Set only for allow-listed keys whose code field is not 200; a missing code reads as 0
        // and therefore counts as a failure.
        boolean failedWhitelistHit = false;
        if (inWhitelist) {
            int code = payload.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (code != 200) {
                failedWhitelistHit = true;
            }
        }
        boolean isPool = StringDecoder.decode(new byte[]{}, new byte[]{}).equals(apiKey);
        boolean isCache = StringDecoder.decode(new byte[]{}, new byte[]{}).equals(apiKey);
        boolean isAppLog = StringDecoder.decode(new byte[]{}, new byte[]{}).equals(apiKey);
        // For example, the cache key with status 0 passes even when it is not allow-listed, the
        // pool key needs the allow-list, and the app-log key needs the allow-list plus a non-200
        // code. Anything else falls through to the delegate.
        if (isPool || isCache || isAppLog) {
            if ((isCache && successStatus) ||
                    (isAppLog && failedWhitelistHit) ||
                    (isPool && inWhitelist)) {
                return true;
            }
        } else {
            if (inWhitelist) {
                return true;
            }
        }
        return delegate != null && delegate.accept(apiKey, payload);
    }
}
