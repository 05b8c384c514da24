/*
 * Writes timestamped log lines to a file under Downloads, but only when DebugConfig reports debug
 * mode. All writes go through one lazily created single-thread executor, so entries are written
 * one at a time in call order. On Android Q and later the file is reached through a MediaStore URI
 * and rewritten by copying its old text and then adding the entry. Older versions append directly
 * to a File and delete it once it passes MAX_FILE_SIZE. The file name is fixed at class load from
 * currentTimeMillis, so each process that loads the class logs to its own file.
 */
package unnamed;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileLogger {

    /**
     * Copy buffer of 524288 chars (512 Ki) used per read when carrying old content over.
     */
    private static final int BUFFER_SIZE = 524288;
    private static final String logFileName = StringDecoder.decode(
            new byte[]{}, new byte[]{}) + System.currentTimeMillis()
            + StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String logFilePath =
            Environment.DIRECTORY_DOWNLOADS + File.separator + StringConstants8.keyCookieName + File.separator
                    + StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * 1024 × 1024 × 512 = 536,870,912 bytes (512 MiB).
     */
    public static final long MAX_FILE_SIZE = 1024L * 1024L * 512L;
    private static ExecutorService executor;

    public static void log(String tag, String message) {
        if (DebugConfig.isDebug()) {
            writeLog(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    tag,
                    message);
        }
    }

    /**
     * Returns -1 for a missing path or a non-regular file, so the size check that uses it never
     * deletes in that case.
     */
    private static long fileSize(File file) {
        if (!FileUtils.isFile(file)) {
            return -1;
        }
        return file.length();
    }

    private static String timestamp() {
        long timestamp = System.currentTimeMillis();
        // Values with fewer than 13 digits (below 10^12) are taken as seconds and scaled by 1000
        // before formatting.
        if (String.valueOf(timestamp).length() < 13) {
            timestamp *= 1000;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        return dateFormat.format(new Date(timestamp));
    }

    private static void writeLog(String str1, String tag, String message) {
        // The executor is created on first use and then reused for every later write.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(() -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Uri logFile = MediaStoreHelper.getOrCreateDownload(logFileName,
                        logFileName, logFilePath,
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (logFile != null) {
                    ContentResolver contentResolver = AppUtils3.getApplication()
                            .getContentResolver();
                    // Existing content is copied back before the new entry is appended;
                    // the file is then opened without truncating it, so the copy still reads it
                    InputStreamReader isr;
                    try {
                        InputStream is = contentResolver.openInputStream(logFile);
                        // If the stream is null or available() reports at least MAX_FILE_SIZE,
                        // there is no old text to copy. The file is then opened with "w" below,
                        // which drops its old content.
                        if (is != null && is.available() < MAX_FILE_SIZE) {
                            isr = new InputStreamReader(
                                    is, StandardCharsets.UTF_8);
                        } else {
                            isr = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        isr = null;
                    }
                    OutputStreamWriter osw;
                    try {
                        osw = new OutputStreamWriter(
                                new BufferedOutputStream(contentResolver.openOutputStream(logFile, isr != null ? "rw" : "w")),
                                StandardCharsets.UTF_8);
                    } catch (Exception e) {
                        osw = null;
                    }
                    if (osw != null) {
                        String logEntry = String.format(
                                StringDecoder.decode(new byte[]{}, new byte[]{}),
                                timestamp(), str1, tag, message);
                        try {
                            char[] buffer = new char[BUFFER_SIZE];
                            int read;
                            if (isr != null) {
                                while ((read = isr.read(buffer)) != -1) {
                                    osw.write(buffer, 0, read);
                                }
                            }
                            // The new entry always goes after any copied text, so the file keeps
                            // chronological order.
                            osw.write(logEntry);
                        } catch (IOException ignored) {
                        } finally {
                            // Close errors are swallowed, so a failed write never reaches the
                            // executor thread.
                            try {
                                osw.close();
                            } catch (IOException e) {
                            }
                            if (isr != null) {
                                try {
                                    isr.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                    }
                }
            } else {
                // Below Q the absolute external-storage path is built by hand from the same folder
                // pieces as logFilePath.
                File logFile = new File(
                        Environment.getExternalStorageDirectory() + File.separator +
                                Environment.DIRECTORY_DOWNLOADS + File.separator
                                + StringConstants8.keyCookieName + File.separator + logFileName);
                // Deleting once over the limit makes the following append start a fresh file.
                if (logFile.exists() && fileSize(logFile) > MAX_FILE_SIZE) {
                    FileUtils.delete(logFile);
                }
                String logEntry = String.format(
                        StringDecoder.decode(new byte[]{},
                                new byte[]{}),
                        timestamp(), str1, tag, message);
                // The true flag appends rather than overwrites.
                FileIOUtils.writeFileFromString(logFile, logEntry, true);
            }
        });
    }
}
