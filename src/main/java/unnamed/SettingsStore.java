/*
 * Keeps a few settings in an MMKV store obtained from MmkvProvider by STORE_ID; each accessor
 * calls getStore afresh and reads or writes one key. Missing keys read as "" for strings and 0 for
 * longs, so a getLastTime of 0 means setLastValueWithTime has not stored a time.
 */
package unnamed;

import com.tencent.mmkv.MMKV;

public class SettingsStore {
    private static final String STORE_ID = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String KEY_LAST_VALUE = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String KEY_LAST_TIME = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String KEY_LONG_VALUE = StringDecoder.decode(new byte[]{},
            new byte[]{});

    private static final String KEY_STRING_VALUE = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static String getStringValue() {
        return getStore().getString(KEY_STRING_VALUE, "");
    }

    public static void setStringValue(String value) {
        getStore().encode(KEY_STRING_VALUE, value);
    }

    public static void setLongValue(long value) {
        getStore().encode(KEY_LONG_VALUE, value);
    }

    public static void setLastValueWithTime(String value) {
        // Writes the value and then the current wall-clock time in milliseconds as two separate
        // encode calls; getLastTime returns that time.
        getStore().encode(KEY_LAST_VALUE, value);
        getStore().encode(KEY_LAST_TIME, System.currentTimeMillis());
    }

    public static long getLastTime() {
        return getStore().getLong(KEY_LAST_TIME, 0L);
    }

    public static long getLongValue() {
        return getStore().getLong(KEY_LONG_VALUE, 0L);
    }

    public static String getLastValue() {
        return getStore().getString(KEY_LAST_VALUE, "");
    }

    /**
     * Public, so callers can reach the same store directly; every accessor in this class goes
     * through it.
     */
    public static MMKV getStore() {
        return MmkvProvider.openMmkv(STORE_ID);
    }
}
