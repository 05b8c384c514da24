/*
 * Checks single rules of the ad-loading classes on hand-built loaders rather than network loads.
 * They cover which pool a loader is taken from and returned to, what the pools keep, and how
 * LoaderQueue runs a load asked for during another. They also cover how AdWaterfallChain weighs
 * new loaders and bids, what AdCache keeps from a set, and that CachedAd ordering is
 * antisymmetric. The loader helper makes priced loaders, marked loaded when asked. The waterfall
 * helper wires a chain to a controller's position key the same way in every test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Rules the ad-loading jobs rest on, each where a slip of the first commit broke it.
 * Pools are static: each test uses its own keys and position types.
 */
@RunWith(RobolectricTestRunner.class)
public class AdLoadingRulesTest {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** a loader of position positionId priced ecpm; loaded when asked (the stats store's SQL is hidden: no statistics) */
    private static AdLoader loader(String positionId, double ecpm, boolean loaded) {
        // The tracker config is reset on every call, before the loader is constructed.
        EventTracker.getInstance(app()).setConfig((event, data) -> false);
        // An empty anonymous subclass with null collaborators; only the position id is given.
        AdLoader loader = new AdLoader(app(), null, null, null, null, positionId) {
        };
        loader.setEcpm(ecpm);
        if (loaded) {
            // onLoadSucceeded marks the loader loaded without any network call.
            loader.onLoadSucceeded();
        }
        return loader;
    }

    /** a waterfall of the controller's position, as AdLoadController.reportLoaded configures one */
    private static AdWaterfallChain waterfall(AdLoadController controller, boolean reportEnabled) {
        RequestConfig config = new RequestConfig();
        // The controller is the chain's session, and its effective position key is used as the
        // host and, with the prefix "unit-", as the token.
        config.setSession(controller);
        config.setHost(controller.getEffectivePositionKey());
        config.setToken("unit-" + controller.getEffectivePositionKey());
        config.setContext(app());
        // The flag goes straight into the config, and aWaterfallReportsAsItsConfigSays reads it
        // back.
        config.setEnabled(reportEnabled);
        return new AdWaterfallChain(config);
    }

    @Test
    public void aLoaderTakenFromTheHighEcpmPoolKeepsThatPoolsKey() {
        AdLoadController controller = new AdLoadController(app(), new TextHolder("pos-rule-high"));
        // Type 91 is used by this test alone, because the pools are static.
        AdLoadController.setAdPositionType(controller, 91);
        AdLoader pooled = loader("pos-rule-high", 80, true);
        // The loaded loader priced 80 is put in the string-factory pool under the type key "91".
        AdCache.stringFactory().put("91", pooled);

        // An empty PositionConfigBean leaves the pool as the only place a loader can come from.
        AdLoader chosen = AdLoadController.createLoader(controller, new PositionConfigBean());

        // the loader goes back to the pool it came from (the high-eCPM pool of type 91), not the position's
        assertSame(pooled, chosen);
        // adId becomes the pool key "91", not the position id "pos-rule-high".
        assertEquals("91", controller.getAdId());
    }

    @Test
    public void aStoredLoaderIsKeptItselfNotTheNextOfItsChain() {
        AdLoadManager2 pool = new AdLoadManager2();
        AdLoader first = loader("pos-rule-chain", 50, true);
        AdLoader next = loader("pos-rule-chain", 20, true);
        // first, priced 50, links to next, priced 20.
        first.setNext(next);

        pool.addLoader("chain", first);

        // The pool must hand back the head it stored, not the loader linked after it.
        assertSame(first, pool.requestLoader("chain", false));
    }

    @Test
    public void theGroupPoolKeepsALoaderPutInIt() {
        AdLoaderRegistry pool = new AdLoaderRegistry();

        pool.put("group", loader("pos-rule-group", 30, true));

        // has looks the loader up by group and position id, with null as the third argument.
        assertTrue(pool.has("group", "pos-rule-group", null));
    }

    @Test
    public void aLoadRequestedWhileTheQueueLoadsRunsAfterIt() throws Exception {
        CountDownLatch firstLoadHeld = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        AtomicInteger loads = new AtomicInteger();
        // computeLoadRange counts the loads, and the first call blocks until release so that a
        // second request arrives while it runs.
        LoaderQueue queue = new LoaderQueue(null) {
            @Override
            public int[] computeLoadRange() {
                if (loads.incrementAndGet() == 1) {
                    firstLoadHeld.countDown();
                    try {
                        release.await(5, TimeUnit.SECONDS);
                    } catch (InterruptedException ignored) {
                    }
                }
                // The range {0, 0} touches no loaders, matching the empty list set below.
                return new int[]{0, 0};
            }
        };
        // The queue is built with null, so it gets an empty loader list by hand.
        queue.loaders = new ArrayList<>();

        queue.requestLoad("first", 0);
        // The test waits until the first load is inside computeLoadRange before asking again.
        assertTrue(firstLoadHeld.await(5, TimeUnit.SECONDS));
        queue.requestLoad("second", 0); // debug logging is off, as in a release build
        release.countDown();
        // Up to 500 rounds of 10 ms, about 5 seconds, of idling the main looper, where a deferred
        // load may be posted.
        for (int i = 0; i < 500 && loads.get() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // There must be exactly two loads: the second request is neither dropped nor run twice.
        assertEquals(2, loads.get());
    }

    @Test
    public void aWaterfallReportsAsItsConfigSays() {
        AdLoadController controller = new AdLoadController(app(), new TextHolder("pos-rule-report"));

        assertTrue(waterfall(controller, true).isReportEnabled());
    }

    @Test
    public void aCheaperLoaderDoesNotReplaceTheWaterfallsCurrentOne() {
        AdLoadController controller = new AdLoadController(app(), new TextHolder("pos-rule-price"));
        // adId is set directly to the position id before the chain is built.
        controller.adId = "pos-rule-price";
        AdWaterfallChain waterfall = waterfall(controller, false);
        waterfall.head = loader("pos-rule-price", 90, false); // still loading
        waterfall.hasShown = true;
        AdLoader dear = loader("pos-rule-price", 60, true);
        AdLoader cheap = loader("pos-rule-price", 10, true);

        // dear at 60 arrives before cheap at 10, and the 10 must not displace the 60.
        waterfall.handleNewLoader(dear);
        waterfall.handleNewLoader(cheap);

        assertSame(dear, waterfall.getCurrentLoader());
    }

    @Test
    public void aWaterfallIsAllFilledOnceItsBiddingLoadersBidsHaveEnded() {
        AdLoader bidder = loader("pos-rule-bid", 40, true);
        AdWaterfallChain waterfall = waterfall(new AdLoadController(app(), new TextHolder("pos-rule-bid")), false);
        // bidding is set with no bid eCPM yet, so the chain must not count as all filled.
        bidder.bidding = true;
        waterfall.head = bidder;
        assertFalse(waterfall.isAllFilled());

        // Setting the bid eCPM to 40 ends the bid, after which isAllFilled must be true.
        bidder.setBidEcpm(40d);

        assertTrue(waterfall.isAllFilled());
    }

    @Test
    public void aCacheTakesTheValidLoadersOfASetAndLeavesOutAnInvalidOne() {
        // forKey returns an AdCache2, which is cast to AdCache to reach putAll and getEntries.
        AdCache2 cache = AdCache.forKey("rule-put");
        AdLoader valid = loader("pos-rule-put", 30, true);
        AdLoader released = loader("pos-rule-put", 20, true);
        // Releasing this loader before it is put makes it the invalid member of the set.
        released.release();
        Set<CachedAd> entries = new HashSet<>();
        // createNow stamps each entry with the current time.
        entries.add(CachedAd.createNow(valid));
        entries.add(CachedAd.createNow(released));

        ((AdCache) cache).putAll("rule-put", entries);

        Set<CachedAd> kept = ((AdCache) cache).getEntries("rule-put");
        // Of the two entries only the valid one may be kept.
        assertEquals(1, kept.size());
        assertSame(valid, kept.iterator().next().loader);
    }

    @Test
    public void aDearerPooledLoaderPutsTheCurrentOneBackInTheCacheUnreleased() {
        AdLoadController controller = new AdLoadController(app(), new TextHolder("pos-rule-swap"));
        // Type 92 is used by this test alone.
        AdLoadController.setAdPositionType(controller, 92);
        controller.adId = "pos-rule-swap";
        // Two loaders priced 80 and 70 go into the sink pool under "92", both dearer than the
        // current one at 20.
        AdCache.sinkFactory().put("92", loader("pos-rule-swap", 80, true));
        AdCache.sinkFactory().put("92", loader("pos-rule-swap", 70, true));
        AdWaterfallChain waterfall = waterfall(controller, false);
        AdLoader current = loader("pos-rule-swap", 20, true);
        waterfall.head = current;
        // current is linked back to its chain, as a loader in a live chain would be.
        current.setWaterfall(waterfall);

        // The chain must take a dearer pooled loader here and return true.
        assertTrue(waterfall.resolveLoader(current));

        // The replaced loader goes back to the cache and must stay unreleased so it can be served
        // again.
        assertFalse(current.isReleased());
    }

    @Test
    public void twoCachedAdsOfOnePriceAndLoadTimeOrderOppositeWaysFromEitherSide() {
        // Two entries share eCPM 0 and load time 5, and the third has no eCPM set at all.
        CachedAd priced = CachedAd.createAt(loader("pos-rule-tie", 0, true), 5);
        CachedAd samePrice = CachedAd.createAt(loader("pos-rule-tie", 0, true), 5);
        CachedAd unpriced = CachedAd.createAt(new AdLoader(app(), null, null, null, null, "pos-rule-tie") {
        }, 5);

        // two priced loaders, then loaders of two kinds, one of them ready (status 0)
        assertEquals(-Integer.signum(priced.compareTo(samePrice)), Integer.signum(samePrice.compareTo(priced)));
        // For any pair, the sign of a.compareTo(b) must be the negative of the sign of
        // b.compareTo(a), which the Comparable contract requires for sorting.
        assertEquals(-Integer.signum(priced.compareTo(unpriced)), Integer.signum(unpriced.compareTo(priced)));
    }
}
