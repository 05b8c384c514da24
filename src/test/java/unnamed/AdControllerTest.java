package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.talratra.guang.adcore.ad.data.pb.AdConfigProto;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import com.talratra.guang.adsource.baidusource.B;
import com.talratra.guang.base.net.proto.bean.NetProtobuf;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * AdController's load of a position whose config (the server's reply to the position-config
 * request, answered by a loopback server) lists several Baidu sources. The Baidu stand-in loads
 * numeric code ids and fails others. The registry keeps no entry under the networks' hidden names
 * (they read ""), so the Baidu entry of B is put under the name its plugin reports, and the plugin
 * under the platform name the config items carry.
 */
@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {
    private static final String PLATFORM = "BAIDU";

    private MockWebServer server;
    private RequestQueue queue;
    private Object previousQueue;
    private AdConfigProto.AdConfigResp config;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(new Buffer().write(NetProtobuf.Response.newBuilder()
                        .setCode(0).setData(config.toByteString()).build().toByteArray()));
            }
        });
        server.start(java.net.InetAddress.getLoopbackAddress(), 0);
        queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack(
                url -> url.startsWith("http") ? url : server.url("/" + url).toString())), 1);
        queue.start();
        previousQueue = ReflectionHelpers.getStaticField(RequestQueueProvider.class, "highPriorityQueue");
        ReflectionHelpers.setStaticField(RequestQueueProvider.class, "highPriorityQueue", queue);

        // the stats store's SQL is hidden: the host's event filter keeps no statistics here
        EventTracker.getInstance(RuntimeEnvironment.getApplication()).setConfig((event, data) -> false);
        B b = new B();
        Method entry = B.class.getDeclaredMethod("newAdSourceInfo");
        entry.setAccessible(true);
        RemoteAdInfo info = (RemoteAdInfo) entry.invoke(b);
        AbstractPlugin plugin = info.sdkInitializerClass.newInstance();
        Map<String, RemoteAdInfo> configs = ReflectionHelpers.getStaticField(AdPlatformManager.class, "configs");
        configs.put(plugin.getName(), info);
        Map<String, AbstractPlugin> platforms = ReflectionHelpers.getField(AdPlatformManager.getInstance(), "platforms");
        platforms.put(PLATFORM, plugin);
    }

    @After
    public void tearDown() throws Exception {
        ReflectionHelpers.setStaticField(RequestQueueProvider.class, "highPriorityQueue", previousQueue);
        queue.stop();
        server.shutdown();
    }

    private static AdConfigProto.AdConfigResp.AdRuleConfig source(String adId, double ecpm) {
        return AdConfigProto.AdConfigResp.AdRuleConfig.newBuilder()
                .setAdId(adId).setAdPlatform(PLATFORM).setAdType(6).setEcpm(ecpm).setOutSort(1).build();
    }

    /** a position of its own type: pools shared by a position type don't join the tests */
    private static AdConfigProto.AdConfigResp position(int type, AdConfigProto.AdConfigResp.AdRuleConfig... sources) {
        AdConfigProto.AdConfigResp.Builder builder = AdConfigProto.AdConfigResp.newBuilder()
                .setStgId("stg-1").setAdPosName("reward").setAdPositionType(type).setSupportCacheStatus(true);
        for (AdConfigProto.AdConfigResp.AdRuleConfig s : sources) {
            builder.addConfigs(s);
        }
        return builder.build();
    }

    private static void await(List<String> events) throws InterruptedException {
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AdListener recorder(List<String> events) {
        return new AdListener() {
            public void onAdLoaded() { events.add("loaded"); }
            public void onAdFailed(String message) { events.add("failed"); }
            public void onAdShowed() { events.add("showed"); }
            public void onAdShowFailed(CodeMessage error) { events.add("show failed"); }
        };
    }

    @Test
    public void loadReportsTheLoadedSourceOfTheHighestEcpm() throws Exception {
        // a waterfall: the server lists a level's sources by price
        config = position(61, source("bad", 50), source("1002", 30), source("1003", 20), source("1001", 10));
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
        config = position(62, source("bad", 10), source("worse", 30));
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
        config = position(63, source("1002", 30), source("1003", 20));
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
