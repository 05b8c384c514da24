/*
 * Checks two config rules. AdStrategyManager answers a strategy reply with no entries with an
 * empty ReportData, not a failure. AdIntervalConfig keeps the item whose user group matches even
 * when another item has no user group.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Rules the ad config jobs rest on, each where a slip of the first commit broke it.
 * Hidden keys read "" in this build.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigRulesTest {

    @Test
    public void aStrategyConfigWithoutStrategiesIsAnsweredEmpty() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MmkvProvider.init(app);
        SdkCore.init(app, new AdConfig3.Builder().build());
        LoopbackSdk sdk = new LoopbackSdk();
        sdk.start();
        try {
            // the envelope's data: the config's lists (one hidden key) are empty
            JSONObject data = new JSONObject().put("", new JSONArray());
            // The data object is sent as a string field of the outer JSON, not as a nested object.
            sdk.server.enqueue(new MockResponse().setBody(new JSONObject().put("", data.toString()).toString()));
            AtomicReference<ReportData> answer = new AtomicReference<>();
            AtomicReference<Object> failure = new AtomicReference<>();

            AdStrategyManager.getInstance().requestStrategy(answer::set, failure::set);
            // Waits until either reference is set. A failure leaves answer null, and then the next
            // assertion fails.
            LoopbackSdk.await(answer, failure);

            assertNotNull(answer.get());
            assertTrue(answer.get().getExtras().isEmpty());
        } finally {
            sdk.stop();
        }
    }

    @Test
    public void aTimeoutItemWithoutUserGroupLeavesTheOthersInForce() {
        MmkvProvider.init(RuntimeEnvironment.getApplication());
        AppPreferences.getInstance().enableFlag();
        // The current check digit, as a string, is the user group the second item must match.
        String group = String.valueOf(ConfigMatcher.currentCheckDigit());
        AdIntervalConfig config = AdIntervalConfig.getInstance();

        config.updateConfig("[{\"timeout\":5},{\"timeout\":37,\"userGroup\":\"" + group + "\"}]");

        // The matching item's 37 seconds becomes 37000 milliseconds; the group-less item's 5 is
        // not used.
        assertEquals(37_000, config.getInterval());
    }
}
