/*
 * Accumulates active time into a persisted long through a singleton with its own HandlerThread.
 * startTiming records an uptime start and posts a 60-second checkpoint. Each checkpoint adds one
 * full period and reschedules itself, while stopAndAccumulate or pause add the partial span since
 * the last checkpoint and cancel the pending post. The total is kept in totalMillis, loaded from
 * settings when the singleton is built and written back after each addition.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

public class ForegroundTimer implements TimerCallback, Runnable {

    private static final String USAGE_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * One checkpoint period, and also the upper bound on a partial span that stopAndAccumulate
     * will count.
     */
    private static final int TIMEOUT_MS = 60 * 1000;

    private TimerHandler handler;

    /**
     * Uptime at which the current span began; 0 means no span is in progress.
     */
    private long startTime;

    private long totalMillis = PrefsStore.openSettings(AppUtils3.getApplication()).getLong(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);

    public static ForegroundTimer getInstance() {
        return ForegroundTimer.InstanceHolder.getInstance();
    }

    public static class InstanceHolder {

        /**
         * Holder idiom: the instance, and with it the thread, is created on the first getInstance
         * call.
         */
        private static final ForegroundTimer INSTANCE = new ForegroundTimer();

        private InstanceHolder() {
        }

        public static ForegroundTimer getInstance() {
            return INSTANCE;
        }
    }

    public static class TimerHandler extends Handler {

        public TimerHandler(Looper looper) {
            super(looper);
        }
    }

    private ForegroundTimer() {
        // A dedicated thread, so checkpoints run off the caller's looper; the shown code never
        // quits it.
        HandlerThread thread = new HandlerThread(StringDecoder.decode(new byte[]{}, new byte[]{}));
        thread.start();
        this.handler = new TimerHandler(thread.getLooper());
    }

    @Override
    public void startTiming() {
        scheduleCheckpoint();
    }

    @Override
    public void stopAndAccumulate() {
        // A zero start means timing is already stopped, so a second stop adds nothing.
        if (startTime != 0) {
            long duration = SystemClock.uptimeMillis() - startTime;
            startTime = 0;
            // 超过一个轮询周期的时长不计入
            if (duration < TIMEOUT_MS) {
                addDuration(duration);
            }
        }
        // Cancels the pending checkpoint so run cannot add another full period after the stop.
        handler.removeCallbacks(this);
    }

    @Override
    public void pause() {
        stopAndAccumulate();
    }

    @Override
    public void scheduleCheckpoint() {
        startTime = SystemClock.uptimeMillis();
        handler.postDelayed(this, TIMEOUT_MS);
    }

    public long getElapsedMillis() {
        // Adds the unsaved in-progress span; for example, 20000 ms into a span with 300000 stored,
        // it returns 320000.
        long elapsed = startTime != 0 ? SystemClock.uptimeMillis() - startTime : 0;
        PrefsStore preferences = PrefsStore.openSettings(AppUtils3.getApplication());
        return preferences.getLong(USAGE_KEY, 0) + elapsed;
    }

    @Override
    public void run() {
        // 轮询时间到了, 统计一个周期
        startTime = 0;
        // A full period is credited whatever the actual delay was, then a new span starts.
        addDuration(TIMEOUT_MS);
        scheduleCheckpoint();
    }

    private void addDuration(long millis) {
        PrefsStore prefs = PrefsStore.openSettings(AppUtils3.getApplication());
        totalMillis += millis;
        prefs.putLong(USAGE_KEY, totalMillis);
        prefs.commit2();
    }
}
