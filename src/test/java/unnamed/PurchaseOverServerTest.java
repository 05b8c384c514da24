/*
 * Builds its own loopback queue as LoopbackSdk does, except that hostless urls are resolved as
 * given, with no "/" added. It swaps the queue into RequestQueueProvider for the test, and
 * tearDown puts the old queue back and shuts both down. The test queues one encoded order reply,
 * starts a pay-type-2 purchase through InnerBuyService, and waits for the error callback. Exactly
 * one request must have reached the server, no payment result may arrive, and the error code must
 * be 501.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.talratra.guang.convert.Convert;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * InnerBuyService's purchase over the server: the hidden host reads "", so the SDK queue sends the
 * hostless url (the client's "/inner-buy" path) to a loopback server. The order the
 * server answers goes to the pay type asked for, and Alipay's pay ends unpaid (501: the Alipay SDK's
 * class name is hidden and reads "", so AuthPlugin finds no SDK).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PurchaseOverServerTest {

    private final MockWebServer server = new MockWebServer();
    private RequestQueue queue;
    private Object previousQueue;

    @Before
    public void setUp() throws Exception {
        // Starts the SDK with an empty config before the loopback queue is built.
        TaSdk.start(AdConfig3.newBuilder().build());
        server.start(java.net.InetAddress.getLoopbackAddress(), 0);
        // Full http urls pass through; others go to server.url(url) as they are, so the client's
        // "/inner-buy" keeps its own slash.
        queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack(
                url -> url.startsWith("http") ? url : server.url(url).toString())), 1);
        queue.start();
        // Saved so that tearDown can restore it for later tests.
        previousQueue = ReflectionHelpers.getStaticField(RequestQueueProvider.class, "highPriorityQueue");
        ReflectionHelpers.setStaticField(RequestQueueProvider.class, "highPriorityQueue", queue);
    }

    @After
    public void tearDown() throws Exception {
        ReflectionHelpers.setStaticField(RequestQueueProvider.class, "highPriorityQueue", previousQueue);
        queue.stop();
        server.shutdown();
    }

    @Test
    public void alipayPurchaseGetsTheServersOrderAndEndsUnpaid() throws Exception {
        // The reply is Convert-encoded JSON holding, under one key, a JSON string that itself
        // holds "order=1" under one key.
        server.enqueue(new MockResponse().setBody(Convert.encode("{\"\":\"{\\\"\\\":\\\"order=1\\\"}\"}")));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<Object> paid = new AtomicReference<>();
        AtomicReference<ErrorResponse> error = new AtomicReference<>();

        // Pay type 2 is the Alipay pay the class comment describes; the request holds the goods
        // id, its name and an empty third field.
        SdkCore.getInnerBuyService().startPurchase(activity, 2, new PayRequest("goods-1", "one coin", ""),
                paid::set, error::set);
        // Waits only for the error, then checks that paid stayed null.
        TaSdk.await(() -> error.get() != null);

        // Exactly one request, the order fetch, reached the server.
        assertEquals(1, server.getRequestCount());
        assertNull(paid.get());
        assertEquals(501, error.get().code);
    }
}
