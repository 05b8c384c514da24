/*
 * Static logging front end over android.util.Log. Each logging method first checks isLoggable,
 * which needs the global debugEnabled switch and a LogFilterManager check on the raw tag. It then
 * rewrites the tag through buildTag before writing. The debug, verbose and info methods split
 * messages longer than MAX_CHUNK_LENGTH into several Log calls. The info and error file variants
 * can also append a line through FileUtils2. Nothing is emitted until setDebugEnabled(true) is
 * called, because the flag starts false.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

public class LogUtil {
    private static final String LOG_PREFIX = StringDecoder.decode(new byte[]{},
            new byte[]{});
    /**
     * Global switch read by isLoggable; a plain static field shared by every caller, with no
     * synchronization.
     */
    private static boolean debugEnabled = false;
    /**
     * Characters per Log call in the chunking loops; the loops guarded by MAX_CHUNKS emit at most
     * MAX_CHUNKS + 1 full chunks before the final call.
     */
    public static final int MAX_CHUNK_LENGTH = 4000;
    public static final int MAX_CHUNKS = 4;

    /**
     * A null or empty tag yields a decoded default tag, and a tag already starting with LOG_PREFIX
     * is returned unchanged. Any other tag gets a decoded string prepended.
     */
    private static String buildTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return StringDecoder.decode(new byte[]{},
                    new byte[]{});
        }
        return tag.startsWith(LOG_PREFIX) ? tag : StringDecoder.decode(new byte[]{}, new byte[]{}) + tag;
    }

    public static void logDebugLong(String tag, String message) {
        if (isLoggable(tag)) {
            String effectiveTag = buildTag(tag);
            // The null check comes after buildTag but before any output, so a null message logs
            // nothing.
            if (message == null) {
                return;
            }
            if (message.length() > MAX_CHUNK_LENGTH) {
                int count = 0;
                // This loop is bounded by count <= 8, allowing up to nine 4000-character chunks
                // before the remainder; for example, a 10,000-character message logs 4000, 4000,
                // then the final 2000.
                while (message.length() > MAX_CHUNK_LENGTH && count <= 8) {
                    Log.d(effectiveTag, message.substring(0, MAX_CHUNK_LENGTH));
                    message = message.substring(MAX_CHUNK_LENGTH);
                    count++;
                }
            }
            Log.d(effectiveTag, message);
        }
    }

    public static void logErrorToFile(String tag, String message, boolean writeToFile) {
        if (isLoggable(tag)) {
            String effectiveTag = buildTag(tag);
            if (message == null) {
                return;
            }
            // Error messages are logged whole, without chunking.
            Log.e(effectiveTag, message);
            // The file line joins decoded separators, the rewritten tag and the message, ends with
            // CRLF, and is handed to FileUtils2.writeFileAsync.
            if (writeToFile) {
                FileUtils2.writeFileAsync(((StoragePaths.StorageDirs) null).appDir,
                        StringDecoder.decode(new byte[]{}, new byte[]{}) + effectiveTag
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + message
                        + "\r\n");
            }
        }
    }

    public static void logError(String tag, String message) {
        logErrorToFile(tag, message, false);
    }

    /** logs the error with the stack trace of where it was seen */
    public static void logError(String tag, String message, Throwable throwable) {
        // Unlike the two-argument form, this never writes to file, and it passes the throwable so
        // Log.e appends its stack trace.
        if (isLoggable(tag) && message != null) {
            Log.e(buildTag(tag), message, throwable);
        }
    }

    public static void logVerboseLong(String tag, String message) {
        if (isLoggable(tag)) {
            String effectiveTag = buildTag(tag);
            if (message == null) {
                return;
            }
            if (message.length() > MAX_CHUNK_LENGTH) {
                int i = 0;
                // With i <= MAX_CHUNKS, at most five full chunks are logged; a 30,000-character
                // message logs five 4000-character chunks (20,000 characters), then the remaining
                // 10,000 in one Log.v call.
                while (message.length() > MAX_CHUNK_LENGTH && i <= MAX_CHUNKS) {
                    String chunk = message.substring(0, MAX_CHUNK_LENGTH);
                    message = message.substring(MAX_CHUNK_LENGTH);
                    Log.v(effectiveTag, chunk);
                    i++;
                }
            }
            Log.v(effectiveTag, message);
        }
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void logThrowable(String tag, Throwable throwable) {
        if (isLoggable(tag)) {
            // A throwable without a message falls back to printing its stack trace to standard
            // error. Otherwise only the message is logged, via logError, which checks isLoggable
            // again.
            String message = throwable.getMessage();
            if (message == null) {
                throwable.printStackTrace();
            } else {
                logError(tag, message);
            }
        }
    }

    /**
     * Returns a new FileLogger2 on each call; nothing in this class keeps a reference to it.
     */
    public static FileLogger2 newLogBuilder(@Nullable String tag) {
        return new FileLogger2(tag);
    }

    public static void logDebug(String tag, String message) {
        if (isLoggable(tag)) {
            String effectiveTag = buildTag(tag);
            if (message == null) return;
            if (message.length() > MAX_CHUNK_LENGTH) {
                int idx = 0;
                while (message.length() > MAX_CHUNK_LENGTH && idx <= MAX_CHUNKS) {
                    String part = message.substring(0, MAX_CHUNK_LENGTH);
                    message = message.substring(MAX_CHUNK_LENGTH);
                    Log.d(effectiveTag, part);
                    idx++;
                }
            }
            Log.d(effectiveTag, message);
        }
    }

    private static boolean isLoggable(String name) {
        // The filter receives the caller's raw tag, before buildTag rewrites it.
        return debugEnabled && !LogFilterManager.getInstance().isFiltered(name);
    }

    public static void logWarnBlock(String tag, String message) {
        // Emits five separate warnings, with the message on the third, framed by two decoded lines
        // on each side. Each line passes through logWarn's own checks, and a null message is
        // concatenated as text, so it still logs.
        logWarn(tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        logWarn(tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        logWarn(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + message);
        logWarn(tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        logWarn(tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void logInfoToFile(String tag, String message, boolean writeToFile) {
        if (isLoggable(tag)) {
            String actualTag = buildTag(tag);
            if (message == null) { return; }
            if (message.length() > MAX_CHUNK_LENGTH) {
                int index = 0;
                while (message.length() > MAX_CHUNK_LENGTH && index <= MAX_CHUNKS) {
                    String chunk = message.substring(0, MAX_CHUNK_LENGTH);
                    message = message.substring(MAX_CHUNK_LENGTH);
                    Log.i(actualTag, chunk);
                    index++;
                }
            }
            Log.i(actualTag, message);
            // The file write happens after the console chunks and uses what is left in message
            // after the loop, not the full original text.
            if (writeToFile) {
                FileUtils2.writeFileAsync(((StoragePaths.StorageDirs) null).appDir,
                        StringDecoder.decode(new byte[]{}, new byte[]{}) + actualTag
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + message
                        + "\r\n");
            }
        }
    }

    public static void logInfoBlock(String tag, String message) {
        // Same framing as logWarnBlock at info level, routed through logInfo, so it is never
        // written to file.
        logInfo(tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        logInfo(tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        logInfo(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + message);
        logInfo(tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        logInfo(tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static void logInfo(String tag, String message) {
        logInfoToFile(tag, message, false);
    }

    public static void logDebugThrowable(String tag, String message, Throwable throwable) {
        if (isLoggable(tag)) {
            String realTag = buildTag(tag);

            if (message == null) {
                return;
            }

            // Passes the throwable so its stack trace is appended at debug level.
            Log.d(realTag, message, throwable);
        }
    }

    public static void logWarn(String tag, String message) {
        if (isLoggable(tag)) {
            String t = buildTag(tag);

            if (message == null) {
                return;
            }

            Log.w(t, message);
        }
    }
}
