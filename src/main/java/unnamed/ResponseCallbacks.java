package unnamed;

/** {@link RequestCallbacks} under another name: the same listener pair. */
public interface ResponseCallbacks extends RequestCallbacks {
}
