/*
 * Encrypts and decrypts strings with a javax.crypto Cipher, where the caller supplies the key, IV,
 * transformation and algorithm on every call and ciphertext travels as Base64 text. Encryption
 * turns UTF-8 plaintext into NO_WRAP Base64, and decryption reverses that. A failed decryption
 * returns null and, when a reporting module is registered, hands it the error message and the
 * input.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加解密工具
 */
public class AesCipher {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static AesCipher mInstance;

    public static AesCipher getInstance() {
        if (mInstance == null) {
            mInstance = new AesCipher();
        }
        return mInstance;
    }

    private AesCipher() {
    }

    /**
     * 解密操作
     */
    public String decrypt(String content, String key, String iv, String transformation, String algorithm)
            throws Exception {
        // Null or empty input returns an empty string before the key or cipher is touched, so
        // callers see "" here and never null.
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        try {
            byte[] raw = key.getBytes(StringDecoder.decode(new byte[]{}, new byte[]{}));
            SecretKeySpec skeySpec = new SecretKeySpec(raw, algorithm);
            Cipher cipher = Cipher.getInstance(transformation);
            // The IV comes from the string's bytes in the platform default charset.
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);
            // 先用base64解码
            byte[] encrypted1 = Base64.decode(content, Base64.DEFAULT);
            // A wrong key, IV or padding makes doFinal throw, which lands in the catch below.
            byte[] original = cipher.doFinal(encrypted1);
            return new String(original, StandardCharsets.UTF_8.name());
        } catch (Exception ex) {
            // Failures are reported only when a SwitchConfig2 module is registered; in either case
            // the method returns instead of throwing.
            SwitchConfig2 loader = AdModuleRegistry.getModule(SwitchConfig2.class);
            if(loader != null){
                try {
                    JSONObject error = new JSONObject();
                    String message = ex.getMessage();
                    error.put(StringDecoder.decode(new byte[]{}, new byte[]{}), message);
                    error.put(StringDecoder.decode(new byte[]{}, new byte[]{}), content);
                    loader.report(error);
                } catch (JSONException e) {
                }
            }
            // Null tells a failed decryption apart from the empty result given for empty input.
            return null;
        }
    }

    /**
     * 加密操作
     */
    public String encrypt(String content, String key, String iv, String transformation, String algorithm)
            throws Exception {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        //加密
        Cipher cipher = Cipher.getInstance(transformation);
        byte[] raw = key.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, algorithm);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);
        String charset = StandardCharsets.UTF_8.name();
        // Plaintext is encoded as UTF-8, and any cipher error here reaches the caller, unlike in
        // decrypt.
        byte[] encrypted = cipher.doFinal(content.getBytes(charset));
        //此处使用BASE64做转码
        String encryptedText = new String(Base64.encode(encrypted, Base64.NO_WRAP), charset).trim();
        return encryptedText;
    }
}
