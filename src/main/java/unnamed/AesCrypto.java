/*
 * Encrypts and decrypts text with a symmetric cipher and exchanges the ciphertext as Base64. Both
 * methods first pass the key and IV through padKey, then build the key and IV from those strings'
 * default-charset bytes. A value decrypts back only when both calls get the same key and IV.
 */
package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cryptographic utilities.
 */
public class AesCrypto {
    /**
     * Pads a key to 16 characters at the front, or cuts it down to its first 16.
     */
    private static String padKey(String key) {
        // diff is the length minus 16. A 10-character key gives -6, so the loop puts the decoded
        // filler in front of the key six times. A 20-character key gives 4, and the key is cut to
        // its first 16 characters.
        int diff = key.length() - 16;
        if (diff < 0) {
            StringBuilder origin = new StringBuilder("");
            for (int i = 0; i < -diff; i++) {
                origin.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            return origin.append(key).toString();
        }
        return diff > 0 ? key.substring(0, 16) : key;
    }

    public static String encryptAes(String rawText, String aesKey, String initVect) throws Exception {
        initVect = padKey(initVect);
        IvParameterSpec iv = new IvParameterSpec(initVect.getBytes());
        aesKey = padKey(aesKey);
        SecretKeySpec skeySpec = new SecretKeySpec((aesKey).getBytes(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        Cipher cipher = Cipher.getInstance(StringDecoder.decode(new byte[]{}, new byte[]{}));
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        byte[] encrypted = cipher.doFinal(rawText.getBytes(StandardCharsets.UTF_8));
        // The input is encoded as UTF-8 before encryption, and the result is Base64 on one line,
        // with no line breaks.
        return new String(
                Base64.encode(encrypted, Base64.NO_WRAP), StandardCharsets.UTF_8).trim();
    }

    public static String decryptAes(String encrypted, String aesKey, String initVect) throws Exception {
        initVect = padKey(initVect);
        IvParameterSpec iv = new IvParameterSpec(initVect.getBytes());
        aesKey = padKey(aesKey);
        SecretKeySpec skeySpec = new SecretKeySpec((aesKey).getBytes(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        Cipher cipher = Cipher.getInstance(StringDecoder.decode(new byte[]{}, new byte[]{}));
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
        // The input must be the Base64 form of ciphertext that was made with the same key, IV and
        // transformation, as encryptAes produces.
        byte[] original = cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT));
        return new String(original, StandardCharsets.UTF_8);
    }
}
