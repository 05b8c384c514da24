/*
 * One method receives the failed call's code and message bundled together.
 */
package unnamed;

/** Receives the failure of a service call as an {@link ErrorResponse}. */
public interface ErrorCallback {
    void onError(ErrorResponse error);
}
