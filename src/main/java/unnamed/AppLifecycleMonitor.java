/*
 * Tracks the app's foreground/background state by counting started activities across all
 * activities through one set of lifecycle callbacks, and reacts on each transition. Going from
 * zero to one started activity starts the foreground timer and, if the app was in the background
 * longer than a configured interval, routes to a page through ARouter. Going from one to zero
 * stops the timer, stamps the background time and may schedule a repeating 10-second tick on the
 * main thread. The background timestamp, the started-activity count and the two posted runnables
 * are the state shared between these transitions. registerActivityCallbacks must be called once
 * with the Application before any of this runs.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syvetor.basis.componentprovider.ComponentManager;
import com.syvetor.main.MainActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AppLifecycleMonitor {

    /**
     * The outer instance is read from SingletonHolder, so both accessors return the same object.
     */
    private static final AppLifecycleMonitor instance = AppLifecycleMonitor.SingletonHolder.getInstance();
    /**
     * Number of activities between onStart and onStop; 0 means the app is in the background.
     */
    private int startedActivityCount;
    private long foregroundTime = System.currentTimeMillis();
    /**
     * -1 means "no background period to measure", so the return-from-background check is skipped.
     */
    private long backgroundTime = -1;
    private int tickCount = 0;
    /**
     * Filled once in the static block and then only read by isExcludedActivity, which matches
     * local class names against it exactly.
     */
    private static final List<String> excludedActivities = new ArrayList<>();

    static {
        excludedActivities.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
                excludedActivities.add(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
        excludedActivities.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        excludedActivities.add(StringDecoder.decode(new byte[]{},
                new byte[]{}));
                excludedActivities.add(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
        excludedActivities.add(StringDecoder.decode(new byte[]{},
                new byte[]{}));
                excludedActivities.add(StringDecoder.decode(new byte[]{},new byte[]{}));
    }

    private AppLifecycleMonitor() {
    }

    public static AppLifecycleMonitor getInstance() {
        return instance;
    }

    /**
     * Runs tick, which posts this same runnable again, so once posted it keeps repeating until
     * removed in onActivityStarted.
     */
    private Runnable tickTask = () -> {
        this.tick();
    };

    private Runnable emptyTask = () -> {
    };

    public void registerActivityCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                StringDecoder.decode(new byte[]{},new byte[]{});
                // log text, built but not printed
                String createdMessage = StringDecoder.decode(new byte[]{},new byte[]{}) + activity.getLocalClassName();
                String localClassName = activity.getLocalClassName();
                // Only activities whose local class name contains one of these two substrings are
                // forwarded to ActivityTracker2, and the provider's ignored activity is skipped
                // even then.
                if (localClassName.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))
                        || localClassName.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    if (TextUtils.equals(ComponentManager.Holder.getInstance().getActivityProvider().getIgnoredActivityName(), activity.getLocalClassName())) {
                        return;
                    }
                    ActivityTracker2.getInstance().onCreated(activity);
                }
                // Opening MainActivity clears the background stamp, so the next first start is not
                // treated as a return from the background.
                if (activity instanceof MainActivity) {
                    backgroundTime = -1L;
                    // 启动初始化方法
                    if (!AppPreferences.getInstance().isEnabledFlag()) {
                        AppInitializer.getInstance().startOnce();
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                StringDecoder.decode(new byte[]{},new byte[]{});
                String startedMessage = StringDecoder.decode(new byte[]{},new byte[]{}) + activity.getLocalClassName();
                startedActivityCount++;
                // The transition from 0 to 1 marks the app coming to the foreground; later starts
                // while already in the foreground do nothing here.
                if (startedActivityCount == 1) {
                    ForegroundTimer.getInstance().startTiming();
                    foregroundTime = System.currentTimeMillis();
                    if (backgroundTime != -1) {
                        String excludedMessage = StringDecoder.decode(new byte[]{},new byte[]{}) + isExcludedActivity(activity);
                        if (!isExcludedActivity(activity)) {
                            // The cached value is in seconds and is scaled to milliseconds; e.g.
                            // 30 gives 30000, and a background gap of 45000 ms exceeds it. A
                            // negative value falls back to keySessionTimeout, while 0 gives an
                            // interval that any positive gap exceeds.
                            long interval = AppPreferences.getInstance().getCachedInt() * 1000L;
                            if (interval < 0) {
                                interval = StringConstants8.keySessionTimeout;
                            }

                            // The page is opened only if the gap beats the interval and both
                            // preference flags are set; the lifecycle provider can still block it.
                            if ((foregroundTime - backgroundTime) > (interval) && AppPreferences.getInstance().isNotifyEnabled() && AppPreferences.getInstance().isEnabledFlag()) {
                                StringDecoder.decode(new byte[]{},new byte[]{});
                                StringDecoder.decode(new byte[]{},new byte[]{});
                                //启动自己的页面
                                if (!ComponentManager.Holder.getInstance().getLifecycleProvider().isForegroundPageDisabled()) {
                                    ARouter.getInstance()
                                            .build(StringDecoder.decode(new byte[]{}, new byte[]{}))
                                            .withTransition(0, 0)
                                            .navigation(activity);
                                }
                            }
                        }

                        // Cleared whether or not the activity was excluded, so one background
                        // period is measured at most once.
                        backgroundTime = -1L;
                    }
                    // Cancels anything scheduled when the app went to the background, which also
                    // stops the tick loop.
                    ThreadHelper.removeFromMain(emptyTask);
                    ThreadHelper.removeFromMain(tickTask);
                    if (!isExcludedActivity(activity)) {
                        ComponentManager.Holder.getInstance().getLifecycleProvider().onAppForeground();
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                ActivityTracker2.getInstance().onResumed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }


            @Override
            public void onActivityStopped(Activity activity) {
                StringDecoder.decode(new byte[]{},new byte[]{});
                String stoppedMessage = StringDecoder.decode(new byte[]{},new byte[]{}) + activity.getLocalClassName();
                startedActivityCount--;
                // The transition from 1 to 0 marks the app going to the background, and this is
                // the stamp used by the next foreground check.
                if (startedActivityCount == 0) {
                    ForegroundTimer.getInstance().stopAndAccumulate();
                    backgroundTime = System.currentTimeMillis();
                    PrefsStore prefsStore = PrefsStore.openSettings(AppUtils3.getApplication());
                    boolean notifyEnabled = prefsStore.getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
                    int notifyDelay = prefsStore.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
                    StringDecoder.decode(new byte[]{},new byte[]{});
                    String flagsMessage = StringDecoder.decode(new byte[]{},new byte[]{}) + notifyEnabled + notifyDelay;
                    // The tasks are scheduled only when the stored flag is false, privacy is not
                    // agreed and the delay is positive. For example, a delay of 5 posts emptyTask
                    // after 5000 ms and starts the tick loop after 10000 ms.
                    if (!notifyEnabled && !AppPreferences.getInstance().isPrivacyAgreed() && notifyDelay > 0) {
                        ThreadHelper.postDelayedMain(emptyTask, notifyDelay * 1000);
                        ThreadHelper.postDelayedMain(tickTask, 10 * 1000);
                    }
                    ComponentManager.Holder.getInstance().getLifecycleProvider().onAppBackground();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityTracker2.getInstance().onDestroyed(activity);
            }
        });
    }

    /**
     * Excluded if the local class name is in the list. Otherwise, for class names containing
     * keyExtraName, the answer comes from a static method looked up by reflection that takes the
     * activity.
     */
    private boolean isExcludedActivity(Activity activity) {
        String cls = activity.getLocalClassName();
        if (excludedActivities.contains(cls)) {
            return true;
        }

        String clsName = activity.getClass().getName();

        if(clsName.contains(StringConstants8.keyExtraName)){
            try {
                Class<?> cls1 = Class.forName(StringConstants8.keyBucketName);
                Method method = cls1.getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), Activity.class);
                // Any reflection failure, including a null result failing to unbox, is caught
                // below and falls through to false.
                return (Boolean) method.invoke(null, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        return false;
    }


    /**
     * Each run adds 10, so tickCount grows by 10 for every 10-second period the loop has run.
     */
    private void tick() {
        tickCount += 10;
        StringDecoder.decode(new byte[]{},new byte[]{});
        String tickMessage = StringDecoder.decode(new byte[]{},new byte[]{})+tickCount;
        ThreadHelper.postDelayedMain(this.tickTask, 10 * 1000);
    }

    /**
     * The static field is initialized when SingletonHolder is first loaded, which the JVM does
     * once and thread-safely.
     */
    public static class SingletonHolder {
        private static final AppLifecycleMonitor instance = new AppLifecycleMonitor();

        private SingletonHolder() {
        }

        public static AppLifecycleMonitor getInstance() {
            return instance;
        }
    }


}
