/*
 * Process-wide event tracker that filters events through an EventConfig and forwards the accepted
 * ones to an EventStorage. setConfig installs the filter and registers activity callbacks that
 * count started activities and flush storage when the count drops to zero. track reads the config,
 * so setConfig has to be called before the first track.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

public final class EventTracker implements EventReporter9 {
    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile EventTracker instance;
    private final EventReporter9 storage;
    private EventConfig config;

    private EventTracker(Context context) {
        this.storage = new EventStorage(context);

    }

    /**
     * Only the context passed on the first call is used; contexts passed on later calls are
     * ignored.
     */
    public static EventTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (EventTracker.class) {
                if (instance == null) {
                    instance = new EventTracker(context);
                }
            }
        }

        return instance;
    }

    @Override
    public void track(String event, JSONObject data) {
        // Rejected events are logged and dropped, not stored.
        if (this.config.accept(event, data)) {
            this.storage.track(event, data);
        } else {
            LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + event + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

    }

    public void setConfig(EventConfig config) {
        this.config = config;
        // The Application to register on comes from the SwitchConfig module in the registry.
        SwitchConfig register = AdModuleRegistry.getModule(SwitchConfig.class);
        register.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private int startedCount;

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Each start and each stop moves the count by one, so it tracks how many
                // activities are currently started.
                ++this.startedCount;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                --this.startedCount;
                // Example: with two activities started the count is 2; stopping one gives 1 and no
                // flush, and stopping the other gives 0 and flushes.
                this.onBackground();
            }

            // Flushes pending events once no activity remains started.
            private void onBackground() {
                if (this.startedCount <= 0) {
                    EventTracker.this.flush();
                }

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    @Override
    public void flush() {
        this.storage.flush();
    }
}
