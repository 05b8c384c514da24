/*
 * Runs a recurring status report, after 5 minutes and then every 25 minutes. startReporting
 * schedules the repeats on a java.util.Timer when both the app's target SDK and the running OS are
 * API 31 or higher, and on an AlarmScheduler from AdCacheManager otherwise. Both routes call
 * reportStatus, which flushes the EventTracker, sends an analytics event with an empty JSON object
 * and logs a timestamped line through logMessage.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AdReporter3 {
    private static AlarmScheduler scheduler;
    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static Timer timer;
    /**
     * 300000 ms is 5 minutes before the first report; INTERVAL_MS, 1500000 ms, is 25 minutes
     * between later reports.
     */
    private static final int INITIAL_DELAY_MS = 300000;
    private static final int INTERVAL_MS = 1500000;

    /**
     * The two checks are independent, so a message can go to logcat, to the remote log, to both or
     * to neither.
     */
    private static void logMessage(String s) {
        if (SdkCore.isDebugEnabled()) {
            Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}), s);
        }
        // The null check must come first, because getAppConfig can return null and
        // isRemoteLogEnabled is called on its result.
        if (SdkCore.getAppConfig() != null && SdkCore.getAppConfig().isRemoteLogEnabled()) {
            LogUtil.newLogBuilder(TAG).append(s);
        }
    }

    public static void reportStatus() {
        // With no app context the flush and the event are skipped, but the timestamped log line
        // below is still written.
        Application app = SdkCore.getAppContext();
        if (app != null) {
            EventTracker.getInstance(app).flush();
            JSONObject param = new JSONObject();
            AnalyticsReporter.sendEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), param);
            onContextReady(app);
        }
        logMessage(currentTimestamp() + StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static String currentTimestamp() {
        Date currentTime = new Date();
        // A new formatter on each call means no SimpleDateFormat, which is not thread-safe, is
        // shared between the Timer thread and other callers.
        SimpleDateFormat formatter = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, new byte[]{}));
        return formatter.format(currentTime);
    }

    /**
     * SdkCore's app context must already be set, because its application info is read with no null
     * check.
     */
    public static void startReporting() {
        logMessage(currentTimestamp() + StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Apps targeting and running on API 31+ use a Timer; older ones use the alarm scheduler.
        if (SdkCore.getAppContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.S && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Cancelling the old timer first means a second call replaces the schedule instead of
            // adding a second one.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    AdReporter3.reportStatus();
                }
            }, INITIAL_DELAY_MS, INTERVAL_MS);
        } else {
            // On later calls, request 4 is cancelled and then registered again under the same id,
            // so only one repeating alarm remains. The first call fetches the scheduler instead.
            if (scheduler != null) {
                scheduler.cancel(4);
            } else {
                scheduler = AdCacheManager.getInstance(SdkCore.getAppContext()).getCache(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            scheduler.scheduleRepeating(4, INITIAL_DELAY_MS, INTERVAL_MS, true, new AlarmScheduler.AlarmListener() {
                @Override
                public void onAlarm(int requestId) {
                    AdReporter3.reportStatus();
                }
            });
        }
    }

    private static void onContextReady(Context context) {

    }
}
