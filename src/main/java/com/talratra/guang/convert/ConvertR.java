/*
 * Decrypts RSA ciphertext one block at a time with a private key, and returns null on any failure.
 */
package com.talratra.guang.convert;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/** RSA decryption of Base64 text with a Base64 PKCS#8 private key. */
public final class ConvertR {
    private ConvertR() {
    }

    /** The decrypted text, or null when the content or the key can't be used. */
    public static String decryptByPrivate(String content, String privateKey) {
        try {
            RSAPrivateKey key = (RSAPrivateKey) KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(privateKey)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] data = Base64.getMimeDecoder().decode(content);
            // Each RSA block is as long as the modulus in bytes, e.g. 2048 bits give 256, so 512
            // input bytes decrypt as two blocks joined in order.
            int block = (key.getModulus().bitLength() + 7) / 8;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // doFinal resets the cipher to its initialised state, so the same instance can decrypt
            // each block in turn.
            for (int offset = 0; offset < data.length; offset += block) {
                out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
