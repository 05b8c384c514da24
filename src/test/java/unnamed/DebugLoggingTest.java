/*
 * Starts the SDK with a debug-mode config, logs one line through LogUtil and checks that
 * Robolectric's log shadow holds exactly that line under its tag. MmkvProvider and
 * AdSourceConfigManager are set up before SdkCore.init, as in the other SDK-start tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Debug logging: a host that starts the SDK in debug mode gets the SDK's tagged log lines. */
@RunWith(RobolectricTestRunner.class)
// its own sandbox (the extra package name), so the SDK starts here with this test's config
@Config(application = Application.class, instrumentedPackages = "unnamed.logs")
public class DebugLoggingTest {

    @Test
    public void aDebugStartTurnsTheSdkLogOn() {
        Application app = RuntimeEnvironment.getApplication();
        MmkvProvider.init(app);
        AdSourceConfigManager.init();
        SdkCore.init(app, AdConfig3.newBuilder().setFullscreenBuilder(true).setSupportGroupPackages("").build());

        // The tag is unique to this test, so only this call can put entries under it.
        LogUtil.logDebug("sdk_test", "hello");

        // Exactly one entry: zero means the line was dropped, two that it was written twice.
        assertEquals(1, ShadowLog.getLogsForTag("sdk_test").size());
        assertTrue(ShadowLog.getLogsForTag("sdk_test").get(0).msg.contains("hello"));
    }
}
