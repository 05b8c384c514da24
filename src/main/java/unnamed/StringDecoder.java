/*
 * Always builds the string as UTF-8, so the result does not depend on the device's default
 * charset.
 */
package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * The code's hidden strings pass through here. This build decodes nothing: the text is the
 * first array's bytes, and the second array is left unused.
 */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(byte[] data, byte[] key) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
