/*
 * Static error logging through LogUtil; the throwable variant logs the message first, then the
 * throwable, under the same tag.
 */
package unnamed;

/**
 * 错误日志，经 LogUtil 输出
 */
public class Logger2 {

    private Logger2() {
    }

    public static void error(String tag, String message) {
        LogUtil.logError(tag, message);
    }

    public static void error(String tag, Throwable throwable, String message) {
        LogUtil.logError(tag, message);
        LogUtil.logThrowable(tag, throwable);
    }
}
