/*
 * Opens the app's debug menu behind a runtime permission request. When the permission is granted,
 * it gathers the debug models from the info, route, jump, jump-ad, edit and switch helpers, plus
 * one optional model from the component service, and shows them in one menu. On denial it shows a
 * toast, and it shows an exit dialog first when the permission was denied for good.
 */
package unnamed;

import android.app.Activity;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.syvetor.basis.componentprovider.ComponentManager;
import com.syvetor.main.debug.DebugCreateJump;
import com.syvetor.main.debug.DebugCreateJumpAd;
import com.syvetor.main.debug.DebugCreateRoute;
import com.syvetor.main.debug.FunctionSwitch;
import com.syvetor.main.debug.InformationDisplay;
import com.syvetor.main.debug.InformationEdit;
import com.talratra.guang.debugtools.model.DebugModel;

import java.util.List;

/**
 * debug界面入口
 */
public class DebugMenuLauncher {

    /**
     * 显示调试菜单
     */
    public static void showDebugMenu(final Activity hostActivity) {
        // The theme callback sets the permission request screen to full screen. Nothing in the
        // menu is built until the user answers the prompt.
        PermissionUtils.permission(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .rationale((activity, shouldRequest) -> {
                    // The rationale always asks again, so after each denial the system prompt is
                    // shown once more rather than dropped.
                    shouldRequest.again(true);
                })
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        // Each model is created against the host activity, and only inside the
                        // granted branch, so none exists if permission is refused.
                        DebugModel debugModelInfo = InformationDisplay.createDebugModel(hostActivity);
                        DebugModel debugModelRoute = new DebugCreateRoute().getDebugModel(hostActivity);
                        DebugModel debugModelJump = new DebugCreateJump().getDebugModel(hostActivity);
                        DebugModel debugModelJumpAd = new DebugCreateJumpAd().getDebugModel(hostActivity);
                        DebugModel debugModelEdit = InformationEdit.createDebugModel(hostActivity);

                        // Models are added in the order they should appear: a custom model holding
                        // the edit item comes first, then the jump-ad, info, route, jump, edit and
                        // function-switch models.
                        DebugMenuBuilder debugTools = DebugTools.createBuilder(AppUtils3.getApplication())
                                .addModel(DebugModel.newDebugModel(AppUtils3.getApplication(), StringDecoder.decode(new byte[]{}, new byte[]{}))
                                        .appendItem(InformationEdit.createDebugItem(hostActivity))
                                )
                                .addModel(debugModelJumpAd)
                                .addModel(debugModelInfo)
                                .addModel(debugModelRoute)
                                .addModel(debugModelJump)
                                .addModel(debugModelEdit)
                                .addModel(FunctionSwitch.createDebugModel());//构建组件相关内容

                        // The component service may give no debug model; it is appended last and
                        // only when it is non-null.
                        DebugModel debugComponent = ComponentManager.Companion.getInstance().getComponentExternalService().getDebugModel();
                        if (debugComponent != null) {
                            debugTools.addModel(debugComponent);
                        }
                        // Nothing is shown until every model has been added to the builder.
                        debugTools.show();
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        // A permanent denial cannot be asked for again, so the exit dialog is
                        // shown only in that case, with its cancellable flag set to false.
                        if (!permissionsDeniedForever.isEmpty()) {
                            AppUtils3.showExitDialog(hostActivity, StringDecoder.decode(new byte[]{}, new byte[]{}), false);
                        }
                        // The toast is shown on every denial, whether or not the exit dialog
                        // appeared.
                        ToastHelper.showToast(hostActivity, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                })
                .theme(ScreenUtils::setFullScreen)
                .request();
    }
}
