/*
 * Installs a capturing default uncaught-exception handler and initialises CrashHandler in silent
 * mode with a crash log directory name. It then hands CrashHandler a crash directly. At least one
 * new file must appear under the parent of external storage. The exact same throwable must then
 * reach the default handler.
 */
package unnamed;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.syvetor.basis.crashreport.ReportingInteractionMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
// its own sandbox: the singletons it drives start fresh, whatever ran before
@Config(instrumentedPackages = "unnamed.crash")
public class CrashHandlerTest {

    @Test
    public void writesItsReportThenHandsTheCrashToTheDefaultHandler() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder2.init(app, new AppContextHolder2.Config().put("dirName", "crashlogs"));
        AtomicReference<Throwable> handedOver = new AtomicReference<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Set before handler.init, so the handler in place at init is the one expected to receive
        // the crash.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOver.set(e));
        try {
            CrashHandler handler = CrashHandler.getInstance();
            handler.init(app);
            handler.setInteractionMode(ReportingInteractionMode.SILENT);
            RuntimeException crash = new RuntimeException("boom");
            // Files are counted from the parent of external storage, so a report written anywhere
            // below it is counted.
            File storage = Environment.getExternalStorageDirectory().getParentFile();
            int before = countFiles(storage);

            handler.uncaughtException(Thread.currentThread(), crash);

            assertSame(crash, handedOver.get());
            assertTrue(countFiles(storage) > before);
        } finally {
            // Restores the JVM-wide default handler, so later tests do not inherit the capturing
            // one.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    /**
     * Counts plain files recursively. listFiles returns null for a missing or unreadable
     * directory, which then counts as zero.
     */
    private static int countFiles(File dir) {
        File[] files = dir.listFiles();
        int n = 0;
        for (File f : files == null ? new File[0] : files) {
            n += f.isDirectory() ? countFiles(f) : 1;
        }
        return n;
    }
}
