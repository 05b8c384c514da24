package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.ExecutorDelivery;
import com.talratra.guang.adcore.ad.data.pb.AdConfigProto;
import com.talratra.guang.adsource.baidusource.B;
import com.talratra.guang.base.net.proto.bean.NetProtobuf;
import com.talratra.guang.convert.Convert;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test support for the ad-loading tests: a loopback server answers every request with the position
 * config in {@link #config} (the server's reply to the position-config request), or the one that
 * {@link #configs} holds for the position that the request names. Every source uses
 * the Baidu stand-in (numeric code ids load, others fail). The registry keeps no entry under the
 * networks' hidden names (they read ""), so the Baidu entry of B is put under the name its plugin
 * reports, and the plugin under the platform name the config items carry. Statistics are off.
 * While {@link #hold()} is on, the server's answers wait in {@link #held} until the test runs them.
 * A test's rule: it starts before each test and stops after it.
 */
final class AdPositionServer extends ExternalResource {
    static final String PLATFORM = "BAIDU";

    volatile AdConfigProto.AdConfigResp config;
    final Map<String, AdConfigProto.AdConfigResp> configs = new ConcurrentHashMap<>();
    /** the data of the answer to the JSON-envelope requests (the SDK's other configs), if any */
    volatile String envelope;
    final List<Runnable> held = new ArrayList<>();
    private boolean holding;
    private MockWebServer server;
    private RequestQueue queue;
    private Object previousQueue;

    @Override
    protected void before() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String data = envelope;
                if (data != null && isEnvelope(request)) {
                    try {
                        return new MockResponse().setBody(Convert.encode(new JSONObject().put("", data).toString()));
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
                AdConfigProto.AdConfigResp answer = config;
                byte[] body = request.getBody().clone().readByteArray();
                for (Map.Entry<String, AdConfigProto.AdConfigResp> position : configs.entrySet()) {
                    if (names(body, position.getKey())) {
                        answer = position.getValue();
                    }
                }
                return new MockResponse().setBody(new Buffer().write(NetProtobuf.Response.newBuilder()
                        .setCode(0).setData(answer.toByteString()).build().toByteArray()));
            }
        });
        server.start(java.net.InetAddress.getLoopbackAddress(), 0);
        Handler main = new Handler(Looper.getMainLooper());
        queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack(
                url -> url.startsWith("http") ? url : server.url("/" + url).toString())), 1,
                new ExecutorDelivery(answer -> {
                    synchronized (held) {
                        if (holding) {
                            held.add(answer);
                            return;
                        }
                    }
                    main.post(answer);
                }));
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

    @Override
    protected void after() {
        ReflectionHelpers.setStaticField(RequestQueueProvider.class, "highPriorityQueue", previousQueue);
        queue.stop();
        try {
            server.shutdown();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** whether a request's body is a JSON envelope (the protobuf requests carry binary bodies) */
    private static boolean isEnvelope(RecordedRequest request) {
        try {
            new JSONObject(Convert.decode(request.getBody().clone().readUtf8()));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    int requestCount() {
        return server.getRequestCount();
    }

    /** the server's answers wait in {@link #held} from now on */
    void hold() {
        synchronized (held) {
            holding = true;
        }
    }

    /** the server's answers go to the main looper again */
    void release() {
        synchronized (held) {
            holding = false;
        }
    }

    /** waits (idling the main looper) until the server has answered n held requests */
    List<Runnable> awaitHeld(int n) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (held) {
                if (held.size() >= n) {
                    return new ArrayList<>(held);
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no answer");
    }

    /** the held answer to a position's config request (two positions' loads reach the server in either order) */
    static Runnable answerTo(List<Runnable> answers, String position) throws Exception {
        for (Runnable answer : answers) {
            Request<?> request = ReflectionHelpers.getField(answer, "mRequest");
            if (names(request.getBody(), position)) {
                return answer;
            }
        }
        throw new AssertionError("no answer to " + position);
    }

    /** whether a config request's body names the position */
    private static boolean names(byte[] body, String position) {
        return new String(body, StandardCharsets.ISO_8859_1).contains(Convert.encode(position));
    }

    static AdConfigProto.AdConfigResp.AdRuleConfig source(String adId, double ecpm) {
        return AdConfigProto.AdConfigResp.AdRuleConfig.newBuilder()
                .setAdId(adId).setAdPlatform(PLATFORM).setAdType(6).setEcpm(ecpm).setOutSort(1).build();
    }

    /** a position of its own type: pools shared by a position type don't join the tests */
    static AdConfigProto.AdConfigResp.Builder position(int type, AdConfigProto.AdConfigResp.AdRuleConfig... sources) {
        AdConfigProto.AdConfigResp.Builder builder = AdConfigProto.AdConfigResp.newBuilder()
                .setStgId("stg-1").setAdPosName("reward").setAdPositionType(type).setSupportCacheStatus(true);
        for (AdConfigProto.AdConfigResp.AdRuleConfig s : sources) {
            builder.addConfigs(s);
        }
        return builder;
    }

    /** idles the main looper until an event arrives (the server and the stand-in answer on other threads) */
    static void await(List<String> events) throws InterruptedException {
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AdListener recorder(List<String> events) {
        return new AdListener() {
            public void onAdLoaded() { events.add("loaded"); }
            public void onAdFailed(String message) { events.add("failed"); }
            public void onAdShowed() { events.add("showed"); }
            public void onAdShowFailed(CodeMessage error) { events.add("show failed"); }
        };
    }
}
