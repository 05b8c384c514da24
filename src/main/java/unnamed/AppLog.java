/*
 * Gates logging on a flag read once at class load from DebugConfig: errors go to Android's Log
 * under a fixed tag, debug, info and warn go through Logger, and nothing is written while the flag
 * is false.
 */
package unnamed;

import android.util.Log;

public class AppLog {
    public static final String tag = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final boolean debugEnabled = DebugConfig.isDebug();

    public static void logError(String msg){
        if (AppLog.debugEnabled){
            Log.e(AppLog.tag, msg);
        }
    }

    public static void logDebug(String msg){
        if (AppLog.debugEnabled){
            Logger.debug(msg);
        }
    }

    public static void logInfo(String msg){
        if (AppLog.debugEnabled){
            Logger.info(msg);
        }
    }

    public static void logWarn(String msg){
        if (AppLog.debugEnabled){
            Logger.warn(msg);
        }
    }
}
