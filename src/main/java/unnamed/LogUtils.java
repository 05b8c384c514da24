/*
 * Static helper that forwards a tag and a message to LogUtil.logInfo.
 */
package unnamed;

/**
 * 竞价日志，经 LogUtil 输出
 */
public class LogUtils {

    private LogUtils() {
    }

    public static void log(String tag, String message) {
        LogUtil.logInfo(tag, message);
    }
}
