/*
 * Passes each call on to a fixed chain of two reporters, a frequency limiter and then a bidding
 * price filter, through one lazily created shared instance. Failure and event calls reach every
 * handler, resolveValue stops at the first positive answer, and dispatchConfig sends settings to
 * each handler according to its concrete type.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class EventDispatcher2 {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile EventDispatcher2 instance;

    private ArrayList<AdReporter> handlers = new ArrayList<>();

    public EventDispatcher2() {

        // Order matters, because resolveValue asks the limiter before the price filter.
        handlers.add(new ReportFrequencyLimiter());
        handlers.add(new BiddingPriceFilter());

    }

    public static EventDispatcher2 getInstance() {
        EventDispatcher2 telemetryManager = instance;
        if (telemetryManager == null) {
            synchronized (EventDispatcher2.class) {
                telemetryManager = instance;
                if (telemetryManager == null) {
                    instance = telemetryManager = new EventDispatcher2();
                }
            }
        }
        return telemetryManager;
    }

    public void dispatchEvent(String adResult, String actionType, String uniqueKey, int errorCode, String errorMessage) {
        for (AdReporter handler : handlers) {
            handler.logFailure(adResult, actionType, uniqueKey, errorCode, errorMessage);
        }
    }

    public void dispatchError(String adResult, String actionType, String uniqueKey) {
        for (AdReporter handler : handlers) {
            handler.logEvent(adResult, actionType, uniqueKey);
        }
    }

    /**
     * Returns the first positive result in handler order. For example, if the limiter returns 0
     * and the filter returns 3, the result is 3. Zero means every handler returned zero or less.
     */
    public int resolveValue(String adResult, String actionType, String uniqueKey, boolean primaryCondition, boolean secondaryCondition) {
        for (AdReporter handler : handlers) {
            int result = handler.reportStatus(adResult, actionType, uniqueKey, primaryCondition, secondaryCondition);
            if (result > 0) {
                return result;
            }
        }
        return 0;
    }

    public void logMessage(String logTag, String logMessage) {
        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}) + logTag, logMessage);
    }

    /**
     * Handlers of any other type are skipped. The event id and error code go to the limiter, and
     * the interval and ips go to the filter.
     */
    public void dispatchConfig(int eventId, int errorCode, int reportInterval, List<String> ips) {
        for (AdReporter handler : handlers) {
            if (handler instanceof ReportFrequencyLimiter) {
                ((ReportFrequencyLimiter) handler).configure(eventId, errorCode);
            } else if (handler instanceof BiddingPriceFilter) {
                ((BiddingPriceFilter) handler).configure(reportInterval, ips);
            }
        }
    }
}
