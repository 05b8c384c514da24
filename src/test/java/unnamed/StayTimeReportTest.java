/*
 * Starts the SDK with Activity named as its ad class, records every event EventTracker sees, and
 * opens one such activity. The main looper is then idled on Robolectric's clock in steps of one,
 * two and one minutes, with the events counted after each step. One report must arrive after the
 * first minute, and no other until minute four, three minutes after that.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Stay time of the page the SDK config names (ActivityTracker, AdShowTracker): reported through
 * StayReportTask and EventReporter5 to the event store after the first minute, then every 3
 * minutes. (The report on going to the background runs too, but the event store's own flush on
 * background posts to its worker thread, which the hidden SQL has stopped: Robolectric throws
 * there, so that half is not tested.)
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox and a plain Application, so the SDK starts here with this config
@Config(application = Application.class, instrumentedPackages = "unnamed.staytime")
public class StayTimeReportTest {

    @Test
    public void theTargetPagesStayIsReportedAfterAMinuteThenEveryThreeMinutes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MmkvProvider.init(app);
        // Naming Activity's canonical name as the ad class makes the plain Robolectric Activity
        // the tracked page.
        SdkCore.init(app, AdConfig3.newBuilder().setAdClass(Activity.class.getCanonicalName())
                .setSupportGroupPackages("").build());
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        EventTracker.getInstance(app).setConfig((event, data) -> {
            events.add(event);
            return false;
        });
        Robolectric.buildActivity(Activity.class).setup();
        // Events from the SDK start and the page's launch are counted first, and the stay reports
        // are measured from this baseline.
        int atStart = events.size();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        LoopbackSdk.await(() -> events.size() >= atStart + 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        // Any report posted during the idle time gets 100 ms to land. At minute three the count
        // must still be the baseline plus one.
        Thread.sleep(100);
        int beforeThreeMinutes = events.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        LoopbackSdk.await(() -> events.size() >= atStart + 2);

        assertEquals(atStart + 1, beforeThreeMinutes);
        assertEquals(atStart + 2, events.size());
    }
}
