/*
 * Checks that a push message asking to open the app starts the launcher page that the SDK config
 * took from the launch config. PushBridge starts two activities for such a message, and the test
 * reads them off the started-activity queue one at a time.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.syvetor.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The SDK config that LogConfigProvider builds from the app's launch config at the app's start:
 * it carries the app's launcher page, which a push message asking to open the app opens (before
 * the fallback's own launch, which carries the message). The message's keys are hidden strings
 * that read "".
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the SDK config here is the one the app's start built
@Config(instrumentedPackages = "unnamed.launchconfig")
public class SdkConfigFromLaunchConfigTest {

    @Test
    public void aPushAskingToOpenTheAppOpensTheLaunchConfigsPage() {
        Application app = RuntimeEnvironment.getApplication();

        // The payload is an object nesting a single true flag one level down, the shape PushBridge
        // treats as a request to open the app.
        PushBridge.dispatchPushMessage(app, "{\"\":{\"\":true}}");

        shadowOf(app).getNextStartedActivity(); // the latest: the fallback's launch, with the message
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // The absence of the message extra shows this page was opened on its own, apart from the
        // fallback's launch, which carries the message.
        assertNull(opened.getStringExtra(FallbackLauncher.EXTRA_MESSAGE));
    }
}
