/*
 * Creates and shows toasts. On API 25 only, the toast is passed to ToastCompat.hookHandler before
 * it is returned; the showing methods always post to the main thread.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

public class ToastHelper {

    // A toast whose handler is guarded on Android 7.1, where a late toast can crash the app.
    public static Toast makeText(Context context, String text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            ToastCompat.hookHandler(toast);
        }
        return toast;
    }

    public static void showToast(Context context, String text) {
        // Uses the short duration by default.
        showToast(context, text, false);
    }

    // Shows the toast on the main thread, whatever thread calls.
    public static void showToast(Context context, String text, boolean longDuration) {
        // A true flag selects LENGTH_LONG and false selects LENGTH_SHORT; the trailing false is
        // passed to runOnMainThread as given.
        ThreadHelper.runOnMainThread(() -> makeText(context, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show(), false);
    }
}
