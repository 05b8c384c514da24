/*
 * Wraps AlarmManager so callers can schedule one-shot or repeating broadcasts, each keyed by an
 * integer request id, and get a callback when one fires. The constructor registers the inner
 * receiver for the given action. The scheduling methods build a broadcast PendingIntent for this
 * app's package that carries the request id, hand it to AlarmManager, and record an AlarmTask in a
 * SparseArray. When the broadcast arrives, the receiver looks up the task by id. It drops a
 * one-shot task, or re-arms a repeating one on API 23 and above, then calls the listener.
 * isScheduled answers only from that map.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.SparseArray;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class AlarmScheduler {
    /**
     * Extra key under which the scheduling methods store the request id in the broadcast intent.
     */
    private static final String EXTRA_REQUEST_ID = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Default returned by getIntExtra when the extra is absent, so such a broadcast finds no task
     * unless a caller used -1 as an id.
     */
    public static final int NO_REQUEST_ID = -1;

    private Context context;

    private AlarmManager alarmManager = null;

    private String action;

    private AlarmReceiver receiver = null;

    /**
     * Bookkeeping for one request id; one-shot tasks store false, 0 and 0 for repeating, type and
     * interval.
     */
    public class AlarmTask {
        public PendingIntent pendingIntent;
        public AlarmListener listener;
        public boolean repeating;
        public int type;
        public long interval;

        public AlarmTask(PendingIntent pendingIntent, AlarmListener listener, boolean repeating, int type, long interval) {
            this.pendingIntent = pendingIntent;
            this.listener = listener;
            this.repeating = repeating;
            this.type = type;
            this.interval = interval;
        }
    }

    /**
     * Holds one task per request id; scheduling an id again replaces the earlier entry.
     */
    private SparseArray<AlarmTask> tasks = new SparseArray<>();

    /**
     * The receiver is registered here, so broadcasts for the action can be handled as soon as the
     * constructor returns.
     */
    public AlarmScheduler(Context context,
                          String action) {
        this.context = context;
        this.alarmManager = (AlarmManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.receiver = new AlarmReceiver();
        this.action = action;
        registerReceiver();
    }

    public interface AlarmListener {
        void onAlarm(int requestId);
    }


    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(action);
        // On API 33 and above the receiver is registered as not exported, so only broadcasts from
        // inside the app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, intentFilter);
        }
    }


    /**
     * An unknown id is a no-op; otherwise the alarm is cancelled and the map entry removed.
     */
    public void cancel(int requestId) {
        AlarmTask task = tasks.get(requestId);
        if (task != null) {
            alarmManager.cancel(task.pendingIntent);
            tasks.remove(requestId);
        }

    }

    public boolean isScheduled(int requestId) {
        return tasks.get(requestId) != null;
    }

    public void cancelAll() {
        for (int i = 0; i < tasks.size(); i++) {
            AlarmTask task = tasks.valueAt(i);
            alarmManager.cancel(task.pendingIntent);
        }
        tasks.clear();
    }

    public void scheduleOnce(int requestId,
                             long timeout,
                             boolean accurate,
                             AlarmListener listener) {
        // Checked outside the try block so the exception reaches the caller instead of being
        // swallowed below.
        if (listener == null) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        try {
            Intent intent = new Intent(action);
            intent.setPackage(this.context.getPackageName());
            intent.putExtra(EXTRA_REQUEST_ID, requestId);
            Context context = this.context;
            // The request id is also the PendingIntent request code, so FLAG_UPDATE_CURRENT makes
            // a reused id update the existing PendingIntent's extras rather than create a second
            // one.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            PushAutoTrackHelper.hookIntentGetBroadcast(context, requestId, intent, flags);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestId, intent, flags);
            PushAutoTrackHelper.hookPendingIntentGetBroadcast(pendingIntent, context, requestId, intent, flags);

            // timeout is a delay in milliseconds from now, for example 60000 fires about one
            // minute later by wall-clock time.
            long triggerTimeMillis = System.currentTimeMillis() + timeout;
            int type = accurate ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC;
            alarmManager.set(type, triggerTimeMillis, pendingIntent);
            // Recorded only after set succeeds, so a failure caught below leaves no task behind.
            tasks.put(requestId, new AlarmTask(pendingIntent, listener, false, 0, 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void scheduleRepeating(int requestId,
                                  long firstTime,
                                  long interval,
                                  boolean accurate,
                                  AlarmListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        try {
            Intent intent = new Intent(action);
            intent.setPackage(this.context.getPackageName());
            intent.putExtra(EXTRA_REQUEST_ID, requestId);
            Context context = this.context;
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            PushAutoTrackHelper.hookIntentGetBroadcast(context, requestId, intent, flags);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestId, intent, flags);
            PushAutoTrackHelper.hookPendingIntentGetBroadcast(pendingIntent, context, requestId, intent, flags);

            // firstTime is likewise a delay from now, not an absolute time.
            long triggerTimeMillis = System.currentTimeMillis() + firstTime;
            int type = accurate ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC;
            // On API 23 and above a single exact alarm is set, and the receiver re-arms it after
            // each firing. On KitKat setWindow is used, with interval as the window length. Older
            // versions get a native repeating alarm. Each branch passes RTC_WAKEUP; the computed
            // type is only stored in the task.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTimeMillis, pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setWindow(AlarmManager.RTC_WAKEUP, triggerTimeMillis, interval, pendingIntent);
            } else {
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerTimeMillis, interval, pendingIntent);
            }
            tasks.put(requestId, new AlarmTask(pendingIntent, listener, true, type, interval));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public class AlarmReceiver extends BroadcastReceiver {

        private AlarmReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            // Broadcasts with any other action are ignored.
            if (AlarmScheduler.this.action.equals(action)) {
                int requestId = intent.getIntExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), NO_REQUEST_ID);
                AlarmTask task = tasks.get(requestId);
                if (task != null) {
                    // The one-shot entry is removed before the listener runs, so the listener can
                    // schedule the same id again without it being deleted afterwards.
                    if (!task.repeating) {
                        tasks.remove(requestId);
                    } else {
                        // re-arm the next occurrence of a repeating alarm
                        try{
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // The next firing is interval after this delivery, for example
                                // 300000 gives five minutes later. Below API 23 nothing is
                                // re-armed here, and any error is swallowed so the listener still
                                // runs.
                                alarmManager.setExactAndAllowWhileIdle(0, System.currentTimeMillis() + task.interval, task.pendingIntent);
                            }
                        }catch (Throwable ignored){
                        }
                    }
                    task.listener.onAlarm(requestId);
                }
            }
        }
    }

}
