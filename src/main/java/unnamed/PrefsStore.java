/*
 * Caches one PrefsStore per fixed name and rebuilds it when the application context changes. Reads
 * go straight to SharedPreferences. Writes collect in one lazily created Editor, which commit2
 * saves synchronously and then discards. Getters do not see writes until commit2 runs, and
 * clearAllStores commits every cached store before dropping the cache.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences 封装：三个固定的存储（设置、缓存、会话），put* 先记在编辑器里，commit2 时写入
 */
public class PrefsStore {

    private static final String SETTINGS = "settings";
    private static final String CACHE = "cache";
    private static final String SESSION = "session";

    /**
     * Guarded by the class lock, since open and clearAllStores are static synchronized.
     */
    private static final Map<String, PrefsStore> stores = new HashMap<>();

    private final Context context;
    private final SharedPreferences preferences;
    /**
     * Shared by all put* calls until commit2 sets it back to null.
     */
    private SharedPreferences.Editor editor;

    private PrefsStore(Context context, String name) {
        this.context = context;
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static PrefsStore openSettings(Context context) {
        return open(context, SETTINGS);
    }

    public static PrefsStore openCache(Context context) {
        return open(context, CACHE);
    }

    public static PrefsStore openSession(Context context) {
        return open(context, SESSION);
    }

    private static synchronized PrefsStore open(Context context, String name) {
        Context appContext = context.getApplicationContext();
        PrefsStore store = stores.get(name);
        // Keyed by name only; comparing the stored context makes a different application context
        // replace the entry instead of reusing it.
        if (store == null || store.context != appContext) {
            store = new PrefsStore(appContext, name);
            stores.put(name, store);
        }
        return store;
    }

    /** 写入各存储未提交的修改，并释放缓存的实例（数据仍保留在磁盘上） */
    public static synchronized void clearAllStores() {
        // Commits first, so the pending edits of the dropped instances still reach disk.
        for (PrefsStore store : stores.values()) {
            store.commit2();
        }
        stores.clear();
    }

    public int getInt(String key, int defValue) {
        return read(preferences, key, Integer.class, defValue);
    }

    public long getLong(String key, long defValue) {
        return read(preferences, key, Long.class, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return read(preferences, key, Boolean.class, defValue);
    }

    public String getString(String key, String defValue) {
        return read(preferences, key, String.class, defValue);
    }

    /** 键下的值；存的是别的类型时按未存处理（PrefStore 同用） */
    static <T> T read(SharedPreferences preferences, String key, Class<T> type, T defValue) {
        // Reads from getAll instead of the typed getters, which throw ClassCastException on a type
        // mismatch. Example: an int stored under the key and read as Long gives defValue, not an
        // exception.
        Object value = preferences.getAll().get(key);
        // A missing key maps to null, and isInstance(null) is false, so it also yields defValue.
        return type.isInstance(value) ? type.cast(value) : defValue;
    }

    /** 返回副本：调用方修改后再 putStringSet 才会被写入 */
    public Set<String> getStringSet(String key, Set<String> defValues) {
        // Unlike the other getters, a value of another type here makes getStringSet throw
        // ClassCastException.
        Set<String> values = preferences.getStringSet(key, null);
        return values != null ? new HashSet<>(values) : defValues;
    }

    public boolean contains(String key) {
        // Sees only saved values, not edits still pending in the editor.
        return preferences.contains(key);
    }

    /**
     * Synchronized so that the first puts from two threads cannot create two editors and lose one
     * thread's changes.
     */
    private synchronized SharedPreferences.Editor editor() {
        if (editor == null) {
            editor = preferences.edit();
        }
        return editor;
    }

    public void putInt(String key, int value) {
        editor().putInt(key, value);
    }

    public void putLong(String key, long value) {
        editor().putLong(key, value);
    }

    public void putBoolean(String key, boolean value) {
        editor().putBoolean(key, value);
    }

    public void putString(String key, String value) {
        editor().putString(key, value);
    }

    public void putStringSet(String key, Set<String> values) {
        editor().putStringSet(key, values);
    }

    /**
     * With no pending edits it returns true without touching disk. Otherwise commit blocks until
     * the write finishes and its result is returned. The editor is dropped either way, so the
     * changes from a failed commit are not tried again.
     */
    public synchronized boolean commit2() {
        if (editor == null) {
            return true;
        }
        boolean ok = editor.commit();
        editor = null;
        return ok;
    }
}
