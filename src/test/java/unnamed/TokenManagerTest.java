package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static unnamed.LoopbackSdk.await;

import android.util.Pair;

import cn.tongdun.mobrisk.TDRisk;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * TokenManager.requestToken, asked before the risk SDK has answered (the privacy dialog's case,
 * which sets a 2 s wait), gives the device token that TokenManager.init then gets from the risk SDK
 * (its stand-in, cn.tongdun.mobrisk.TDRisk). The wait and the token are stored under hidden keys, which
 * read "" here, the key the ad config cache reads too; so that the events sent meanwhile don't read
 * them as a config, the event tracker's filter is put aside for the test.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenManagerTest {

    @Test
    public void aWaitingRequestGetsTheRiskSdkToken() throws Exception {
        AtomicReference<String> token = new AtomicReference<>();
        EventTracker tracker = EventTracker.getInstance(RuntimeEnvironment.getApplication());
        Object filter = ReflectionHelpers.getField(tracker, "config");
        ReflectionHelpers.setField(tracker, "config", (EventConfig) (event, data) -> false);
        try {
            TokenManager.setCacheTimeout(2000L);

            TokenManager.requestToken(token::set);
            TokenManager.init(RuntimeEnvironment.getApplication());
            await(token);
        } finally {
            ReflectionHelpers.setField(tracker, "config", filter);
        }

        assertFalse(token.get().isEmpty());
        assertEquals(TDRisk.getBlackBox(), token.get());
    }

    @Test
    public void aWaitingRequestIsStillAnsweredWhenALaterOneFindsATokenAtOnce() throws Exception {
        AtomicReference<String> waiting = new AtomicReference<>();
        AtomicReference<String> later = new AtomicReference<>();
        EventTracker tracker = EventTracker.getInstance(RuntimeEnvironment.getApplication());
        Object filter = ReflectionHelpers.getField(tracker, "config");
        ReflectionHelpers.setField(tracker, "config", (EventConfig) (event, data) -> false);
        try {
            TokenManager.callbackToken = null;
            TokenManager.fallbackToken = null;
            TokenManager.setCacheTimeout(2000L);
            TokenManager.requestToken(waiting::set);
            // the risk SDK's answer, as TokenManager.init's callback keeps and submits it
            TokenManager.callbackToken = new Pair<>("device-token", TokenManager.TYPE_CALLBACK);
            TokenManager.submitResult("device-token", TokenManager.TYPE_CALLBACK, TokenManager.startTime);

            TokenManager.requestToken(later::set);
            await(waiting);
        } finally {
            TokenManager.callbackToken = null;
            ReflectionHelpers.setField(tracker, "config", filter);
        }

        assertEquals("device-token", later.get());
        assertEquals("device-token", waiting.get());
    }

    @Test
    public void anEmptyTokenFromTheRiskSdksCallbackGivesWayToTheDirectOne() {
        AtomicReference<String> token = new AtomicReference<>();
        EventTracker tracker = EventTracker.getInstance(RuntimeEnvironment.getApplication());
        Object filter = ReflectionHelpers.getField(tracker, "config");
        ReflectionHelpers.setField(tracker, "config", (EventConfig) (event, data) -> false);
        try {
            TokenManager.callbackToken = new Pair<>("", TokenManager.TYPE_CALLBACK);
            TokenManager.fallbackToken = new Pair<>("direct-token", TokenManager.TYPE_DIRECT);

            TokenManager.requestToken(token::set);
        } finally {
            TokenManager.callbackToken = null;
            TokenManager.fallbackToken = null;
            ReflectionHelpers.setField(tracker, "config", filter);
        }

        assertEquals("direct-token", token.get());
    }
}
