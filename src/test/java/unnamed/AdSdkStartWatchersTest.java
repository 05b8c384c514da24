/*
 * Starts SdkCore before each test and checks two watchers it installs. The first is
 * AdLifecycleManager's activity rules, driven by invoking the application's activity-created
 * dispatch directly. The second is the cache monitor thread, which a ConfigReadyTask posted
 * through EventDispatcher switches on and off.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * What the SDK's start (SdkCore.init) sets watching for the ad jobs: the pages an ad opens
 * (AdLifecycleManager, read by the reward-video wrappers) and the global config's switch of the
 * high-price cache monitor (AdCacheConfigListener). SdkCore starts once per class loader: this test
 * has its own (the other tests' starts would leave the watchers on another Application).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "unnamed.watchers")
public class AdSdkStartWatchersTest {

    @Before
    public void setUp() {
        // Runs before every test; once SdkCore has started in this class loader, later calls find
        // it already started.
        SdkCore.init(RuntimeEnvironment.getApplication(), AdConfig3.newBuilder().setSupportGroupPackages("").build());
    }

    @Test
    public void aPageOpenedAfterAnAdRuleMatchesThatAdsPosition() throws Exception {
        AdLifecycleManager.getInstance().addActivityRule("pos-page", new ArrayList<>(Collections.singletonList("Activity")));
        Activity page = Robolectric.buildActivity(Activity.class).get();
        // dispatchActivityCreated is not public, so it is invoked by reflection on SdkCore's
        // application. This feeds the page to the registered lifecycle callbacks without running
        // an Activity lifecycle.
        Method created = Application.class.getDeclaredMethod("dispatchActivityCreated", Activity.class, Bundle.class);
        created.setAccessible(true);

        created.invoke(SdkCore.getAppContext(), page, null);

        // A true result means the rule for pos-page was still present after the page was created.
        assertTrue(AdLifecycleManager.getInstance().removeActivityRule("pos-page"));
    }

    @Test
    public void theConfigsCacheSwitchStartsAndStopsTheCacheMonitor() throws Exception {
        AdConfig4 config = new AdConfig4();
        config.reqFreqConfig = new AdConfig4.AdReqFreqConfig();
        config.reqFreqConfig.cacheSwitch = 1;

        // Posting and then idling delivers the config on the main looper; the monitor thread
        // starts asynchronously, so monitorRuns polls for it.
        EventDispatcher.getDefault().post(new ConfigReadyTask(config));
        shadowOf(Looper.getMainLooper()).idle();
        boolean started = monitorRuns(true);
        // The same config object is changed and posted again, now with cacheSwitch 0.
        config.reqFreqConfig.cacheSwitch = 0;
        EventDispatcher.getDefault().post(new ConfigReadyTask(config));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(started);
        assertFalse(monitorRuns(false));
    }

    /** whether the monitor's worker thread runs, waiting up to a second for it to become so */
    private static boolean monitorRuns(boolean expected) throws InterruptedException {
        // Starting from the opposite of expected forces at least one scan. Each round recomputes
        // found from all live threads named AdCacheMonitor, for up to 100 rounds of 10 ms, and the
        // last scan's result is returned.
        boolean found = !expected;
        for (int i = 0; i < 100 && found != expected; i++) {
            found = false;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                found |= t.isAlive() && "AdCacheMonitor".equals(t.getName());
            }
            Thread.sleep(10);
        }
        return found;
    }
}
