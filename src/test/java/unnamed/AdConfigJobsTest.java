/*
 * Exercises the SDK's ad-config jobs against a loopback HTTP server. The dispatcher tells three
 * kinds of request apart: the encoded envelope asking for the product-id map, a protobuf
 * position-config request flagged as a real-time bid, and any other body, which gets the global
 * config. setUp opens MMKV before starting the server, and tearDown stops it, so each test talks
 * to a fresh server through LoopbackSdk. One test drives the SDK start and reads back the price
 * ratio, an ad type's expiry and the id map. The other fetches a position's config, makes the
 * server fail, and expects the saved copy to be delivered instead.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.data.pb.AdConfigProto;
import com.talratra.guang.adcore.ad.data.pb.GlobalConfigBeanPb;
import com.talratra.guang.base.net.proto.bean.NetProtobuf;
import com.talratra.guang.convert.Convert;
import com.google.protobuf.MessageLite;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK's ad config: the global config and the product-id map ConfigManager asks for at start,
 * and a position's config from PositionConfigManager, all from a loopback server.
 * The global config's cache and its time share one hidden MMKV key ("") in this build, so a cached
 * config is never fresh here and the start always asks the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AdConfigJobsTest {

    /**
     * Owns the loopback server shared by both tests; it is started in setUp and stopped in
     * tearDown.
     */
    private final LoopbackSdk sdk = new LoopbackSdk();
    /**
     * The dispatcher reads this on the server's thread, hence an atomic. Once set, every later
     * real-time position-config request gets a 500, while the other requests keep succeeding.
     */
    private final AtomicBoolean failPositionConfig = new AtomicBoolean();

    /**
     * Wraps a message in a NetProtobuf.Response envelope with code 0 and the message's bytes as
     * data. The bytes are written raw into an okio Buffer, so no text encoding touches them.
     */
    private static MockResponse protobuf(MessageLite data) {
        return new MockResponse().setBody(new Buffer().write(
                NetProtobuf.Response.newBuilder().setCode(0).setData(data.toByteString()).build().toByteArray()));
    }

    @Before
    public void setUp() throws Exception {
        // MMKV has to be ready before the SDK starts, because the config and position caches are
        // read and written through it.
        MmkvProvider.init(RuntimeEnvironment.getApplication());
        sdk.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    // Envelope requests are answered before any protobuf parsing is tried. The
                    // reply is a JSON list mapping product p1 to position 901, encoded with
                    // Convert as the SDK reads it.
                    if (LoopbackSdk.isEnvelope(request)) {
                        JSONObject data = new JSONObject().put("", new JSONArray()
                                .put(new JSONObject().put("productID", "p1").put("positionId", "901")));
                        return new MockResponse().setBody(Convert.encode(new JSONObject().put("", data.toString()).toString()));
                    }
                    // Every other body is parsed as an AdConfigRequest. The realtime-bid flag
                    // separates a position-config request from the global-config one, which falls
                    // through to the last answer.
                    byte[] body = request.getBody().readByteArray();
                    AdConfigProto.AdConfigRequest position = AdConfigProto.AdConfigRequest.parseFrom(body);
                    if (position.getRealtimeBid()) {
                        if (failPositionConfig.get()) {
                            // A 500 makes the position-config fetch fail, so the manager has to
                            // serve its saved copy.
                            return new MockResponse().setResponseCode(500);
                        }
                        // One rule (ad id a1, ad type 6, platform p) under strategy stg-1. The
                        // second test expects these values both from the fetch and from the cache.
                        return protobuf(AdConfigProto.AdConfigResp.newBuilder().setStgId("stg-1")
                                .addConfigs(AdConfigProto.AdConfigResp.AdRuleConfig.newBuilder()
                                        .setAdId("a1").setAdType(6).setAdPlatform("p")).build());
                    }
                    // Price ratio 1.5 and expiry 40 for ad type "3". The first test reads them
                    // back as getRatioOne() and getPositionConfig(3).expireTime.
                    return protobuf(GlobalConfigBeanPb.Resp.newBuilder().setWiPrice(1.5)
                            .addPositionAdTypeConfigs(GlobalConfigBeanPb.PositionAdTypeConfig.newBuilder()
                                    .setAdType("3").setExpireTime(40)).build());
                } catch (Exception e) {
                    // An unparsable body or a JSON error becomes a 400 instead of an exception on
                    // the server thread.
                    return new MockResponse().setResponseCode(400);
                }
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // Stops the server so its port and dispatcher cannot answer the next test's requests.
        sdk.stop();
    }

    @Test
    public void startAsksForTheConfigAndTheIdMapThenAnswersFromThem() throws Exception {
        // Restarting with the expire flag set is what sets off the global-config and id-map
        // fetches.
        sdk.restartSdk(RuntimeEnvironment.getApplication(), AdConfig3.newBuilder()
                .setExpireFlag(true).setSupportGroupPackages("").build());
        ConfigManager config = ConfigManager.getInstance();
        // the product-id map is asked for 3 s after the start
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        // Both answers arrive on background threads, so the test polls until the id map and the
        // expiry have both landed before asserting.
        LoopbackSdk.await(() -> "901".equals(config.resolvePositionId("p1"))
                && config.getPositionConfig(3).expireTime == 40);

        assertEquals(new BigDecimal("1.5"), config.getRatioOne());
        assertEquals(40, config.getPositionConfig(3).expireTime);
        // A placement no rule names is expected to be shown.
        assertTrue(config.shouldShow("any"));
        assertEquals("901", config.resolvePositionId("p1"));
        // A product missing from the map resolves to itself, so p2 comes back unchanged.
        assertEquals("p2", config.resolvePositionId("p2"));
    }

    @Test
    public void positionConfigIsSavedAndServesWhenTheServerFails() throws Exception {
        // A success adds the bean and an error adds null, so the list's size counts callbacks and
        // a null marks an error.
        List<PositionConfigBean> delivered = new ArrayList<>();
        AdLoadListener2 listener = new AdLoadListener2() {
            @Override
            public void onSuccess(PositionConfigBean bean) {
                delivered.add(bean);
            }

            @Override
            public void onError(int code, String message) {
                delivered.add(null);
            }
        };
        PositionConfigManager manager = PositionConfigManager.getInstance(RuntimeEnvironment.getApplication());

        // The test waits for this first, server-answered callback before flipping the flag.
        // Otherwise the second request could still get the good answer.
        manager.requestPositionConfig(AdResponse.builder().execName("pos-t6").execConfig(listener).build());
        LoopbackSdk.await(() -> delivered.size() == 1);
        failPositionConfig.set(true);
        // This request meets the 500 and is expected to end in onSuccess with the saved config,
        // not in onError.
        manager.requestPositionConfig(AdResponse.builder().execName("pos-t6").execConfig(listener).build());
        LoopbackSdk.await(() -> delivered.size() == 2);

        PositionConfigBean fetched = delivered.get(0);
        assertEquals("stg-1", fetched.getStgId());
        // The rule's position id is the requested exec name, since the server's reply sets none.
        assertEquals("pos-t6", fetched.getAdConfig().get(0).getAdPositionID());
        // The first fetch saved the config in AdConfigCache under the position's name.
        assertEquals("stg-1", AdConfigCache.loadPositionConfig("pos-t6").getStgId());
        PositionConfigBean fallback = delivered.get(1);
        // The fallback bean is marked as coming from the local cache, yet it keeps the server's
        // rule.
        assertTrue(fallback.isLocalCacheConfig());
        assertEquals("a1", fallback.getAdConfig().get(0).getAdId());
    }
}
