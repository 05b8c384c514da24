/*
 * Configures position 71 on the AdPositionServer rule with a source "bad" (value 50) and a source
 * "1002" (value 30). It asks AdCacheManager2 to preload "pos-preload-queue" and polls until a
 * loader is kept, then takes it with pollLoader. The kept loader must be the "1002" one, and none
 * may remain after.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.AdPositionServer.position;
import static unnamed.AdPositionServer.source;

import android.app.Activity;
import android.os.Looper;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * AdCacheManager2's preload queue: a requested position is loaded (config from the loopback
 * AdPositionServer, Baidu stand-in sources) and its loaded ad kept for the position until taken.
 */
@RunWith(RobolectricTestRunner.class)
public class PreloadQueueTest {
    @Rule
    public final AdPositionServer server = new AdPositionServer();

    @Test
    public void aRequestedPositionsLoadedAdIsKeptUntilTaken() throws Exception {
        server.config = position(71, source("bad", 50), source("1002", 30)).build();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AdCacheManager2.getInstance().requestAd(activity, new TextHolder("pos-preload-queue"));
        // Up to 500 rounds of idling the main looper and sleeping 10 ms, about 5 s, until
        // getLoader finds a loader for the position.
        for (int i = 0; i < 500 && AdCacheManager2.getInstance().getLoader("pos-preload-queue") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // pollLoader hands the loader over and removes it, so getLoader afterwards returns null;
        // the kept ad comes from "1002", not "bad".
        AdLoader kept = AdCacheManager2.getInstance().pollLoader("pos-preload-queue");
        assertEquals("1002", kept.getAdId());
        assertNull(AdCacheManager2.getInstance().getLoader("pos-preload-queue"));
    }
}
