/*
 * Static pass-through to LogUtil.logDebug; the class cannot be instantiated.
 */
package unnamed;

/**
 * 广告选择流程的调试日志，经 LogUtil 输出
 */
public class AdLogger {

    private AdLogger() {
    }

    public static void logDebug(String tag, String message) {
        LogUtil.logDebug(tag, message);
    }
}
