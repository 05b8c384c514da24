/*
 * Its single decrypt method returns exactly what StringDecoder.decode returns for the same two
 * arrays.
 */
package unnamed;

/** The code's hidden strings pass through here, as through {@link StringDecoder}. */
public final class StringFog {
    private StringFog() {
    }

    public static String decrypt(byte[] data, byte[] key) {
        return StringDecoder.decode(data, key);
    }
}
