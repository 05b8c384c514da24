/*
 * Computes hex digests: md5 hashes a string's bytes and renders them through a per-byte lookup
 * table. fileMd5 memory-maps a whole file, hashes it and formats the digest as a zero-padded hex
 * number. The algorithm name comes from StringDecoder in both paths. Any failure is printed and
 * null is returned instead of throwing.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

/**
 * Md5加密
 */

public class Md5Util {
    private static final String[] hexDigits = {};

    /**
     * Uses the platform default charset for the bytes. A null text makes new String throw
     * NullPointerException, which the catch turns into a null result.
     */
    public static String md5(String text) {
        String result = null;
        try {
            result = new String(text);
            MessageDigest digest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, new byte[]{}));
            result = toHex(digest.digest(result.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Shifts a signed byte into 0 to 255 and splits it into two nibbles. For example, -1 becomes
     * 255, giving high 15 and low 15.
     */
    private static String byteToHex(byte value) {
        int unsignedValue = value;
        if (unsignedValue < 0)
        {
            unsignedValue += 256;
        }
        int highNibble = unsignedValue / 16;
        int lowNibble = unsignedValue % 16;
        return hexDigits[highNibble] + hexDigits[lowNibble];
    }

    /**
     * The whole file is mapped read-only, for file.length() bytes. BigInteger with signum 1 keeps
     * the digest positive. The format width is twice the digest length, so a 16-byte digest prints
     * as 32 hex characters and leading zero bytes survive as zeros. The stream is closed in
     * finally even when hashing fails.
     */
    public static String fileMd5(File file) {
        String md5Str = null;
        FileInputStream in = null;
        try {

            in = new FileInputStream(file);
            MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest md5 = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, new byte[]{}));
            md5.update(byteBuffer);
            BigInteger bi = new BigInteger(1, md5.digest());
            md5Str = String.format("%0" + md5.getDigestLength() * 2 + "x", bi);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return md5Str;
    }


    /**
     * Emits two characters per byte in array order. An empty array gives "".
     */
    public static String toHex(byte[] bytes) {
        StringBuffer hex = new StringBuffer();
        int i = 0;
        for (int j = i; j < bytes.length; ++j) {
            hex.append(byteToHex(bytes[j]));
        }
        return hex.toString();
    }
}
