/*
 * Immutable pair set once in the constructor; the message may be null, since nothing checks it.
 */
package unnamed;

/** A failed service call: its error code and message. */
public class ErrorResponse {
    public final int code;
    public final String message;

    public ErrorResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
