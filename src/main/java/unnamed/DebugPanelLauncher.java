/*
 * Asks for one permission through PermissionUtils. The rationale handler always asks again, and
 * the request screen is themed full screen. Once the permission is granted, it opens a debug tools
 * panel on the application with two models: an information model built from the host activity, and
 * a model whose action opens the SDK information screen.
 */
package unnamed;

import android.app.Activity;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.syvetor.main.debug.InformationDisplay;
import com.syvetor.main.debug.SdkInformationDisplay;
import com.talratra.guang.debugtools.model.DebugModel;

import java.util.List;

public class DebugPanelLauncher {

    public static void showDebugPanel(Activity hostActivity) {
        PermissionUtils.permission(StringDecoder.decode(new byte[]{}, new byte[]{})).rationale((activity, shouldRequest) -> shouldRequest.again(true)).callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
                DebugModel debugModel = InformationDisplay.createDebugModel(hostActivity);
                DebugModel componentMonitorModel = DebugModel.newDebugModel(hostActivity,
                        StringDecoder.decode(new byte[]{}, new byte[]{}), () -> SdkInformationDisplay.open(hostActivity));
                DebugTools.createBuilder(AppUtils3.getApplication())
                        .addModel(debugModel)
                        .addModel(componentMonitorModel)
                        .show();
            }

            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                // A permanent denial also shows an exit dialog. The toast below runs on every
                // denial, whether permanent or not.
                if (!permissionsDeniedForever.isEmpty()) {
                    AppUtils3.showExitDialog(hostActivity, StringDecoder.decode(new byte[]{}, new byte[]{})
                            , false);
                }
                ToastHelper.showToast(hostActivity, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }).theme(ScreenUtils::setFullScreen).request();
    }
}
