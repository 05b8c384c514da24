/*
 * Registers a crash-report callback that, in debug mode, appends each crash's message, exception
 * text and stack trace to a timestamped text file. On Android 10 and later the file goes into the
 * public Downloads collection through MediaStore, and on older versions directly under external
 * storage. One shared instance is exposed through a lazily loaded holder class. Write errors are
 * caught and ignored inside both write paths.
 */
package unnamed;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.annotation.RequiresApi;

import com.blankj.utilcode.util.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Map;

public class LogWriter {

    private static final int BUFFER_SIZE = 512 * 1024; // 512KB

    public static class InstanceHolder {
        /**
         * Created when the holder class is first loaded, which the JVM performs once and
         * thread-safely.
         */
        private static final LogWriter INSTANCE = new LogWriter();

        private InstanceHolder() {
        }

        public static LogWriter getInstance() {
            return INSTANCE;
        }
    }

    public void logReport(String reportUrl, String appId, String apiKey) {
        // Passes the application, its channel name, the device model, the app id, the key and the
        // debug flag to CrashReporter together with the callback below.
        CrashReporter.initCrashReport(AppUtils3.getApplication(), reportUrl,
                DeviceUtils.getChannelName(AppUtils3.getApplication()), Build.MODEL, appId, apiKey, DebugConfig.isDebug(),
                new CrashReporter.CrashInfoProvider() {
                    @Override
                    public Map<String, String> buildCrashInfo(int sdkNumber, String errMsg, String exceptionContent,
                            String stackTrace) {
                        if (DebugConfig.isDebug()) {
                            String content = errMsg + "\n" + exceptionContent + "\n" + stackTrace + "\n";
                            // Android 10 and later use the scoped MediaStore path, because direct
                            // writes to shared external storage are restricted there.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                // Android 10及以上版本，使用MediaStore API
                                appendToDownloads(LogWriter.this, content);
                            } else {
                                // Android 9及以下版本，使用传统文件操作
                                appendToExternalStorage(LogWriter.this, content);
                            }
                        }
                        // No extra crash info is returned; the callback is used only for its
                        // file-writing side effect.
                        return null;
                    }
                });
    }

    public static LogWriter getInstance() {
        return InstanceHolder.getInstance();
    }

    private void writeToExternalStorage(String content) {
        try {
            // The current millisecond time goes into the name, so each crash normally gets its own
            // file, and append mode means two crashes in the same millisecond share one file
            // instead of overwriting it.
            String fileName = Environment.getExternalStorageDirectory() + File.separator + SdkConstants.ROOT_DIR
                    + File.separator + StringDecoder.decode(new byte[] {}, new byte[] {}) + File.separator
                    + StringDecoder.decode(new byte[] {}, new byte[] {})
                    + System.currentTimeMillis()
                    + StringDecoder.decode(new byte[] {}, new byte[] {});
            File logfile = new File(fileName);
            // Creates the file and any missing parent directories before the stream is opened.
            FileUtils.createOrExistsFile(logfile);
            OutputStream ostream = new FileOutputStream(logfile, true);
            // replaceAll treats the decoded pattern as a regular expression and turns each match
            // into a newline.
            content = content.replaceAll(StringDecoder.decode(new byte[] {}, new byte[] {}), "\n");
            writeLog(ostream, content);
            ostream.flush();
            ostream.close();
        } catch (Exception e) {
        }
    }

    private void writeLog(OutputStream ostream, String content) throws IOException {
        if (content == null) {
            return;
        }
        // Falls back to a plain newline when the system property lookup returns null.
        String property = System.getProperty(StringDecoder.decode(new byte[] {}, new byte[] {}));
        if (property == null) {
            property = "\n";
        }
        // The charset name is decoded at runtime, and an unsupported name throws IOException,
        // which the caller's catch swallows, dropping the entry.
        OutputStreamWriter output = new OutputStreamWriter(ostream, StringDecoder.decode(new byte[] {}, new byte[] {}));
        // Each entry is a decoded header, the current date, a line separator, then the crash
        // content.
        output.write(StringDecoder.decode(new byte[] {}, new byte[] {}));
        output.write(new Date().toString());
        output.write(property);
        output.write(content);
        // Flushes only this writer; the caller flushes and closes the underlying file stream.
        output.flush();
    }

    public static void appendToExternalStorage(LogWriter writer, String content) {
        writer.writeToExternalStorage(content);
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    private void writeToMediaStore(String content) {
        // 目标目录与文件名
        String relativePath = Environment.DIRECTORY_DOWNLOADS + File.separator + SdkConstants.ROOT_DIR + File.separator
                + StringDecoder.decode(new byte[] {}, new byte[] {});
        String fileName = StringDecoder.decode(new byte[] {}, new byte[] {}) + System.currentTimeMillis()
                + StringDecoder.decode(new byte[] {}, new byte[] {});

        try {
            // Finds or creates the Downloads entry under the relative path, and a null Uri skips
            // writing entirely.
            Uri fileUri = MediaStoreHelper.getOrCreateDownload(fileName, fileName, relativePath,
                    StringDecoder.decode(new byte[] {}, new byte[] {}));
            if (fileUri != null) {
                // --- 写入数据 ---
                // 通过 ContentResolver 打开输出流
                ContentResolver resolver = AppUtils3.getApplication().getContentResolver();
                // UTF-8 is fixed here, unlike the decoded charset on the older-device path.
                OutputStreamWriter writer = new OutputStreamWriter(
                        new BufferedOutputStream(resolver.openOutputStream(fileUri)), StandardCharsets.UTF_8);
                try {
                    writer.write(StringDecoder.decode(new byte[] {}, new byte[] {}));
                    writer.write(new Date().toString());
                    writer.write("\n");
                    writer.write(content);
                    writer.flush();
                } catch (IOException e) {
                } finally {
                    // Closing in finally releases the ContentResolver stream even when a write
                    // fails.
                    try { writer.close(); } catch (IOException ignore) {}
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Static entry point the crash callback uses on Android 10 and later.
     */
    public static void appendToDownloads(LogWriter writer, String content) {
        writer.writeToMediaStore(content);
    }
}
