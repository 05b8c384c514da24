/*
 * Converts strings to and from Base64 text, running the raw bytes through ByteTransform before
 * encoding and after decoding. A round trip therefore only restores the input if
 * ByteTransform.decode undoes ByteTransform.encode with mode 1. The charset for converting strings
 * to bytes comes from StringDecoder.decode. If that charset is not supported, encode and decode
 * print the stack trace and return null.
 */
package unnamed;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64Strings {

    public static String encode(String input) {
        try {
            return Base64.encodeToString(
                    wrap(input.getBytes(StringDecoder.decode(new byte[]{}, new byte[]{}))),
                    Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String decode(String input) {
        try {
            byte[] bytes = unwrap(Base64.decode(input, Base64.DEFAULT));
            return new String(bytes, StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] unwrap(byte[] data) {
        return ByteTransform.decode(data);
    }

    public static byte[] wrap(byte[] data) {
        // The mode argument 1 appears only here; unwrap calls ByteTransform.decode without one.
        return ByteTransform.encode(data, 1);
    }

    public static void printDecodedSample(String[] args) {
        String encoded = StringDecoder.decode(new byte[]{}, new byte[]{});
        System.out.println(Base64Strings.decode(encoded));
    }
}
