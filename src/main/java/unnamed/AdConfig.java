/*
 * Holds fixed constants: a debug flag that is off and two strings that StringDecoder produces at
 * class load.
 */
package unnamed;

public final class AdConfig {

    public static final boolean DEBUG_MODE = false;

    public static final String SERVER_URL = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String API_PATH = StringDecoder.decode(new byte[]{}, new byte[]{});

}
