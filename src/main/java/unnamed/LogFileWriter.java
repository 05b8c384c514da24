/*
 * Writes debug log text to files under an external-storage directory, with one subdirectory per
 * day, through a singleton. logSlowRequest and logEvent filter on a key pulled from the caller's
 * key and on the debug flag, then format a message and pass it to writeAsync. On a background
 * thread, writeAsync builds a file name from the label, the key and the current time, prepares the
 * dated directory and writes the message there. Preparing the directory also prunes the base
 * directory so that only its three most recently modified entries survive before today's entry is
 * added.
 */
package unnamed;

import android.os.Environment;

import com.syvetor.basis.utils.date.DateStyle;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class LogFileWriter {
    /**
     * Minimum value read from the JSON in logSlowRequest for a request to be logged; 499 is
     * dropped and 500 is written.
     */
    public static final int LOG_THRESHOLD = 500;
    /**
     * Extracted keys that are never logged; the set is filled once by the static block and checked
     * in logSlowRequest and logEvent.
     */
    private static final Set<String> IGNORED_KEYS = new HashSet<>();
    static {
        IGNORED_KEYS.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        IGNORED_KEYS.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        IGNORED_KEYS.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }
    /**
     * Creates the base directory if needed, prunes it and returns the absolute path of the
     * subdirectory for date, creating it as well. Returns null when listFiles yields null, for
     * example when the base path is not a readable directory, and writeAsync then writes nothing.
     */
    private String prepareLogDirectory(String date) {
        String path = String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), Environment.getExternalStorageDirectory());
        File logDir = new File(path);
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        File[] files = logDir.listFiles();
        if (files != null) {
            // Sorts oldest first; the comparator returns the sign of the long difference rather
            // than casting it to int, so large time gaps cannot wrap into the wrong sign.
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    // 按修改时间升序排列
                    long diff = o1.lastModified() - o2.lastModified();
                    if (diff > 0) {
                        return 1;
                    } else if (diff == 0) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
            int fileCount = files.length;
            // With five entries numToDelete is 2, so files[0] and files[1], the two oldest, are
            // deleted recursively and three remain; with three or fewer entries nothing is
            // deleted.
            if (fileCount > 3) {
                int numToDelete = fileCount - 3;
                for (int i = 0; i < numToDelete; i++) {
                    File file = files[i];
                    FileUtils4.deleteRecursively(file.getAbsolutePath());
                }
            }

            // The same absolute path is returned whether mkdirs succeeds or not.
            File todayLogDir = new File(path + StringDecoder.decode(new byte[]{}, new byte[]{}) + date);
            if (!todayLogDir.exists()) {
                if (todayLogDir.mkdirs()) {
                    return todayLogDir.getAbsolutePath();
                } else {
                    return todayLogDir.getAbsolutePath();
                }
            } else {
                return todayLogDir.getAbsolutePath();
            }
        } else {
            return null;
        }
    }

    /**
     * The holder idiom makes the JVM create INSTANCE once, when SingletonHolder is first
     * initialized by the first call to get.
     */
    public static LogFileWriter getInstance() {
        return SingletonHolder.get();
    }

    public static class SingletonHolder {
        private static final LogFileWriter INSTANCE = new LogFileWriter();

        private SingletonHolder() {
        }

        public static LogFileWriter get() {
            return INSTANCE;
        }
    }

    /**
     * Private, so the holder's INSTANCE is the only object of this class.
     */
    private LogFileWriter() {
    }

    /**
     * Applies a regular-expression replacement to the generated file name before it becomes part
     * of the path.
     */
    private String sanitizeText(String input) {
        return input.replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Returns the text from 6 characters past the first marker up to the second marker, or null if
     * either marker is missing; a first marker at index 2 gives a result starting at index 8.
     * substring throws StringIndexOutOfBoundsException when the second marker lies before that
     * start.
     */
    private String extractKey(String key) {
        int start = key.indexOf(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (start != -1 && key.indexOf(StringDecoder.decode(new byte[]{}, new byte[]{})) != -1) {
            return key.substring(start + 6, key.indexOf(StringDecoder.decode(new byte[]{}, new byte[]{})));
        }
        return null;
    }

    /**
     * When both markers are present, message is cut from 5 characters past the first marker to the
     * second; the result is key, a separator and the possibly cut message.
     */
    private String composeLine(String key, String message) {
        int start = message.indexOf(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (start != -1 && message.indexOf(StringDecoder.decode(new byte[]{}, new byte[]{})) != -1) {
            message = message.substring(start + 5, message.indexOf(StringDecoder.decode(new byte[]{}, new byte[]{})));
        }
        return key + StringDecoder.decode(new byte[]{}, new byte[]{}) + message;
    }

    /**
     * Returns at once; the work runs on a thread from a newly created cached pool. Inside run,
     * composeLine receives fileName and key, so those two form the file name while message becomes
     * the file's content.
     */
    private void writeAsync(String fileName, String key, String message) {
        ExecutorService executorService = Executors.newCachedThreadPool();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                String msg = composeLine(fileName, key);
                // The day directory comes from DeviceInfo3's clock, while the time in the file
                // name comes from System.currentTimeMillis.
                long nowTime = DeviceInfo3.currentTimeMillis();
                String now = DateFormatUtil.format(new Date(nowTime), DateStyle.YYYY_MM_DD);
                String logDir = LogFileWriter.this.prepareLogDirectory(now);
                if (logDir != null) {
                    String name = String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), msg,
                            DateFormatUtil.format(new Date(System.currentTimeMillis()), DateStyle.HH_MM_SS_MERGE));
                    String filePath = String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), logDir, sanitizeFor(LogFileWriter.this, name));
                    FileUtils4.writeText(filePath, message, false);
                }
            }
        });
    }

    /**
     * logMessage and logError differ only in the label passed to writeAsync as fileName.
     */
    public void logMessage(String key, String message) {
        writeAsync(StringDecoder.decode(new byte[]{}, new byte[]{}), key, message);
    }

    public void logError(String key, String message) {
        writeAsync(StringDecoder.decode(new byte[]{}, new byte[]{}), key, message);
    }
    /**
     * Reads an int from json, which optInt gives as 0 when the field is absent or not numeric. It
     * writes through logError only if the value is at least LOG_THRESHOLD and debug mode is on,
     * and never for keys in IGNORED_KEYS.
     */
    public void logSlowRequest(String key, String url, JSONObject json) {
        String currentKey = extractKey(key);
        if (IGNORED_KEYS.contains(currentKey)) {
            return;
        }
        int value = json.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (value < LOG_THRESHOLD || !DebugConfig.isDebug()) return;
        logError(key, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), key, url, value));
    }

    /**
     * In debug mode, writes the key, event name and full json text through logMessage unless the
     * extracted key is ignored.
     */
    public void logEvent(String key, String eventName, JSONObject json) {
        String currentKey = extractKey(key);
        if (IGNORED_KEYS.contains(currentKey)) return;
        if (!DebugConfig.isDebug()) return;
        logMessage(key, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), key, eventName, json.toString()));
    }

    /**
     * Static wrappers around the private helpers; the Runnable in writeAsync calls sanitizeFor.
     */
    public static String sanitizeFor(LogFileWriter writer, String input) {
        return writer.sanitizeText(input);
    }

    public static String composeMessage(LogFileWriter writer, String key, String message) {
        return writer.composeLine(key, message);
    }

    public static String prepareDirectoryFor(LogFileWriter writer, String date) {
        return writer.prepareLogDirectory(date);
    }
}
