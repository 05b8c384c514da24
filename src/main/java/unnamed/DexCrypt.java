/*
 * Hands its byte array and key to StringDecoder.decode and returns that text.
 */
package unnamed;

/** The code's hidden strings pass through here, as through {@link StringDecoder}. */
public final class DexCrypt {
    private DexCrypt() {
    }

    public static String S(byte[] data, byte[] key) {
        return StringDecoder.decode(data, key);
    }
}
