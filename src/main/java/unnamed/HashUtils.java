/*
 * Turns strings and files into hex text of a message digest whose algorithm name comes from
 * StringDecoder.decode at each call. hash and shortHash digest the string's bytes in the platform
 * default charset and render each byte as two characters through bytesToHex and byteToHex.
 * fileHash maps the file read-only and formats the digest through BigInteger with zero padding.
 * Each method catches exceptions, prints the stack trace and returns a fallback value instead of
 * throwing.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public class HashUtils {

    /**
     * byteToHex reads this table at indices 0 to 15, one index per nibble.
     */
    private final static String[] hexDigits = {};

    /**
     * Returns the message digest of the string as hex text.
     */
    public static String hash(String str) {
        String ret = null;
        try {
            // The copy is taken before the digest, so if the digest step throws, the method
            // returns the input text rather than null.
            ret = new String(str);
            ret = bytesToHex(MessageDigest.getInstance(StringDecoder.decode(new byte[]{},new byte[]{})).digest(ret.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i=0;i<bytes.length;i++) {
            sb.append(byteToHex(bytes[i]));
        }
        return sb.toString();
    }

    private static String byteToHex(byte bt) {
        // Shifts signed bytes into 0..255. For example, -1 becomes 255, giving d2 = 15 as the high
        // nibble and d3 = 15 as the low nibble.
        int d1 = bt;
        if (d1<0) {
            d1+=256;
        }
        int d2 = d1/16;
        int d3 = d1%16;
        return hexDigits[d2]+hexDigits[d3];
    }

    public static String shortHash(String str) {
        String ret = null;
        try {
            ret = bytesToHex(MessageDigest.getInstance(StringDecoder.decode(new byte[]{},new byte[]{})).digest(str.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only a 32-character result is trimmed, keeping characters 8 to 23 as a 16-character
        // slice; any other length, or a failed digest, returns the input unchanged.
        if(ret != null && ret.length() == 32) {
            return ret.substring(8, 24);
        }
        return str;
    }

    public static String fileHash(File file){
        FileInputStream in = null;
        String hashStr = null;
        try {
            in = new FileInputStream(file);
            // Maps the file's full length as one region, so a single update covers every byte
            // without a read loop.
            MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0,file.length());
            MessageDigest digest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{},new byte[]{}));
            digest.update(byteBuffer);
            // Signum 1 keeps the number non-negative, and a %0Nx width of twice the digest length
            // restores leading zero bytes that BigInteger drops; a 16-byte digest gives %032x.
            BigInteger bi = new BigInteger(1, digest.digest());
            hashStr = String.format("%0" + digest.getDigestLength() * 2 + "x", bi);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(null != in){
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return hashStr;
    }
}
