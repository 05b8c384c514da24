/*
 * Sends through PushBridge a push message that no dispatcher takes, and checks that an activity is
 * started carrying the unchanged message text under FallbackLauncher.EXTRA_MESSAGE.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushBridgeTest {

    @Test
    public void aMessageNoDispatcherTakesOpensTheAppWithIt() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder2.init(app, null);
        String message = "{\"title\":\"hi\"}";

        PushBridge.dispatchPushMessage(app, message);

        Intent started = shadowOf(app).getNextStartedActivity();
        // The extra must be the same text that was dispatched.
        assertEquals(message, started.getStringExtra(FallbackLauncher.EXTRA_MESSAGE));
    }
}
