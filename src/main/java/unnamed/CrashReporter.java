/*
 * Wraps the Bugly crash reporting SDK. Static helpers trigger test crashes, report caught
 * exceptions and read the app's version name. initCrashReport builds a UserStrategy from device,
 * channel and version details and then starts the SDK. The strategy uses readProcessName to decide
 * whether the current process uploads reports. Its crash callback forwards each crash to a
 * caller-supplied CrashInfoProvider and hands the returned map back to the SDK.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;

public class CrashReporter {

    /**
     * 触发Java异常
     */
    public static void triggerJavaCrash() {
        // Each trigger method only delegates to the matching Bugly test call, so a build can check
        // that Java, native and ANR crashes reach the reporter.
        CrashReport.testJavaCrash();
    }

    /**
     * 触发Native异常
     */
    public static void triggerNativeCrash() {
        CrashReport.testNativeCrash();
    }
    /**
     * 触发ANR异常
     */
    public static void triggerAnrCrash() {
        CrashReport.testANRCrash();
    }


    /**
     * Looks up this app's own package info with no flags. It returns null when the manager yields
     * no info and an empty string when the package name is not found, so callers must handle both
     * results.
     */
    public static String getAppVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if(packageInfo == null) {
                return null;
            }
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public interface CrashInfoProvider {
        Map<String, String> buildCrashInfo(int crashType, String errorType, String errorMessage, String errorStack);
    }

    public static void initCrashReport(Context context, String channel, String deviceId, String deviceModel, String version, String build, boolean isDebug,
                                       final CrashInfoProvider crashInfoProvider) {
        // Only a process whose name equals the package name, or whose name cannot be read, is
        // marked as the upload process. The app version is a decoded format string filled with
        // version and then build, and the app id is read from application metadata under a decoded
        // key.
        try {
            // 获取当前包名
            String packageName = context.getPackageName();
            // 获取当前进程名
            String processName = readProcessName(android.os.Process.myPid());

            // 获取策略实例
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
            // 设置是否为上报进程
            strategy.setUploadProcess(processName == null || processName.equals(packageName));
            // 设置deviceId
            strategy.setDeviceID(deviceId);
            // 设置deviceModel
            strategy.setDeviceModel(deviceModel);
            // 设置渠道
            strategy.setAppChannel(channel);
            // 设置当前版本
            strategy.setAppVersion(String.format(StringDecoder.decode(new byte[]{}, new byte[]{})
                    , version, build));
            // 设置包名
            strategy.setAppPackageName(packageName);
            // 设置监听回调
            strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
                // Synchronized so that crashes on different threads build their extra info one at
                // a time. The provider's map is returned to the SDK as is.
                @Override
                public synchronized Map<String, String> onCrashHandleStart(
                        int crashType,
                        String errorType,
                        String errorMessage,
                        String errorStack) {
                    return crashInfoProvider.buildCrashInfo(crashType, errorType, errorMessage, errorStack);
                }
            });
            // 获取Bugly应用id并进行Crash Report的初始化
            CrashReport.initCrashReport(context,
                    context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData
                            .getString(StringDecoder.decode(new byte[]{}, new byte[]{})), isDebug, strategy);
        } catch (Exception e) {
            // Any failure, such as a null metadata bundle, is printed and swallowed, so the SDK is
            // left uninitialised without the caller knowing.
            e.printStackTrace();
        }

    }

    /**
     * 提供用户自行上报捕获所到的异常的接口
     */
    public static void reportException(Throwable throwable) {
        CrashReport.postCatchedException(throwable);
    }

    /**
     * 读取当前进程名
     *
     * @return 进程名
     */
    public static String readProcessName(int pid) {
        // Opens a file whose path is a decoded prefix, then the pid, then a decoded suffix, and
        // returns its first line trimmed. An empty line is returned untrimmed, and null comes back
        // at end of file or on any error.
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(StringDecoder.decode(new byte[]{}, new byte[]{}) + pid
                    + StringDecoder.decode(new byte[]{}, new byte[]{})));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                // The reader is closed whether or not reading succeeded, and a failed close is
                // only printed.
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }
}
