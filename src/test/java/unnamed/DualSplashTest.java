package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.AdPositionServer.answerTo;
import static unnamed.AdPositionServer.await;
import static unnamed.AdPositionServer.position;
import static unnamed.AdPositionServer.source;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.syvetor.basis.widget.FeedAdContainerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The dual splash (AdLoader2): two positions load through the host's ad service, the first loaded
 * is reported once, and show picks the loaded ad of the higher price. AdSlotManager's slots and
 * FeedAdLoader's feed ads load through the same service.
 */
@RunWith(RobolectricTestRunner.class)
public class DualSplashTest {
    @Rule
    public final AdPositionServer server = new AdPositionServer();

    /** a dual splash whose callbacks are written into events */
    private static AdLoader2 splash(List<String> events) {
        AdLoader2 splash = new AdLoader2();
        splash.setCallback(new AdLoader2.LoadCallback() {
            public void onLoadStarted() { events.add("started"); }
            public void onLoadStateChanged(boolean isLoaded) { events.add("state " + isLoaded); }
            public void onLoadTimeout() { events.add("timeout"); }
            public void onAllAdsFailed() { events.add("failed"); }
            public void onAdClosed() { events.add("closed"); }
            public void onAdLoaded() { events.add("loaded"); }
        });
        return splash;
    }

    @Test
    public void loadsTwoPositionsAndShowsTheLoadedOne() throws Exception {
        server.config = position(81, source("1002", 30)).build();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        AdLoader2 splash = splash(events);

        splash.load(activity, "pos-splash-1", "pos-splash-2", new FrameLayout(activity));
        await(events);

        // the first ad's load is reported, once
        assertEquals("[loaded]", events.toString());
        // show picks the first ad (the second's price is not higher)
        splash.show(activity);
        assertEquals("pos-splash-1", splash.getSelectedAd().getConfig().getAdId());
    }

    @Test
    public void aLoadIsReportedOnceWhenTheOtherAdFailsAfterIt() throws Exception {
        // the second position's source fails (each position of its own type: no pool joins them)
        server.configs.put("pos-splash-3", position(82, source("1002", 30)).build());
        server.configs.put("pos-splash-4", position(87, source("bad", 30)).build());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        AdLoader2 splash = splash(events);
        server.hold();
        splash.load(activity, "pos-splash-3", "pos-splash-4", new FrameLayout(activity));
        List<Runnable> answers = server.awaitHeld(2);
        server.release();

        answerTo(answers, "pos-splash-3").run();
        await(events);
        // the second ad fails after the first loaded
        answerTo(answers, "pos-splash-4").run();
        LoopbackSdk.await(() -> ReflectionHelpers.<AtomicBoolean>getField(splash, "secondAdFailed").get());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[loaded]", events.toString());
    }

    @Test
    public void theSecondAdsCloseIsReportedWhenItIsTheOneShown() throws Exception {
        // the first position's source fails, the second's loads (each of its own type: no pool joins them)
        server.configs.put("pos-splash-5", position(86, source("bad", 30)).build());
        server.configs.put("pos-splash-6", position(84, source("1002", 30)).build());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        AdLoader2 splash = splash(events);
        splash.load(activity, "pos-splash-5", "pos-splash-6", new FrameLayout(activity));
        LoopbackSdk.await(() -> ReflectionHelpers.<AtomicBoolean>getField(splash, "firstAdFailed").get()
                && ReflectionHelpers.<AtomicBoolean>getField(splash, "secondAdLoaded").get());
        splash.show(activity);
        // the user closes the shown ad: its network tells the loader's listener
        AdController shown = ReflectionHelpers.getField(splash.getSelectedAd(), "controller");
        shown.getAdLoader().adListener.onAdClosed();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("pos-splash-6", splash.getSelectedAd().getConfig().getAdId());
        assertEquals("closed", events.get(events.size() - 1));
    }

    @Test
    public void aFeedAdLoadedAgainReportsEachOfItsEventsOnce() throws Exception {
        server.config = position(85, source("bad", 30)).build();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FeedAdLoader feed = new FeedAdLoader(new FeedAdContainerView(activity), activity);
        List<String> reports = new ArrayList<>();
        // the page's keys are hidden and read "": one entry gives the ad's id
        JSONObject params = new JSONObject().put("", "pos-feed");

        feed.loadAd(params, reports::add);
        await(reports);
        feed.loadAd(params, reports::add);
        LoopbackSdk.await(() -> reports.size() >= 2);
        shadowOf(Looper.getMainLooper()).idle();

        // each load's failure is reported once (its state, 2, under the hidden key)
        assertEquals("[{\"\":2}, {\"\":2}]", reports.toString());
    }

    @Test
    public void aSlotOfASizedContainerLoadsItsAd() throws Exception {
        server.config = position(83, source("1002", 30)).build();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> reports = new ArrayList<>();

        // the slot's keys are hidden and read "": one entry gives its code, type 1 and a size of 1 x 1
        new AdSlotManager(activity).loadAd(new JSONObject().put("", "1"), reports::add);
        await(reports);

        assertEquals("[{\"\":1}]", reports.toString());
    }
}
