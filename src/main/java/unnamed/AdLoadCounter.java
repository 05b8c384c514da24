/*
 * Counts ad loaders whose status is 4 or 6 when `onAdShown` is called, and writes the running
 * total to an MMKV store. Each counted call hands the new total to the caller's callback as a
 * string. Each increment, log, callback and store write runs under one write lock, so concurrent
 * calls cannot lose an increment.
 */
package unnamed;

import com.tencent.mmkv.MMKV;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 广告加载计数器
 */
public class AdLoadCounter implements AdPriceListener {

    private static final String LOG_TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String PREF_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String COUNT_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    private final MMKV store = MmkvProvider.openMmkv(StringDecoder.decode(new byte[]{}, new byte[]{}));
    /**
     * The count starts from the value stored in MMKV when the instance is built, or 0 if none is
     * stored.
     */
    private int loadCount = store.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);

    @Override
    public void onAdShown(AdLoader adLoader, AdPriceListener.Callback2 callback) {
        if (adLoader == null) {
            return;
        }
        int status = adLoader.getStatus();
        // Any other status is ignored: nothing is counted, nothing is stored and the callback is
        // not called.
        if (status == 6 || status == 4) {
            lock.writeLock().lock();
            try {
                loadCount++;
                String loaderName = adLoader.getSourceName();
                LogUtil.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + loaderName);
                LogUtil.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + loadCount);
                // The callback runs while the write lock is held, so a slow callback delays every
                // other counting call until it returns.
                callback.onResult(String.valueOf(loadCount));
                // 更新到本地缓存
                store.encode(COUNT_KEY, loadCount);
            } finally {
                lock.writeLock().unlock();
            }
        }
    }

    @Override
    public int getPriority() {
        // A fixed priority of 5 is reported for this listener.
        return 5;
    }

    @Override
    public void tryIncrement(AdPriceListener.Callback2 callback) {

    }
}
