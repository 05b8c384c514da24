/*
 * Tracks ad revenue for each shown ad during the user's first 24 hours and reports a running ARPU
 * figure through a callback. onAdShown passes the ad's eCPM to ArpuTracker, and its callback runs
 * applyRevenue under a write lock. applyRevenue updates the show count and the eCPM total, derives
 * the ARPU value, and reports it only when it changed. The count, the total and the last ARPU are
 * saved as JSON in MMKV after each update and read back in the constructor, so they carry over
 * between runs.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.tencent.mmkv.MMKV;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class AdRevenueTracker implements AdPriceListener {

    private static final String TAG = StringDecoder.decode(
            new byte[]{},
            new byte[]{});

    private static final String STORE_KEY = StringDecoder.decode(
            new byte[]{},
            new byte[]{});

    /**
     * Guards count, totalRevenue and lastEcpm, because several applyRevenue callbacks may run
     * concurrently and each does a read-modify-write on all three.
     */
    private final ReadWriteLock lock;
    private int count;
    private BigDecimal totalRevenue;
    private final MMKV store;
    /**
     * Despite its name, this holds the ARPU value computed by the last applyRevenue call, not an
     * eCPM; it is compared with the next result to decide whether to report.
     */
    private BigDecimal lastEcpm;

    /**
     * JSON shape of the persisted state; JSONField names set the keys written by toJson and read
     * back by the constructor's parseObject.
     */
    public static class RevenueState {
        /**
         * 当前广告展示次数
         */
        @JSONField(name = "currentAdShowCount")
        public int adShowCount;

        /**
         * 累计的 eCPM
         */
        @JSONField(name = "accumulativeEcpm")
        public String ecpm;

        /**
         * 累计的 ARPU
         */
        @JSONField(name = "accumulativeARPU")
        public String arpu;

        private RevenueState() {
        }

        public static String toJson(int adShowCount, String ecpm, String arpu) {
            RevenueState revenueState = new RevenueState();
            revenueState.adShowCount = adShowCount;
            revenueState.ecpm = ecpm;
            revenueState.arpu = arpu;
            return JSON.toJSONString(revenueState);
        }
    }

    public AdRevenueTracker() {
        lock = new ReentrantReadWriteLock();
        store = MmkvProvider.openMmkv(
                StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}));

        count = 0;

        // Restores the saved state; if nothing is stored or parsing yields null, the fields keep
        // their defaults and fall through to the zero checks below.
        String stateStr = store.decodeString(StringDecoder.decode(new byte[]{}, new byte[]{}), null);
        if (!TextUtils.isEmpty(stateStr)) {
            RevenueState revenueState = JSON.parseObject(stateStr, RevenueState.class);
            if (revenueState != null) {
                count = revenueState.adShowCount;
                totalRevenue = new BigDecimal(revenueState.ecpm);
                lastEcpm = new BigDecimal(revenueState.arpu);
            }
        }

        // A fresh install, or state that could not be read, starts from a zero total and a zero
        // last ARPU, so the first computed value is reported when it is non-zero.
        if (totalRevenue == null) {
            totalRevenue = new BigDecimal(0);
        }

        if (lastEcpm == null) {
            lastEcpm = new BigDecimal(0);
        }
    }

    @Override
    public void onAdShown(AdLoader adLoader, final Callback2 callback) {
        trackRevenue(adLoader.getAdId(), adLoader.getEcpm(), callback);
    }

    /**
     * Without a UserService the 24-hour window cannot be checked, so tracking goes ahead; the same
     * possibly-null service is passed on to applyRevenue.
     */
    private void trackRevenue(String adId, double newEcpm, final Callback2 callback) {
        final UserService userService = AdModuleRegistry.getModule(UserService.class);
        if (userService != null) {
            long firstLaunchTime = userService.getCtime();
            // 86,400,000 ms is 24 hours after the user's ctime; older users are logged and
            // skipped, so their shows change neither the count nor the stored state.
            if (System.currentTimeMillis() - firstLaunchTime > 86_400_000L) {
                LogUtil.logDebug(TAG, StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}));
                return;
            }
        }

        // ArpuTracker turns the double eCPM into the BigDecimal handed to applyRevenue; when that
        // callback fires depends on ArpuTracker, so the window is checked again inside
        // applyRevenue.
        ArpuTracker.getInstance().notifyValue(
                newEcpm,
                newEcpm1 -> applyRevenue(adId, userService, callback, newEcpm1));
    }

    /**
     * Runs entirely under the write lock, so the update, the comparison with lastEcpm and the save
     * happen as one step relative to other shows.
     */
    private void applyRevenue(String adId, UserService userService, Callback2 callback, BigDecimal newEcpm) {
        lock.writeLock().lock();
        try {
            LogUtil.logDebug(TAG, StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}) + adId);
            LogUtil.logDebug(TAG, StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}) + newEcpm);
            LogUtil.logDebug(TAG,
                    StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}) + count);
            LogUtil.logDebug(TAG, StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}) + totalRevenue.toString());
            LogUtil.logDebug(TAG, StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}) + lastEcpm.toString());

            count++;
            totalRevenue = totalRevenue.add(newEcpm);

            LogUtil.logDebug(TAG, StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}) + count);
            LogUtil.logDebug(TAG, StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}) + totalRevenue.toString());

            // 计算 ARPU
            // 小数点后 3位，向上取整
            BigDecimal mediumArpu = totalRevenue.multiply(BigDecimal.valueOf(100)).divide(BigDecimal.valueOf(1000), 3, RoundingMode.UP);
            // The value above equals the total divided by 10, rounded up to three decimals: a
            // total of 12.3456 gives 1234.56 / 1000 = 1.23456, stored as 1.235.
            LogUtil.logDebug(TAG, StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}) + mediumArpu.toString());

            if (userService != null) {
                long firstLaunchTime = userService.getCtime();
                // Checked again because time may have passed since trackRevenue ran; outside the
                // window the callback is skipped, but the state below is still updated.
                if (System.currentTimeMillis() - firstLaunchTime <= 86_400_000L) {
                    // compareTo ignores scale, so 1.2 and 1.200 count as equal, and an unchanged
                    // value fires no callback.
                    if (mediumArpu.compareTo(lastEcpm) != 0) {
                        LogUtil.logDebug(TAG, StringDecoder.decode(
                                new byte[]{},
                                new byte[]{}));
                        if (callback != null) {
                            callback.onResult(mediumArpu.toString());
                        }
                    }
                } else {
                    LogUtil.logDebug(TAG, StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}));
                }
            }

            LogUtil.logDebug(TAG, StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}));
            // Set even when no callback fired, so the next comparison is always against the latest
            // computed value.
            lastEcpm = mediumArpu;

            String stateValue = RevenueState.toJson(count, totalRevenue.toString(), lastEcpm.toString());
            // Saved after every counted show, so a restart resumes from this count, total and
            // ARPU.
            store.encode(STORE_KEY, stateValue);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void tryIncrement(Callback2 callback) {
    }

    @Override
    public int getPriority() {
        return 10029;
    }
}
