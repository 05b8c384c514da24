/*
 * Wraps a failed ad show's code and message by passing both to the CodeMessage base constructor.
 * The no-argument form leaves both to the base's defaults.
 */
package unnamed;

/**
 * A ready ad that could not be shown, as a code and a message.
 */
public class AdShowError extends CodeMessage {

    public AdShowError() {
    }

    public AdShowError(int code, String message) {
        super(code, message);
    }
}
