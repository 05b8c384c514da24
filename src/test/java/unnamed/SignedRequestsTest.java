/*
 * Sends each kind of signed request to a MockWebServer behind LoopbackSdk and checks both what
 * went out and what reached the listeners. The kinds are JsonEnvelopeRequest, ProtobufRequest in
 * wrapped and raw modes, and CaptchaManager's send and verify. Every test follows the same order:
 * enqueue canned replies, fire the request, wait on the success and error references, then inspect
 * the recorded request. Because the inspection comes last, no assertion races the network thread.
 * The server is started before every test and stopped after it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static unnamed.LoopbackSdk.await;

import android.os.SystemClock;

import com.android.volley.VolleyError;
import com.talratra.guang.base.net.YGServerError;
import com.talratra.guang.base.net.proto.bean.NetProtobuf;
import com.talratra.guang.convert.Convert;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The SDK's signed requests, built through the program's own builders (their queue is
 * AppConfig.getRequestQueue, i.e. RequestQueueProvider's high-priority queue).
 * The signed header goes under a hidden name, which reads "" in this build; OkHttp refuses an empty
 * header name, so for these tests that queue runs over Volley's HurlStack, and hostless urls (the
 * hidden hosts read "") are pointed at the loopback server. Every hidden reply key reads "" too.
 * The host's start steps the requests need (MMKV, SdkCore.init) run in setUp, on a plain Application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SignedRequestsTest {
    private final LoopbackSdk loopback = new LoopbackSdk();
    private final MockWebServer server = loopback.server;

    @Before
    public void setUp() throws Exception {
        // Steps run in the host's start order: MMKV first, then SdkCore.init, and the loopback
        // server last, before any request is sent.
        MmkvProvider.init(RuntimeEnvironment.getApplication());
        SdkCore.init(RuntimeEnvironment.getApplication(), AdConfig3.newBuilder().build());
        loopback.start();
    }

    @After
    public void tearDown() throws Exception {
        loopback.stop();
    }

    @Test
    public void envelopeRequestSendsHeaderAndEncodedBodyAndHandsOverData() throws Exception {
        // The reply is Convert-encoded, as the envelope expects: an outer object whose single
        // field holds the data as a JSON string, here a token of t1.
        server.enqueue(new MockResponse().setBody(Convert.encode("{\"\":\"{\\\"token\\\":\\\"t1\\\"}\"}")));
        AtomicReference<JSONObject> data = new AtomicReference<>();
        AtomicReference<VolleyError> error = new AtomicReference<>();

        JsonEnvelopeRequest.newBuilder(RuntimeEnvironment.getApplication())
                .setUrl(server.url("/sdk").toString())
                .setParams(new JSONObject().put("key", "v"))
                .setSuccessListener(data::set)
                .setErrorListener(error::set)
                .build().send();
        // Blocks until either the success reference or the error reference is set.
        await(data, error);

        RecordedRequest recorded = server.takeRequest();
        assertEquals("POST", recorded.getMethod());
        // The body goes out Convert-encoded, and decoding it must reveal the params object.
        assertTrue(Convert.decode(recorded.getBody().readUtf8()).contains("{\"key\":\"v\"}"));
        // Only the presence of the signing header is checked, not its value.
        assertNotNull(recorded.getHeader(""));
        // The envelope's data string is parsed into a JSONObject before it reaches the success
        // listener.
        assertEquals("t1", data.get().getString("token"));
    }

    @Test
    public void protobufRequestPostsTheMessageAndParsesTheReplyData() throws Exception {
        // The inner Response is serialised into the data bytes of an outer Response with code 0.
        // The default instance passed to the builder tells the request which type to parse those
        // bytes into.
        NetProtobuf.Response inner = NetProtobuf.Response.newBuilder().setMsg("inner").build();
        server.enqueue(new MockResponse().setBody(new Buffer().write(
                NetProtobuf.Response.newBuilder().setCode(0).setData(inner.toByteString()).build().toByteArray())));
        AtomicReference<NetProtobuf.Response> data = new AtomicReference<>();
        AtomicReference<VolleyError> error = new AtomicReference<>();

        ProtobufRequest.newBuilder(RuntimeEnvironment.getApplication(), NetProtobuf.Response.getDefaultInstance())
                .setBody(NetProtobuf.Response.newBuilder().setMsg("req").build())
                .setUrl(server.url("/pb").toString())
                .setSuccessListener(data::set)
                .setErrorListener(error::set)
                .build().send();
        await(data, error);

        // The posted body is the request message's bytes, so parsing them back gives a msg of req.
        assertEquals("req", NetProtobuf.Response.parseFrom(server.takeRequest().getBody().readByteArray()).getMsg());
        // Code 0 passes, and the listener receives the inner message parsed from data, not the
        // outer one.
        assertEquals("inner", data.get().getMsg());
    }

    @Test
    public void rawProtobufRequestParsesTheWholeReplyAsTheMessage() throws Exception {
        // In wrapped mode a nonzero code becomes an error, as the error test shows. With asRaw,
        // code 9 still reaches the success listener because the whole reply is parsed as the
        // message.
        server.enqueue(new MockResponse().setBody(new Buffer().write(
                NetProtobuf.Response.newBuilder().setCode(9).setMsg("whole").build().toByteArray())));
        AtomicReference<NetProtobuf.Response> data = new AtomicReference<>();
        AtomicReference<VolleyError> error = new AtomicReference<>();

        ProtobufRequest.newBuilder(RuntimeEnvironment.getApplication(), NetProtobuf.Response.getDefaultInstance())
                .asRaw()
                .setUrl(server.url("/pb").toString())
                .setSuccessListener(data::set)
                .setErrorListener(error::set)
                .build().send();
        await(data, error);

        assertEquals(9, data.get().getCode());
        assertEquals("whole", data.get().getMsg());
    }

    @Test
    public void errorCodesOfEnvelopeAndProtobufRepliesBecomeYGServerErrors() throws Exception {
        // Two replies are queued in order: an envelope whose field holds 7, and a protobuf
        // Response with code 5 and msg busy.
        server.enqueue(new MockResponse().setBody(Convert.encode("{\"\":7}")));
        server.enqueue(new MockResponse().setBody(new Buffer().write(
                NetProtobuf.Response.newBuilder().setCode(5).setMsg("busy").build().toByteArray())));
        // Each reference takes whichever listener fires, so the assertions can tell an error from
        // data by its type.
        AtomicReference<Object> envelope = new AtomicReference<>();
        AtomicReference<Object> proto = new AtomicReference<>();

        JsonEnvelopeRequest.newBuilder(RuntimeEnvironment.getApplication())
                .setUrl(server.url("/sdk").toString())
                .setSuccessListener(envelope::set).setErrorListener(envelope::set)
                .build().send();
        // The second request is sent only after the first has finished, so each reply matches its
        // request by queue order.
        await(envelope);
        ProtobufRequest.newBuilder(RuntimeEnvironment.getApplication(), NetProtobuf.Response.getDefaultInstance())
                .setUrl(server.url("/pb").toString())
                .setSuccessListener(proto::set).setErrorListener(proto::set)
                .build().send();
        await(proto);

        // The envelope's number becomes the error code, and the protobuf's code and msg become the
        // YGServerError's code and message.
        assertEquals(7, ((YGServerError) envelope.get()).getErrorCode());
        assertEquals(5, ((YGServerError) proto.get()).getErrorCode());
        assertEquals("busy", ((YGServerError) proto.get()).getMessage());
    }

    @Test
    public void captchaSendStartsTheSixtySecondCooldownAndVerifyKeepsTheMobile() throws Exception {
        // Three successful replies are queued; the send and the verify each take one.
        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse().setBody(Convert.encode("{\"\":\"{\\\"ok\\\":1}\"}")));
        }
        AtomicReference<Boolean> sent = new AtomicReference<>();
        AtomicReference<Boolean> verified = new AtomicReference<>();

        CaptchaManager.getInstance().sendCode("13800000000", (ok, code, msg, json) -> sent.set(ok));
        await(sent);
        // Under Robolectric, SystemClock.sleep advances the shadow clock instead of waiting, so
        // the cooldown is read 1 s and then 61 s after the send.
        SystemClock.sleep(1000);
        long afterOneSecond = CaptchaManager.getInstance().getCooldownSeconds();
        SystemClock.sleep(60_000);
        long afterSixtyOne = CaptchaManager.getInstance().getCooldownSeconds();
        CaptchaManager.getInstance().verifyCode("13800000000", "1234", (ok, code, msg, json) -> verified.set(ok));
        await(verified);

        assertTrue(sent.get());
        // A 60 s cooldown read 1 s in leaves 59. At 61 s in it has run out and reads 0, not a
        // negative count.
        assertEquals(59, afterOneSecond);
        assertEquals(0, afterSixtyOne);
        assertTrue(verified.get());
        // After a successful verify, the mobile number passed in is what getToken returns.
        assertEquals("13800000000", CaptchaManager.getInstance().getToken());
    }

    @Test
    public void captchaErrorCodeReachesTheCallbackAndStartsNoCooldown() throws Exception {
        // An envelope carrying error code 7 instead of data.
        server.enqueue(new MockResponse().setBody(Convert.encode("{\"\":7}")));
        AtomicReference<String> code = new AtomicReference<>();
        AtomicReference<Boolean> ok = new AtomicReference<>();

        CaptchaManager.getInstance().sendCode("13800000000", (success, c, msg, json) -> {
            ok.set(success);
            code.set(c);
        });
        await(code);
        // One second passes so that a started cooldown would show; it must still read 0.
        SystemClock.sleep(1000);

        assertFalse(ok.get());
        // The reply's error code reaches the callback as the string 7.
        assertEquals("7", code.get());
        assertEquals(0, CaptchaManager.getInstance().getCooldownSeconds());
    }
}
