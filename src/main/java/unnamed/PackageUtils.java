/*
 * Static helpers built on PackageManager and Intent. They look up the labels, icons, versions and
 * install state of packages, start activities, and open file, URI and package-detail screens. They
 * also find the current process name. The only shared state is a cached first-install time. Many
 * helpers catch failures and return false, 0, an empty string or null, while startAction,
 * startActivityOrRequestPermission and the process-list step of getProcessName let exceptions
 * propagate.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取应用信息的工具类
 */

public class PackageUtils {
    /**
     * Builds a new-task intent that grants read access to the file's URI. If the context is null
     * or the file is missing or not a regular file, the intent is returned without data. Otherwise
     * the URI form depends on both the app's target SDK and the device SDK.
     */
    public static Intent createFileIntent(Context context, File file) {
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (context == null || !file.exists() || !file.isFile()) {
            return intent;
        }
        Uri uri = null;
        //小于7.0的直接生成Uri
        if (context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.N || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(file);
        } else {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + StringDecoder.decode(new byte[]{}, new byte[]{}), file);
        }
        intent.setDataAndType(uri, StringDecoder.decode(new byte[]{}, new byte[]{}));
        return intent;
    }

    /**
     * ApplicationInfo.loadLabel falls back to the package name when no label is set. Null inputs
     * give an empty string.
     */
    public static String getAppName(Context context, ApplicationInfo applicationInfo) {
        if (context == null || applicationInfo == null) return "";
        PackageManager packageManager = context.getPackageManager();
        CharSequence applicationLabel = applicationInfo.loadLabel(packageManager);
        return applicationLabel == null ? "" : applicationLabel.toString();
    }

    /**
     * 根据包名获取版本号
     */
    public static int getVersionCode(Context context, String packageName) {
        // Returns 0 when the package is absent or the lookup throws, so 0 cannot be told apart
        // from a real version code of 0. The int versionCode field is read here.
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
     * Turns any exception from startActivity into false, such as ActivityNotFoundException, or a
     * start from a non-activity context without FLAG_ACTIVITY_NEW_TASK.
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * An unknown package or failed lookup gives an empty string.
     */
    public static String getAppNameByPackage(Context context, String pkgName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pkgName, 0);
            return packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * True only when getPackageInfo returns without throwing. NameNotFoundException and every
     * other exception count as not installed.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (Exception e) {
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * A failed lookup gives an empty string, but a found package whose versionName is null gives
     * null.
     */
    public static String getVersionName(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(packageName, 0);
            return packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Starts the decoded action in a new task; startActivitySafely swallows failures and its
     * result is dropped.
     */
    public static void startActionSafely(Context context) {
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivitySafely(context, intent);
    }

    /**
     * A null string returns false before parsing. Otherwise it reports whether startActivity,
     * called with the decoded action and the parsed URI, returned without throwing.
     */
    public static boolean openUri(Context context, String uri) {
        if (uri == null) {
            return false;
        }
        boolean hasOpened = false;
        Uri parsedUri = Uri.parse(uri);
        if (parsedUri != null) {
            Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}), parsedUri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                hasOpened = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return hasOpened;
    }

    /**
     * Unlike startActionSafely, any exception from startActivity reaches the caller.
     */
    public static void startAction(Context context) {
        Intent homeIntent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(homeIntent);
    }

    /**
     * OutOfMemoryError while loading a large icon is caught as well, and like other failures it
     * gives null.
     */
    public static Drawable getAppIconByPackage(Context context, String pkg) {
        if (context == null) {
            return null;
        }
        if (pkg == null) {
            return null;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pkg, 0);
            return applicationInfo.loadIcon(packageManager);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
        }
        return null;
    }

    /**
     * Keeps only packages whose flags lack FLAG_SYSTEM, so system apps are left out, including
     * updated ones, which keep that flag. A null context gives null, and no qualifying package
     * gives an empty list.
     */
    public static List<String> getUserPackageNames(Context context) {
        if (context == null) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        // Return a List of all packages that are installed on the device.
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        List<String> allPackages = new ArrayList<>();
        for (PackageInfo packageInfo : packages) {
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                allPackages.add(packageInfo.packageName);
            }
        }
        return allPackages;
    }

    /**
     * Unlike getAppIconByPackage, load failures and OutOfMemoryError are not caught here.
     */
    public static Drawable getAppIcon(Context context, ApplicationInfo applicationInfo) {
        if (context == null || applicationInfo == null) return null;
        PackageManager pm = context.getPackageManager();
        return applicationInfo.loadIcon(pm);
    }

    /**
     * Null for null inputs or for a package with no launcher entry.
     */
    public static Intent getLaunchIntent(String packageName, Context context) {
        if (packageName == null || context == null) return null;
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }

    /**
     * Reports false whenever resolving or starting throws; no flags are added here.
     */
    public static boolean launchApp(Context context, String pkg) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Tries a decoded URI prefix plus this app's package name, and starts it only if some activity
     * resolves it. Otherwise it retries the same intent with a second decoded prefix, and does
     * nothing if that does not resolve either.
     */
    public static void openOwnPackagePage(Context context) {
        Uri uri = Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}) + context.getPackageName());
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            startActivitySafely(context, intent);
        } else {
            // The action from the first attempt is kept; only the data URI is replaced.
            uri = Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}) + context.getPackageName());
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                startActivitySafely(context, intent);
            }
        }
    }

    /**
     * Reports whether any installed activity can handle the decoded action with the decoded URI;
     * nothing is started.
     */
    public static boolean canResolveUriIntent(Context context) {
        Uri uri = Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}));
        Intent it = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}), uri);
        if (it.resolveActivity(context.getPackageManager()) != null) {
            return true;
        }
        return false;
    }

    //获取外部存储路径
    public static String getExternalStoragePath() {
        // Compares the storage state case-insensitively with a decoded state name. On a match it
        // returns the primary external storage directory path, otherwise null.
        if (Environment.getExternalStorageState().equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            File file = Environment.getExternalStorageDirectory();
            return file.toString();
        } else {
            return null;
        }
    }

    /**
     * Same two-step fallback as openOwnPackagePage, but for the given package name.
     */
    public static void openPackagePage(Context context, String packageName) {
        Uri uri = Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}) + packageName);
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            startActivitySafely(context, intent);
        } else {
            uri = Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}) + packageName);
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                startActivitySafely(context, intent);
            }
        }
    }

    /**
     * The application context works here only because createFileIntent always sets
     * FLAG_ACTIVITY_NEW_TASK. A false result means startActivity threw.
     */
    public static boolean startFileIntent(Context context, File file) {
        Intent intent = PackageUtils.createFileIntent(context, file);
        return PackageUtils.startActivitySafely(context.getApplicationContext(), intent);
    }

    /**
     * 0 means not yet loaded, so a failed lookup is tried again on the next call.
     */
    private static long cachedFirstInstallTime = 0;

    //获取应用第一次安装的时间
    public static long getFirstInstallTime(Context context) {
        // After the first successful lookup, the cached value is returned without querying
        // PackageManager again. A failed first lookup returns 0.
        if (cachedFirstInstallTime != 0) {
            return cachedFirstInstallTime;
        }
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            long firstInstallTime = packageInfo.firstInstallTime;
            // Logs the first-install and last-update times together under a decoded tag.
            LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + firstInstallTime + StringDecoder.decode(new byte[]{}, new byte[]{}) + packageInfo.lastUpdateTime);
            cachedFirstInstallTime = firstInstallTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cachedFirstInstallTime;
    }

    public static void startActivityOrRequestPermission(Context context){
        // When the decoded permission is granted, the decoded action starts in a new task, and
        // exceptions from that start are not caught. Otherwise an Activity context requests the
        // permission with request code 1001, and the result arrives in that activity's
        // onRequestPermissionsResult. A non-activity context without the permission does nothing.
        int checkResult = ContextCompat.checkSelfPermission(context,StringDecoder.decode(new byte[]{},new byte[]{}));
        if (checkResult == PackageManager.PERMISSION_GRANTED){
            Intent intent = new Intent(StringDecoder.decode(new byte[]{},new byte[]{}));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }else if (context instanceof Activity){
            Activity activity = (Activity) context;
            ActivityCompat.requestPermissions(activity, new String[]{StringDecoder.decode(new byte[]{},new byte[]{})}, 1001);
        }
    }

    /**
     * 反射获取当前进程名字
     */
    public static String getCurrentProcessNameReflect() {
        // Loads a class by a decoded name through the framework class loader without initializing
        // it, then calls a decoded no-argument static method on it by reflection. Only a String
        // result is returned. Any Throwable, such as a missing class or method, gives null.
        try {
            final Class<?> applicationClass = Application.class;
            final ClassLoader classLoader = applicationClass.getClassLoader();
            Class<?> clazz = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}), false, classLoader);
            Method method = clazz.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
            method.setAccessible(true);
            final Object processName = method.invoke(null);
            if (processName instanceof String) {
                return (String) processName;
            }
        } catch (final Throwable e) {

        }
        return null;
    }

    /**
     * 获取进程名字
     */
    public static String getProcessName(Context context) {
        // 9.0以上的用这个方式
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // First of three fallbacks: on API 28 and later, Application.getProcessName is used
            // when it returns a non-empty name.
            final String name = Application.getProcessName();
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }

        try {
            // Second fallback: reads and trims the first line of a file whose path is built from
            // decoded parts around this pid. If the file is empty, readLine returns null and the
            // resulting exception is caught like any read failure, moving on to the last fallback.
            BufferedReader reader = new BufferedReader(
                    new FileReader(new File(StringDecoder.decode(new byte[]{}, new byte[]{}) + android.os.Process.myPid() +StringDecoder.decode(new byte[]{}, new byte[]{}))));
            String processName = reader.readLine().trim();
            reader.close();
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        int pid = android.os.Process.myPid();
        // Last fallback: searches the running processes for this pid. A null list defers to
        // getCurrentProcessNameReflect, and a list without this pid gives null.
        ActivityManager manager = (ActivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        List<ActivityManager.RunningAppProcessInfo> infos = manager.getRunningAppProcesses();
        if (infos == null) {
            return getCurrentProcessNameReflect();
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : infos) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }
    /**
     * 判断组件是否可以被解析
     *
     * @param context 上下文
     * @param cn      ComponentName
     * @return true:可被解析 false:不能被解析
     */
    public static boolean isActivityResolvable(Context context, ComponentName cn) {
        // Builds an explicit intent for the component and is true when queryIntentActivities
        // returns at least one match. Null inputs or any exception give false.
        if (context == null || cn == null) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            Intent intent = new Intent();
            intent.setComponent(cn);
            List<ResolveInfo> resolves = pm.queryIntentActivities(intent, 0);
            return resolves != null && resolves.size() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * NameNotFoundException and OutOfMemoryError both give null instead of an icon.
     */
    public static Drawable getActivityIcon2(Context context, ComponentName cn) {
        if (context == null || cn == null) {
            return null;
        }
        try {
            return context.getPackageManager().getActivityIcon(cn);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            //ignore
        }
        return null;
    }

    /**
     * The returned ID is only meaningful with that package's own resources. 0 covers null input, a
     * failed lookup, and an app without an icon.
     */
    public static int getAppIconResId(Context context, String pkg) {
        if (context == null) {
            return 0;
        }
        if (pkg == null) {
            return 0;
        }
        try {
            return context.getPackageManager().getApplicationInfo(pkg, 0).icon;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
        }
        return 0;
    }
}
