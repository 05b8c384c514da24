/*
 * Tests account and device helpers under Robolectric: text files on external storage,
 * FileDownloader with the StrategyManager cache, UserAccountManager's handling of a login answer,
 * and ConfigParams built from an auth result map. The download tests run against a MockWebServer
 * and wait on latches for the callbacks. UserAccountManager is built and driven through
 * ReflectionHelpers, including its private login handler and its pendingCallbacks and requesting
 * fields.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Rules the account and device jobs rest on, each where a slip of the first commit broke it.
 * Hidden keys read "" in this build.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void aWriteToExternalStorageReportsSuccessAndCanBeReadBack() {
        // The write must return true, and reading the same relative path must give back the
        // written text.
        assertTrue(FileUtils2.writeExternalFileText(app(), "rules/note.txt", "kept"));
        assertEquals("kept", FileUtils2.readExternalStorageText(app(), "rules/note.txt"));
    }

    @Test
    public void anErrorPageIsNotCachedAsTheFile() throws Exception {
        MockWebServer server = new MockWebServer();
        // The only answer is a 404 with a body, so a downloader that stored any response body
        // would cache the error text.
        server.enqueue(new MockResponse().setResponseCode(404).setBody("no such file"));
        server.start();
        try {
            StrategyManager cache = StrategyManager.getInstance();
            // The latch lets the test wait up to 10 seconds for either callback.
            CountDownLatch answered = new CountDownLatch(1);
            AtomicReference<String> error = new AtomicReference<>();

            new FileDownloader(cache).load("rules-missing", server.url("/missing").toString(),
                    new BiddingCallback<String>() {
                        @Override
                        public void onSuccess(String file) {
                            answered.countDown();
                        }

                        @Override
                        public void onError(String message) {
                            error.set(message);
                            answered.countDown();
                        }
                    });

            assertTrue(answered.await(10, TimeUnit.SECONDS));
            // The failure is reported with the status code as its message.
            assertEquals("404", error.get());
            // After the failed download, no readable file may be held under the key.
            assertNull(cache.getReadableFile("rules-missing"));
        } finally {
            // The server is shut down in finally, so its port is freed even when an assertion
            // fails.
            server.shutdown();
        }
    }

    @Test
    public void theUserCachedAtLoginIsFoundByTheNextStart() throws Exception {
        // the login answer (its handler is private: the request itself goes over the hidden host)
        JSONObject response = new JSONObject().put("", "{\"registerTime\":1700000000000}");
        // callConstructor builds a manager directly, without going through any shared instance.
        UserAccountManager first = ReflectionHelpers.callConstructor(UserAccountManager.class);
        ReflectionHelpers.callInstanceMethod(first, "onLoginResponse",
                ReflectionHelpers.ClassParameter.from(JSONObject.class, response));

        // A second, fresh manager plays the next app start, and it has only what the first one
        // stored.
        UserAccountManager next = ReflectionHelpers.callConstructor(UserAccountManager.class);

        // The register time has to carry from the first manager to the second, so onLoginResponse
        // must store the user beyond the instance.
        assertEquals(1700000000000L, next.getUserInfo().registerTime);
    }

    @Test
    public void aLoginAnswerWithoutTheUserFailsTheWaitingCallbacksAndFreesTheRequest() throws Exception {
        UserAccountManager manager = ReflectionHelpers.callConstructor(UserAccountManager.class);
        AtomicReference<String> failure = new AtomicReference<>();
        // The callback is put straight into pendingCallbacks to play a caller waiting on the login
        // request.
        ReflectionHelpers.<List<LoginCallback2>>getField(manager, "pendingCallbacks").add(new LoginCallback2() {
            @Override
            public void onSuccess(UserInfo2 userInfo) {
            }

            @Override
            public void onFailure(String message) {
                failure.set(message);
            }
        });
        // Setting requesting to true plays a login request in flight.
        ReflectionHelpers.<AtomicBoolean>getField(manager, "requesting").set(true);

        // An empty JSONObject carries no user entry.
        ReflectionHelpers.callInstanceMethod(manager, "onLoginResponse",
                ReflectionHelpers.ClassParameter.from(JSONObject.class, new JSONObject()));

        // The waiting callback must get onFailure, and requesting must be cleared so that a later
        // login can start a new request.
        assertNotNull(failure.get());
        assertFalse(ReflectionHelpers.<AtomicBoolean>getField(manager, "requesting").get());
    }

    @Test
    public void aSecondLoadOfAFileBeingDownloadedIsAnsweredWithIt() throws Exception {
        MockWebServer server = new MockWebServer();
        CountDownLatch release = new CountDownLatch(1);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // Every request blocks until release, so the second load starts while the first
                // download is still pending.
                release.await(10, TimeUnit.SECONDS);
                return new MockResponse().setBody("table");
            }
        });
        server.start();
        try {
            FileDownloader downloader = new FileDownloader(StrategyManager.getInstance());
            // Two onSuccess calls are expected, one for each load call.
            CountDownLatch answered = new CountDownLatch(2);
            BiddingCallback<String> callback = new BiddingCallback<String>() {
                @Override
                public void onSuccess(String file) {
                    answered.countDown();
                }

                @Override
                public void onError(String message) {
                }
            };
            downloader.load("rules-twice", server.url("/table").toString(), callback);
            downloader.load("rules-twice", server.url("/table").toString(), callback);
            // The server is released only after both load calls, so the second load cannot find a
            // finished file.
            release.countDown();

            assertTrue(answered.await(10, TimeUnit.SECONDS));
            // Only one request may reach the server, because the second load is answered with the
            // first download.
            assertEquals(1, server.getRequestCount());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void authResultParamsWithoutTheDataEntryKeepTheOthers() {
        Map<String, String> result = new HashMap<>();
        result.put("", "host");

        // With only a host entry in the map and true as the second argument, getHost must still
        // return that host.
        assertEquals("host", new ConfigParams(result, true).getHost());
    }
}
