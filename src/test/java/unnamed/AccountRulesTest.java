/*
 * Checks account and device behaviours. FileUtils2's external write must report true and be
 * readable back, and FileDownloader must report an HTTP error code instead of caching the error
 * body. UserAccountManager must store the user from a login response so that a new instance loads
 * it. The download test uses a local MockWebServer and a latch because the callback can arrive on
 * another thread.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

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
        assertTrue(FileUtils2.writeExternalFileText(app(), "rules/note.txt", "kept"));
        assertEquals("kept", FileUtils2.readExternalStorageText(app(), "rules/note.txt"));
    }

    @Test
    public void anErrorPageIsNotCachedAsTheFile() throws Exception {
        MockWebServer server = new MockWebServer();
        // A single 404 is queued; onError is expected to carry the status code as the text "404".
        server.enqueue(new MockResponse().setResponseCode(404).setBody("no such file"));
        server.start();
        try {
            StrategyManager cache = StrategyManager.getInstance();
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

            // Waits up to 10 s for either callback; a timeout fails the test instead of hanging
            // it.
            assertTrue(answered.await(10, TimeUnit.SECONDS));
            assertEquals("404", error.get());
            // After the error, no readable file may exist under the key the download used.
            assertNull(cache.getReadableFile("rules-missing"));
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void theUserCachedAtLoginIsFoundByTheNextStart() throws Exception {
        // the login answer (its handler is private: the request itself goes over the hidden host)
        JSONObject response = new JSONObject().put("", "{\"registerTime\":1700000000000}");
        // Both instances are made by reflection through the constructor, so the second can only
        // see the user through what the first stored.
        UserAccountManager first = ReflectionHelpers.callConstructor(UserAccountManager.class);
        // onLoginResponse is called directly with a response built here, so no request goes out.
        ReflectionHelpers.callInstanceMethod(first, "onLoginResponse",
                ReflectionHelpers.ClassParameter.from(JSONObject.class, response));

        UserAccountManager next = ReflectionHelpers.callConstructor(UserAccountManager.class);

        // The registerTime from the first instance's response, 1700000000000, must be what the
        // second instance reads back.
        assertEquals(1700000000000L, next.getUserInfo().registerTime);
    }
}
