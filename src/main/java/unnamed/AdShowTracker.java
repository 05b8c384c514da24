/*
 * Measures how long a target Activity stays on screen and how many times it is shown per day, and
 * reports both periodically. The constructor loads the daily show count and day-of-year from a
 * PrefStore. onActivityResumed starts a RepeatingTimer on the first resume of the target and
 * records a start time. onActivityPaused counts a showing and saves it, and onActivityClosed
 * updates the elapsed time and marks the tracker paused when the count argument is 0. Each
 * ReportTask run saves state, submits stay time and count, then posts timeoutRunnable to the main
 * thread so resetTiming restarts or clears the start time.
 */
package unnamed;

import android.app.Activity;

import java.util.Calendar;

/**
 * 广告展示时长追踪器
 * 作用：统计特定 Activity 的驻留时间与展示次数，并按天持久化。
 */
public class AdShowTracker {
    // ================= 常量与配置 =================
    public static final String LOG_TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * The first ReportTask run comes 60000 ms after the timer is created, then one every 180000 ms
     * (3 × 60 × 1000).
     */
    private static final int DELAY_MS = 60 * 1000;      // 首次/重置延迟
    private static final int PERIOD_MS = 3 * 60 * 1000; // 上报间隔 3分钟
    public static final String LOG_TAG_TIME = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String LOG_TAG_DAY = StringDecoder.decode(new byte[]{}, new byte[]{});

    // 排除干扰类（静态配置）：检查类名是否包含此处列出的字符串，若有则忽略本次统计。
    public static final String[] EXCLUDED_NAMES = {};

    /**
     * Compared against the Activity's canonical name, so it must hold the fully qualified class
     * name.
     */
    private final String targetActivityName;
    /**
     * Built once, so every ReportTask run posts the same instance that ends in onTimerTick.
     */
    private final Runnable timeoutRunnable;

    /**
     * showCount and dayOfYear are persisted as a pair by saveState, so the count always belongs to
     * the stored day.
     */
    private int showCount;
    private int dayOfYear; // 当天年积日，用于每日重置

    // ================= 成员变量 =================

    private RepeatingTimer timer;

    /**
     * A startTime of 0 means no stay is being timed; onActivityResumed uses it to choose between
     * updating the elapsed time and starting anew.
     */
    private long startTime, elapsedMillis;
    /**
     * Set when the last Activity closes and consumed by resetTiming, which then zeroes startTime
     * instead of restarting it.
     */
    private boolean isPause;
    private PrefStore store;

    // ================= 构造与初始化 =================

    public AdShowTracker(String adName) {
        this.targetActivityName = adName;
        this.timeoutRunnable = () -> onTimerTick();
        this.startTime = 0;
        this.elapsedMillis = 0;
        this.isPause = false;
        initData();
    }

    private void initData() {
        store = new PrefStore(SdkCore.getAppContext(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        showCount = store.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
        dayOfYear = store.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}));

