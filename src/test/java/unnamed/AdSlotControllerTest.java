package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An ad slot of the host (AdSlotController) whose position the ad server blocked loads nothing:
 * its listener hears a failure (the host's ad switch is ComponentManager's ad control provider).
 */
@RunWith(RobolectricTestRunner.class)
public class AdSlotControllerTest {

    @Test
    public void slotOfABlockedPositionFailsWithoutLoading() {
        AdConfigCache.addBlockedPosition("pos-blocked");
        List<String> events = new ArrayList<>();
        AdSlotRequest request = new AdSlotRequest();
        request.setPosId("pos-blocked");
        request.setAdConfig(RuntimeEnvironment.getApplication());
        request.setListener(new AdSlotListener() {
            public void onLoaded() { events.add("loaded"); }
            public void onFailed(String message) { events.add("failed"); }
        });
        AdSlotController slot = new AdSlotController(request);

        slot.loadAd();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[failed]", events.toString());
        assertEquals(null, slot.getAdInfo().getAdUnitId());
    }
}
