/*
 * Answers the debug question from the held Application's build flags alone.
 */
package unnamed;

import android.app.Application;
import android.content.pm.ApplicationInfo;

/**
 * 宿主应用是否为调试包（取自其 ApplicationInfo 的 debuggable 标志）。
 */
public class DebugConfig {

    private DebugConfig() {
    }

    public static boolean isDebug() {
        // Without a held application the result is false, as in a release build.
        Application application = AppContextHolder2.getInstance().getHolder().getApplication();
        return application != null
                && (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
