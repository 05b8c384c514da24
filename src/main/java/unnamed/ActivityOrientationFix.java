/*
 * On Android 8.0 (API 26) only, checks through reflection whether the activity's theme makes it
 * translucent, and if so resets the orientation held in its ActivityInfo to unspecified. The
 * translucency check runs first and the reset runs only when it returns true. Every reflection
 * failure is caught and printed, and ends in a false result.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 修复 Android 8.0 透明 Activity 设置方向后的异常问题
 */
public class ActivityOrientationFix {

    /**
     * 重置 orientation
     *
     * @return 是否修复成功
     */
    private static boolean resetScreenOrientation(Activity activity) {
        try {
            // getDeclaredField only finds fields declared on Activity itself, and throws if the
            // name is absent.
            Field screenOrientationFiled = Activity.class.getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
            screenOrientationFiled.setAccessible(true);
            ActivityInfo activityInfo = ((ActivityInfo)screenOrientationFiled.get(activity));
            // The ActivityInfo is changed in place, so the field itself never needs to be written
            // back.
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            screenOrientationFiled.setAccessible(false);
            return true;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * 检查 activity 是否为透明
     *
     * @return 是否为透明
     */
    private static boolean isTranslucent(Activity activity) {
        boolean isTranslucent = false;
        try {
            // get(null) reads a static field, which is cast to the int[] attribute set.
            Field containsField = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .getField(StringDecoder.decode(new byte[]{}, new byte[]{}));
            TypedArray array = activity.obtainStyledAttributes((int[])containsField.get(null));
            Method getActivityOptionsMethod = ActivityInfo.class.getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), TypedArray.class);
            getActivityOptionsMethod.setAccessible(true);
            // Invoking with a null receiver needs a static method, and a null result fails while
            // unboxing, so the catch leaves false.
            isTranslucent = (Boolean) getActivityOptionsMethod.invoke(null, array);
            getActivityOptionsMethod.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucent;
    }


    /**
     * 尝试修复方向问题
     *
     * @param activity activity
     */
    public static void fixOrientation(Activity activity) {
        // The exact match skips 8.1 and every other level, and && keeps reflection off those
        // levels.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucent(activity)) {
            resetScreenOrientation(activity);
        }
    }
}
