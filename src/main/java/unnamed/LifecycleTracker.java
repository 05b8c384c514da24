/*
 * Detects new app sessions from activity callbacks. Every pause writes the current time into
 * clock. Each start compares the time since that stamp with the cache duration. Only when that gap
 * is exceeded does it store a first-launch date if none exists, clear the session flag, and send a
 * start event.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用生命周期监听
 */
public class LifecycleTracker implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Its value before each send goes into the event, so the first event carries false and later
     * ones carry true.
     */
    private boolean startReported = false;
    private PrefsHolder storage;
    private FlagPreference sessionState;
    private TimestampCache clock;

    public LifecycleTracker() {
        storage = new PrefsHolder();
        sessionState = new FlagPreference();
        clock = new TimestampCache();
    }

    private void recordFirstLaunch() {
        // Writes only when nothing is stored, so the earliest recorded date is kept.
        if (TextUtils.isEmpty(storage.getValue())) {
            String nowDate =  DateUtil.formatMillis(System.currentTimeMillis(), StringDecoder.decode(new byte[]{}, new byte[]{}));
            storage.setValue(nowDate);
        }
    }

    private boolean isSessionExpired() {
        long timestamp = System.currentTimeMillis();
        // lower bound for the current time, guards against clocks set before the year 2000
        long firstTime = 946656000000L;
        // Math.abs makes a clock that moved backward count as elapsed time too; with a 30000 ms
        // duration and a pause stamp of 1000000, a start at 1040000 gives 40000 > 30000, so the
        // session is expired.
        boolean result = Math.abs(Math.max(timestamp, firstTime) - clock.getTimestamp()) > clock.getCacheDurationMs();
        LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + result);
        return result;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        try {
            if (!isSessionExpired()) {
                return;
            }

            recordFirstLaunch();
            if (sessionState.isEnabled()) {
                sessionState.setEnabled(false);
            }

            JSONObject data = new JSONObject();
            data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), startReported);
            try {
                // A failure to read the class name is ignored, so the event is still sent.
                data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), activity.getClass().getName());
            } catch (Exception e) {
                // ignore
            }
            EventReporter5.getInstance().trackEventWithData(StringDecoder.decode(new byte[]{}, new byte[]{}), data);
            startReported = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {
        // Each pause refreshes the stamp, so moving between activities within the duration never
        // counts as a new session.
        clock.setTimestamp(System.currentTimeMillis());
    }

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
}