        // 初始化时检查日期，防止跨天数据错乱
        int today = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_YEAR);
        // The reset happens only in memory; the store keeps the old day until the next saveState.
        if (this.dayOfYear != today) {
            // 如果读取到的是旧数据，重置为今天
            this.showCount = 0;
            this.dayOfYear = today;
        }
    }

    // ================= 业务逻辑 =================

    /**
     * 辅助方法：判断是否为目标 Activity
     */
    private boolean isTargetActivity(Activity activity) {
        return activity.getClass().getCanonicalName().equals(targetActivityName);
    }

    /**
     * 辅助方法：检查类名是否包含排除词
     */
    private boolean isExcludedName(String name) {
        // With the list empty as declared, the loop never runs and every name passes.
        for (String excluded : EXCLUDED_NAMES) {
            if (name.contains(excluded)) return true;
        }
        return false;
    }

    /**
     * 统一处理每日重置与计数增加
     */
    private void incrementCountIfVisible(boolean shouldCount) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        int currentDay = calendar.get(java.util.Calendar.DAY_OF_YEAR);

        // On a new day the count restarts at 1 whether or not shouldCount is set, so a report
        // right after midnight still counts the current showing.
        if (dayOfYear != currentDay) {
            // 跨天重置
            showCount = 1;
            dayOfYear = currentDay;
        } else if (shouldCount) {
            // 同一天且允许计数
            showCount++;
        }
    }

    /**
     * 是否已创建定时器
     */
    private boolean hasTimer() {
        return timer != null;
    }

    /**
     * 重置计时：暂停后清零开始时间，否则从现在重新开始
     */
    private void resetTiming() {
        // Example: after the last Activity closed, isPause is true, so startTime becomes 0 and the
        // next resume starts a fresh stay; otherwise timing restarts from now and the
        // already-reported time is dropped by clearing elapsedMillis.
        if (isPause) {
            isPause = false;
            startTime = 0;
        } else {
            startTime = System.currentTimeMillis();
        }
        elapsedMillis = 0;
    }

    /**
     * Activity 可见时调用：开始或恢复计时
     */
    public void onActivityResumed(Activity activity, int count) {
        // The timer is created only once, on the first resume of the target Activity; later
        // resumes of any Activity reuse it.
        if (timer == null && isTargetActivity(activity)) {
            timer = new RepeatingTimer();
            timer.start(new ReportTask(), DELAY_MS, PERIOD_MS);
            LogUtil.logInfo(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        if (hasTimer()) {
            LogUtil.logInfo(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            // A nonzero startTime means a stay is in progress, so only the running total is
            // refreshed.
            if (startTime != 0) {
                // 已在计时：更新已驻留时长
                elapsedMillis = (System.currentTimeMillis() - startTime);
                LogUtil.logInfo(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + getElapsedSeconds() + StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else {
                // 开始：校验类名
                Class activityClass = activity.getClass();
                String className = activityClass.getSimpleName();
                // An excluded Activity leaves startTime at 0, so the stay does not start and the
                // next resume checks again.
                if (isExcludedName(className)) {
                    LogUtil.logWarn(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + className);
                    return;
                }
                startTime = System.currentTimeMillis();
                if (timer != null) {
                    // Reschedules the timer from the moment timing starts, keeping reports aligned
                    // with the new stay.
                    timer.scheduleNext();
                }
                LogUtil.logInfo(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
    }

    /**
     * 目标 Activity 时调用：增加当天展示次数并保存
     */
    public void onActivityPaused(Activity activity) {
        if (!isTargetActivity(activity)) return;

        // Passing true adds one showing per pause of the target, or restarts at 1 on a new day.
        incrementCountIfVisible(true);
        saveState();
    }

    /**
     * 静态工具方法：上报驻留时长
     */
    public static void reportAndStop(AdShowTracker activityTime) {
        activityTime.reportStay();
    }

    /**
     * 静态工具方法：获取定时回调
     */
    public static Runnable getTimeoutRunnable(AdShowTracker activityTime) {
        return activityTime.timeoutRunnable;
    }

    /**
     * Activity 关闭时调用：更新时长，计数为 0 时暂停计时
     */
    public void onActivityClosed(Activity activity, int count) {
        if (!hasTimer()) return;

        // Measured before the count check, so elapsedMillis is current even when other Activities
        // remain open.
        elapsedMillis = (System.currentTimeMillis() - startTime);

        if (count == 0) {
            Class activityClass = activity.getClass();
            String className = activityClass.getSimpleName();
            if (isExcludedName(className)) {
                LogUtil.logWarn(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + activity.getClass().getSimpleName());
                return;
            }
            LogUtil.logInfo(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            isPause = true;
            // isPause must be set before the report cycle that ends in resetTiming, so that
            // startTime is cleared rather than restarted.
            timer.runTask();
        }
        LogUtil.logInfo(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + getElapsedSeconds() + StringDecoder.decode(new byte[]{}, new byte[]{}));
    }


    /**
     * 核心上报逻辑：计算驻留时长，保存状态并提交上报
     */
    private void reportStay() {
        // Example: a start at 1000 ms and a report at 181000 ms gives 180000 ms.
        elapsedMillis = (System.currentTimeMillis() - startTime);


        // Passing false only performs the day rollover, so a periodic report never adds a showing
        // itself.
        incrementCountIfVisible(false);
        saveState();
        // The top-level ReportTask, not the inner class, carries the stay time and count to the
        // executor.
        TaskExecutor2.execute(new unnamed.ReportTask(elapsedMillis, showCount));
    }

    /**
     * 保存状态
     */
    private void saveState() {
        store.putInt(StringDecoder.decode(new byte[]{}, new byte[]{}), showCount);
        store.putInt(StringDecoder.decode(new byte[]{}, new byte[]{}), this.dayOfYear);
    }

    private void onTimerTick() {
        LogUtil.logInfo(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        resetTiming();
    }

    /**
     * 获取当前已累计的秒数
     */
    private int getElapsedSeconds() {
        // Integer division truncates: 125400 ms gives 125 seconds.
        return (int) (elapsedMillis / 1000);
    }

    // ================= 内部类 =================

    /**
     * 定时上报任务
     */
    public class ReportTask implements Runnable {
        private ReportTask() {}

        @Override
        public void run() {
            // Reporting happens on the timer's thread; the timing reset is then posted to the main
            // thread, where the Activity callbacks also touch the same fields.
            AdShowTracker.reportAndStop(AdShowTracker.this);
            ThreadHelper.postToMainThread(AdShowTracker.getTimeoutRunnable(AdShowTracker.this));
        }
    }

}
