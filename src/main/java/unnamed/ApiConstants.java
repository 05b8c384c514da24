/*
 * Holds app-wide constants: a debug flag fixed to false, a numeric app id, and host and signing
 * strings that StringDecoder produces once, when the interface is initialized.
 */
package unnamed;

public interface ApiConstants {
    interface DefaultValues {
        String DEFAULT_VALUE = StringDecoder.decode(new byte[]{}, new byte[]{});
    }
    public static final boolean DEBUG_ENABLED = false;
    public static final int APP_ID = 30013;

    public static final String SERVER_HOST = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String SIGN_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String SIGN_SECRET = StringDecoder.decode(new byte[]{}, new byte[]{});
}
