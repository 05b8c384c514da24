/*
 * Replaces the SDK's high-priority Volley queue with one over a MockWebServer on the loopback
 * address, and can rerun the SDK's start with a test's own config. A test calls start (replies in
 * order, one thread) or start with a dispatcher (two threads), may call restartSdk, and must call
 * stop once. stop puts every swapped static back and shuts the queue and the server down. The
 * static await helpers drive the Robolectric main looper while background threads answer.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.talratra.guang.convert.Convert;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test support for the SDK's requests: the SDK's request queue over a loopback server (hostless
 * urls, the hidden hosts read "", go to the server; HurlStack, since OkHttp refuses the hidden
 * header name ""), and, for the ad config jobs, the SDK's start (SdkCore.init) run again with a
 * test's own AdConfig3. The app's start already ran SdkCore.init once, so its state is put aside
 * and restored in {@link #stop()}.
 */
final class LoopbackSdk {

    /**
     * Package-private, so tests enqueue replies and take recorded requests directly.
     */
    final MockWebServer server = new MockWebServer();
    private RequestQueue queue;
    private Object previousQueue;
    private Object previousApp;
    private Object previousConfig;
    private Object previousPlatforms;
    /**
     * Set on the first restartSdk. stop restores SdkCore and AdPlatformManager only when they were
     * replaced, and a second restart keeps the state saved by the first.
     */
    private boolean restarted;

    /** the server answers with the replies a test enqueues, in order; one request at a time */
    void start() throws Exception {
        start(1);
    }

    /**
     * With a dispatcher, the server picks each reply from the request itself, so two queue threads
     * can send at once without replies being matched by order.
     */
    void start(Dispatcher dispatcher) throws Exception {
        server.setDispatcher(dispatcher);
        start(2);
    }

    private void start(int threadPoolSize) throws Exception {
        // Port 0 lets the system pick a free port.
        server.start(java.net.InetAddress.getLoopbackAddress(), 0);
        // Full http urls pass through; hostless ones get a leading "/" and are resolved on the
        // server, so "loss" becomes the server's base url plus "/loss".
        queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack(
                url -> url.startsWith("http") ? url : server.url("/" + url).toString())), threadPoolSize);
        queue.start();
        // The old queue is saved before the swap so that stop can put it back.
        previousQueue = ReflectionHelpers.getStaticField(RequestQueueProvider.class, "highPriorityQueue");
        ReflectionHelpers.setStaticField(RequestQueueProvider.class, "highPriorityQueue", queue);
    }

    /** The SDK's start, as the host runs it, with this config. */
    void restartSdk(Application app, AdConfig3 config) {
        // Only the first call saves the state; otherwise a later restart would save the test's own
        // config as the one to restore.
        if (!restarted) {
            previousApp = ReflectionHelpers.getStaticField(SdkCore.class, "application");
            previousConfig = ReflectionHelpers.getStaticField(SdkCore.class, "appConfig");
            previousPlatforms = ReflectionHelpers.getStaticField(AdPlatformManager.class, "instance");
            restarted = true;
        }
        // Clearing the initialized flag and the platform manager instance lets SdkCore.init run
        // again with the new config.
        ReflectionHelpers.setStaticField(SdkCore.class, "initialized", false);
        ReflectionHelpers.setStaticField(AdPlatformManager.class, "instance", null);
        SdkCore.init(app, config);
    }

    void stop() throws Exception {
        // The queue is always put back; SdkCore state is restored only after a restart.
        ReflectionHelpers.setStaticField(RequestQueueProvider.class, "highPriorityQueue", previousQueue);
        if (restarted) {
            ReflectionHelpers.setStaticField(SdkCore.class, "application", previousApp);
            ReflectionHelpers.setStaticField(SdkCore.class, "appConfig", previousConfig);
            ReflectionHelpers.setStaticField(AdPlatformManager.class, "instance", previousPlatforms);
        }
        queue.stop();
        server.shutdown();
    }

    /** Whether a request's body is a JSON envelope (the protobuf requests carry binary bodies). */
    static boolean isEnvelope(RecordedRequest request) {
        try {
            // clone() reads a copy, so the recorded body is left for the caller. The text goes
            // through Convert.decode before parsing, and any failure, in decoding or in parsing,
            // means the body is not an envelope.
            new JSONObject(Convert.decode(request.getBody().clone().readUtf8()));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** until one of the results is set */
    static void await(AtomicReference<?>... results) throws InterruptedException {
        // Returns as soon as any reference holds a non-null value, or after the same time limit as
        // the supplier form.
        await(() -> Arrays.stream(results).anyMatch(result -> result.get() != null));
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of idling the main looper and sleeping 10 ms, about 10 s. It returns
        // quietly on timeout, so callers assert the outcome themselves.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
