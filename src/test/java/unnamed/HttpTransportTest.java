/*
 * Sends two request kinds to a MockWebServer bound to the loopback address and checks both what
 * arrives and what the caller gets back. A JsonPostRequest goes on RequestQueueProvider's
 * high-priority queue with one lambda for both outcomes; its recorded body is decoded with
 * GZEncodeUtils and the outcome must be a CommonServerError. An ApiRequest2 form post has separate
 * listeners; its path and body are checked, and it must fail with a ParseError without calling the
 * success listener.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.LoopbackSdk.await;

import com.android.encode.encode24.GZEncodeUtils;
import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.syvetor.basis.net.CommonServerError;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPOutputStream;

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
 * Requests carried by RequestQueueProvider's Volley queue over OkHttpStack to a loopback server.
 * The hidden names read "" in this build: the reply readers open their text with charset "" and so
 * read nothing, which every reply turns into an error; the requests' own shape is checked in full.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpTransportTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        MmkvProvider.init(RuntimeEnvironment.getApplication());
        // SdkCore is started after MmkvProvider and before any queue is used.
        SdkCore.init(RuntimeEnvironment.getApplication(), AdConfig3.newBuilder().build());
        server = new MockWebServer();
        // Port 0 lets the system pick a free port; server.url then gives the actual address.
        server.start(java.net.InetAddress.getLoopbackAddress(), 0);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Gzips text as UTF-8 for a reply body; closing the stream in try-with-resources writes the
     * gzip trailer before the bytes are taken.
     */
    private static byte[] gzip(String text) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(text.getBytes("UTF-8"));
        }
        return out.toByteArray();
    }

    @Test
    public void jsonPostRequestSendsEncodedBodyAndReportsAnUnreadReplyAsCommonServerError() throws Exception {
        // The reply is encoded with aEn3, the counterpart of the aDe3 used below on the request
        // body.
        server.enqueue(new MockResponse().setBody(GZEncodeUtils.aEn3("{\"\":{\"\":3}}")));
        AtomicReference<Object> result = new AtomicReference<>();
        // Both listeners store into result, so it holds either a reply or an error; the type check
        // below tells which.
        JsonPostRequest request = new JsonPostRequest(server.url("/app/api").toString(),
                new JSONObject().put("mobile", "123"), result::set, result::set);

        RequestQueueProvider.getHighPriorityQueue(RuntimeEnvironment.getApplication()).add(request);
        // Waiting on the listener first means the exchange is over before the recorded request is
        // read.
        await(result);

        RecordedRequest recorded = server.takeRequest();
        assertEquals("POST", recorded.getMethod());
        assertEquals("/app/api", recorded.getPath());
        // Decoding the recorded body with aDe3 must give back the JSON sent, with mobile "123".
        assertEquals("123", new JSONObject(GZEncodeUtils.aDe3(recorded.getBody().readUtf8())).getString("mobile"));
        assertTrue(result.get() instanceof CommonServerError);
    }

    @Test
    public void formRequestSendsSignedParamsInTheQueryAndTheWrappedParamsAsBody() throws Exception {
        // This reply is raw gzip bytes written through an okio Buffer, unlike the first test's
        // encoded text.
        server.enqueue(new MockResponse().setBody(new Buffer().write(gzip("{\"\":{\"token\":\"abc\"}}"))));
        AtomicReference<JSONObject> data = new AtomicReference<>();
        AtomicReference<VolleyError> error = new AtomicReference<>();

        ApiRequest2.newBuilder(RuntimeEnvironment.getApplication())
                .setUrl(server.url("/form").toString())
                .setParams(new JSONObject().put("k", "v"))
                .setSuccessListener(data::set)
                .setErrorListener(error::set)
                .build().post();
        // Only the error is awaited: the success listener is expected never to be called.
        await(error);

        RecordedRequest recorded = server.takeRequest();
        assertEquals("POST", recorded.getMethod());
        assertEquals("/form", recorded.getRequestUrl().encodedPath());
        assertEquals("{}", recorded.getRequestUrl().queryParameter(""));
        // contains is used because the body carries more than the params; they must appear as the
        // compact JSON {"k":"v"}.
        assertTrue(recorded.getBody().readUtf8().contains("{\"k\":\"v\"}"));
        assertNull(data.get());
        // ParseError here rather than CommonServerError: the form request reports an unread reply
        // differently from the JSON post.
        assertTrue(error.get() instanceof ParseError);
    }
}
