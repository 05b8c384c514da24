/*
 * Tracks the Android activity lifecycle to keep a weak handle on the activity most recently
 * created, started or resumed, and to count started activities. The count rising from 0 to 1 marks
 * the app coming to the foreground and posts AppStateEvent(1); falling back to 0 posts
 * AppStateEvent(2). When the config has a non-empty ad type, create, start and stop callbacks are
 * also forwarded to an AdShowTracker keyed by that type. The current activity is static, so every
 * tracker instance shares it through getCurrentActivity.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Activities currently between onStart and onStop; e.g. A starts (1), B starts (2), A stops
     * (1), B stops (0) and only that last stop posts the background event.
     */
    private int startedCount = 0;
    private boolean isFirstLaunch = true;
    /**
     * Null when the config or its ad type is null or empty; every forwarding call checks for null
     * first.
     */
    private final AdShowTracker pageTracker;
    /**
     * A weak reference lets a finished activity be garbage-collected even while it is still
     * recorded here.
     */
    private static WeakReference<Activity> currentActivity;

    public ActivityTracker(AdConfig3 config) {
        String key = config == null ? null : config.getAdType();
        if (TextUtils.isEmpty(key)) {
            this.pageTracker = null;
        } else {
            this.pageTracker = new AdShowTracker(key);
        }
    }

    /**
     * Returns null when nothing was recorded yet or the referenced activity has been cleared or
     * collected.
     */
    public static Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    /**
     * A different activity clears the old reference, and a new one is made whenever none holds a
     * live activity; passing the same activity again keeps the existing reference.
     */
    private void updateCurrentActivity(Activity activity) {
        if (currentActivity != null && currentActivity.get() != activity) {
            currentActivity.clear();
        }
        if (currentActivity == null || currentActivity.get() == null) {
            currentActivity = new WeakReference<>(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + activity.getLocalClassName());
        this.updateCurrentActivity(activity);
        if (pageTracker != null) {
            pageTracker.onActivityPaused(activity);
        }
        if (isFirstLaunch) {
            isFirstLaunch = false;
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears only when the destroyed activity is the recorded one, so destroying a background
        // activity keeps the foreground one.
        if(currentActivity != null && currentActivity.get() == activity) {
            currentActivity.clear();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + activity.getLocalClassName());
        this.updateCurrentActivity(activity);
        CheckManager.checkActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + activity.getLocalClassName());
        this.updateCurrentActivity(activity);
        startedCount = startedCount + 1;
        // True only on the 0-to-1 transition, so the refresh, foreground event and retry run once
        // per return to the foreground.
        if (startedCount == 1) {
            SessionManager.getInstance().scheduleRandomRefresh();
            EventDispatcher.getDefault().post(new AppStateEvent(1));
            AdModuleRegistry.getModule(UserService.class).retryPendingRefresh();
        }
        if (pageTracker != null) {
            // Receives the count after incrementing, e.g. 1 for the first started activity.
            pageTracker.onActivityResumed(activity, startedCount);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount = startedCount - 1;
        if (startedCount == 0) {
            EventDispatcher.getDefault().post(new AppStateEvent(2));
        }
        if (pageTracker != null) {
            // Receives the count after decrementing, so 0 means no activity is still started.
            pageTracker.onActivityClosed(activity, startedCount);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
