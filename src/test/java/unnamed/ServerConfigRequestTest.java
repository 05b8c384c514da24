/*
 * Runs PrivacyPolicyManager.fetchServerConfig twice against the loopback server and checks that
 * the second request's path contains the address carried by the first answer. The manager is a
 * singleton, so the requestUrl field written while applying the first answer is the one the second
 * call reads.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * StatsReporter.requestJson (a ReportRequest GET) as PrivacyPolicyManager.fetchServerConfig uses
 * it: the answer's data is applied, so its new address is the path of the next request. The
 * answer's keys are hidden strings that read "".
 */
@RunWith(RobolectricTestRunner.class)
public class ServerConfigRequestTest {

    @Test
    public void theServersAnswerSetsTheNextRequestsPath() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoopbackSdk sdk = new LoopbackSdk();
        sdk.start();
        try {
            // The first answer is an object whose inner object holds the new address; the empty
            // body queued next gives the follow-up request a reply.
            sdk.server.enqueue(new MockResponse().setBody(new JSONObject()
                    .put("", new JSONObject().put("", "notice-v2")).toString()));
            sdk.server.enqueue(new MockResponse().setBody("{}"));

            PrivacyPolicyManager.getInstance().fetchServerConfig(activity);
            // This consumes the first recorded request, so the later takeRequest returns the
            // second one.
            sdk.server.takeRequest(5, TimeUnit.SECONDS);
            PrivacyPolicyManager manager = PrivacyPolicyManager.getInstance();
            // The answer is applied asynchronously, so the test waits until requestUrl holds the
            // new address before fetching again.
            LoopbackSdk.await(() -> "notice-v2".equals(ReflectionHelpers.getField(manager, "requestUrl")));
            manager.fetchServerConfig(activity);
            RecordedRequest second = sdk.server.takeRequest(5, TimeUnit.SECONDS);

            assertTrue(second.getPath(), second.getPath().contains("notice-v2"));
        } finally {
            sdk.stop();
        }
    }
}
