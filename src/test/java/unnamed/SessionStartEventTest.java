/*
 * Starts the SDK, swaps in an EventTracker config that records every event name and returns false,
 * then sets up two activities and expects exactly one reported event.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The SDK's session-start event: after the SDK's start, the first page started after more than 30 s
 * away reports it (LifecycleTracker, through EventReporter5 to EventTracker); a page started within
 * the same session does not.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox (the extra package name), so the SDK starts here on this test's Application
@Config(instrumentedPackages = "unnamed.session")
public class SessionStartEventTest {

    @Test
    public void theFirstPageOfASessionReportsItsStartOnce() {
        SdkCore.init(RuntimeEnvironment.getApplication(), AdConfig3.newBuilder().setSupportGroupPackages("").build());
        List<String> events = new ArrayList<>();
        EventTracker.getInstance(RuntimeEnvironment.getApplication()).setConfig((event, data) -> {
            events.add(event);
            return false;
        });

        // The first activity is set up and then paused. The second starts with the clock unmoved,
        // well within 30 s, so it belongs to the same session and adds nothing.
        Robolectric.buildActivity(Activity.class).setup().pause();
        Robolectric.buildActivity(Activity.class).setup();

        assertEquals(1, events.size());
    }
}
