/*
 * Keeps one string in a dedicated MMKV store and parses it into AdStats with fastjson. Reads and
 * writes do nothing when the store can't be opened, and reads then yield "".
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.tencent.mmkv.MMKV;

public class ConfigCache {


    private static final String cacheId = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String cacheKey = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static String readCache() {
        MMKV mmkv = MmkvProvider.openMmkv(cacheId);
        if (mmkv != null) {
            return mmkv.decodeString(cacheKey, "");
        }
        return "";
    }

    public static void writeCache(String content) {
        MMKV mmkv = MmkvProvider.openMmkv(cacheId);
        if (mmkv != null) {
            mmkv.encode(cacheKey, content);
        }
    }

    public static AdStats readConfig() {
        String cacheStr = readCache();
        try {
            return JSON.parseObject(cacheStr, AdStats.class);
        } catch (Exception e) {
            // Any parse failure, from malformed JSON or a type mismatch, turns into null, so
            // callers must check for null.
            return null;
        }
    }
}
