/*
 * Opens a SharedPreferences by name in private mode. Reads go through PrefsStore.read, so a key
 * stored with another type yields the default. Every put applies its own one-entry edit.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按名称打开的 SharedPreferences，写入立即提交
 */
public class PrefStore {

    private final SharedPreferences preferences;

    public PrefStore(Context context, String name) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** 键下存的是别的类型时按未存处理（各 get* 同，见 PrefsStore.read） */
    public String getString(String key) {
        return PrefsStore.read(preferences, key, String.class, null);
    }

    public long getLong(String key) {
        // A missing or mistyped key gives 0 for numbers and null for strings; getBoolean takes its
        // default from the caller.
        return PrefsStore.read(preferences, key, Long.class, 0L);
    }

    public int getInt(String key) {
        return PrefsStore.read(preferences, key, Integer.class, 0);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return PrefsStore.read(preferences, key, Boolean.class, defValue);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory map before returning and saves to disk asynchronously,
        // reporting no result.
        preferences.edit().putString(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
