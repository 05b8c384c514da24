/*
 * Helps an Android app open its notification settings screen and check whether notifications are
 * enabled, with a different method for each range of API levels. openSettings builds a settings
 * intent for the detected device model or API level and falls back to the app-details settings
 * screen when starting it throws. areNotificationsEnabled2 uses NotificationManagerCompat on API
 * 24 and above. On API 19 to 23 it calls an AppOpsManager method through reflection and reads a
 * static op-code field.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.blankj.utilcode.util.IntentUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NotificationUtils {

    /**
     * These two member names are decoded once, at class initialisation, and used only by the
     * reflective lookup in areNotificationsEnabled2.
     */
    private static final String methodName = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String fieldName = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static boolean isTargetModel() {
        return StringDecoder.decode(new byte[]{}, new byte[]{}).equals(Build.MODEL);
    }

    public static void openSettings(Context context) {
        Intent intent = new Intent();
        // The flag is needed because the context may not be an Activity, and starting an activity
        // from such a context without a new task throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The device-model check comes first, so a matching model always gets the URI form,
        // whatever its API level.
        if (isTargetModel()) {
            intent.setAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
            Uri uri = Uri.fromParts(StringDecoder.decode(new byte[]{}, new byte[]{}), context.getPackageName(), null);
            intent.setData(uri);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
            intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), context.getPackageName());
            intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), context.getApplicationInfo().uid);
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
            intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), context.getPackageName());
            intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), context.getApplicationInfo().uid);
        } else {
            intent.setAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
            Uri uri = Uri.fromParts(StringDecoder.decode(new byte[]{}, new byte[]{}), context.getPackageName(), null);
            intent.setData(uri);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // This fallback call is outside the try, so an exception here reaches the caller.
            context.startActivity(IntentUtils.getLaunchAppDetailsSettingsIntent(context.getPackageName(), true));
        }
    }

    @SuppressLint("NewApi")
    public static boolean areNotificationsEnabled2(Context context) {
        // Below API 19 this method reports notifications as enabled without checking anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        } else {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            Class appOpsClass;
            try {
                // Looks up the app-ops check reflectively on older API levels
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                // The method is looked up by name with an (int, int, String) signature, matching
                // the op code, uid and package passed to invoke below.
                Method method = appOpsClass.getMethod(methodName, Integer.TYPE, Integer.TYPE, String.class);
                Field field = appOpsClass.getDeclaredField(fieldName);
                // The object passed to field.get is ignored for a static field. The value read is
                // unboxed to int and used as the op code.
                int value = (int) field.get(Integer.class);
                // Only MODE_ALLOWED counts as enabled, and any other mode returns false.
                return ((int) method.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (Exception e) {
                // A failed lookup or invocation is printed and then falls through to return false.
                e.printStackTrace();
            }
            return false;
        }
    }
}
