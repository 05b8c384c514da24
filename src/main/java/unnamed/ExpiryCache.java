/*
 * Keeps a small set of counters, timestamps and a flag in a PrefStore opened on the given Context,
 * with the store name and every key produced by StringDecoder.decode at call time. Timestamps are
 * milliseconds from System.currentTimeMillis. checkDayChanged compares a stored day stamp with
 * today's date as text and calls resetState when they differ or no stamp is set. resetState writes
 * the flag and refreshes a timestamp through saveTimestamp. The count is read by isEmpty and
 * lowered by decrementCount, and getHoursSince turns a stored timestamp into whole elapsed hours.
 */
package unnamed;

import android.content.Context;

import java.text.SimpleDateFormat;

public class ExpiryCache {
    // 有效期默认值（秒），1天
    private static final int DEFAULT_VALID_SECONDS = 24 * 60 * 60;

    /**
     * 获取有效期（秒），未设置时返回默认值
     */
    public static int getValidSeconds(Context context) {
        PrefStore prefs = new PrefStore(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        int seconds = prefs.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // A stored 0 or negative value falls back to DEFAULT_VALID_SECONDS. For example, -5
        // returns 86400, while 3600 is returned unchanged.
        return seconds <= 0 ? DEFAULT_VALID_SECONDS : seconds;
    }

    /**
     * 获取计数
     */
    public static int getCount(Context context) {
        PrefStore prefs = new PrefStore(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        return prefs.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * 获取缓存timestamps
     */
    public static long getTimestamp(Context context) {
        PrefStore prefs = new PrefStore(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        return prefs.getLong(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * 获取缓存开关
     */
    public static boolean getFlag(Context context) {
        PrefStore prefs = new PrefStore(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Passes false as the default for the flag lookup.
        return prefs.getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
    }

    /**
     * 如果未设置过 timestamps，则初始化一次
     */
    public static void initTimestampIfMissing(Context context) {
        PrefStore prefs = new PrefStore(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        long ts = prefs.getLong(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Writes only when the stored value is 0 or below, so this method never replaces a
        // timestamp that is already positive.
        if (ts <= 0) {
            prefs.putLong(StringDecoder.decode(new byte[]{}, new byte[]{}), System.currentTimeMillis());
        }
    }

    public static long getLastUpdate(Context context) {
        PrefStore prefs = new PrefStore(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        return prefs.getLong(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static long getLastDayStamp(Context context) {
        PrefStore prefs = new PrefStore(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        return prefs.getLong(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static void setCount(Context context, int count) {
        PrefStore prefs = new PrefStore(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        prefs.putInt(StringDecoder.decode(new byte[]{}, new byte[]{}), count);
    }

    public static void saveTimestamp(Context context) {
        PrefStore prefs = new PrefStore(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        prefs.putLong(StringDecoder.decode(new byte[]{}, new byte[]{}), System.currentTimeMillis());
    }

    public static void saveCurrentTime(Context context) {
        PrefStore prefs = new PrefStore(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        prefs.putLong(StringDecoder.decode(new byte[]{}, new byte[]{}), System.currentTimeMillis());
    }

    public static void saveCount(Context context, int count) {
        PrefStore prefs = new PrefStore(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        prefs.putInt(StringDecoder.decode(new byte[]{}, new byte[]{}), count);
    }

    public static void markCurrentTime(Context context) {
        PrefStore prefs = new PrefStore(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        prefs.putLong(StringDecoder.decode(new byte[]{}, new byte[]{}), System.currentTimeMillis());
    }

    public static void checkDayChanged(Context context) {
        final long last = getLastDayStamp(context);
        // A stamp of 0 or below is treated like a new day: resetState runs immediately and
        // formatting is skipped.
        if (last <= 0) {
            resetState(context, false);
            return;
        }
        try {
            // Both times go through the same pattern, and a reset happens only when the two
            // formatted strings differ. Any exception from the pattern or from formatting is
            // swallowed, leaving the stored state unchanged.
            SimpleDateFormat fmt = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, new byte[]{}));
            String lastDay = fmt.format(last);
            String today = fmt.format(System.currentTimeMillis());
            if (!lastDay.equals(today)) {
                resetState(context, false);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Writes value under the flag key, then calls saveTimestamp to record the current time.
     * checkDayChanged always passes false here.
     */
    public static void resetState(Context context, boolean value) {
        PrefStore prefs = new PrefStore(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        prefs.putBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), value);
        saveTimestamp(context);
    }

    public static boolean isEmpty(Context context) {
        // decrementCount has no lower bound, so the count can go negative, and this check treats
        // negative counts as empty as well.
        return getCount(context) <= 0;
    }

    public static void decrementCount(Context context) {
        // Reads through getCount and writes through saveCount. For example, 3 becomes 2 and 0
        // becomes -1.
        int c = getCount(context);
        saveCount(context, c - 1);
    }

    public static long getClampedTimestamp(Context context) {
        final PrefStore prefs = new PrefStore(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        long ts = prefs.getLong(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Negative stored values are clamped to 0.
        if (ts < 0) return 0;
        return ts;
    }

    public static int getHoursSince(Context context) {
        long ts = getClampedTimestamp(context);
        // A value of 0, whether stored as 0 or clamped from a negative, yields 0 hours.
        if (ts <= 0) return 0;
        long diffMs = System.currentTimeMillis() - ts;
        // Integer division truncates. For example, 9,000,000 ms becomes 9000 s and then 2 hours,
        // with the remaining 1800 s dropped. A timestamp less than an hour in the future also
        // gives 0.
        long hours = diffMs / 1000L / 3600L;
        return (int) hours;
    }
}
