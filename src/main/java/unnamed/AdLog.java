/*
 * Static pass-through to LogUtil.logDebug; the class cannot be instantiated.
 */
package unnamed;

/**
 * 广告信息的调试日志，经 LogUtil 输出（tag 为空时用默认 TAG）
 */
public class AdLog {

    private AdLog() {
    }

    public static void log(String tag, String message) {
        LogUtil.logDebug(tag, message);
    }
}
