/*
 * Plugin that starts the ad SDK and feeds it consent and permissions. onInit takes the app id from
 * the config's ad unit id, or else from the first entry of a keyed mapping. Only with a non-empty
 * id does it turn off install-status collection, initialize the SDK, set multi-process mode and
 * call resume(). Once an activity attaches on API 23 or later, the plugin asks for whichever of
 * three permissions are not yet granted. reportEvent passes the user's privacy consent to the
 * SDK's global setting and logs it.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;

import java.util.ArrayList;
import java.util.List;

public class GdtSdkInitializer extends AbstractPlugin {

    private String appId;

    /**
     * Activity.checkSelfPermission and requestPermissions exist only from API 23, hence the
     * annotation; onActivityAttached performs the matching SDK_INT check before calling. Request
     * code 1024 is the value the activity's permission-result callback receives for this request.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermissions(Activity activity) {
        List<String> permissionsToRequest = new ArrayList<>();
        if (activity.checkSelfPermission(StringDecoder.decode(new byte[]{}, new byte[]{})) != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        if (activity.checkSelfPermission(StringDecoder.decode(new byte[]{}, new byte[]{})) != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        if (activity.checkSelfPermission(StringDecoder.decode(new byte[]{}, new byte[]{})) != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        // When all three permissions are already granted the list stays empty and no request is
        // made, so the user sees no dialog.
        if (permissionsToRequest.size() > 0) {
            String[] permissionArray = new String[permissionsToRequest.size()];
            permissionsToRequest.toArray(permissionArray);
            activity.requestPermissions(permissionArray, 1024);
        }
    }

    @Override
    public void onInit(Context context, AdConfig3 config) {
        String key = StringDecoder.decode(new byte[]{}, new byte[]{});
        appId = config.getAdUnitId();
        // The mapping is consulted only when the ad unit id is null or empty; a null or empty
        // mapping list leaves appId unset.
        if (TextUtils.isEmpty(appId)) {
            List<String> ids = config.getMapping(key);
            if (ids != null && ids.size() > 0) {
                appId = ids.get(0);
            }
        }

        // Without an id the SDK is never initialized and resume() is not called, and appId keeps
        // that empty value for later getAppId calls.
        if (TextUtils.isEmpty(appId)) {
            LogUtil.logError(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }

        // Install-status collection is switched off before GDTAdSdk.init runs, so the setting is
        // already in place when the SDK starts.
        GlobalSetting.setEnableCollectAppInstallStatus(false);
        GDTAdSdk.init(context, appId);
        MultiProcessFlag.setMultiProcess(true);
        resume();
    }

    @Override
    public String getName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public String getAppId() {
        LogUtil.logInfo(null, getName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + appId);
        return appId;
    }

    @Override
    public void onActivityAttached(Activity activity) {
        // The base class handling runs first, before any permission request is made.
        super.onActivityAttached(activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(activity);
        }
    }

    @Override
    public String getDescription() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public void reportEvent(boolean hasConsent) {
        GlobalSetting.setAgreePrivacyStrategy(hasConsent);
        LogUtil.logWarn(null, getName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + hasConsent);
    }

    @Override
    public boolean isSupported(int platformId) {
        // isSupported is true only for platform 6, while isDisabledFor returns true for both 6 and
        // 12.
        return platformId == 6;
    }

    @Override
    public boolean isDisabledFor(int platformId) {
        return platformId == 6 || platformId == 12;
    }

    @Override
    public int getPriority() {
        return 30002;
    }
}
