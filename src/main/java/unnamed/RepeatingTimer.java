/*
 * Runs a task on a Handler loop: the first run comes after an initial delay, and later runs come
 * every interval. A flag saved in preferences records that the first run has happened. When that
 * flag is set, a later start skips the initial delay and waits one interval instead. stop cancels
 * pending ticks and lets the next start schedule again. runTask runs the task at once, leaves the
 * timer stopped and sets the flag.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * 任务调度器
 */
public class RepeatingTimer {
    private static final int MSG_START = 1;
    private static final int MSG_TICK = 3;
    private static final int MSG_RESTART = 0;
    private static final int MSG_RESUME = 2;


    public class TimerHandler extends Handler {
        private TimerHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RESTART:
                    removeMessages(MSG_TICK);
                    // Pending ticks are removed first so that only one tick chain stays alive.
                    sendEmptyMessageDelayed(MSG_TICK, interval);
                    break;
                case MSG_START:
                    final Message tick = Message.obtain();
                    tick.what = MSG_TICK;
                    // Tags the first tick with the initial delay so the tick branch can tell it
                    // apart from later ticks.
                    tick.arg1 = (int) initialDelay;
                    sendMessageDelayed(tick, initialDelay);
                    break;
                case MSG_RESUME:
                    sendEmptyMessageDelayed(MSG_TICK, interval);
                    break;
                case MSG_TICK:
                    task.run();
                    // 首次延迟后的那次执行带有 arg1 = initialDelay
                    if (msg.arg1 == initialDelay) {
                        pauseAndSave();
                    }
                    // Each tick schedules the next one, so the chain runs until stop removes it.
                    sendEmptyMessageDelayed(MSG_TICK, interval);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The no-argument Handler constructor binds to the creating thread's Looper, so the timer must
     * be built on a thread that has one.
     */
    private Handler handler = new TimerHandler();
    private Runnable task;

    private PrefStore pausedStore = new PrefStore(SdkCore.getAppContext(),
            StringDecoder.decode(new byte[]{}, new byte[]{}));
    // 任务执行过一次后置为 true, 之后启动时跳过首次延迟
    private boolean paused = pausedStore.getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);

    /**
     * Lets only the first scheduleNext after construction or stop post a message, so repeated
     * calls don't stack tick chains.
     */
    private boolean firstRun = true;
    private long initialDelay;
    private long interval;

    public void stop() {
        handler.removeMessages(MSG_TICK);
        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        firstRun = true;
    }

    public void start(Runnable task, long delay, long interval) {
        this.task = task;
        initialDelay = delay;
        this.interval = interval;
        scheduleNext();
    }

    public void scheduleNext() {
        if (firstRun) {
            if (!paused) {
                handler.sendEmptyMessage(MSG_START);
            } else {
                handler.sendEmptyMessage(MSG_RESUME);
            }
        }
        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        firstRun = false;
    }

    public void runTask() {
        // Removes pending ticks and resets firstRun, so calling start or scheduleNext afterwards
        // resumes on the interval.
        stop();
        task.run();
        if (!paused) {
            pauseAndSave();
        }
    }

    private void pauseAndSave() {
        // The saved true is never cleared in this class, so later instances also start in resume
        // mode.
        paused = true;
        pausedStore.putBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

}
