/*
 * Result-or-error pair for one request; a failure carries only a message.
 */
package unnamed;

/**
 * The answer of one request: the result, or the reason it failed.
 */
public interface BiddingCallback<T> {

    void onSuccess(T result);

    void onError(String message);
}
