/*
 * Passes the byte array and key straight to StringDecoder.decode and returns its result unchanged.
 */
package unnamed;

/** The code's hidden strings pass through here, as through {@link StringDecoder}. */
public final class DeviceDesignator {
    private DeviceDesignator() {
    }

    public static String decode(byte[] data, byte[] key) {
        return StringDecoder.decode(data, key);
    }
}
