/*
 * Tracks ad revenue per calendar day and reports a derived value when it changes. onAdShown passes
 * the loader's position id and eCPM through notifyValue into recordRevenue, which, under a write
 * lock, resets the counters when the day has changed, adds the revenue, computes the value and
 * invokes the callback when it differs from the last one. The count, total, last value and day are
 * saved as a JSON snapshot in an MMKV store after every record and reloaded in the constructor.
 * The single instance is created lazily through a holder class.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.tencent.mmkv.MMKV;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ArpuTracker implements AdPriceListener {

    private static final String LOG_TAG = StringDecoder.decode(new byte[]{
    }, new byte[]{
    });
    private static final String STATS_KEY = StringDecoder.decode(new byte[]{
    }, new byte[]{
    });
    private static final String DATE_KEY = StringDecoder.decode(new byte[]{
    }, new byte[]{
    });
    private static final String DATA_KEY = StringDecoder.decode(new byte[]{
    }, new byte[]{
    });

    /**
     * Only the write lock is taken, in recordRevenue, which serializes updates to the counters and
     * the saved snapshot.
     */
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Formats the current time into a day string; equality of these strings is what decides
     * whether the day has changed.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder.decode(new byte[]{
    }, new byte[]{
    }), Locale.getDefault());
    private final MMKV store;

    private int showCount = 0;
    // 当前总收益
    private BigDecimal totalRevenue;
    // 当前ARPU值
    private BigDecimal lastEcpm;
    /**
     * Day string of the last recorded revenue; null until the first record unless a snapshot
     * restored it.
     */
    private String lastDate;

    /**
     * 懒汉式单例实现
     */
    public static ArpuTracker getInstance() {
        return InstanceHolder.get();
    }


    /**
     * With no stored date it writes today's date and returns true; otherwise it compares the
     * stored date to today, and nothing in this class rewrites that date once set, so after the
     * stored day passes it keeps returning false.
     */
    private boolean isToday() {
        String dateString = store.getString(DATE_KEY, null);
        if (TextUtils.isEmpty(dateString)) {
            store.putString(DATE_KEY, dateFormat.format(System.currentTimeMillis()));
            return true;
        }
        return dateString.equals(dateFormat.format(System.currentTimeMillis()));
    }

    /**
     * 是否是同一天
     *
     * @return true-是同一天，false-不是同一天
     */
    private boolean isSameDay(String otherData) {
        // A null or empty day counts as a different day, so the first record with no saved date
        // resets the counters.
        if (TextUtils.isEmpty(otherData)) {
            return false;
        }
        return otherData.equals(dateFormat.format(System.currentTimeMillis()));
    }

    private void trackRevenue(String adUnitId, double revenue, Callback2 callback) {
        // notifyValue invokes the lambda synchronously, so recordRevenue runs on the caller's
        // thread.
        notifyValue(revenue, value -> recordRevenue(adUnitId, callback, value));
    }

    private void recordRevenue(String adUnitId, Callback2 callback, BigDecimal priceResult) {
        BigDecimal newArpuValue;
        lock.writeLock().lock();
        try {
            LogUtil.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{
            }, new byte[]{
            }) + adUnitId);
            LogUtil.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{
            }, new byte[]{
            }) + priceResult);

            // 新的一天，数据重新从0开始
            if (!isSameDay(lastDate)) {
                // Resets all three counters together so the day's totals start from zero before
                // this revenue is added.
                showCount = 0;
                totalRevenue = new BigDecimal(0);
                lastEcpm = new BigDecimal(0);
            }
            LogUtil.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{
            }, new byte[]{
            }) + showCount);
            LogUtil.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{
            }, new byte[]{
            }) + totalRevenue.toString());
            LogUtil.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{
            }, new byte[]{
            }) + lastEcpm.toString());

            showCount++;
            totalRevenue = totalRevenue.add(priceResult);
            LogUtil.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{
            }, new byte[]{
            }) + showCount);
            LogUtil.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{
            }, new byte[]{
            }) + totalRevenue.toString());

            // 1000L / 10 is 100, so the value is total × 100 / 1000 at scale 3 rounded up: a total
            // of 2.5 gives 0.250, and 0.00123 gives 0.000123, which rounds up to 0.001.
            BigDecimal arpuValue = totalRevenue.multiply(BigDecimal.valueOf(1000L / 10))
                    .divide(BigDecimal.valueOf(1000L), 3, RoundingMode.UP);
            LogUtil.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{
            }, new byte[]{
            }) + arpuValue.toString());

            // The callback fires only while the stored date is still today and the value differs
            // from the last one.
            if (isToday()) {
                LogUtil.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{
                }, new byte[]{
                }));
                // compareTo ignores scale, so 0.25 and 0.250 count as equal and no callback is
                // made.
                if (arpuValue.compareTo(lastEcpm) == 0) {
                } else {
                    LogUtil.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{
                    }, new byte[]{
                    }));
                    // 通知回调
                    if (null != callback) {
                        callback.onResult(arpuValue.toString());
                    }
                }
            } else {
                LogUtil.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{
                }, new byte[]{
                }));
            }
            LogUtil.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{
            }, new byte[]{
            }));
            newArpuValue = arpuValue;

            // The last value and day are updated whether or not the callback fired, so the next
            // comparison is against this value.
            lastEcpm = newArpuValue;
            lastDate = dateFormat.format(System.currentTimeMillis());

            String json = ArpuSnapshot.toJson(showCount, totalRevenue.toString(), newArpuValue.toString(), lastDate);
            // The snapshot is overwritten on every record, with the total and value stored as
            // decimal strings.
            store.putString(DATA_KEY, json);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * BigDecimal.valueOf uses the double's shortest string form, so 0.1 becomes exactly 0.1 rather
     * than its binary expansion.
     */
    public void notifyValue(double revenue, ValueCallback2 callback) {
        callback.onValue(BigDecimal.valueOf(revenue));
    }

    @Override
    public void onAdShown(AdLoader loader, Callback2 callback) {
        // A null loader is ignored and the callback is not invoked.
        if (null == loader) {
            return;
        }
        trackRevenue(loader.getPositionId(), loader.getEcpm(), callback);
    }

    @Override
    public void tryIncrement(Callback2 callback) {

    }

    public BigDecimal getLastEcpm() {
        return lastEcpm;
    }


    /**
     * 单例实现类
     */
    private static class InstanceHolder {
        /**
         * The holder class is initialized on the first getInstance call, and class initialization
         * guarantees the constructor runs only once.
         */
        private static final ArpuTracker INSTANCE = new ArpuTracker();

        public static ArpuTracker get() {
            return INSTANCE;
        }
    }

    private ArpuTracker() {
        store = MmkvProvider.openMmkv(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }));
        // Restores the counters from a snapshot JSON string stored under a decoded key.
        String json = store.getString(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }), null);
        if (!TextUtils.isEmpty(json)) {
            // If the snapshot's decimal fields are missing or not numeric, the BigDecimal
            // constructors below throw and construction fails.
            ArpuSnapshot snapshot = JSON.parseObject(json, ArpuSnapshot.class);
            if (null != snapshot) {
                showCount = snapshot.showCount;
                totalRevenue = new BigDecimal(snapshot.accumulativeEcpm);
                lastEcpm = new BigDecimal(snapshot.accumulativeArpu);
                lastDate = snapshot.cacheDayArpu;
            }
        }
        // With no snapshot the total and last value start at zero, and the count stays 0.
        if (null == totalRevenue) {
            totalRevenue = new BigDecimal(0);
        }
        if (null == lastEcpm) {
            lastEcpm = new BigDecimal(0);
        }
    }

    @Override
    public int getPriority() {
        return 10;
    }

    public interface ValueCallback2 {
        void onValue(BigDecimal value);
    }

    /**
     * The JSONField names fix the stored JSON keys, so renaming the Java fields does not change
     * the saved format the constructor reads back.
     */
    public static class ArpuSnapshot {
        @JSONField(name = "currentAdShowCount")
        public int showCount;
        @JSONField(name = "accumulativeEcpm")
        public String accumulativeEcpm;
        @JSONField(name = "accumulativeARPU")
        public String accumulativeArpu;
        @JSONField(name = "cacheDayARPU")
        public String cacheDayArpu;

        private ArpuSnapshot() {
        }

        public static String toJson(int showCount, String accumulativeEcpm, String accumulativeArpu,
                                    String cacheDayArpu) {
            ArpuSnapshot snapshot = new ArpuSnapshot();
            snapshot.showCount = showCount;
            snapshot.accumulativeEcpm = accumulativeEcpm;
            snapshot.accumulativeArpu = accumulativeArpu;
            snapshot.cacheDayArpu = cacheDayArpu;
            return JSON.toJSONString(snapshot);
        }
    }
}
