/*
 * Drives AdSlotController against a LoopbackSdk whose dispatcher answers every request with one
 * protobuf position config. The BAIDU plugin and entry are registered by reflection, as
 * AdPositionServer does. The first test checks the listener order through load and show. The
 * second blocks a position in AdConfigCache and checks that the slot fails without any server.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.talratra.guang.adcore.ad.data.pb.AdConfigProto;
import com.talratra.guang.adsource.baidusource.B;
import com.talratra.guang.base.net.proto.bean.NetProtobuf;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Ad slots of the host (AdSlotController). A slot loads its position through AdController (the
 * position config is the loopback server's reply; the Baidu entry is registered as in
 * AdControllerTest, the networks' names being hidden) and shows the loaded ad; a slot whose
 * position the ad server blocked loads nothing: its listener hears a failure (the host's ad switch
 * is ComponentManager's ad control provider).
 */
@RunWith(RobolectricTestRunner.class)
public class AdSlotControllerTest {

    @Test
    public void slotLoadsItsPositionAndShowsTheAd() throws Exception {
        // Position type 64 has one BAIDU source, ad id 1001, and the loaded slot reports that id
        // below.
        AdConfigProto.AdConfigResp config = AdConfigProto.AdConfigResp.newBuilder()
                .setStgId("stg-1").setAdPosName("reward").setAdPositionType(64)
                .addConfigs(AdConfigProto.AdConfigResp.AdRuleConfig.newBuilder()
                        .setAdId("1001").setAdPlatform("BAIDU").setAdType(6).setEcpm(10).setOutSort(1))
                .build();
        LoopbackSdk sdk = new LoopbackSdk();
        sdk.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every request gets the same reply: a protobuf Response with code 0 carrying the
                // config's bytes.
                return new MockResponse().setBody(new Buffer().write(NetProtobuf.Response.newBuilder()
                        .setCode(0).setData(config.toByteString()).build().toByteArray()));
            }
        });
        // The filter rejects every event, so no statistics are kept.
        EventTracker.getInstance(RuntimeEnvironment.getApplication()).setConfig((event, data) -> false);
        Method entry = B.class.getDeclaredMethod("newAdSourceInfo");
        entry.setAccessible(true);
        RemoteAdInfo info = (RemoteAdInfo) entry.invoke(new B());
        // The plugin's getName() keys the entry in configs, while platforms is keyed by the
        // "BAIDU" that the config item carries.
        AbstractPlugin plugin = info.sdkInitializerClass.newInstance();
        Map<String, RemoteAdInfo> configs = ReflectionHelpers.getStaticField(AdPlatformManager.class, "configs");
        configs.put(plugin.getName(), info);
        Map<String, AbstractPlugin> platforms = ReflectionHelpers.getField(AdPlatformManager.getInstance(), "platforms");
        platforms.put("BAIDU", plugin);
        List<String> events = new ArrayList<>();
        AdSlotRequest request = new AdSlotRequest();
        request.setPosId("pos-slot");
        // setAdConfig is given the application context.
        request.setAdConfig(RuntimeEnvironment.getApplication());
        request.setListener(new AdSlotListener() {
            public void onLoaded() { events.add("loaded"); }
            public void onFailed(String message) { events.add("failed"); }
            public void onClicked() { events.add("clicked"); }
            public void onVideoComplete() { events.add("videoComplete"); }
            public void onClosed() { events.add("closed"); }
        });
        AdSlotController slot = new AdSlotController(request);
        // The finally block stops the server even when an assertion fails.
        try {
            slot.loadAd();
            // Loading finishes on other threads, so this polls until the listener hears its first
            // event.
            LoopbackSdk.await(() -> !events.isEmpty());
            assertEquals("[loaded]", events.toString());
            assertEquals("1001", slot.getAdInfo().getAdUnitId());

            // onResume with a set-up Activity shows the loaded ad. The listener then hears
            // clicked, videoComplete and closed in that order, and the wait ends at closed.
            slot.onResume(Robolectric.buildActivity(Activity.class).setup().get());
            LoopbackSdk.await(() -> events.contains("closed"));
            assertEquals("[loaded, clicked, videoComplete, closed]", events.toString());
        } finally {
            sdk.stop();
        }
    }

    @Test
    public void slotOfABlockedPositionFailsWithoutLoading() {
        // The block is a static entry in AdConfigCache, and this test starts no server.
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
        // A single idle runs whatever loadAd posted to the main looper; there is no server to wait
        // for.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[failed]", events.toString());
        // Nothing was loaded, so the slot's ad info carries no ad unit id.
        assertEquals(null, slot.getAdInfo().getAdUnitId());
    }
}
