/*
 * Signs request parameters and encodes or encrypts request bodies, all as static methods over
 * UTF-8 text. A signature sorts the keys, joins them as key=value pairs with & and hashes the
 * result to lowercase hex, so insertion order never changes a signature.
 */
package com.talratra.guang.convert;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * The SDK's request codec: digests of the device parameters (the request signatures), the body
 * encoding ({@link #encode}/{@link #decode}) and the body encryption ({@link #encrypt}/{@link #decrypt}).
 */
public final class Convert {
    /**
     * Each string is 16 UTF-8 bytes, which gives an AES-128 key and an IV that matches AES's
     * 16-byte block, as CBC requires.
     */
    private static final byte[] KEY = "convert-body-key".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "convert-body-iv0".getBytes(StandardCharsets.UTF_8);

    private Convert() {
    }

    /** SHA-256 of the parameters as sorted {@code key=value} pairs. */
    public static String convert(JSONObject params) {
        return digest("SHA-256", pairs(params, false));
    }

    /** MD5 of the parameters as sorted {@code key=value} pairs. */
    public static String convertAlternate(JSONObject params) {
        return digest("MD5", pairs(params, false));
    }

    /** The signature of a request's parameters. */
    public static String sign(JSONObject params) {
        // Equal to convert and to encodeForPost: SHA-256 over the unencoded pairs.
        return convert(params);
    }

    /** The signature of a GET request: its parameters as a sorted, url-encoded query. */
    public static String encodeForGet(JSONObject params) {
        // Only the url-encoding differs from encodeForPost: {a: "x y", b: 2} hashes "a=x+y&b=2"
        // here and "a=x y&b=2" there.
        return digest("SHA-256", pairs(params, true));
    }

    /** The signature of a POST request: its parameters as sorted {@code key=value} pairs. */
    public static String encodeForPost(JSONObject params) {
        return convert(params);
    }

    /**
     * Standard Base64 with padding, e.g. "hi" becomes "aGk=".
     */
    public static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String decode(String text) {
        // The MIME decoder skips line breaks and trim drops outer spaces, so wrapped text still
        // decodes.
        return new String(Base64.getMimeDecoder().decode(text.trim()), StandardCharsets.UTF_8);
    }

    public static String encrypt(String text) {
        // PKCS5 padding fills whole 16-byte blocks: 5 bytes give 16 bytes and 24 Base64
        // characters, while exactly 16 bytes gain a full block, giving 32 bytes and 44 characters.
        return Base64.getEncoder().encodeToString(crypt(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String text) {
        return new String(crypt(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(text.trim())), StandardCharsets.UTF_8);
    }

    /**
     * A new Cipher on every call, because a Cipher holds state and must not be shared across
     * threads; bad padding on decrypt comes out as IllegalArgumentException.
     */
    private static byte[] crypt(int mode, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String pairs(JSONObject params, boolean urlEncoded) {
        List<String> keys = new ArrayList<>();
        Iterator<String> it = params.keys();
        while (it.hasNext()) {
            keys.add(it.next());
        }
        // Natural String order is case-sensitive, so "B" sorts before "a".
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = params.opt(key) == null ? "" : String.valueOf(params.opt(key));
            try {
                sb.append(urlEncoded ? URLEncoder.encode(key, "UTF-8") : key).append('=')
                        .append(urlEncoded ? URLEncoder.encode(value, "UTF-8") : value);
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }

    private static String digest(String algorithm, String text) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x prints each byte, negative ones too, as two hex digits: 64 characters for
                // SHA-256 and 32 for MD5.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
