/*
 * Static fan-out: each level method passes its Android priority to dispatch. dispatch asks every
 * registered LogCallback through shouldLog and logs with a null tag, so each callback falls back
 * to its own configured key.
 */
package unnamed;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 日志入口：把消息分发给已注册的 LogCallback
 */
public class Logger {

    /**
     * The copy-on-write list lets register run on one thread while dispatch iterates on another.
     */
    private static final List<LogCallback> callbacks = new CopyOnWriteArrayList<>();

    private Logger() {
    }

    public static void register(LogCallback callback) {
        // Null callbacks are dropped here, so dispatch never meets one.
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    public static void debug(String message) {
        dispatch(Log.DEBUG, message);
    }

    public static void info(String message) {
        dispatch(Log.INFO, message);
    }

    public static void warn(String message) {
        dispatch(Log.WARN, message);
    }

    private static void dispatch(int priority, String message) {
        for (LogCallback callback : callbacks) {
            if (callback.shouldLog(priority, null)) {
                callback.log(priority, null, message);
            }
        }
    }
}
