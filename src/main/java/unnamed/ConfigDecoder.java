/*
 * Decrypts configuration strings with a fixed private key through ConvertR and turns them into
 * usable data. decodeToMap reads a JSON object whose values are encrypted strings, decrypts each
 * one with decrypt, and has parseFields pull four string fields from each decrypted JSON. logJson
 * walks the same decrypt-and-parse path, but only to print the expanded JSON when debug mode is
 * on. The key and every JSON key name come from StringDecoder.decode; the private key is computed
 * once, when the class loads.
 */
package unnamed;

import android.text.TextUtils;

import com.talratra.guang.convert.ConvertR;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 用于解析和处理加密的配置数据
 */
public class ConfigDecoder {

    // 解密用的私钥
    private static final String privateKey = StringDecoder.decode(new byte[]{},
            new byte[]{});

    /**
     * @param content 需要解密的字符串
     * @return 返回解密后的字符串
     * @Description 解密字符串
     */
    public static String decrypt(String content) {
        // Every decryption in this class goes through here with the same static key, so changing
        // the key affects decodeToMap and logJson together.
        return ConvertR.decryptByPrivate(content, privateKey);
    }

    /**
     * @param content 解密后的 JSON 字符串
     * @Description 解析传入的 JSON 字符串，提取其中的四个字段
     * @return 返回包含这些字段值的列表，解析失败时可能为空
     */
    private static List<String> parseFields(String content) {
        // Only the JSONObject constructor can throw here, because optString with a default never
        // does. The list therefore holds either zero entries or exactly four in a fixed order, and
        // a missing field becomes an empty string.
        List<String> fields = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(content);
            String path1 = json.optString(StringDecoder.decode(new byte[]{},
                    new byte[]{}), "");
            String path2 = json.optString(StringDecoder.decode(new byte[]{},
                    new byte[]{}), "");
            String path3 = json.optString(StringDecoder.decode(new byte[]{},
                    new byte[]{}), "");
            String path4 = json.optString(StringDecoder.decode(new byte[]{},
                    new byte[]{}), "");
            fields.add(path1);
            fields.add(path2);
            fields.add(path3);
            fields.add(path4);
        } catch (JSONException e) {
            // The exception is swallowed and the empty list is returned, so callers see an empty
            // list rather than an error.
            e.printStackTrace();
        }
        return fields;
    }

    /**
     * @param jsonString 包含 JSON 数据的字符串，可能嵌套包含加密的 JSON 数据
     * @Description 解密并记录传入的 JSON 字符串中每个键对应的 JSON 数据
     */
    public static void logJson(String jsonString) {
        // 仅在调试模式下记录
        if (!SdkCore.isDebugEnabled()) {
            // With debug mode off nothing is decrypted at all, so this method costs nothing in
            // release use.
            return;
        }
        if (TextUtils.isEmpty(jsonString)) {
            LogUtil.logWarn(null,
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(jsonString);
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = json.optString(key);
                if (TextUtils.isEmpty(value)) {
                    // Empty values stay unchanged in the logged output.
                    continue;
                }
                String decrypted = decrypt(value);
                JSONObject decryptedJson = new JSONObject(decrypted);
                // Replacing the encrypted string with the parsed object makes toString print
                // nested JSON instead of ciphertext.
                json.put(key, decryptedJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure, whether in the outer string or in any single decrypted value,
            // discards everything decrypted so far and logs "{}".
            json = new JSONObject();
        }
        String jsonText = json.toString();
        LogUtil.logInfo(null,
                StringDecoder.decode(new byte[]{},
                        new byte[]{}) + jsonText);
    }

    /**
     * @param configValue 包含需要解析的配置数据的字符串
     * @Description 解析给定的配置值字符串，将其转换为一个包含配置项和它们相应值的Map
     * @return 返回一个Map，键为配置项键，值为解密和解析后的配置值列表。
     */
    public static Map<String, List<String>> decodeToMap(String configValue) {
        Map<String, List<String>> result = new HashMap<>();
        if (TextUtils.isEmpty(configValue)) {
            return result;
        }
        try {
            JSONObject json = new JSONObject(configValue);
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // optString returns an empty string for a null value and a string form for a
                // non-string value, so every key reaches the checks below.
                String url = json.optString(key);
                List<String> fields = new ArrayList<>();
                if (!TextUtils.isEmpty(url)) {
                    String decrypted = decrypt(url);
                    if (!TextUtils.isEmpty(decrypted)) {
                        fields.addAll(parseFields(decrypted));
                    }
                }
                // Every key gets an entry, even if its value is empty, fails to decrypt to text,
                // or is not valid JSON; in those cases the list is empty.
                result.put(key, fields);
            }
        } catch (JSONException e) {
            // Only the outer JSONObject constructor throws JSONException here, so on malformed
            // input the result is returned empty.
            e.printStackTrace();
        }
        return result;
    }

}
