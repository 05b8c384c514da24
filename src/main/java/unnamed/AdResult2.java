/*
 * A CodeMessage subtype that only gives show results their own type.
 */
package unnamed;

/**
 * The result of showing an ad, as a code and a message ({@link AdCallback#onAdEvent}).
 */
public class AdResult2 extends CodeMessage {

    public AdResult2(int code, String message) {
        super(code, message);
    }
}
