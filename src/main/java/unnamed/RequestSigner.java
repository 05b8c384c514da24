/*
 * Signs request JSON objects. A payload string is built from fields of the request, and an HMAC is
 * computed over it keyed by the app key from ConfigService. signRequest then writes the decoded
 * signing secret and the hex signature into the same object, but only when both are non-empty. The
 * secret is read from ConfigService, Base64-decoded and cached after its first successful decode.
 */
package unnamed;

import android.text.TextUtils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签名工具：对请求做 HMAC 签名并将密钥/签名写入请求 JSON
 */
public class RequestSigner {

    /** 缓存解密后的签名密钥 */
    private static volatile String cachedSecret = null;

    private static final String signKeyName = StringDecoder.decode(
            new byte[]{},
            new byte[]{});
    private static final String signatureKeyName = StringDecoder.decode(
            new byte[]{},
            new byte[]{});
    /**
     * The same algorithm name is used for the key spec and for Mac.getInstance, so the key and the
     * Mac always agree on the algorithm.
     */
    private static final String macAlgorithm = StringDecoder.decode(
            new byte[]{},
            new byte[]{});
    private static final String charsetName = StringDecoder.decode(
            new byte[]{},
            new byte[]{});

    // region 核心逻辑

    /**
     * 用 HMAC 对 data 签名，每个字节取 toHexString(b | 0x100) 的后两位拼接后转大写
     *
     * @param key  密钥（appKey）
     * @param data 待签名内容
     */
    private static String hmacSha256Hex(String key, String data) throws Exception {
        byte[] keyBytes;
        byte[] dataBytes;
        // An unsupported charset or algorithm throws here; computeSignature catches it and returns
        // null.
        keyBytes = key.getBytes(charsetName);
        SecretKeySpec secret = new SecretKeySpec(keyBytes, macAlgorithm);
        Mac mac = Mac.getInstance(macAlgorithm);
        mac.init(secret);
        dataBytes = data.getBytes(charsetName);
        byte[] digest = mac.doFinal(dataBytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // Setting bit 0x100 forces three hex digits so that substring(1, 3) keeps two.
            // Example: byte 0x0A gives 0x10A, "10a", then "0a"; byte -1 gives 0x1FF, "1ff", then
            // "ff".
            sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
        }
        // Uppercasing gives, for example, "0AFF" for the digest bytes 0x0A and 0xFF.
        return sb.toString().toUpperCase();
    }

    /**
     * 构造签名载荷字符串
     */
    private static String buildSignPayload(JSONObject json) {
        // 优先取第一个字段；若为空且存在备用字段，则解码备用字段内容
        String bidSource = json.optString(StringDecoder.decode(
                new byte[]{},
                new byte[]{}));
        // The fallback field is used only when the first field is empty and the fallback key
        // exists. If decoding fails, the still-encoded text is signed.
        if (TextUtils.isEmpty(bidSource) && json.has(StringDecoder.decode(
                new byte[]{},
                new byte[]{}))) {
            bidSource = json.optString(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}));
            try {
                bidSource = Base64Strings.decode(bidSource);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Decoded separators are joined with two string fields and one long field. A missing
        // string adds "" and a missing long adds 0, so the payload is always built.
        return StringDecoder.decode(
                new byte[]{},
                new byte[]{})
                + json.optString(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}))
                + StringDecoder.decode(
                        new byte[]{},
                        new byte[]{})
                + bidSource
                + StringDecoder.decode(
                        new byte[]{},
                        new byte[]{})
                + json.optLong(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}));
    }

    /** 获取应用 key，供签名使用 */
    private static String getAppKey() {
        return AdModuleRegistry.getModule(ConfigService.class).getAppKey();
    }

    /** 获取签名密钥并缓存，避免重复读取和解密 */
    private static String loadSecret() {
        // Once non-null, the secret is reused without a lock. An empty raw value leaves it null,
        // so the next call reads it again.
        if (cachedSecret == null) {
            synchronized (RequestSigner.class) {
                // 读取并解密签名密钥
                String raw = readSecretRaw();
                try {
                    // Decoding happens inside the lock, and a failure leaves cachedSecret
                    // unchanged.
                    cachedSecret = !TextUtils.isEmpty(raw)
                            ? Base64Strings.decode(raw) : null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return cachedSecret;
    }

    private static String readSecretRaw() {
        return AdModuleRegistry.getModule(ConfigService.class).getSignSecret();
    }
    // endregion

    // region 公共 API

    /**
     * 对请求 JSON 进行签名：写入密钥和签名字段
     *
     * @param json 待签名的请求对象
     */
    public static void signRequest(JSONObject json) {
        String secret = loadSecret();
        String signature = computeSignature(json);
        // When either value is empty, the json is left untouched and the request goes out
        // unsigned.
        if (!TextUtils.isEmpty(secret) && !TextUtils.isEmpty(signature)) {
            try {
                json.put(signKeyName, secret);
                json.put(signatureKeyName, signature);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 计算请求 JSON 的 HMAC 签名（不写入 json）
     *
     * @param json 待签名的请求对象
     */
    private static String computeSignature(JSONObject json) {
        String appKey = getAppKey();
        // Without an app key no HMAC is computed, so signRequest writes neither field.
        if (TextUtils.isEmpty(appKey)) {
            return null;
        }
        String payload = buildSignPayload(json);
        try {
            return hmacSha256Hex(appKey, payload);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    // endregion
}
