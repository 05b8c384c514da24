/*
 * Static Android helpers that mostly work through the Application obtained from AppContextHolder2.
 * They share text, run checks that delegate to AppUtils2.isPackageInstalled with a debug-only
 * override, show dialogs, open this app's own URI and files, gather device ids and user app
 * labels, and keep a persisted random id. Helpers that start activities from the Application add
 * FLAG_ACTIVITY_NEW_TASK, because a non-Activity context has no task to start them in. All fixed
 * strings come from StringDecoder. Dialog buttons report each click to Sensors Data only after
 * their own work is done.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.utils.DeviceConfig;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AppUtils3 {

    /**
     * The private constructor keeps the class static-only.
     */
    private AppUtils3() {}

    /**
     * 获取 Application 实例
     * */
    public static Application getApplication() {

        // The Application is resolved through the AppContextHolder2 singleton on every call, so
        // that holder must be set up before any helper here runs.
        return AppContextHolder2.getInstance().getHolder().getApplication();
    }

    /**
     * 通过选择器分享内容到其他应用
     */
    public static void shareContent(String content, String title) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
        shareIntent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), title);
        shareIntent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), content);
        shareIntent.setType(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The share intent is wrapped in a chooser, so the user picks the target app each time.
        // The flag is added to the chooser because it is started from the Application context.
        shareIntent = Intent.createChooser(shareIntent, null);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplication().startActivity(shareIntent);
    }

    public static boolean isPermissionGranted(Context context) {

        // The check is always made against the Application context, whatever context is passed in.
        return isAllowed(getApplication(), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }
    /**
     * 判断权限是否获取
     *
     * @param permission 权限
     * @param context 上下文
     * @return 是否被允许
     */
    public static boolean isAllowed(Context context, String permission) {
        // 开启写死权限按钮，调试功能
        if (DebugConfig.isDebug()) {
            String settingPerm = "";
            // Switching on hashCode only narrows the candidates. The equals test inside each case
            // confirms the exact string, so a different string with the same hash keeps
            // settingPerm empty.
            switch (permission.hashCode()) {
                case -973170826:
                    if (permission.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        settingPerm = MediaStoreProperties.getInstance().getValue(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                    break;
                case 2049668591:
                    if (permission.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        settingPerm = MediaStoreProperties.getInstance().getValue(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                    break;
                case 1855462465:
                    if (permission.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        settingPerm = MediaStoreProperties.getInstance().getValue(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                    break;
                case -69877540:
                    if (permission.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        settingPerm = MediaStoreProperties.getInstance().getValue(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                    break;
                default:
                    break;
            }
            // A stored value equal to the first decoded constant forces true, and one equal to the
            // second forces false. Any other value, including the empty default, falls through to
            // the normal check below.
            if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(settingPerm)) {
                return true;
            } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(settingPerm)) {
                return false;
            }
        }

        // Outside debug builds, or when no override matched, the result comes from
        // AppUtils2.isPackageInstalled with the same string.
        return AppUtils2.isPackageInstalled(context, permission);
    }

    public static boolean isFirstPermissionAllowed() {
        return isAllowed(getApplication(), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static boolean isSecondPermissionAllowed() {
        return isAllowed(getApplication(), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static boolean isThirdPermissionAllowed() {
        return isAllowed(getApplication(), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * 显示提示dialg
     *
     * @param activity 上下文
     * @param msg      要显示的消息
     * @param callback 缺少权限是回调
     */
    public static void showRationaleDialog(final Activity activity, final String msg, final PermissionUtils.OnRationaleListener.ShouldRequest callback) {
        new AlertDialog.Builder(activity)
                .setTitle(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .setMessage(msg)
                .setPositiveButton(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        new DialogInterface.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Each button passes its choice to the callback first and only
                                // then reports the click. Positive passes true and negative passes
                                // false.
                                callback.again(true);
                                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                            }
                        }).setNegativeButton(StringDecoder.decode(new byte[]{}, new byte[]{}),
                new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialogInterface, int i) {
                        callback.again(false);
                        SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                    }
                }).show();
    }

    /**
     * 显示提示dialog
     */
    public static void showExitDialog(final Context context, String message, boolean shutdown) {
        // When shutdown is true, both buttons finish the Activity resolved from the context. The
        // positive button also opens this app's package URI.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(StringDecoder.decode(new byte[]{}, new byte[]{}));
        alertDialog.setMessage(message);
        alertDialog.setNegativeButton(StringDecoder.decode(new byte[]{}, new byte[]{}), new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (shutdown) {
                    Activity activity = ActivityUtils.getActivityByContext(context);
                    if (activity != null) {
                        // This is skipped when the context does not resolve to an Activity, so the
                        // dialog just closes.
                        activity.finish();
                    }
                }
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
        alertDialog.setPositiveButton(StringDecoder.decode(new byte[]{}, new byte[]{}), new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (shutdown) {
                    Activity activity = ActivityUtils.getActivityByContext(context);
                    if (activity != null) {
                        activity.finish();
                    }
                }
                // This runs after the Activity may already be finishing. It does not need that
                // Activity, because it starts from the Application context.
                openPackageUri();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
        // The dialog cannot be dismissed by back or an outside touch, so one of the two buttons
        // must handle it.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * 用本应用包名构造的 Uri 打开页面
     */
    public static void openPackageUri() {
        Context context = getApplication();
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The URI is a decoded prefix followed by this app's package name.
        intent.setData(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}) + context.getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 获取设备ID和MAC
     */
    public static String[] getDeviceIds(Context context) {
        // Index 0 holds the device id and index 1 holds the MAC. Both stay null when the context
        // is null. Any exception is swallowed, so an entry set before the failure is kept and
        // later ones stay null.
        String[] resuls = new String[2];
        try {
            if (context != null) {
                resuls[0] = DeviceConfig.getDeviceId(context);
                resuls[1] = DeviceConfig.getMac(context);
            }
        } catch (Exception e) {
        }
        return resuls;
    }

    /**
     * 发送消息提示dialog
     */
    public static void showMessageDialog(Context context, String message) {
        // With shutdown false, no Activity is finished, but the positive button still opens the
        // package URI.
        showExitDialog(context, message, false);
    }


    /**
     * 获取用户安装应用标签
     */
    public static Map<String, String> getUserAppLabels(Context context) {
        Map<String, String> result = new HashMap<>();
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> packages = pm.getInstalledPackages(0);
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo info = packages.get(i) ;
                // Packages that carry the FLAG_SYSTEM bit are left out.
                if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                    continue;
                }
                String packageName = info.packageName;
                CharSequence label = pm.getApplicationLabel(packages.get(i).applicationInfo);
                // Apps whose label compares equal to their package name are skipped, so the map
                // holds only entries with a distinct label. The map is keyed by package name.
                if (label.equals(packageName)) {
                    continue;
                }
                result.put(packageName, String.valueOf(label));
            }
        }
        return result;
    }

    /**
     * The id is the current millisecond count followed by five random decimal digits. For example,
     * a time of 1234567890123 and the digits 4, 0, 7, 1 and 9 give "123456789012340719".
     */
    public static String buildRandomId() {
        StringBuilder idBuilder = new StringBuilder();
        idBuilder.append(String.valueOf(System.currentTimeMillis()));
        Random random = new Random();
        int loop = 5;
        for(int index = 0; index < loop; index++) {
            int one_digit = random.nextInt(10);
            idBuilder.append(one_digit);
        }
        return idBuilder.toString();
    }

    /**
     * 获取或创建ID
     */
    public static String getOrCreateId() {

        PrefsStore settings = PrefsStore.openSettings(getApplication());
        String uuid = settings.getString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        // A missing or empty stored value triggers a new id. The id is written and committed
        // before it is returned, so later calls read back the same value.
        if (TextUtils.isEmpty(uuid)) {

            uuid = buildRandomId();
            settings.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), uuid);
            settings.commit2();
        }
        return uuid;
    }

    /**
     * 用外部应用打开文件
     * @param path
     * @param context
     */
    public static void openFile(String path, Context context) {
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        File file = new File(path);
        // FileUriUtils fills in the intent's data and type for the file. The launch then goes
        // through AppUtils2.startIntentSafely rather than a direct startActivity.
        FileUriUtils.setFileDataAndType(context, intent, StringDecoder.decode(new byte[]{}, new byte[]{}), file, false);
        AppUtils2.startIntentSafely(context, intent);
    }

}
