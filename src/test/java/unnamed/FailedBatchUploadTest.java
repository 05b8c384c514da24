/*
 * Replaces StatDatabaseManager's singleton with one whose database is a KeepingStore, points a
 * BaseAnalyticsTracker at a MockWebServer that answers 500, uploads a batch of 20 stats and polls
 * until all 20 rows reach the store. The previous singleton is saved first and put back in
 * finally, so later tests in the shared sandbox see the original manager.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.talratra.guang.statistics.cache.repository.Stat;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * A batch whose upload fails is stored again (BaseAnalyticsTracker's upload, its worker's re-queue).
 * The Room store's SQL is hidden (it reads as empty here), so the store is AdAnalyticsEventsTest's
 * stand-in keeping the rows stored again.
 */
@RunWith(RobolectricTestRunner.class)
// shares HostEventsTest's sandbox and SDK start
@Config(application = Application.class, instrumentedPackages = "unnamed.ts")
public class FailedBatchUploadTest {

    @Test
    public void aFailedBatchIsStoredAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The SDK is started the way HostEventsTest starts it, since both run in the same sandbox.
        HostEventsTest.startSdk();
        AdAnalyticsEventsTest.KeepingStore store = new AdAnalyticsEventsTest.KeepingStore();
        Object previous = ReflectionHelpers.getStaticField(StatDatabaseManager.class, "instance");
        // A new manager is built reflectively and given the store before it is published as the
        // instance, so nothing reaches it without its database.
        StatDatabaseManager manager = ReflectionHelpers.callConstructor(StatDatabaseManager.class);
        ReflectionHelpers.setField(manager, "database", store);
        ReflectionHelpers.setStaticField(StatDatabaseManager.class, "instance", manager);
        MockWebServer server = new MockWebServer();
        // A single 500 reply: the upload of this batch is expected to fail on it and store the
        // rows again.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.start();
        try {
            String url = server.url("/stat").toString();
            // getUrl is overridden so the upload goes to the local server.
            BaseAnalyticsTracker tracker = new BaseAnalyticsTracker(app) {
                @Override
                public String getUrl() {
                    return url;
                }
            };
            List<Stat> batch = new ArrayList<>();
            for (int i = 0; i < 20; i++) {
                batch.add(StatUtils.createStat("event" + i, new JSONObject().put("n", i)));
            }

            // The upload runs off the test thread, so the rows appear in the store later rather
            // than on return.
            tracker.upload(StatUtils.buildStatsJson(batch, 7L));

            // Polls up to 400 times, 50 ms apart, about 20 seconds, idling the main looper each
            // round so posted work runs; stops once 20 rows are kept.
            for (int i = 0; i < 400 && store.rows.size() < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // Exactly 20: fewer means rows were lost, more that some were stored twice.
            assertEquals(20, store.rows.size());
        } finally {
            server.shutdown();
            // Restoring the instance even when the test fails keeps the replaced manager from
            // leaking into other tests.
            ReflectionHelpers.setStaticField(StatDatabaseManager.class, "instance", previous);
        }
    }
}
