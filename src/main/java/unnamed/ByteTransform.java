/*
 * Compresses and expands byte arrays with java.util.zip in 1024-byte steps; decode returns null
 * instead of throwing when the input is not whole deflate data.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Deflate (zlib) packing of bytes: encode at a Deflater level, decode back.
 */
public class ByteTransform {

    public static byte[] encode(byte[] data, int level) {
        // The level must be 0 to 9, or -1 for the default, or the Deflater constructor throws.
        Deflater deflater = new Deflater(level);
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
        byte[] buffer = new byte[1024];
        // Each deflate call writes up to 1024 bytes; for 3000 bytes of output the loop writes
        // 1024, 1024 and then 952.
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        // Releases the native zlib memory; the Deflater cannot be used after this.
        deflater.end();
        return out.toByteArray();
    }

    // The unpacked bytes, or null when the data isn't deflate data.
    public static byte[] decode(byte[] data) {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
        byte[] buffer = new byte[1024];
        try {
            while (!inflater.finished()) {
                int count = inflater.inflate(buffer);
                // With truncated input or a needed preset dictionary, inflate keeps returning 0,
                // so the loop exits with null instead of spinning.
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    return null;
                }
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } catch (DataFormatException e) {
            e.printStackTrace();
            return null;
        } finally {
            inflater.end();
        }
    }
}
