/*
 * Writes a small report to a temporary file, runs a CrashHandler ReportThread on it directly and
 * checks that no log line mentions the thread's log tag, so any message about the report names its
 * path rather than the tag.
 */
package unnamed;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;

/** CrashHandler's report thread reads the report at the path it was given, not at its log tag. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportThreadTest {

    @Test
    public void theReportThreadReadsTheReportAtItsPath() throws Exception {
        File report = File.createTempFile("crash", ".log");
        try (FileWriter writer = new FileWriter(report)) {
            writer.write("boom");
        }
        // ReportThread is an inner class, so it is made through the handler singleton; both
        // setters must run before run() reads them.
        CrashHandler.ReportThread thread = CrashHandler.getInstance().new ReportThread();
        thread.setReportPath(report.getAbsolutePath());
        thread.setLogTag("crash-tag");
        // Clearing the log after set-up leaves only the lines written by run() for the loop below
        // to inspect.
        ShadowLog.clear();

        // run() is called directly rather than start(), so the thread body finishes on the test
        // thread before the logs are read.
        thread.run();

        // a file that can't be read is logged with its path
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg != null && item.msg.contains("crash-tag"));
        }
    }
}
