/*
 * Starts a load through AdController.startLoading against the AdPositionServer rule, which serves
 * the position config the test sets. It then checks three things: the recorded events, the ad id
 * the loader settled on, and the class of the show bridge held by the controller's engine.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.AdPositionServer.await;
import static unnamed.AdPositionServer.position;
import static unnamed.AdPositionServer.recorder;
import static unnamed.AdPositionServer.source;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * AdLoadManager.loadAll's parent nodes other than the plain waterfall, reached through AdController:
 * a load started by startLoading (the preload queue asks the controller for a bidding load) goes to
 * SplashAdHandler.
 */
@RunWith(RobolectricTestRunner.class)
public class WaterfallStrategiesTest {
    @Rule
    public final AdPositionServer server = new AdPositionServer();

    @Test
    public void biddingLoadThroughSplashAdHandlerReportsLoaded() throws Exception {
        // Two sources are served, "1002" and "bad"; the assertions expect the load to end on
        // "1002" with a single loaded event.
        server.config = position(71, source("1002", 30), source("bad", 20)).build();
        List<String> events = new ArrayList<>();
        AdController controller = new AdController(RuntimeEnvironment.getApplication(), new TextHolder("pos-splash-handler"),
                new AdRequestParams(), recorder(events));

        controller.startLoading();
        // The load answers asynchronously, so the test waits on the list the recorder fills.
        await(events);

        assertEquals("[loaded]", events.toString());
        assertEquals("1002", controller.getAdLoader().getAdId());
        // The private adShowBridge field is read by reflection, which pins the handler class
        // chosen for a load started this way.
        assertEquals(SplashAdHandler.class, ReflectionHelpers.getField(AdController.getEngine(controller), "adShowBridge").getClass());
    }
}
