/*
 * Robolectric tests of three threading helpers: ThreadHelper.cancel must run its runnable on a
 * thread other than the main looper's, LockedHandler.removeCallbacks must drop every pending post
 * of one runnable, and BalancedHandlerPool.cancel must stop a delayed post from weighing on its
 * worker. The tests share no state; each waits either on a latch or by idling the main looper.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ThreadHelperTest {

    @Test
    public void workHandedToCancelRunsOffTheMainThread() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Thread> ranOn = new AtomicReference<>();
        ThreadHelper.cancel(() -> {
            ranOn.set(Thread.currentThread());
            done.countDown();
        });
        // The five-second bound makes the test fail rather than hang if the runnable never runs,
        // and the latch makes the write to ranOn visible before it is read below.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertNotSame(Looper.getMainLooper().getThread(), ranOn.get());
    }

    @Test
    public void removingARunnablePostedTwiceRemovesBothPosts() {
        AtomicInteger runs = new AtomicInteger();
        Runnable task = runs::incrementAndGet;
        LockedHandler handler = new LockedHandler(Looper.getMainLooper());
        handler.postDelayed(task, 100);
        handler.postDelayed(task, 100);

        handler.removeCallbacks(task);
        // Idling one second of looper time passes the 100 ms delay, so runs stays 0 only if both
        // posts were removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(0, runs.get());
    }

    @Test
    public void aCancelledPostNoLongerCountsAgainstItsWorker() throws InterruptedException {
        BalancedHandlerPool pool = new BalancedHandlerPool();
        pool.start();
        Runnable later = () -> { };
        pool.postDelayed(later, 60_000);
        // The assertion below expects the new post on worker "0", which holds only if this
        // cancelled 60-second post no longer counts against that worker.
        pool.cancel(later);
        AtomicReference<String> ranOn = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);

        pool.post(() -> {
            ranOn.set(Thread.currentThread().getName());
            done.countDown();
        });

        assertTrue(done.await(5, TimeUnit.SECONDS));
        // the workers' threads are named by a hidden prefix (it reads "") and their index
        assertEquals("0", ranOn.get());
    }
}
