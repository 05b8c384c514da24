/*
 * Keeps a single persisted request count, guarded by a write lock, and hands each new value to the
 * caller. The count is read from MMKV once at construction and written back after each increment,
 * so it survives restarts. Counting stops once more than a day has passed since the user module's
 * ctime.
 */
package unnamed;

import com.tencent.mmkv.MMKV;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DailyRequestCounter implements AdPriceListener {

    private static final String LOG_TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String MMKV_ID = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String COUNT_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});

    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    private final MMKV mmkv;
    private int count;

    public DailyRequestCounter() {
        mmkv = MmkvProvider.openMmkv(StringDecoder.decode(new byte[]{}, new byte[]{}));
        count = mmkv.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
    }

    @Override
    public void tryIncrement(Callback2 callback) {
        UserService module = AdModuleRegistry.getModule(UserService.class);
        if (module != null) {
            long lastLoginTime = module.getCtime();
            long currentTime = System.currentTimeMillis();
            long difference = currentTime - lastLoginTime;
            // 24*60*60*1000 is 86,400,000 ms. A gap above that skips counting, while a gap of
            // exactly one day still counts. With no UserService module the check is skipped and
            // every call counts.
            if (difference > 24 * 60 * 60 * 1000L) {
                LogUtil.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
                return;
            }
        }
        lock.writeLock().lock();
        try {
            count++;
            LogUtil.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + count);
            // The callback runs under the write lock and before the value is persisted.
            callback.onResult(String.valueOf(count));
            mmkv.encode(COUNT_KEY, count);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public int getPriority() {
        return 10030;
    }

    @Override
    public void onAdShown(AdLoader loader, Callback2 callback) {
        // No-op
    }
}
