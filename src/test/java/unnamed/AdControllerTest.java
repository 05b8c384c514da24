/*
 * Runs whole ad loads through AdController, AdSlotController and AdLoadManager. Each position's
 * config comes from the AdPositionServer rule. The tests check which source wins, how a total
 * failure is reported, how show falls back to another loaded ad, how a native ad is drawn into the
 * host's layout, and that a config without a bid list still gets loaders. Most tests set
 * server.config to a position built from sources, each with an ad id and a price. They then resume
 * a controller and wait on the event list that recorder fills.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.AdPositionServer.await;
import static unnamed.AdPositionServer.position;
import static unnamed.AdPositionServer.recorder;
import static unnamed.AdPositionServer.source;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talratra.guang.R;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.data.pb.AdConfigProto;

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
        // Each test uses its own position id through TextHolder.
        AdController controller = new AdController(RuntimeEnvironment.getApplication(), new TextHolder("pos-load"),
                new AdRequestParams(), recorder(events));

        controller.resume();
        // await(events) holds the test until the load has reported through the recorder.
        await(events);

        // There must be exactly one event: the failing "bad" source may not add a failed event
        // once another source has loaded.
        assertEquals("[loaded]", events.toString());
        // The sources are priced 50, 30, 20 and 10; "bad" at 50 fails, so the dearest loaded
        // source is 1002 at 30.
        assertEquals("1002", controller.getAdLoader().getAdId());
    }

    @Test
    public void loadFailsWhenEverySourceFails() throws Exception {
        // Neither source can load, whatever the order of their prices 10 and 30.
        server.config = position(62, source("bad", 10), source("worse", 30)).build();
        List<String> events = new ArrayList<>();
        AdController controller = new AdController(RuntimeEnvironment.getApplication(), new TextHolder("pos-fail"),
                new AdRequestParams(), recorder(events));

        controller.resume();
        await(events);

        assertEquals("[failed]", events.toString());
        // After a total failure the controller holds no loader.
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
        // Releasing the loaded 1002 loader leaves it unable to show, so show has to look
        // elsewhere.
        first.release();

        // setup() gives a resumed activity for the ad to show in.
        controller.show(Robolectric.buildActivity(Activity.class).setup().get());
        // Idling the main looper runs the work posted by show before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // the other loaded ad (1003, kept in the position's pool) was shown in its place
        assertEquals("[loaded, showed]", events.toString());
        // The released loader must not report itself as shown.
        assertEquals(false, first.isShown());
    }

    @Test
    public void aSlotsNativeAdIsDrawnIntoTheHostsTemplateAndItsClickReachesTheSlot() throws Exception {
        // a Baidu native feed source (ad type 3): the ad is drawn by the app, not by the network
        server.config = position(65, AdConfigProto.AdConfigResp.AdRuleConfig.newBuilder(source("1004", 30))
                .setAdType(3).build()).build();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        List<String> events = new ArrayList<>();
        // The slot request carries everything loadAd uses: the position id, the activity, the
        // container, the view provider and the listener.
        AdSlotRequest request = new AdSlotRequest();
        request.setPosId("pos-native");
        request.setAdConfig(activity);
        request.setContainer(container);
        // The provider names the template layout and its title view id, and the title is looked up
        // by that id in the container after showing.
        request.setViewProvider(new AdViewProvider() {
            public int getLayoutId() { return R.layout.yg_sdk_native_ad_style_2; }
            public int getTitleId() { return R.id.sceneadsdk_default_ad_title; }
        });
        request.setListener(new AdSlotListener() {
            public void onLoaded() { events.add("loaded"); }
            public void onFailed(String message) { events.add("failed"); }
            public void onClicked() { events.add("clicked"); }
        });
        AdSlotController slot = new AdSlotController(request);
        slot.loadAd();
        await(events);

        // The loaded ad is drawn into the container on onResume with the activity.
        slot.onResume(activity);
        shadowOf(Looper.getMainLooper()).idle();

        TextView title = container.findViewById(R.id.sceneadsdk_default_ad_title);
        // The title must hold the text of the native ad for id 1004, and a click reported by the
        // ad must reach the slot's listener after the load.
        assertEquals("Ad 1004", title.getText().toString());
        assertEquals("[loaded, clicked]", events.toString());
    }

    @Test
    public void aPositionWithoutABidListStillGetsItsWaterfall() {
        AdLoadController controller = new AdLoadController(RuntimeEnvironment.getApplication(), new TextHolder("pos-nobid"));
        PositionConfigBean.PositionConfigItem source = new PositionConfigBean.PositionConfigItem();
        source.setAdPlatform(AdPositionServer.PLATFORM);
        source.setAdId("1002");
        // One source, on the server's platform constant, with ad id 1002 and ad type 6.
        source.setAdType(6);
        PositionConfigBean config = new PositionConfigBean();
        config.setAdConfig(new ArrayList<>(List.of(source)));
        // A null bid list, not an empty one, is the case under test.
        config.setBidConfigs(null);
        AdLoadManager.LoadRequest request = new AdLoadManager.LoadRequest();
        request.context = RuntimeEnvironment.getApplication();
        request.strategy = config;
        request.sceneConfig = controller;
        request.listener = new TextHolder("pos-nobid");

        // loadAll must still return a result built from the single waterfall source.
        assertNotNull(AdLoadManager.loadAll(request));
    }
}
