/*
 * Static helpers for adjusting an activity's window. On API 28 and above the cutout mode is set so
 * content can extend into the display cutout. On API 26 and 27, for one device brand whose system
 * property read by reflection has a given value, a Window method is called by reflection.
 * applyFullscreen runs the cutout step before that flag step. The status bar height is measured
 * once and cached for the process.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class WindowUtils {
    public static final int FLAG_FULLSCREEN = 256;
    public static final int FLAG_FULLSCREEN_LAYOUT = 1024;
    public static final int FLAG_HIDE_NAVIGATION = 512;
    /**
     * -1 marks the height as not yet measured; the cache is static, so one value serves every
     * activity.
     */
    private static int statusBarHeight = -1;

    /**
     * Any failure here, such as a missing class or method or a failed cast, is printed and the
     * default is returned instead.
     */
    private static String invokeStringMethod(String key, String defaultValue) {
        try {
            Class<?> cls = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            return (String) cls.getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), String.class, String.class).invoke(cls, key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static void applyWindowFlagFix(Window window) {
        if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) && Build.BRAND.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) && invokeStringMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})).equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            try {
                // 768 is FLAG_FULLSCREEN plus FLAG_HIDE_NAVIGATION (256 + 512); reflection
                // failures are printed and the window is left unchanged.
                Window.class.getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), Integer.TYPE).invoke(window, 768);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void setCutoutMode(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // 1 is LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES; the attributes must be set back on
            // the window for the change to take effect.
            attributes.layoutInDisplayCutoutMode = 1;
            window.setAttributes(attributes);
        }
    }

    public static void applyFullscreen(Activity activity) {
        applyCutoutMode(activity);
        applyWindowFlags(activity);
    }

    public static int getStatusBarHeight(Activity activity) {
        // A null activity returns 0 and leaves the cache untouched; if DeviceUtils returns -1, the
        // height is measured again on the next call.
        if (activity == null) {
            return 0;
        }
        if (statusBarHeight == -1) {
            statusBarHeight = DeviceUtils.getStatusBarHeight(activity);
        }
        return statusBarHeight;
    }

    public static boolean hasNotch(Activity activity) {
        return DeviceUtils2.hasDisplayCutout(activity);
    }

    public static void applyWindowFlags(Activity activity) {
        applyWindowFlagFix(activity.getWindow());
    }

    public static void applyCutoutMode(Activity activity) {
        setCutoutMode(activity.getWindow());
    }

    public static void applyWindowCompat(Window window) {
        applyWindowFlagFix(window);
    }
}
