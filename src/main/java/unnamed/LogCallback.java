/*
 * Builds one Logcat entry from an optional thread-name header, an optional slice of the caller's
 * stack trace and the message, then writes it with Log.println. Subclasses only decide, through
 * shouldLog, whether a message is written at all.
 */
package unnamed;

import android.util.Log;

import androidx.annotation.Nullable;

/**
 * 日志输出端：按 LoggerConfig 的格式写到 Logcat，shouldLog 决定是否输出
 */
public abstract class LogCallback {

    private final LoggerConfig config;

    public LogCallback(LoggerConfig config) {
        this.config = config;
    }

    public abstract boolean shouldLog(int priority, @Nullable String tag);

    void log(int priority, @Nullable String tag, String message) {
        String realTag = tag != null ? tag : config.key;
        StringBuilder builder = new StringBuilder();
        if (config.enabled) {
            builder.append("Thread: ").append(Thread.currentThread().getName()).append('\n');
        }
        if (config.level > 0) {
            StackTraceElement[] trace = Thread.currentThread().getStackTrace();
            int start = 0;
            // 跳过日志类自身的调用层
            for (int i = 0; i < trace.length; i++) {
                String cls = trace[i].getClassName();
                if (cls.equals(Logger.class.getName()) || cls.equals(LogCallback.class.getName())) {
                    // The loop keeps overwriting start, so it ends just past the last Logger or
                    // LogCallback frame, and printing begins at the code that called the logger.
                    start = i + 1;
                }
            }
            // retention skips more frames past that point. Example: with start 5, retention 1 and
            // level 2, frames 6 and 7 are printed, or fewer if the trace is shorter.
            start += config.retention;
            for (int i = start; i < trace.length && i < start + config.level; i++) {
                builder.append(trace[i].toString()).append('\n');
            }
        }
        builder.append(message);
        Log.println(priority, realTag, builder.toString());
    }
}
