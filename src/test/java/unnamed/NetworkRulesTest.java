/*
 * Three separate checks on the networking helpers. JsonArray parses its text. CacheFileProvider's
 * temp-file request leaves earlier cache files alone. ApiRequester2.requestWithAppInfo posts a
 * body that decodes to an empty JSON object; that test swaps the requester's private queue for
 * LoopbackSdk's and always restores it in finally.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.encode.encode24.GZEncodeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Rules the networking jobs rest on, each where a slip of the first commit broke it.
 * Hidden strings read "" in this build.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest {

    @Test
    public void aJsonArrayIsReadFromItsText() throws Exception {
        // the tokenizer drops a leading mark (a hidden string, "" here, so any first character)
        JsonArray array = new JsonArray(" [\"a\",\"b\"]");

        assertEquals(2, array.length());
        assertEquals("b", array.getString(1));
    }

    @Test
    public void askingForACacheFileKeepsTheFilesAlreadyCached() throws Exception {
        CacheFileProvider cache = new CacheFileProvider();
        // A file is taken under one key and written to, so it exists on disk before a temp file is
        // asked for under another key.
        File kept = cache.getFile(() -> "rules-kept");
        try (FileOutputStream out = new FileOutputStream(kept)) {
            out.write(1);
        }

        cache.getTempFile(() -> "rules-temp");

        // The written file must still be there after the temp request.
        assertTrue(kept.exists());
    }

    @Test
    public void theAppInfoRequestPostsAnEmptyJsonBody() throws Exception {
        LoopbackSdk sdk = new LoopbackSdk();
        sdk.start();
        ApiRequester2 client = ApiRequester2.getInstance();
        // The requester's own queue field is pointed at the loopback queue; the saved one is put
        // back in finally, even when an assertion fails.
        Object queue = ReflectionHelpers.getField(client, "requestQueue");
        ReflectionHelpers.setField(client, "requestQueue",
                ReflectionHelpers.getStaticField(RequestQueueProvider.class, "highPriorityQueue"));
        try {
            // The reply is "{}" encoded with aEn3, so the client can decode it like a real answer.
            sdk.server.enqueue(new MockResponse().setBody(GZEncodeUtils.aEn3("{}")));

            // The call must return non-null; the callbacks are empty because only the request is
            // checked.
            assertNotNull(client.requestWithAppInfo(response -> { }, error -> { }));

            RecordedRequest request = sdk.server.takeRequest(10, TimeUnit.SECONDS);
            assertNotNull(request);
            // The body is decoded with aDe3 and parsed; a length of 0 means an object with no
            // keys.
            assertEquals(0, new JSONObject(GZEncodeUtils.aDe3(request.getBody().readUtf8())).length());
        } finally {
            ReflectionHelpers.setField(client, "requestQueue", queue);
            sdk.stop();
        }
    }
}
