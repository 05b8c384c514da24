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

    /** 键下存的是别的类型时按未存处理（各 get* 同） */
    public String getString(String key) {
        Object value = preferences.getAll().get(key);
        return value instanceof String ? (String) value : null;
    }

    public long getLong(String key) {
        Object value = preferences.getAll().get(key);
        return value instanceof Long ? (Long) value : 0L;
    }

    public int getInt(String key) {
        Object value = preferences.getAll().get(key);
        return value instanceof Integer ? (Integer) value : 0;
    }

    public boolean getBoolean(String key, boolean defValue) {
        Object value = preferences.getAll().get(key);
        return value instanceof Boolean ? (Boolean) value : defValue;
    }

    public void putString(String key, String value) {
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
