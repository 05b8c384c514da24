/*
 * Builds Volley RequestQueues that send requests through OkHttp via OkHttpStack, cache responses
 * on disk under the app cache directory, and deliver results on AsyncTask.SERIAL_EXECUTOR. Two
 * lazily created queues with different thread pool sizes are kept for high and low priority work.
 */
package unnamed;

import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.ExecutorDelivery;
import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.RequestQueue;

import java.io.File;

import okhttp3.OkHttpClient;

public class RequestQueueProvider {

    private static RequestQueue highPriorityQueue;
    private static RequestQueue lowPriorityQueue;
    private static RequestQueue sharedQueue;

    private RequestQueueProvider() {
    }

    /**
     * Each call makes a new OkHttpClient and a new started queue, so repeated calls do not share
     * threads or cache state.
     */
    public static RequestQueue createQueue(Context context, int threadPoolSize) {
        File cacheDir = new File(context.getCacheDir(), StringDecoder.decode(new byte[]{}, new byte[]{}));

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .build();

        BasicNetwork network = new BasicNetwork(new OkHttpStack(okHttpClient));

        RequestQueue httpQueue = new RequestQueue(
                new DiskBasedCache(cacheDir),
                network,
                threadPoolSize,
                new ExecutorDelivery(AsyncTask.SERIAL_EXECUTOR));
        httpQueue.start();
        return httpQueue;
    }

    /**
     * Synchronized, so concurrent first calls create only one queue; the context is used only on
     * that first call.
     */
    public static synchronized RequestQueue getHighPriorityQueue(Context context) {
        int processors = Runtime.getRuntime().availableProcessors();

        if (highPriorityQueue == null) {
            // For example, 4 cores gives max(6, 3) = 6 threads, and 8 cores gives 7.
            highPriorityQueue = createQueue(context, Math.max(6, processors - 1));
        }

        return highPriorityQueue;
    }

    public static synchronized RequestQueue getLowPriorityQueue() {
        int processors = Runtime.getRuntime().availableProcessors();

        if (lowPriorityQueue == null) {
            Application application = AppUtils3.getApplication();
            // For example, 1 core gives max(1, min(4, 0)) = 1 thread, and 8 cores gives min(4, 7)
            // = 4.
            lowPriorityQueue = createQueue(application, Math.max(1, Math.min(4, processors - 1)));
        }

        return lowPriorityQueue;
    }
}
