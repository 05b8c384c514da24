/*
 * Drives UserInfoManager against the MockWebServer that LoopbackSdk routes to, queuing encoded
 * replies and recording what the success and error listeners receive. setUp prepares MMKV, the
 * ad-source config and the SDK before the server starts, and tearDown stops the server after each
 * test. One test checks that a second refresh reuses the first user without a new request. The
 * other checks that a server error code reaches the error listeners of both refreshUserInfo and
 * fetchUserInfo and leaves no user stored.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.LoopbackSdk.await;

import android.app.Application;

import com.android.volley.VolleyError;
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

/**
 * UserInfoManager's user refresh over AdReportApi. The hidden hosts read "" in this build, so the
 * SDK queue runs over a HurlStack that sends hostless urls to the loopback server (LoopbackSdk); the hidden reply keys read "" too.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoManagerTest {
    private final LoopbackSdk loopback = new LoopbackSdk();
    /**
     * This is the loopback helper's own server, so replies enqueued here are what the SDK's
     * requests receive.
     */
    private final MockWebServer server = loopback.server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MmkvProvider.init(app);
        AdSourceConfigManager.init();
        SdkCore.init(app, AdConfig3.newBuilder().build());
        loopback.start();
    }

    @After
    public void tearDown() throws Exception {
        loopback.stop();
    }

    @Test
    public void refreshFetchesTheUserOnceAndKeepsIt() throws Exception {
        // The body is Convert.encode of a JSON object whose value is the user as a JSON string,
        // which is why the user fields are escaped twice.
        server.enqueue(new MockResponse().setBody(Convert.encode(
                "{\"\":\"{\\\"userId\\\":\\\"u1\\\",\\\"bindWeixinFlag\\\":true}\"}")));
        UserInfoManager manager = new UserInfoManager(app);
        AtomicReference<UserInfo> first = new AtomicReference<>();
        AtomicReference<VolleyError> error = new AtomicReference<>();
        AtomicReference<UserInfo> second = new AtomicReference<>();

        manager.refreshUserInfo(first::set, error::set);
        // Both references are handed to await, so the wait can end on an error as well as on a
        // user.
        await(first, error);
        // The second refresh is not awaited: the assertions below expect it to answer at once from
        // the kept user, with no second request.
        manager.refreshUserInfo(second::set, error::set);

        assertNull(error.get());
        assertEquals("u1", first.get().getUserId());
        assertTrue(manager.isBindWeixin());
        // assertSame rather than assertEquals: the kept object itself must be handed back, not a
        // fresh parse.
        assertSame(first.get(), second.get());
        assertSame(first.get(), manager.getUserInfo());
        // One enqueued reply and one recorded request show that the second refresh stayed off the
        // network.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void failedRequestsReachTheErrorListener() throws Exception {
        // Two error replies are queued, one for the refresh and one for the fetch, because each
        // call makes its own request.
        server.enqueue(new MockResponse().setBody(Convert.encode("{\"\":7}")));
        server.enqueue(new MockResponse().setBody(Convert.encode("{\"\":7}")));
        UserInfoManager manager = new UserInfoManager(app);
        AtomicReference<UserInfo> user = new AtomicReference<>();
        AtomicReference<VolleyError> refreshError = new AtomicReference<>();
        AtomicReference<VolleyError> fetchError = new AtomicReference<>();

        manager.refreshUserInfo(user::set, refreshError::set);
        await(user, refreshError);
        // No success listener is given; only the error path is expected here.
        manager.fetchUserInfo(null, fetchError::set);
        await(fetchError);

        assertNull(user.get());
        // The cast fails the test if some other VolleyError arrives instead of a YGServerError
        // carrying the 7 from the reply.
        assertEquals(7, ((YGServerError) refreshError.get()).getErrorCode());
        assertEquals(7, ((YGServerError) fetchError.get()).getErrorCode());
        assertNull(manager.getUserInfo());
    }
}
