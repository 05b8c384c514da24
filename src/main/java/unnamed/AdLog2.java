/*
 * Sends debug-level messages to Android's log under one fixed tag, and logIf skips the write when
 * its flag is false.
 */
package unnamed;

import android.util.Log;

public class AdLog2 {
    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static void d(String content) {
        Log.d(TAG, content);
    }

    public static void logIf(String content, boolean condition) {
        if (condition) {
            AdLog2.d(content);
        }
    }
}
