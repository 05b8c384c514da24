/*
 * A lazily created singleton holding weak references to activities in order of creation or last
 * resume, newest last. Every method is synchronized on the instance, so the lifecycle calls and
 * getTopActivity can come from different threads.
 */
package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the activities the app shell watches (AppLifecycleMonitor feeds it), newest last,
 * so that the top one can be handed to code that needs an Activity.
 */
public class ActivityTracker2 {

    /**
     * Weak references keep the list from holding destroyed activities in memory. Cleared entries
     * are dropped whenever remove runs.
     */
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    private ActivityTracker2() {
    }

    public static ActivityTracker2 getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The holder class is loaded on the first getInstance call, which gives lazy, thread-safe
     * creation without locking.
     */
    private static class Holder {
        private static final ActivityTracker2 INSTANCE = new ActivityTracker2();
    }

    public synchronized void onCreated(Activity activity) {
        // Removing first keeps each activity in the list once, at the end: with [A, B],
        // onCreated(A) gives [B, A].
        remove(activity);
        activities.add(new WeakReference<>(activity));
    }

    public synchronized void onResumed(Activity activity) {
        // only the activities it was told about at creation are moved to the top
        if (remove(activity)) {
            activities.add(new WeakReference<>(activity));
        }
    }

    public synchronized void onDestroyed(Activity activity) {
        remove(activity);
    }

    /**
     * Walks from newest to oldest and returns the first activity that is still referenced and not
     * finishing. It returns null when the list is empty or no activity qualifies.
     */
    public synchronized Activity getTopActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Besides removing the given activity, it also drops every reference that has been cleared. It
     * returns true only when the given activity itself was found.
     */
    private boolean remove(Activity activity) {
        boolean found = false;
        Iterator<WeakReference<Activity>> it = activities.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            if (a == null || a == activity) {
                if (a == activity) {
                    found = true;
                }
                it.remove();
            }
        }
        return found;
    }
}
