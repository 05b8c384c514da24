/*
 * Starts the SDK naming HostListener as the template class, then reports one event through
 * StatsReporter2 and checks that HostListener received exactly one data object mentioning the
 * flag. The SDK is given a class rather than an instance, so the test reads what arrived through
 * HostListener's static list, which setUp clears after each start.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** SDK events that reach the host app's listener, the one the host names in its SDK config. */
@RunWith(RobolectricTestRunner.class)
// its own sandbox (the extra package name), so the SDK state and the one-shot steps start unset
@Config(application = Application.class, instrumentedPackages = "unnamed.ts")
public class HostEventsTest {

    public static class HostListener implements ComponentEventListener {
        /**
         * Static so the data reaches the test whichever instance the SDK makes; it is cleared in
         * setUp.
         */
        static final List<JSONObject> received = new ArrayList<>();

        @Override
        public void onEvent(Context context, String event, JSONObject data) {
            received.add(data);
        }
    }

    /** starts the SDK as a host does, naming its listener (the first start in the sandbox counts) */
    static void startSdk() {
        // Also called by FailedBatchUploadTest, which shares this sandbox; MmkvProvider and
        // AdSourceConfigManager are set up before SdkCore.init.
        Application app = RuntimeEnvironment.getApplication();
        MmkvProvider.init(app);
        AdSourceConfigManager.init();
        SdkCore.init(app, AdConfig3.newBuilder().setTemplateClass(HostListener.class).setSupportGroupPackages("").build());
    }

    @Before
    public void setUp() {
        startSdk();
        // Cleared after the start, so events the start itself sends to the listener are not
        // counted.
        HostListener.received.clear();
    }

    @Test
    public void statsReporterEventReachesTheHostListener() {
        StatsReporter2.getInstance(RuntimeEnvironment.getApplication()).reportWithFlag("open", "main_page");

        // Exactly one, and nothing is awaited: the report must reach the listener once and before
        // reportWithFlag returns.
        assertEquals(1, HostListener.received.size());
        assertTrue(HostListener.received.get(0).toString().contains("main_page"));
    }
}
