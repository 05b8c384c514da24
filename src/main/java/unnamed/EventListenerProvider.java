/*
 * The factory returns EventListener.NONE for every call, so clients using it record no call
 * events.
 */
package unnamed;

import okhttp3.EventListener;

/** The OkHttp event listeners of the SDK's plain HTTP client. */
public final class EventListenerProvider {
    private EventListenerProvider() {
    }

    public static EventListener.Factory get() {
        return call -> EventListener.NONE;
    }
}
