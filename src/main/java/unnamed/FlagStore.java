/*
 * Singleton that answers ad event callbacks from two preference stores and one in-memory boolean
 * map. The settings store holds a key set that hasKey reads and setValue appends to, a payload
 * string, and a timestamp written by reset. The cache store holds a separate key set that putKeys
 * replaces and countKeys subtracts. setEnabled and isClosed use only the in-memory map, so those
 * values last only while this instance lives. Each call opens its store again through the
 * application from AppUtils3 and commits its own writes.
 */
package unnamed;

import com.syvetor.basis.utils.date.DateStyle;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FlagStore implements AdEventCallback {

    // 内存缓存
    private Map<String, Boolean> cache = new HashMap<>();

    // 从缓存中获取布尔值, 若无, 返回默认值
    private boolean getCached(String key, boolean defaultValue) {
        if (!cache.containsKey(key)) {
            return defaultValue;
        }

        // A key mapped to null also falls back to the default, so the unboxing on the return never
        // meets null.
        if (cache.get(key) == null) {
            return defaultValue;
        }
        return cache.get(key);
    }

    public static FlagStore getInstance() {
        return FlagStoreHolder.getInstance();
    }

    @Override
    public boolean hasKey(String key) {
        final PrefsStore sp = PrefsStore.openSettings(AppUtils3.getApplication());
        // A missing set reads as empty, so an unknown key returns false.
        final Set<String> keys = sp.getStringSet(StringDecoder.decode(new byte[]{}, new byte[]{}),
                new HashSet<String>());

        return keys.contains(key);
    }

    @Override
    public String getPayload() {
        final PrefsStore pref = PrefsStore.openSettings(AppUtils3.getApplication());
        return pref.getString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
    }

    @Override
    public void reset() {
        final PrefsStore sp = PrefsStore.openSettings(AppUtils3.getApplication());
        // Stores the current time from DeviceInfo3 as formatted year-month-day hour:minute:second
        // text, not as milliseconds.
        sp.putString(StringDecoder.decode(new byte[]{}, new byte[]{}),
                DateFormatUtil.format(new Date(DeviceInfo3.currentTimeMillis()), DateStyle.YYYY_MM_DD_HH_MM_SS));
        sp.commit2();
    }

    @Override
    public void setEnabled(boolean enabled) {
        cache.put(StringDecoder.decode(new byte[]{}, new byte[]{}), enabled);
    }

    // 保存字符串集合
    @Override
    public void putKeys(Set<String> keys) {
        if (keys == null) {
            return;
        }
        // Goes to the cache store, not the settings store, and replaces any earlier set as a
        // whole.
        final PrefsStore storage = PrefsStore.openCache(AppUtils3.getApplication());
        storage.putStringSet(StringDecoder.decode(new byte[]{}, new byte[]{}),
                keys);
        storage.commit2();
    }

    // 将value值保存
    @Override
    public void setValue(String value) {
        final PrefsStore sp = PrefsStore.openSettings(AppUtils3.getApplication());
        final Set<String> keys = sp.getStringSet(StringDecoder.decode(new byte[]{}, new byte[]{}),
                new HashSet<String>());
        // Adding a value already present leaves the set unchanged, but the whole set is still
        // written back and committed.
        keys.add(value);

        sp.putStringSet(StringDecoder.decode(new byte[]{}, new byte[]{}), keys);
        sp.commit2();
    }

    // 返回不在缓存集合中的数量
    @Override
    public int countKeys(Set<String> keys) {
        final PrefsStore cacheSp = PrefsStore.openCache(AppUtils3.getApplication());
        final Set<String> cachedKeys = cacheSp.getStringSet(StringDecoder.decode(new byte[]{}, new byte[]{}),
                new HashSet<String>());
        if (keys != null) {
            // 去除已缓存的
            keys.removeAll(cachedKeys);
            return keys.size();
        }
        return 0;
    }

    @Override
    public boolean isClosed() {
        // Returns true whenever the map holds no non-null value under this key.
        final boolean ret = getCached(StringDecoder.decode(new byte[]{}, new byte[]{}), true);

        return ret;
    }

    private FlagStore() {
    }

    // 以下用来保证单例对象
    public static class FlagStoreHolder {
        /**
         * The holder's class initialization creates the one instance when getInstance is first
         * called.
         */
        private static final FlagStore instance = new FlagStore();

        private FlagStoreHolder() {
        }

        public static FlagStore getInstance() {
            return instance;
        }

    }
}
