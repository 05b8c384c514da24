/*
 * Its one static method returns StringDecoder.decode's result for the same two arrays.
 */
package unnamed;

/** The code's hidden strings pass through here, as through {@link StringDecoder}. */
public final class i11I1i1 {
    private i11I1i1() {
    }

    public static String II1i(byte[] data, byte[] key) {
        return StringDecoder.decode(data, key);
    }
}
