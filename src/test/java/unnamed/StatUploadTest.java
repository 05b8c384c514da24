/*
 * Checks that StatWriter posts a batch of twenty tracked events as one gzip-compressed JSON body,
 * and how ChainedFilter treats events its predicate accepts or rejects. The upload test points a
 * BaseAnalyticsTracker at a MockWebServer by overriding getUrl. It then unzips the recorded body
 * and finds the rows with a recursive search, so the test does not depend on the body's key names.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.talratra.guang.statistics.cache.repository.Stat;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The batched upload of tracked events. The Room store's own SQL is hidden (it reads as empty
 * here), so the rows cannot be written or read; these tests cover the batch and its body (a failed
 * batch stored again: FailedBatchUploadTest).
 */
@RunWith(RobolectricTestRunner.class)
// shares HostEventsTest's sandbox and SDK start
@Config(application = Application.class, instrumentedPackages = "unnamed.ts")
public class StatUploadTest {

    /**
     * Builds size stats named event0, event1 and so on, each holding its index under n, so every
     * row is distinct.
     */
    private static List<Stat> batch(int size) throws Exception {
        List<Stat> stats = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            stats.add(StatUtils.createStat("event" + i, new JSONObject().put("n", i)));
        }
        return stats;
    }

    /** the first array found in the body: the batch's rows */
    private static JSONArray rows(Object node) {
        if (node instanceof JSONArray) {
            return (JSONArray) node;
        }
        // Searches an object's values depth first in key order and returns the first array found;
        // scalars, and objects holding no array, yield null.
        if (node instanceof JSONObject) {
            for (Iterator<String> keys = ((JSONObject) node).keys(); keys.hasNext(); ) {
                JSONArray found = rows(((JSONObject) node).opt(keys.next()));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String gunzip(byte[] data) throws Exception {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies until read returns -1 at the end of the stream. The bytes are decoded as
            // UTF-8 only after all are collected, so a multi-byte character split across two
            // buffers stays whole.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    @Test
    public void batchOfTwentyIsPostedAsOneBody() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Starts the SDK the way HostEventsTest does, since this class shares that class's
        // sandbox.
        HostEventsTest.startSdk();
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{}"));
        server.start();
        try {
            String url = server.url("/stat").toString();
            // The anonymous subclass changes only getUrl, so the upload goes to the loopback
            // server.
            BaseAnalyticsTracker tracker = new BaseAnalyticsTracker(app) {
                @Override
                public String getUrl() {
                    return url;
                }
            };

            new StatWriter(tracker).write(batch(20));

            // The upload runs in the background. The wait of up to 20 s returns null if nothing
            // was posted, and the next line catches that.
            RecordedRequest request = server.takeRequest(20, TimeUnit.SECONDS);
            assertNotNull(request);
            JSONArray rows = rows(new JSONObject(gunzip(request.getBody().readByteArray())));
            assertNotNull(rows);
            assertEquals(20, rows.length());
            // A single request for twenty stats shows the batch was not split.
            assertEquals(1, server.getRequestCount());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void eventOffTheAllowedListIsLeftToTheNextFilter() throws Exception {
        SdkCore.registerModules(RuntimeEnvironment.getApplication());
        // The predicate accepts names starting with keep and rejects others; with a null
        // predicate, even a keep name is refused.
        ChainedFilter filter = new ChainedFilter((event, data) -> event.startsWith("keep"));
        assertTrue(filter.accept("keep_me", new JSONObject()));
        assertFalse(filter.accept("drop_me", new JSONObject()));
        assertFalse(new ChainedFilter(null).accept("keep_me", new JSONObject()));
    }
}
