/*
 * Helpers for notifications and the status bar, all static and stateless. collapseStatusBar calls
 * a collapse method by reflection on a system service. areNotificationsEnabled3 checks the
 * app-wide notification permission in a different way for each API range, and isChannelEnabled
 * builds on it for a single channel. openNotificationSettings picks a settings intent by device
 * model and API level and falls back to the app-details screen if it can't be launched. Every
 * service name, class, method, action and extra key comes from StringDecoder.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.blankj.utilcode.util.IntentUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NotificationSettingsHelper {

    /**
     * The method and field names used by the reflective AppOpsManager check in
     * areNotificationsEnabled3, for API 19 through 23.
     */
    private static final String checkOpMethodName =
            StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String opPostNotificationField =
            StringDecoder.decode(new byte[]{}, new byte[]{});

    public static void collapseStatusBar(Context context) {
        Object service = context.getSystemService(
                StringDecoder.decode(new byte[]{}, new byte[]{}));

        // The call simply returns when the service isn't available.
        if (service == null) {
            return;
        }
        try {
            Class<?> statusBarManager =
                    Class.forName(
                            StringDecoder
                                    .decode(new byte[]{}, new byte[]{}));
            Method collapse;

            // One of two method names is chosen: one for API 16 and below, the other for later
            // versions.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                collapse = statusBarManager.getMethod(
                        StringDecoder
                                .decode(new byte[]{}, new byte[]{}));
            } else {
                collapse = statusBarManager.getMethod(
                        StringDecoder
                                .decode(new byte[]{}, new byte[]{}));
            }
            collapse.setAccessible(true);
            // The collapse method is invoked with no arguments; any reflection failure is only
            // printed, so the caller gets no signal.
            collapse.invoke(service);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false whenever app-wide notifications are off. From API 26, a channel that doesn't
     * exist counts as enabled, and an existing one is enabled unless its importance is NONE. Below
     * 26 there are no channels, so the result is true.
     */
    public static boolean isChannelEnabled(Context context, String channelId) {
        if (!areNotificationsEnabled3(context)) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager =
                    (NotificationManager) context.getSystemService(
                            StringDecoder
                                    .decode(new byte[]{},
                                            new byte[]{})
                    );
            NotificationChannel channel =
                    manager.getNotificationChannel(channelId);
            if (channel == null) {
                return true;
            }
            return channel.getImportance() !=
                    NotificationManager.IMPORTANCE_NONE;
        }
        return true;
    }

    @SuppressLint("NewApi")
    public static boolean areNotificationsEnabled3(Context context) {
        // Below API 19 the result is true with no check made. From 19 to 23, AppOps is read by
        // reflection; from 24 on, NotificationManagerCompat answers.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            AppOpsManager mAppOps =
                    (AppOpsManager) context.getSystemService(
                            StringDecoder
                                    .decode(new byte[]{},
                                            new byte[]{})
                    );
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            Class appOpsClass;

            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod(checkOpMethodName, int.class, int.class, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField(opPostNotificationField);

                // The field is static, so get ignores its argument and returns the op code as an
                // Integer.
                int value = (Integer) opPostNotificationValue.get(Integer.class);
                // Only MODE_ALLOWED yields true; any other mode, such as ignored or errored,
                // yields false.
                return ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A reflection failure is reported as disabled, unlike the unconditional true below
            // API 19.
            return false;
        } else {
            NotificationManagerCompat notificationManagerCompat =
                    NotificationManagerCompat
                            .from(context);
            return notificationManagerCompat.areNotificationsEnabled();
        }
    }

    public static boolean isSpecificModel() {
        // The check is an exact, case-sensitive match of Build.MODEL against one decoded name.
        return
                StringDecoder.decode(new byte[]{}, new byte[]{})
                        .equals(Build.MODEL);
    }

    public static void openNotificationSettings(Context context) {
        Intent intent = new Intent();
        // NEW_TASK is required because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // A matching model gets a package URI intent whatever its API level.
        if (isSpecificModel()) {
            intent.setAction(
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            intent.setData(
                    Uri.fromParts(
                            StringDecoder.decode(new byte[]{},
                                    new byte[]{}
                            ),
                            context.getPackageName(),
                            null));
        } else {
            // android 8.0 above
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // For example, SDK 26 or above lands here and passes the package name and uid as
                // extras; SDK 22 takes the next branch, and SDK 21 takes the URI form in the last
                // branch.
                intent.setAction(
                        StringDecoder
                                .decode(new byte[]{}, new byte[]{})
                );
                intent.putExtra(
                        StringDecoder.decode(new byte[]{},
                                new byte[]{}
                        ),
                        context.getPackageName());
                intent.putExtra(
                        StringDecoder.decode(new byte[]{},
                                new byte[]{}
                        ),
                        context.getApplicationInfo().uid);
                // for Android 5.1-7.1
            } else if (Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP) {
                intent.setAction(
                        StringDecoder
                                .decode(new byte[]{}, new byte[]{})
                );
                intent.putExtra(
                        StringDecoder.decode(new byte[]{},
                                new byte[]{}),
                        context.getPackageName());
                intent.putExtra(StringDecoder.decode(new byte[]{},
                        new byte[]{}),
                        context.getApplicationInfo().uid);
            } else {
                intent.setAction(
                        StringDecoder
                                .decode(new byte[]{}, new byte[]{})
                );
                intent.setData(
                        Uri.fromParts(StringDecoder.decode(new byte[]{},
                                new byte[]{}),
                                context.getPackageName(), null));

            }
        }
        try {
            // If no activity can handle the intent, startActivity throws; the app-details settings
            // screen is opened instead, and that second launch is not guarded.
            context.startActivity(intent);
        } catch (Exception e) {
            context.startActivity(IntentUtils.getLaunchAppDetailsSettingsIntent(context.getPackageName(),
                    true
            ));
        }
    }
}
