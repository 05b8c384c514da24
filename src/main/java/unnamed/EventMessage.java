/*
 * Immutable holder of one int code for posting on the event bus.
 */
package unnamed;

/**
 * An event carrying a plain code, posted on the EventDispatcher.
 */
public class EventMessage {

    public final int code;

    public EventMessage(int code) {
        this.code = code;
    }
}
