/*
 * Answers whether a screen has a cutout and how big it is. From API 28 it reads the DisplayCutout
 * from the decor view's root window insets, which are null until the view is attached, so early
 * calls report no cutout. Below API 28 it calls static methods of a Huawei utility class by
 * reflection, and any failure, such as the class being absent on other devices, gives no cutout.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import java.lang.reflect.Method;

/**
 * Display cutout (notch) checks: the system's cutout from Android 9, Huawei's notch API before.
 */
public class DeviceUtils2 {

    private static final String HW_NOTCH_UTIL = "com.huawei.android.util.HwNotchSizeUtil";

    public static boolean hasDisplayCutout(Activity activity) {
        return activity != null && activity.getWindow() != null
                && hasDisplayCutout(activity.getWindow().getDecorView());
    }

    public static boolean hasDisplayCutout(View view) {
        if (view == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return getCutout(view) != null;
        }
        Object hasNotch = callHwNotchUtil(view.getContext(), "hasNotchInScreen");
        return hasNotch instanceof Boolean && (Boolean) hasNotch;
    }

    // {width, height} of the cutout in px, {0, 0} where there is none.
    public static int[] getCutoutSize(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Only an activity has a window to read insets from; any other context gets {0, 0} on
            // these versions.
            if (context instanceof Activity && ((Activity) context).getWindow() != null) {
                DisplayCutout cutout = getCutout(((Activity) context).getWindow().getDecorView());
                if (cutout != null) {
                    Rect bounds = new Rect();
                    // Unions all bounding rects into one box; for example, a single rect from 0,0
                    // to 200,80 yields {200, 80}.
                    for (Rect rect : cutout.getBoundingRects()) {
                        bounds.union(rect);
                    }
                    return new int[]{bounds.width(), bounds.height()};
                }
            }
            return new int[]{0, 0};
        }
        Object size = callHwNotchUtil(context, "getNotchSize");
        return size instanceof int[] ? (int[]) size : new int[]{0, 0};
    }

    private static DisplayCutout getCutout(View view) {
        WindowInsets insets = view.getRootWindowInsets();
        return insets != null ? insets.getDisplayCutout() : null;
    }

    private static Object callHwNotchUtil(Context context, String methodName) {
        try {
            Class<?> util = context.getClassLoader().loadClass(HW_NOTCH_UTIL);
            Method method = util.getMethod(methodName);
            // Invokes the static method with the class object as receiver, which reflection
            // ignores for static methods.
            return method.invoke(util);
        } catch (Exception e) {
            return null;
        }
    }
}
