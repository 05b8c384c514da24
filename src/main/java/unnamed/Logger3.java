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

    private final static String buildTag(String str, Object object) {
        String str2 = StringDecoder.decode(new byte[]{}, new byte[]{});
        try {
            if (object != null) {
                str2 = str2 + object.getClass().getName();
                str2 = str2 + StringDecoder.decode(new byte[]{}, new byte[]{});
                StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
                StackTraceElement ste = stackTraceElements[2];
                str2 = str2 + ste.getMethodName();
                str2 = str2 + StringDecoder.decode(new byte[]{}, new byte[]{});
            }
            str2 = str2 + str;
        } catch (Exception e) {
        }
        return str2;
    }

    /**
     * Sends an {@link #LEVEL_ERROR} log message.
     * @param str Tag string.
     * @param str2 Message string.
     * @param object Object used to create the TAG.
     */
    public final static void logError(String str, String str2, Object object) {
        if (filter.isWithinLimit(LEVEL_ERROR)) {
            Log.e(buildTag(str, object), str2);
        }
    }
    /**
     * Sends an {@link #LEVEL_ERROR} log message.
     * @param str Tag string.
     * @param str2 Message string.
     * @param throwable a Throwable
     * to send with the message.
     */
    public final static void logErrorThrowable(String str, String str2, Throwable throwable) {
        if (filter.isWithinLimit(LEVEL_ERROR)) {
            Log.e(buildTag(str, null), str2, throwable);
        }
    }
    /**
     * Sends an {@link #LEVEL_ERROR} log message.
     * @param str Tag string.
     * @param str2 Message string.
     */
    public final static void logErrorMessage(String str, String str2) {
        if (filter.isWithinLimit(LEVEL_ERROR)) {
            Log.e(buildTag(str, null), str2);
        }
    }
    /**
     * Sends an {@link #LEVEL_WARN} log message.
     * @param str Tag string.
     * @param str2 Message string.
     * @param object Object used to create the TAG.
     */
    public final static void logWarn(String str, String str2, Object object) {
        if (filter.isWithinLimit(LEVEL_WARN)) {
            Log.w(buildTag(str, object), str2);
        }
    }
    /**
     * Sends an {@link #LEVEL_WARN} log message.
     * @param str Tag string.
     * @param str2 Message string.
     * @param throwable
     * the Throwable to send with the message.
     */
    public final static void logWarnThrowable(String str, String str2, Throwable throwable) {
        if (filter.isWithinLimit(LEVEL_WARN)) {
            Log.w(buildTag(str, null), str2, throwable);
        }
    }
    /**
     * Sends an {@link #LEVEL_WARN} log message.
     * @param str Tag string.
     * @param str2 Message string.
     */
    public final static void logWarnMessage(String str, String str2) {
        if (filter.isWithinLimit(LEVEL_WARN)) {
            Log.w(buildTag(str, null), str2);
        }
    }
    /**
     * Sends an {@link #LEVEL_INFO} log message.
     * @param str Tag string.
     * @param str2 Message string.
     */
    public final static void logInfo(String str, String str2) {
        if (filter.isWithinLimit(LEVEL_INFO)) {
            Log.i(buildTag(str, null), str2);
        }
    }

    /**
     * Sends an {@link #LEVEL_INFO} log message.
     * @param str Tag string.
     * @param str2 Message string.
     * @param object Object used to create the TAG.
     */
    public final static void logInfoTagged(String str, String str2, Object object) {
        if (filter.isWithinLimit(LEVEL_INFO)) {
            Log.i(buildTag(str, object), str2);
        }
    }
    /**
     * Sends an {@link #LEVEL_INFO} log message.
     * @param str Tag string.
     * @param str2 Message string.
     * @param throwable
     * Throwable to send with the message.
     */
    public final static void logInfoThrowable(String str, String str2, Throwable throwable) {
        if (filter.isWithinLimit(LEVEL_INFO)) {
            Log.i(buildTag(str, null), str2, throwable);
        }
    }

    /**
     * Sends an {@link #LEVEL_VERBOSE} log message.
     * @param str Tag string.
     * @param str2 Message string.
     */
    public final static void logVerbose(String str, String str2) {
        if (filter.isWithinLimit(LEVEL_VERBOSE)) {
            Log.v(buildTag(str, null), str2);
        }
    }

    /**
     * Sends an {@link #LEVEL_VERBOSE} log message.
     * @param str Tag string.
     * @param str2 Message string.
     * @param object Object used to create the TAG.
     */
    public final static void logVerboseTagged(String str, String str2, Object object) {
        if (filter.isWithinLimit(LEVEL_VERBOSE)) {
            Log.v(buildTag(str, object), str2);
        }
    }

    /**
     * Sends an {@link #LEVEL_VERBOSE} log message.
     * @param str Tag string.
     * @param str2 Message string.
     * @param throwable
     * Throwable to send with the message.
     */
    public final static void logVerboseThrowable(String str, String str2, Throwable throwable) {
        if (filter.isWithinLimit(LEVEL_VERBOSE)) {
            Log.v(buildTag(str, null), str2, throwable);
        }
    }

    /**
     * Sends an {@link #LEVEL_DEBUG} log message.
     * @param str Tag string.
     * @param str2 Message string.
     */
    public final static void logDebugMessage(String str, String str2) {
        if (filter.isWithinLimit(LEVEL_DEBUG)) {
            Log.d(buildTag(str, null), str2);
        }
    }

    /**
     * Sends an {@link #LEVEL_DEBUG} log message.
     * @param str Tag string.
     * @param str2 Message string.
     * @param object Object used to create the TAG.
     */
    public final static void logDebug(String str, String str2, Object object) {
        if (filter.isWithinLimit(LEVEL_DEBUG)) {
            Log.d(buildTag(str, object), str2);
        }
    }

    /**
     * Sends an {@link #LEVEL_DEBUG} log message.
     * @param str Tag string.
     * @param str2 Message string.
     * @param throwable
     * Throwable to send with the message.
     */
    public final static void logDebugThrowable(String str, String str2, Throwable throwable) {
        if (filter.isWithinLimit(LEVEL_DEBUG)) {
            Log.d(buildTag(str, null), str2, throwable);
        }
    }
    /**
     * Checks to see whether or not a log for the specified tag is loggable at the specified level.
     * @param str Tag string.
     * @param i Log level.
     * @return isLoggable status boolean.
     */
    public final static boolean isLoggable(String str, int i) {
        return Log.isLoggable(str, i);
    }

    /**
     * Sends a log message with the specified priority.
     * @param i Log priority.
     * @param str Tag string.
     * @param str2 Message string.
     * @return status int.
     */
    public final static int printLog(int i, String str, String str2) {
        if (filter.isWithinLimit(i)) {
            return Log.println(i, buildTag(str, null), str2);
        }
        return -1;
    }

}
