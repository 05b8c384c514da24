/*
 * Requests one runtime permission through PermissionUtils and, when it is granted, opens a debug
 * tools panel holding an information-editing item built for the stored activity. On denial it
 * shows a toast, preceded by an exit dialog when any permission was denied forever. The request
 * screen is set to full screen, and the rationale step always asks again. A separate static helper
 * maps a value read through DeviceInfoCollector to a display name.
 */
package unnamed;

import android.app.Activity;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.syvetor.main.debug.InformationEdit;
import com.talratra.guang.debugtools.model.DebugModel;

import java.util.List;

public class PermissionRequester {

    /**
     * Used by the grant and denial callbacks; the rationale and theme lambdas declare their own
     * activity parameter, which shadows this field.
     */
    private Activity activity;

    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }
    /**
     * 申请权限，通过后打开调试信息页
     */
    public void requestPermission() {
        PermissionUtils.permission(i11I1i1.II1i(new byte[]{}, new byte[]{}))
                .rationale((activity, shouldRequest) -> shouldRequest.again(true))
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        DebugModel appInfo = DebugModel.newDebugModel(AppUtils3.getApplication(), i11I1i1.II1i(new byte[]{}, new byte[]{}))
                                .appendItem(InformationEdit.createDebugItem(activity));
                        DebugTools.createBuilder(AppUtils3.getApplication()).addModel(appInfo).show();
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        //永久拒绝时弹框提示
                        if (!permissionsDeniedForever.isEmpty()) {
                            AppUtils3.showExitDialog(activity, i11I1i1.II1i(new byte[]{}, new byte[]{}), false);
                        }
                        // The toast appears on every denial, after the exit dialog when some
                        // permission was denied forever.
                        ToastHelper.showToast(activity, i11I1i1.II1i(new byte[]{}, new byte[]{}));
                    }
                })
                .theme(
                        activity -> {
                            ScreenUtils.setFullScreen(activity);
                        })
                .request();
    }

    public static String getNetworkTypeName() {
        String networkForDebug = DeviceInfoCollector.getOaidFromStore(true);
        // The value from getOaidFromStore(true) is compared with fixed strings in order; the first
        // match picks the returned name, and no match yields an empty string.
        if (i11I1i1.II1i(new byte[]{}, new byte[]{}).equals(networkForDebug)) {
            return i11I1i1.II1i(new byte[]{}, new byte[]{});
        } else if (StringConstants8.keyHostName.equals(networkForDebug)) {
            return i11I1i1.II1i(new byte[]{}, new byte[]{});
        } else if (i11I1i1.II1i(new byte[]{}, new byte[]{}).equals(networkForDebug)) {
            return i11I1i1.II1i(new byte[]{}, new byte[]{});
        } else if (i11I1i1.II1i(new byte[]{}, new byte[]{}).equals(networkForDebug)) {
            return i11I1i1.II1i(new byte[]{}, new byte[]{});
        }
        return "";
    }
}
