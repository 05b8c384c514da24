/*
 * decrypt returns exactly what StringDecoder.decode returns for the same arguments.
 */
package unnamed;

/** The code's hidden strings pass through here, as through {@link StringDecoder}. */
public final class ST {
    private ST() {
    }

    public static String decrypt(byte[] data, byte[] key) {
        return StringDecoder.decode(data, key);
    }
}
