package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.talratra.guang.base.beans.UserInfo;
import com.talratra.guang.base.net.YGServerError;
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
 * UserInfoManager's user refresh over AdReportApi. The hidden hosts read "" in this build, so the
 * SDK queue runs over a HurlStack that sends hostless urls to the loopback server (as in
 * SignedRequestsTest); the hidden reply keys read "" too.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoManagerTest {
    private MockWebServer server;
    private RequestQueue queue;
    private Object previousQueue;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MmkvProvider.init(app);
        AdSourceConfigManager.init();
        SdkCore.init(app, AdConfig3.newBuilder().build());
        server = new MockWebServer();
        server.start(java.net.InetAddress.getLoopbackAddress(), 0);
        queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack(
                url -> url.startsWith("http") ? url : server.url("/" + url).toString())), 1);
        queue.start();
        previousQueue = ReflectionHelpers.getStaticField(RequestQueueProvider.class, "highPriorityQueue");
        ReflectionHelpers.setStaticField(RequestQueueProvider.class, "highPriorityQueue", queue);
    }

    @After
    public void tearDown() throws Exception {
        ReflectionHelpers.setStaticField(RequestQueueProvider.class, "highPriorityQueue", previousQueue);
        queue.stop();
        server.shutdown();
    }

    private static void await(AtomicReference<?>... results) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            for (AtomicReference<?> r : results) {
                if (r.get() != null) {
                    return;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void refreshFetchesTheUserOnceAndKeepsIt() throws Exception {
        server.enqueue(new MockResponse().setBody(Convert.encode(
                "{\"\":\"{\\\"userId\\\":\\\"u1\\\",\\\"bindWeixinFlag\\\":true}\"}")));
        UserInfoManager manager = new UserInfoManager(app);
        AtomicReference<UserInfo> first = new AtomicReference<>();
        AtomicReference<VolleyError> error = new AtomicReference<>();
        AtomicReference<UserInfo> second = new AtomicReference<>();

        manager.refreshUserInfo(first::set, error::set);
        await(first, error);
        manager.refreshUserInfo(second::set, error::set);

        assertNull(error.get());
        assertEquals("u1", first.get().getUserId());
        assertTrue(manager.isBindWeixin());
        assertSame(first.get(), second.get());
        assertSame(first.get(), manager.getUserInfo());
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void failedRequestsReachTheErrorListener() throws Exception {
        server.enqueue(new MockResponse().setBody(Convert.encode("{\"\":7}")));
        server.enqueue(new MockResponse().setBody(Convert.encode("{\"\":7}")));
        UserInfoManager manager = new UserInfoManager(app);
        AtomicReference<UserInfo> user = new AtomicReference<>();
        AtomicReference<VolleyError> refreshError = new AtomicReference<>();
        AtomicReference<VolleyError> fetchError = new AtomicReference<>();

        manager.refreshUserInfo(user::set, refreshError::set);
        await(user, refreshError);
        manager.fetchUserInfo(null, fetchError::set);
        await(fetchError);

        assertNull(user.get());
        assertEquals(7, ((YGServerError) refreshError.get()).getErrorCode());
        assertEquals(7, ((YGServerError) fetchError.get()).getErrorCode());
        assertNull(manager.getUserInfo());
    }
}
