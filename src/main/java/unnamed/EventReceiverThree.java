package unnamed;

/** An event the main page subscribes to on the event bus (see {@link SubscriberIndex}). */
public class EventReceiverThree {
}
