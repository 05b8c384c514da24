/*
 * Boots the app context, the storage and the SDK modules, then runs AnalyticsInitializer.init. The
 * test reads the SDK calls back from events.jsonl under the files dir and expects one start call
 * and at least one super-property registration. It then fires the session-start and initialized
 * reports out of order, twice each, and expects exactly two new track calls. Each step is tracked
 * once, and the session step is held until the init step has run.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
// its own sandbox (the extra package name), so the SDK state and the one-shot steps start unset
@org.robolectric.annotation.Config(application = Application.class, instrumentedPackages = "unnamed.ts")
public class AnalyticsInitializerTest {

    /**
     * Counts the log lines whose JSON has a call field equal to the name. If the log file is
     * missing, readAllBytes throws and the test fails.
     */
    private static int count(File log, String call) throws Exception {
        int n = 0;
        for (String line : new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).split("\n")) {
            if (line.contains("\"call\":\"" + call + "\"")) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void initStartsAnalyticsAndFunnelStepsAreTrackedOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder2.init(app, null);
        MmkvProvider.init(app);
        SdkCore.registerModules(app);
        AnalyticsInitializer.init(app);
        File log = new File(app.getFilesDir(), "sensorsdata/events.jsonl");
        assertEquals(1, count(log, "startWithConfigOptions"));
        assertTrue(count(log, "registerSuperProperties") >= 1);
        // This is the baseline of tracks from init itself, so the final check counts only the
        // funnel steps.
        int tracked = count(log, "track");

        EventReporter4.reportSessionStart();   // waits for the init step
        EventReporter4.reportInitialized();    // init step, then the waiting session step
        EventReporter4.reportInitialized();
        EventReporter4.reportSessionStart();

        assertEquals(tracked + 2, count(log, "track"));
    }
}
