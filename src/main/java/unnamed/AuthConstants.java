/*
 * Shared constants: an auth error code and a default string value.
 */
package unnamed;

public class AuthConstants {
    public static final int ERROR_CODE_AUTH = 1008;

    public static final String DEFAULT_VALUE = StringDecoder.decode(new byte[]{},
            new byte[]{});
}
