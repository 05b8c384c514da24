package com.syvetor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.syvetor.basis.componentprovider.ComponentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;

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
        started.setInt(AppLifecycleMonitor.getInstance(), 0);
        AppLifecycleMonitor.getInstance().registerActivityCallbacks(RuntimeEnvironment.getApplication());
        long before = ForegroundTimer.getInstance().getElapsedMillis();

        Robolectric.buildActivity(Activity.class).create().start();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));

        assertTrue(ComponentManager.getInstance().getLifecycleProvider().isForeground());
        assertTrue(ForegroundTimer.getInstance().getElapsedMillis() - before >= 5000);
    }

    @Test
    public void theLastStoppedPageSendsTheAppToTheBackgroundAndStopsItsTimer() throws Exception {
        Field started = AppLifecycleMonitor.class.getDeclaredField("startedActivityCount");
        started.setAccessible(true);
        started.setInt(AppLifecycleMonitor.getInstance(), 0);
        AppLifecycleMonitor.getInstance().registerActivityCallbacks(RuntimeEnvironment.getApplication());
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).create().start();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));

        page.stop();
        long atStop = ForegroundTimer.getInstance().getElapsedMillis();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));

        assertFalse(ComponentManager.getInstance().getLifecycleProvider().isForeground());
        assertEquals(atStop, ForegroundTimer.getInstance().getElapsedMillis());
    }
}
