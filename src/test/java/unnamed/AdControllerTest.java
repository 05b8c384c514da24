package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.AdPositionServer.await;
import static unnamed.AdPositionServer.position;
import static unnamed.AdPositionServer.recorder;
import static unnamed.AdPositionServer.source;

import android.app.Activity;
import android.os.Looper;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * AdController's load of a position whose config (the server's reply to the position-config
 * request, answered by a loopback server: AdPositionServer) lists several Baidu sources. The Baidu
 * stand-in loads numeric code ids and fails others.
 */
@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {
    @Rule
    public final AdPositionServer server = new AdPositionServer();

    @Test
    public void loadReportsTheLoadedSourceOfTheHighestEcpm() throws Exception {
        // a waterfall: the server lists a level's sources by price
        server.config = position(61, source("bad", 50), source("1002", 30), source("1003", 20), source("1001", 10)).build();
        List<String> events = new ArrayList<>();
        AdController controller = new AdController(RuntimeEnvironment.getApplication(), new TextHolder("pos-load"),
                new AdRequestParams(), recorder(events));

        controller.resume();
        await(events);

        assertEquals("[loaded]", events.toString());
        assertEquals("1002", controller.getAdLoader().getAdId());
    }

    @Test
    public void loadFailsWhenEverySourceFails() throws Exception {
        server.config = position(62, source("bad", 10), source("worse", 30)).build();
        List<String> events = new ArrayList<>();
        AdController controller = new AdController(RuntimeEnvironment.getApplication(), new TextHolder("pos-fail"),
                new AdRequestParams(), recorder(events));

        controller.resume();
        await(events);

        assertEquals("[failed]", events.toString());
        assertNull(controller.getAdLoader());
    }

    @Test
    public void showFallsBackToTheNextLoaderWhenTheLoadedOneCannotShow() throws Exception {
        server.config = position(63, source("1002", 30), source("1003", 20)).build();
        List<String> events = new ArrayList<>();
        AdController controller = new AdController(RuntimeEnvironment.getApplication(), new TextHolder("pos-show"),
                new AdRequestParams(), recorder(events));
        controller.resume();
        await(events);
        AdLoader first = controller.getAdLoader();
        first.release();

        controller.show(Robolectric.buildActivity(Activity.class).setup().get());
        shadowOf(Looper.getMainLooper()).idle();

        // the other loaded ad (1003, kept in the position's pool) was shown in its place
        assertEquals("[loaded, showed]", events.toString());
        assertEquals(false, first.isShown());
    }
}
