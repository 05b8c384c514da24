package unnamed;

import android.util.Log;

/**
 * 日志工具类
 */
public final class Logger3 {

    public static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Priority constant for the println method;
     * use Log.d.
     */
    public static final int LEVEL_DEBUG = 3;
    /**
     * Priority constant for the println method;
     * use Log.e.
     */
    public static final int LEVEL_ERROR = 6;
    /**
     * Priority constant for the println method.
     */
    public static final int LEVEL_ASSERT = 7;
    /**
     * Priority constant for the println method;
     * use Log.i.
     */
    public static final int LEVEL_INFO = 4;
    /**
     * Priority constant for the println method;
     * use Log.v.
     */
    public static final int LEVEL_VERBOSE = 2;
    /**
     * Priority constant for the println method;
     * use Log.w.
     */
    public static final int LEVEL_WARN = 5;

    private static AdLimitController filter = new AdLimitController();

    /**
     * Gets the stack trace string.
     * @return Stack trace string.
     */
    public final static String stackTraceToString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }

    /**
     * Delegates to the level filter.
     */
    public final static boolean isLoggingEnabled() {
        return filter.isSkipped();
    }

    /**
     * Delegates to the level filter.
     */
    public final static boolean isDebuggable() {
        return filter.isActive();
    }

    private final static String buildTag(String tag, Object object) {
        String fullTag = StringDecoder.decode(new byte[]{}, new byte[]{});
        try {
            if (object != null) {
                fullTag = fullTag + object.getClass().getName();
                fullTag = fullTag + StringDecoder.decode(new byte[]{}, new byte[]{});
                StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
                StackTraceElement ste = stackTraceElements[2];
                fullTag = fullTag + ste.getMethodName();
                fullTag = fullTag + StringDecoder.decode(new byte[]{}, new byte[]{});
            }
            fullTag = fullTag + tag;
        } catch (Exception e) {
        }
        return fullTag;
    }

    /**
     * Sends an {@link #LEVEL_ERROR} log message.
     * @param tag Tag string.
     * @param message Message string.
     * @param object Object used to create the TAG.
     */
    public final static void logError(String tag, String message, Object object) {
        if (filter.isWithinLimit(LEVEL_ERROR)) {
            Log.e(buildTag(tag, object), message);
        }
    }
    /**
     * Sends an {@link #LEVEL_ERROR} log message.
     * @param tag Tag string.
     * @param message Message string.
     * @param throwable a Throwable
     * to send with the message.
     */
    public final static void logErrorThrowable(String tag, String message, Throwable throwable) {
        if (filter.isWithinLimit(LEVEL_ERROR)) {
            Log.e(buildTag(tag, null), message, throwable);
        }
    }
    /**
     * Sends an {@link #LEVEL_ERROR} log message.
     * @param tag Tag string.
     * @param message Message string.
     */
    public final static void logErrorMessage(String tag, String message) {
        if (filter.isWithinLimit(LEVEL_ERROR)) {
            Log.e(buildTag(tag, null), message);
        }
    }
    /**
     * Sends an {@link #LEVEL_WARN} log message.
     * @param tag Tag string.
     * @param message Message string.
     * @param object Object used to create the TAG.
     */
    public final static void logWarn(String tag, String message, Object object) {
        if (filter.isWithinLimit(LEVEL_WARN)) {
            Log.w(buildTag(tag, object), message);
        }
    }
    /**
     * Sends an {@link #LEVEL_WARN} log message.
     * @param tag Tag string.
     * @param message Message string.
     * @param throwable
     * the Throwable to send with the message.
     */
    public final static void logWarnThrowable(String tag, String message, Throwable throwable) {
        if (filter.isWithinLimit(LEVEL_WARN)) {
            Log.w(buildTag(tag, null), message, throwable);
        }
    }
    /**
     * Sends an {@link #LEVEL_WARN} log message.
     * @param tag Tag string.
     * @param message Message string.
     */
    public final static void logWarnMessage(String tag, String message) {
        if (filter.isWithinLimit(LEVEL_WARN)) {
            Log.w(buildTag(tag, null), message);
        }
    }
    /**
     * Sends an {@link #LEVEL_INFO} log message.
     * @param tag Tag string.
     * @param message Message string.
     */
    public final static void logInfo(String tag, String message) {
        if (filter.isWithinLimit(LEVEL_INFO)) {
            Log.i(buildTag(tag, null), message);
        }
    }

    /**
     * Sends an {@link #LEVEL_INFO} log message.
     * @param tag Tag string.
     * @param message Message string.
     * @param object Object used to create the TAG.
     */
    public final static void logInfoTagged(String tag, String message, Object object) {
        if (filter.isWithinLimit(LEVEL_INFO)) {
            Log.i(buildTag(tag, object), message);
        }
    }
    /**
     * Sends an {@link #LEVEL_INFO} log message.
     * @param tag Tag string.
     * @param message Message string.
     * @param throwable
     * Throwable to send with the message.
     */
    public final static void logInfoThrowable(String tag, String message, Throwable throwable) {
        if (filter.isWithinLimit(LEVEL_INFO)) {
            Log.i(buildTag(tag, null), message, throwable);
        }
    }

    /**
     * Sends an {@link #LEVEL_VERBOSE} log message.
     * @param tag Tag string.
     * @param message Message string.
     */
    public final static void logVerbose(String tag, String message) {
        if (filter.isWithinLimit(LEVEL_VERBOSE)) {
            Log.v(buildTag(tag, null), message);
        }
    }

    /**
     * Sends an {@link #LEVEL_VERBOSE} log message.
     * @param tag Tag string.
     * @param message Message string.
     * @param object Object used to create the TAG.
     */
    public final static void logVerboseTagged(String tag, String message, Object object) {
        if (filter.isWithinLimit(LEVEL_VERBOSE)) {
            Log.v(buildTag(tag, object), message);
        }
    }

    /**
     * Sends an {@link #LEVEL_VERBOSE} log message.
     * @param tag Tag string.
     * @param message Message string.
     * @param throwable
     * Throwable to send with the message.
     */
    public final static void logVerboseThrowable(String tag, String message, Throwable throwable) {
        if (filter.isWithinLimit(LEVEL_VERBOSE)) {
            Log.v(buildTag(tag, null), message, throwable);
        }
    }

    /**
     * Sends an {@link #LEVEL_DEBUG} log message.
     * @param tag Tag string.
     * @param message Message string.
     */
    public final static void logDebugMessage(String tag, String message) {
        if (filter.isWithinLimit(LEVEL_DEBUG)) {
            Log.d(buildTag(tag, null), message);
        }
    }

    /**
     * Sends an {@link #LEVEL_DEBUG} log message.
     * @param tag Tag string.
     * @param message Message string.
     * @param object Object used to create the TAG.
     */
    public final static void logDebug(String tag, String message, Object object) {
        if (filter.isWithinLimit(LEVEL_DEBUG)) {
            Log.d(buildTag(tag, object), message);
        }
    }

    /**
     * Sends an {@link #LEVEL_DEBUG} log message.
     * @param tag Tag string.
     * @param message Message string.
     * @param throwable
     * Throwable to send with the message.
     */
    public final static void logDebugThrowable(String tag, String message, Throwable throwable) {
        if (filter.isWithinLimit(LEVEL_DEBUG)) {
            Log.d(buildTag(tag, null), message, throwable);
        }
    }
    /**
     * Checks to see whether or not a log for the specified tag is loggable at the specified level.
     * @param tag Tag string.
     * @param level Log level.
     * @return isLoggable status boolean.
     */
    public final static boolean isLoggable(String tag, int level) {
        return Log.isLoggable(tag, level);
    }

    /**
     * Sends a log message with the specified priority.
     * @param priority Log priority.
     * @param tag Tag string.
     * @param message Message string.
     * @return status int.
     */
    public final static int printLog(int priority, String tag, String message) {
        if (filter.isWithinLimit(priority)) {
            return Log.println(priority, buildTag(tag, null), message);
        }
        return -1;
    }

}
