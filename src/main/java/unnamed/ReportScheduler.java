/*
 * Routes tracked events and upload requests into a StatWorker and arranges a delayed flush on a
 * Handler obtained from StatUtils. The scheduled flag keeps at most one run posted: scheduleFlush
 * posts this Runnable, run clears the flag and asks the worker to flush, and cancelPendingFlush
 * removes a pending run.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class ReportScheduler implements EventReporter9, Runnable, StatListener {
    private static final long FLUSH_DELAY_MS = TimeUnit.SECONDS.toMillis(15L);
    private static final int BATCH_LIMIT = 20;

    private final StatWorker eventQueue;
    private volatile boolean scheduled;
    private Handler handler;

    public ReportScheduler(final StatDbFactory dbFactory) {
        this.eventQueue = new StatWorker(dbFactory, this);

        // Must exist before the scheduleFlush call below, which posts to it.
        handler = StatUtils.createHandler(StringDecoder.decode(new byte[]{},new byte[]{}));

        this.eventQueue.scheduleReset();

        this.eventQueue.postFlush(1);
        scheduleFlush(1);
    }

    @Override
    public void track(String eventName, JSONObject eventBody) {
        this.eventQueue.recordStat(eventName, eventBody);

        this.eventQueue.postFlush(BATCH_LIMIT);
        scheduleFlush(3);
    }

    public void cancelPendingFlush() {
        if(scheduled) {
            if(handler != null) {
                handler.removeCallbacks(this);
                scheduled = false;
            }
        }
    }

    @Override
    public void flush() {
        this.eventQueue.scheduleFlush();
    }

    public void enqueue(JSONObject req) {
        this.eventQueue.enqueueUpload(req);
    }

    @Override
    public void scheduleFlush(int delay) {
        StatUtils.logError(StringDecoder.decode(new byte[]{},new byte[]{}) + delay);
        // Calls made while a run is pending are dropped. The post always waits FLUSH_DELAY_MS (15
        // seconds); the delay argument appears only in the log text.
        if(scheduled) {
            return;
        }
        scheduled = true;
        StatUtils.logError(StringDecoder.decode(new byte[]{},new byte[]{}) + delay);
        handler.postDelayed(this, FLUSH_DELAY_MS);
    }

    @Override
    public void run() {
        // Cleared before flushing so that a track call during or after this run can post a new
        // one.
        scheduled = false;
        this.eventQueue.scheduleFlush();
    }
}
