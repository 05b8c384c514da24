package unnamed;

/** A state event the main page subscribes to, sticky, on the event bus (see {@link SubscriberIndex}). */
public class StateEvent {
}
