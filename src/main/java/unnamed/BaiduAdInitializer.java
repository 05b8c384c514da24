/*
 * Connects the Baidu ad SDK to the plugin framework. onInit checks the app id, gives non-main
 * processes their own WebView data directory, starts the SDK only in processes named after the
 * package, and then starts the MdidSdkHelper identifier helper. On the first activity attach while
 * enabled, it sets the SDK's permission flags from the activity's permission checks. It reports
 * support for every ad position but is disabled for positions 5 and 6, and getName supplies the
 * key that AdSourceMapper looks up.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IdSupplier;

public class BaiduAdInitializer extends AbstractPlugin {

    private static final String permissionKey = StringDecoder.decode(new byte[]{}, new byte[]{});

    private static final String sdkName = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Scans the running processes for the one whose pid matches this process. Returns null for a
     * null context or when no entry matches.
     */
    private String getProcessName(Context context) {
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    private void initBaiduAds(Context app, AdConfig3 adItem) {

        new BDAdConfig.Builder()
                .setAppName(adItem.getKeyword())
                .setAppsid(adItem.getAppIdAlt())
                .build(app.getApplicationContext())
                .init();
        // Sets the SDK's read-device-ID flag right after the SDK has been initialised.
        MobadsPermissionSettings.setPermissionReadDeviceID(true);
    }

    private static void onOaidReceived(boolean isSupport, IdSupplier idSupplier) {
        if (idSupplier != null) {
            String oaid = idSupplier.getOAID();
            LogUtil.logWarn(null,StringDecoder.decode(new byte[]{}, new byte[]{}) + oaid);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermissions(Activity ctx) {
        if (ctx.checkSelfPermission(StringDecoder.decode(new byte[]{}, new byte[]{})) != PackageManager.PERMISSION_GRANTED) {
            MobadsPermissionSettings.setPermissionReadDeviceID(true);
        }
        if (ctx.checkSelfPermission(StringDecoder.decode(new byte[]{}, new byte[]{})) != PackageManager.PERMISSION_GRANTED) {
            MobadsPermissionSettings.setPermissionStorage(true);
        }
        // Location is flagged when either of the two checked permissions is missing.
        if (ctx.checkSelfPermission(StringDecoder.decode(new byte[]{}, new byte[]{})) != PackageManager.PERMISSION_GRANTED || ctx.checkSelfPermission(StringDecoder.decode(new byte[]{}, new byte[]{})) != PackageManager.PERMISSION_GRANTED) {
            MobadsPermissionSettings.setPermissionLocation(true);
        }

        // A stored boolean makes the app-list flag a one-time step: the first call records true
        // and sets the flag, and later calls find true and skip it.
        PrefStore store = new PrefStore(ctx,StringDecoder.decode(new byte[]{}, new byte[]{}));
        String key = permissionKey;
        boolean granted = store.getBoolean(key, false);
        if (!granted) {
            store.putBoolean(key, true);
            MobadsPermissionSettings.setPermissionAppList(true);
        }
    }

    @Override
    public void onInit(Context app, AdConfig3 adItem) {
        if (TextUtils.isEmpty(adItem.getAppIdAlt())) {
            LogUtil.logError(null ,StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        String processName = PackageUtils.getProcessName(app);
        // From Android P, WebView does not allow one data directory to be shared across processes,
        // so any process whose name differs from the package name gets its own suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String packageName = app.getPackageName();
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        // The SDK starts only when the process name begins with the package name; a null name
        // skips it.
        if (processName != null && processName.startsWith(app.getPackageName())) {
            initBaiduAds(app, adItem);
            resume();
        }
        // Throwable is caught so that a failure in the identifier helper, including a missing
        // class, does not escape onInit.
        try {
            int code = MdidSdkHelper.InitSdk(SdkCore.getAppContext(), true, (isSupport, idSupplier) -> onOaidReceived(isSupport, idSupplier));
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + code);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityAttached(Activity act) {
        super.onActivityAttached(act);
        // enabled is cleared after every attach, so the permission step runs at most once per
        // enable. The SDK level check matches checkSelfPermission's API 23 requirement.
        if (enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(act);
        }
        enabled = false;
    }

    @Override
    public boolean isSupported(int adPos) {
        return true;
    }

    @Override
    public boolean isDisabledFor(int adPos) {
        if (adPos == 6 || adPos == 5) {
            return true;
        }
        return false;
    }

    @Override
    public String getName() {
        return sdkName;
    }
}
