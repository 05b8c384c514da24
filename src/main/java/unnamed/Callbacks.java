package unnamed;

/** {@link RequestCallbacks} under another name: the same listener pair. */
public interface Callbacks extends RequestCallbacks {
}
