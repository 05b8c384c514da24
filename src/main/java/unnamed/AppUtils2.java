/*
 * Static helpers that ask PackageManager and ActivityManager about installed packages and about
 * this app's own tasks and process, start activities, and post a notification that removes itself
 * shortly after. The methods keep no shared state. The only call between them is getProcessName
 * falling back to getReflectedString. Most methods catch their own exceptions and return null,
 * false, 0 or an empty string instead of throwing.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.core.app.NotificationCompat;

import com.syvetor.basis.R;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.List;

public class AppUtils2 {

    /**
     * Returns null without a lookup when context is null or the package name is null or empty. Any
     * lookup exception, such as the package not being installed, also returns null.
     */
    public static Drawable getAppIcon(Context context, String appPackageName) {
        if (context != null && !TextUtils.isEmpty(appPackageName)) {
            PackageManager packageManager = context.getPackageManager();
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(appPackageName, 0);
                return applicationInfo.loadIcon(packageManager);
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * Loads a class by a decoded name through Application's class loader; passing false means the
     * class is not initialized. It then calls a declared no-argument method with a decoded name,
     * and setAccessible makes a non-public method callable.
     */
    public static String getReflectedString(){

        try {
            final Class<?> clClass = Class.forName(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}),
                    false, Application.class.getClassLoader());

            Method method = clClass.getDeclaredMethod(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}));

            method.setAccessible(true);

            // A null receiver only works for a static method; an instance method, a missing class
            // or a missing method throws, and the catch below turns that into a null return.
            Object result = method.invoke(null);
            // A non-String result, including null, falls through to the null return.
            if (result instanceof String) {
                return (String) result;
            }
        }
        catch (Throwable ignored){

        }

        return null;
    }
    /**
     * The whole lookup is inside the try, so a null context or an unparsable archive is caught and
     * leaves packageName empty. The method then returns false; it returns true only when the
     * archive yields a non-empty package name.
     */
    public static Boolean isApkFile(Context context, String apkPath) {
        String packageName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                packageName = applicationInfo.packageName;
            }
        } catch (Exception exception) {
        }
        return !TextUtils.isEmpty(packageName);
    }
    public static String getTopActivityName(Context context) {
        // The system service is cast to ActivityManager and asked for at most 10 tasks.
        List<ActivityManager.RunningTaskInfo> runningTasks = ( (ActivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}))).getRunningTasks(10);
        String packageName = context.getPackageName();
        if (runningTasks != null && !runningTasks.isEmpty()) {
            int limit = runningTasks.size();
            int index = 0;
            for (int i = 0; i < limit; i++) {
                ActivityManager.RunningTaskInfo runningTaskInfo = runningTasks.get(i);
                // Stops at the first task whose top or base activity belongs to this app. For
                // example, with the tasks [other app, this app] the index becomes 1.
                if (runningTaskInfo.topActivity.getPackageName().equals(packageName) || runningTaskInfo.baseActivity.getPackageName().equals(packageName)) {
                    index = i;
                    break;
                }
            }
            // 没有属于本应用的任务时取第一个任务
            return (runningTasks.get(index)).topActivity.getClassName();
        }
        return null;
    }

    /**
     * Looks at up to 50 tasks and brings forward only the first one whose top activity is in this
     * app; flags 0 adds no move options. Nothing happens when no task matches.
     */
    public static void bringAppToFront(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(50);
        for (ActivityManager.RunningTaskInfo task : runningTasks) {
            if (task.topActivity.getPackageName().equals(context.getPackageName())) {
                activityManager.moveTaskToFront(task.id, 0);
                break;
            }
        }
    }

    /**
     * A failed lookup prints the stack trace and returns 0, so 0 also covers a package that is not
     * installed.
     */
    public static int getVersionCode(Context context, String packageName) {
        int versionCode = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 根据包名检测当前app是否已安装
     *
     * @param context the execution context
     * @param packageName 目标app包名
     */
    public static boolean isPackageInstalled(Context context, final String packageName) {
        // A null context or an empty name returns false without any lookup. A lookup exception
        // leaves packageInfo null, which also gives false.
        if (context != null && !TextUtils.isEmpty(packageName)) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (Exception ignored) {
            }
            if (packageInfo != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * get package version name
     *
     * @param packageName 要检测的包名
     */
    public static String getPackageVersionName(Context context, String packageName) {
        // The method starts from "" so a failed lookup returns an empty string. A package whose
        // versionName is null still returns null.
        String versionName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Any failure, including a null context or a package that is not found, returns null.
     */
    public static String getAppLabel(final Context context, String pkgName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pkgName, 0);
            return applicationInfo.loadLabel(packageManager).toString();
        } catch (Exception ignored) {
            return null;
        }
    }

    public static boolean startIntentSafely(Context context, Intent intent) {
        try {
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK. The
            // flag is added to the caller's own Intent object.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true only if a running process has IMPORTANCE_FOREGROUND and its name equals this
     * app's default process name from ApplicationInfo.
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (appProcess.processName.equals(context.getApplicationInfo().processName)) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * Any exception from looking up the launch intent or starting it makes the method print the
     * stack trace and return false.
     */
    public static boolean launchApp(Context context, String packageName) {
        boolean result;
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            context.startActivity(intent);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Uses the same scan of up to 50 tasks as bringAppToFront, but only reports whether any task
     * has this app's activity on top.
     */
    public static boolean isAppRunningTask(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));

        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(50);
        for (ActivityManager.RunningTaskInfo task : runningTasks) {
            if (task.topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取当前进程名称：
     * API Level >= 28 时直接调用 Application.getProcessName；
     * 否则依次尝试读取按 PID 拼出的文件、遍历运行中的进程列表，
     * 进程列表不可用时通过反射获取
     *
     * @return 进程名称
     */
    public static String getProcessName(Context context) {
        //API Level 28:直接调用getProcessName方法
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // An empty result on API 28 and later falls through to the file-based attempt.
            String processName = Application.getProcessName();
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }
        }

        //读取按 PID 拼出的文件
        try {
            String pathPrefix = StringDecoder.decode(new byte[]{}, new byte[]{});
            int    pid  = android.os.Process.myPid();
            String pathSuffix  = StringDecoder.decode(new byte[]{}, new byte[]{});

            // The file path is built as decoded prefix + pid + decoded suffix. For example, pid
            // 4321 gives prefix + "4321" + suffix.
            BufferedReader reader = new BufferedReader(new FileReader(new File(pathPrefix + pid + pathSuffix)));
            // Only the first line is read and trimmed. On an empty file readLine returns null,
            // trim then throws, and the catch moves on to the process list.
            String processName = reader.readLine().trim();
            reader.close();

            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //遍历运行中的进程列表
        int pid= android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfo = activityManager.getRunningAppProcesses();
        // A null process list falls back to reflection. A non-null list with no matching pid ends
        // in the null return below.
        if (runningAppProcessInfo != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcessInfo) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        }
        else {
            return getReflectedString();
        }

        return null;
    }

    /**
     * Posts a high-priority, auto-cancelling notification and removes it after about two seconds.
     * The channel id and the notification tag are both the app_name string. Every exception thrown
     * on the posting path is swallowed.
     */
    public static void showNotification(@DrawableRes int smallIconRes, final Context context, String title, String content) {
        try {
            final NotificationManager notificationManager = (NotificationManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            final String channelId = context.getString(R.string.app_name);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Notification channels only exist on API 26 and later; older versions use the
                // builder's priority instead.
                notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH));
            }
            final Notification notification = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(smallIconRes)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setAutoCancel(true)
                    .build();
            final String notificationTag = context.getString(R.string.app_name);
            // The same tag and id are used by the cancel in the thread below. A second call within
            // two seconds replaces this notification, and the earlier thread's cancel then removes
            // the replacement.
            final int notificationId = 65670;
            notificationManager.notify(notificationTag, notificationId, notification);
            // Reports the notification that was just posted to the PushAutoTrackHelper tracking
            // helper.
            PushAutoTrackHelper.onNotify(notificationManager, notificationTag, notificationId, notification);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // If the sleep is interrupted, the stack trace is printed and the cancel
                        // still runs, just earlier.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    notificationManager.cancel(context.getString(R.string.app_name), 65670);
                }
            }).start();
        }
        catch (Exception ignored){

        }
    }


}
