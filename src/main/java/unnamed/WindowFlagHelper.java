/*
 * Adjusts the status bar's color and its light or dark mode through reflection, using platform
 * members looked up by name when the class loads. The static initializer resolves two Activity
 * methods, a LayoutParams field and a View flag constant, each independently; a failed lookup
 * leaves its slot null, or 0 for the flag, and the public methods then take fallback paths.
 * setStatusBarColor is the main entry: it invokes the resolved color method when present, and
 * otherwise picks light or dark from calculateLuminance and writes the extra window field and
 * system UI visibility bits. Exceptions are printed and swallowed.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WindowFlagHelper {

    private static Field lightStatusBarFlagField;
    private static Method lightStatusBarMethod;
    private static int lightStatusBarFlag;
    private static Method statusBarColorMethod;

    static {
        try {
            statusBarColorMethod = Activity.class.getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), int.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        try {
            lightStatusBarMethod = Activity.class.getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), boolean.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        try {
            lightStatusBarFlagField = WindowManager.LayoutParams.class.getField(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        try {
            // getInt(null) reads a static int constant. If this fails, lightStatusBarFlag stays 0,
            // which makes setSystemUiLightStatus a no-op.
            lightStatusBarFlag = View.class.getField(StringDecoder.decode(new byte[]{}, new byte[]{})).getInt(null);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads an int bit mask from the field named fieldName, then ORs it into or clears it from a
     * second int field. It returns true only when that value actually changed. For example, with
     * mask 0x10 and old value 0x03, turning it on writes 0x13 and returns true, while turning it
     * off leaves 0x03 and returns false. Any failure also returns false.
     */
    private static boolean setFlagByField(WindowManager.LayoutParams lp, String fieldName, boolean on) {

        try {
            Field field1 = lp.getClass().getDeclaredField(fieldName);
            field1.setAccessible(true);
            int bits = field1.getInt(lp);
            Field field2 = lp.getClass().getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
            field2.setAccessible(true);
            int oldValue = field2.getInt(lp);
            int newValue;
            if (on) {
                newValue = oldValue | bits;
            } else {
                newValue = oldValue & ~bits;
            }
            if (oldValue != newValue) {
                field2.setInt(lp, newValue);
                return true;
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * When the Activity method was not resolved, the window-flag fallback runs only if setByFlag
     * is true; otherwise the call does nothing.
     */
    private static void setStatusBarLightByMethod(Activity activity, boolean isLight, boolean setByFlag) {

        if (lightStatusBarMethod != null) {
            try {
                lightStatusBarMethod.invoke(activity, isLight);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            if (setByFlag) {
                setLightStatusBar(activity.getWindow(), isLight);
            }
        }
    }

    /**
     * Returns true when the computed grey level is below value. For example, black (grey 0)
     * against 50 gives true.
     */
    public static boolean isLighterThan(int color, int value) {
        int grey = calculateLuminance(color);
        return grey < value;
    }

    /**
     * isDark true sets the light-status bits and false clears them. setSystemUiVisibility is
     * called only when the bits change.
     */
    private static void setSystemUiLightStatus(View v, boolean isDark) {
        int vis = v.getSystemUiVisibility();
        int newVis = vis;
        if (isDark) {
            newVis |= lightStatusBarFlag;
        } else {
            newVis &= (~lightStatusBarFlag);
        }
        if (newVis != vis) {
            v.setSystemUiVisibility(newVis);
        }
    }

    /**
     * Writes the extra window field first. On API levels above LOLLIPOP_MR1 it then always sets
     * the light-status bits. Failures are printed rather than thrown.
     */
    public static void setWindowStatusBarColor(Window window, int colorId) {

        try {
            setExtraFlags(window, colorId);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                setSystemUiLightStatus(window.getDecorView(), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The weights 38, 75 and 15 sum to 128, so the shift by 7 divides by 128 and the result stays
     * in 0..255. White gives 255, and pure red 0xFF0000 gives 38*255 = 9690, and 9690 >> 7 = 75.
     */
    public static int calculateLuminance(int color) {

        return (38 * ((color & 0xff0000) >> 16)
                + 75 * ((color & 0xff00) >> 8)
                + 15 * (color & 0xff)) >> 7;
    }

    public static void setLightStatusBarMode(Activity activity, boolean isLighter) {
        setStatusBarLightByMethod(activity, isLighter, true);
    }

    /**
     * Does nothing if the field was not resolved. It writes the value only when it differs from
     * the current one, then calls setAttributes so the window picks up the changed params.
     */
    private static void setExtraFlags(Window window, int color) {

        WindowManager.LayoutParams par = window.getAttributes();
        if (lightStatusBarFlagField != null) {
            try {
                int colorPra = lightStatusBarFlagField.getInt(par);
                if (colorPra != color) {
                    lightStatusBarFlagField.set(par, color);
                    window.setAttributes(par);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Below M it toggles a named flag in the window's layout params through setFlagByField. From M
     * onward it sets or clears the system UI bits on the decor view and resets the extra field to
     * 0.
     */
    public static void setLightStatusBar(Window window, boolean isLightStatusBar) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            WindowManager.LayoutParams localLayoutParams = window.getAttributes();
            setFlagByField(localLayoutParams, StringDecoder.decode(new byte[]{}, new byte[]{}), isLightStatusBar);
        } else {
            View view = window.getDecorView();
            if (view != null) {
                setSystemUiLightStatus(view, isLightStatusBar);
                setExtraFlags(window, 0);
            }
        }
    }

    /**
     * Without the resolved method, a color with grey below 50 counts as dark. When the extra field
     * exists, setByFlag equals isDark, so the flag fallback runs only for dark colors.
     */
    public static void setStatusBarColor(Activity activity, int colorId) {
        if (statusBarColorMethod != null) {
            try {
                statusBarColorMethod.invoke(activity, colorId);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            boolean isDark = isLighterThan(colorId, 50);
            if (lightStatusBarFlagField != null) {
                WindowFlagHelper.setStatusBarLightByMethod(activity, isDark, isDark);
                WindowFlagHelper.setWindowStatusBarColor(activity.getWindow(), colorId);
            } else {
                WindowFlagHelper.setLightStatusBarMode(activity, isDark);
            }
        }
    }

}
