/*
 * Checks that DailyFlagFetcher keeps its flag for a day: two encoded replies are queued on the
 * loopback server, a true flag and then a false one. The first fetch is awaited; a second fetch on
 * the same day must answer from the kept value without a request, and after loadTime is moved back
 * a day a third fetch must go to the server and get the second reply. The request count of two
 * confirms the same-day call sent nothing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.LoopbackSdk.await;

import com.talratra.guang.convert.Convert;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * DailyFlagFetcher asks the server (through ApiRequest3) once per UTC day. Hostless urls (the
 * hidden hosts read "") go to the loopback server (LoopbackSdk); the hidden flag key
 * reads "" too.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyFlagFetcherTest {
    private final LoopbackSdk loopback = new LoopbackSdk();
    private final MockWebServer server = loopback.server;

    @Before
    public void setUp() throws Exception {
        // AppContextHolder.init has no caller in the program yet, and its storage set-up needs an
        // external volume Robolectric lacks: the holder gets the application directly.
        ReflectionHelpers.setStaticField(AppContextHolder.class, "application", RuntimeEnvironment.getApplication());
        // SdkCore.init runs once the holder has its application; the loopback server is started
        // last, before any fetch.
        AdSourceConfigManager.init();
        SdkCore.init(RuntimeEnvironment.getApplication(), AdConfig3.newBuilder().build());
        loopback.start();
    }

    @After
    public void tearDown() throws Exception {
        loopback.stop();
    }

    @Test
    public void asksTheServerOnceADay() throws Exception {
        // Replies are encoded with Convert.encode, the form the fetcher reads; MockWebServer
        // serves them in queue order.
        server.enqueue(new MockResponse().setBody(Convert.encode("{\"\":\"{\\\"\\\":true}\"}")));
        server.enqueue(new MockResponse().setBody(Convert.encode("{\"\":\"{\\\"\\\":false}\"}")));
        DailyFlagFetcher fetcher = new DailyFlagFetcher();
        AtomicReference<Boolean> first = new AtomicReference<>();
        AtomicReference<Boolean> sameDay = new AtomicReference<>();
        AtomicReference<Boolean> nextDay = new AtomicReference<>();

        fetcher.fetchFlag(first::set);
        await(first);
        // Not awaited: the same-day answer is expected without a server round trip, so no reply is
        // consumed here.
        fetcher.fetchFlag(sameDay::set);
        // Moving loadTime back 24 hours, 86,400,000 ms, makes the kept flag a day old, so the next
        // fetch asks the server again.
        ReflectionHelpers.setField(fetcher, "loadTime", System.currentTimeMillis() - 24L * 60 * 60 * 1000);
        fetcher.fetchFlag(nextDay::set);
        await(nextDay);

        assertTrue(first.get());
        assertTrue(sameDay.get());
        // Compared with Boolean.FALSE rather than assertFalse, so a null from a missing reply
        // fails as a mismatch instead of an unboxing error.
        assertEquals(Boolean.FALSE, nextDay.get());
        // Two requests: the first fetch and the next-day fetch; the same-day fetch added none.
        assertEquals(2, server.getRequestCount());
    }
}
