/*
 * Checks that AppLifecycleMonitor decides foreground and background from its count of started
 * activities, and that ForegroundTimer only gathers time while the app is in the foreground. Both
 * tests zero the monitor's private startedActivityCount by reflection, because the monitor is a
 * process singleton that keeps counts from earlier tests. The first test lets Robolectric deliver
 * callbacks through the real Application. The second captures the registered callback on a
 * throwaway Application and calls it directly. ShadowSystemClock moves the clock forward between
 * steps.
 */
package com.syvetor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.syvetor.basis.componentprovider.ComponentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppLifecycleMonitor;
import unnamed.ForegroundTimer;

@RunWith(RobolectricTestRunner.class)
public class AppLifecycleMonitorTest {

    @Test
    public void theFirstStartedPageBringsTheAppToTheForegroundAndStartsItsTimer() throws Exception {
        // the monitor and AppInitializer are process singletons: pages that earlier tests in this JVM left
        // started don't count here, and initSdks registered the monitor on this JVM's first Application only
        Field started = AppLifecycleMonitor.class.getDeclaredField("startedActivityCount");
        started.setAccessible(true);
        // With the count at zero, the next start is the 0 to 1 step that brings the app to the
        // foreground.
        started.setInt(AppLifecycleMonitor.getInstance(), 0);
        AppLifecycleMonitor.getInstance().registerActivityCallbacks(RuntimeEnvironment.getApplication());
        // Measured as a difference from this reading, because the timer may already hold time from
        // earlier tests.
        long before = ForegroundTimer.getInstance().getElapsedMillis();

        Robolectric.buildActivity(Activity.class).create().start();
        // Five seconds pass after the start, so at least 5000 ms must have been added, as the
        // assertion checks.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));

        assertTrue(ComponentManager.getInstance().getLifecycleProvider().isForeground());
        assertTrue(ForegroundTimer.getInstance().getElapsedMillis() - before >= 5000);
    }

    @Test
    public void theLastStoppedPageSendsTheAppToTheBackgroundAndStopsItsTimer() throws Exception {
        // the monitor's own callbacks, driven directly: in this build the statistics worker that the app's
        // other lifecycle callbacks flush on a stop has died on its hidden (empty) SQL, and throws first
        List<Application.ActivityLifecycleCallbacks> callbacks = new ArrayList<>();
        // This Application only records the callbacks it is given, so just the monitor's own
        // callback is invoked and none of the app's other lifecycle callbacks run.
        Application host = new Application() {
            @Override
            public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
                callbacks.add(callback);
            }
        };
        Field started = AppLifecycleMonitor.class.getDeclaredField("startedActivityCount");
        started.setAccessible(true);
        started.setInt(AppLifecycleMonitor.getInstance(), 0);
        AppLifecycleMonitor.getInstance().registerActivityCallbacks(host);
        Activity page = Robolectric.buildActivity(Activity.class).get();
        // Index 0 is the monitor's callback, the only one registered on host; starting this page
        // takes the count from 0 to 1.
        callbacks.get(0).onActivityStarted(page);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));

        // Stopping the only started page takes the count back to 0 and sends the app to the
        // background; the timer is read right after.
        callbacks.get(0).onActivityStopped(page);
        long atStop = ForegroundTimer.getInstance().getElapsedMillis();
        // Five more seconds pass in the background; the reading must stay equal, which shows the
        // timer stopped at the stop.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));

        assertFalse(ComponentManager.getInstance().getLifecycleProvider().isForeground());
        assertEquals(atStop, ForegroundTimer.getInstance().getElapsedMillis());
    }
}
