/*
 * Serves an ad position config through the AdPositionServer rule, loads AdLoader2 with two
 * position ids into a container, records every callback as a string and waits for an event before
 * showing. The recorded list must hold one 'loaded', and the ad selected at show must be the first
 * position's.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.AdPositionServer.await;
import static unnamed.AdPositionServer.position;
import static unnamed.AdPositionServer.source;

import android.app.Activity;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The dual splash (AdLoader2): two positions load through the host's ad service, the first loaded
 * is reported once, and show picks the loaded ad of the higher price.
 */
@RunWith(RobolectricTestRunner.class)
public class DualSplashTest {
    @Rule
    public final AdPositionServer server = new AdPositionServer();

    @Test
    public void loadsTwoPositionsAndShowsTheLoadedOne() throws Exception {
        // The config the rule serves is set before load, since load fetches it.
        server.config = position(81, source("1002", 30)).build();
        // setup() takes the Activity through create, start and resume so it can host the splash
        // container.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        AdLoader2 splash = new AdLoader2();
        // Every callback appends its own name, so the final list shows exactly which ones fired
        // and how often.
        splash.setCallback(new AdLoader2.LoadCallback() {
            public void onLoadStarted() { events.add("started"); }
            public void onLoadStateChanged(boolean isLoaded) { events.add("state " + isLoaded); }
            public void onLoadTimeout() { events.add("timeout"); }
            public void onAllAdsFailed() { events.add("failed"); }
            public void onAdClosed() { events.add("closed"); }
            public void onAdLoaded() { events.add("loaded"); }
        });

        splash.load(activity, "pos-splash-1", "pos-splash-2", new FrameLayout(activity));
        await(events);

        // the first ad's load is reported, once
        assertEquals("[loaded]", events.toString());
        // show picks the first ad (the second's price is not higher)
        splash.show(activity);
        // getSelectedAd is read after show; its config's ad id tells which of the two positions
        // was picked.
        assertEquals("pos-splash-1", splash.getSelectedAd().getConfig().getAdId());
    }
}
