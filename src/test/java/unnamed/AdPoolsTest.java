/*
 * Exercises the shared pools of loaded ads, the managers that fill them and AdLoadQueue, with
 * configs served by the AdPositionServer rule. Some tests load through AdController and check
 * whether a later controller of the same position is served a pooled, unshown ad. Others drive
 * AdPoolManager, AdPreloader and HighEcpmPositionManager and poll the pools through idleUntil. The
 * virtual-position tests hold the server's answers, so that two controllers' configs arrive
 * together and their loads are queued behind one another.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.AdPositionServer.answerTo;
import static unnamed.AdPositionServer.await;
import static unnamed.AdPositionServer.position;
import static unnamed.AdPositionServer.recorder;
import static unnamed.AdPositionServer.source;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.talratra.guang.adcore.ad.data.BottomAdPoolConfig;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The pools of loaded ads, the preloaders that fill them and the queue of a virtual position, on
 * the Baidu stand-in behind a loopback config server (AdPositionServer). Each test has its own
 * position types: the pools keep their contents between tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AdPoolsTest {
    @Rule
    public final AdPositionServer server = new AdPositionServer();

    /**
     * Each controller gets a fresh AdRequestParams and a recorder that appends its events to the
     * given list.
     */
    private static AdController controller(String positionId, List<String> events) {
        return new AdController(RuntimeEnvironment.getApplication(), new TextHolder(positionId),
                new AdRequestParams(), recorder(events));
    }

    /** a pool's config as the server writes it: one Baidu reward source */
    private static String pool(String poolId, int type, String adId, String counts) {
        // The JSON has the pool id, the position type, a fixed strategy id, the count fields
        // spliced in as given, and one source of ad type 6 priced 40; pool("pool-72", 72, "1004",
        // "\"minCacheAdCount\":1") gives the type-72 pool with a minimum count of 1.
        return "{\"adPoolId\":\"" + poolId + "\",\"adPositionType\":" + type + ",\"stgId\":\"stg-1\"," + counts
                + ",\"adConfig\":[{\"adId\":\"" + adId + "\",\"adPlatform\":\"BAIDU\",\"adType\":6,\"thirdEcpm\":40}]}";
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The main looper is idled in 10 ms steps, up to 500 times (about 5 seconds), until done
        // holds, then once more so work posted by the last step also runs.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLoadedUnshownAdIsServedToTheNextLoadOfThePosition() throws Exception {
        server.config = position(71, source("1002", 30), source("1003", 20)).build();
        List<String> first = new ArrayList<>();
        AdController a = controller("pos-pool", first);
        a.resume();
        await(first);
        // kept is a's loaded ad, which is never shown.
        AdLoader kept = a.getAdLoader();

        List<String> second = new ArrayList<>();
        AdController b = controller("pos-pool", second);
        // b loads the same position id after a, so it is expected to take the pooled ad.
        b.resume();
        await(second);

        // the position's pool served a's unshown ad: no new load of the network
        assertEquals("[loaded]", second.toString());
        assertSame(kept, b.getAdLoader());
        // The pooled ad must still be ready when it is handed over.
        assertEquals(true, kept.isReady());
    }

    @Test
    public void adPoolManagerFillsTheBottomPoolOfAPositionType() throws Exception {
        // The pool config is parsed with fastjson into BottomAdPoolConfig from JSON in the
        // server's shape.
        AdPoolManager.getInstance().setPoolConfig(JSON.parseObject(
                "{\"poolConfigs\":[" + pool("pool-72", 72, "1004", "\"minCacheAdCount\":1") + "]}",
                BottomAdPoolConfig.class));

        AdPoolManager.getInstance().loadAds();
        idleUntil(() -> AdCache.getSink().loadInt("72", false) > 0);

        // Exactly one ad is pooled, matching minCacheAdCount 1.
        assertEquals(1, AdCache.getSink().loadInt("72", false));
    }

    @Test
    public void adPreloaderLoadsTheServersPreloadPositionsIntoTheirPool() throws Exception {
        server.config = position(73, source("1005", 30)).build();
        // The envelope lists one preload position, pos-pre, with a load queue size of 2.
        server.envelope = "{\"adLoadQueueSize\":2,\"positionList\":[{\"adPosId\":\"pos-pre\"}]}";

        AdPreloader.getInstance().preloadAll();
        // The preloaded ad is looked for in the number-factory pool under the position id.
        idleUntil(() -> AdCache.numberFactory().hasLoader("pos-pre"));

        assertEquals(true, AdCache.numberFactory().hasLoader("pos-pre"));
    }

    @Test
    public void highEcpmPositionManagerKeepsTheHighPricePool() throws Exception {
        // The pool asks for a minimum of one cached ad, a step count of 2 and durations of 1 and
        // 2.
        server.envelope = "{\"poolConfigs\":[" + pool("pool-74", 74, "1006",
                "\"minCacheCount\":1,\"stepCount\":2,\"minDuration\":1,\"maxDuration\":2") + "]}";
        HighEcpmPositionManager manager = HighEcpmPositionManager.getInstance();
        // The manager is a singleton shared by all tests, so its last config time is reset to 0
        // first.
        HighEcpmPositionManager.setLastConfigTime(manager, 0);

        manager.startLoading(1);
        idleUntil(() -> AdCache.stringFactory().getCount("74", true) > 0);
        // There must be exactly one ad in the high-price pool of type 74.
        assertEquals(1, AdCache.stringFactory().getCount("74", true));

        // a position of the type is handed the pooled ad (not its own source), loaded, and shows it
        server.config = position(74, source("1009", 20)).build();
        List<String> events = new ArrayList<>();
        AdController controller = controller("pos-hi", events);
        controller.resume();
        await(events);
        // The pooled ad 1006, priced 40, is handed over instead of the position's own 1009 at 20.
        assertEquals("1006", controller.getAdLoader().getAdId());
        controller.show(Robolectric.buildActivity(Activity.class).setup().get());
        idleUntil(() -> events.contains("showed"));

        assertEquals("[loaded, showed]", events.toString());
    }

    @Test
    public void adLoadQueueRunsOneLoadPerVirtualPosition() throws Exception {
        // setVrAdPosId puts both positions under the single virtual position v-75.
        server.config = position(75, source("1007", 30)).setVrAdPosId("v-75").build();
        List<String> events = new ArrayList<>();
        List<AdLoader> loaders = new ArrayList<>();
        AdController a = controller("pos-qa", events);
        AdController b = controller("pos-qb", events);
        a.addListener(new AdListener() {
            public void onAdLoaded() { loaders.add(a.getAdLoader()); }
            public void onAdFailed(String message) { }
        });
        b.addListener(new AdListener() {
            public void onAdLoaded() { loaders.add(b.getAdLoader()); }
            public void onAdFailed(String message) { }
        });

        // both configs are answered before a's load can end: b waits for a's load
        server.hold();
        a.resume();
        b.resume();
        // awaitHeld(2) returns the two held answers once both config requests have arrived.
        List<Runnable> answers = server.awaitHeld(2);
        server.release();
        // The answers run in order on this thread, so both controllers have their configs before
        // either load ends.
        answers.get(0).run();
        answers.get(1).run();
        idleUntil(() -> loaders.size() == 2);

        assertEquals("[loaded, loaded]", events.toString());
        assertNotNull(loaders.get(0));
        // Both positions must get the very same loader, meaning a single load served both.
        assertSame(loaders.get(0), loaders.get(1));
    }

    @Test
    public void aShownAdIsNotServedAgain() throws Exception {
        server.config = position(76, source("1008", 30)).build();
        List<String> first = new ArrayList<>();
        AdController a = controller("pos-shown", first);
        a.resume();
        await(first);
        AdLoader shown = a.getAdLoader();
        a.show(Robolectric.buildActivity(Activity.class).setup().get());
        idleUntil(() -> first.contains("showed"));

        List<String> second = new ArrayList<>();
        AdController b = controller("pos-shown", second);
        b.resume();
        await(second);

        assertEquals("[loaded, showed]", first.toString());
        assertEquals("[loaded]", second.toString());
        // b must get a loader other than the one a has already shown.
        assertEquals(false, shown == b.getAdLoader());
    }

    @Test
    public void theWaitingRequestsOfAVirtualPositionFailWithItsLoad() throws Exception {
        // The only source cannot load, so the single queued load of v-77 fails.
        server.config = position(77, source("bad", 30)).setVrAdPosId("v-77").build();
        List<String> events = new ArrayList<>();
        AdController a = controller("pos-fa", events);
        AdController b = controller("pos-fb", events);

        server.hold();
        a.resume();
        b.resume();
        List<Runnable> answers = server.awaitHeld(2);
        server.release();
        answers.get(0).run();
        answers.get(1).run();
        idleUntil(() -> events.size() == 2);

        // Both controllers must fail: the waiting one fails along with the load it waited on
        // rather than hanging.
        assertEquals("[failed, failed]", events.toString());
    }

    @Test
    public void aCancelledWaiterOfAVirtualPositionLeavesTheLoadToTheOthers() throws Exception {
        server.config = position(78, source("1009", 30)).setVrAdPosId("v-78").build();
        List<String> loading = new ArrayList<>();
        List<String> waiting = new ArrayList<>();
        AdController a = controller("pos-ca", loading);
        AdController b = controller("pos-cb", waiting);

        server.hold();
        a.resume();
        b.resume();
        List<Runnable> answers = server.awaitHeld(2);
        server.release();
        // answerTo picks a held answer by position id, so a's config is answered before b's.
        answerTo(answers, "pos-ca").run();
        answerTo(answers, "pos-cb").run();
        // b is cancelled in the queue after both configs are in, while a's load is still running.
        AdLoadQueue.getInstance().cancel(AdController.getEngine(b));
        await(loading);

        assertEquals("[loaded]", loading.toString());
        // The cancelled waiter gets no event, while a's load still ends with its own loaded event.
        assertEquals("[]", waiting.toString());
    }
}
