/*
 * Shows the ad SDK's open-or-install dialog and stores its return code in a static field. It later
 * uses that code to decide whether a button tap means install or open. Button 1 goes to the direct
 * path (onAction, result 0), and any other button goes to the dialog path (onDialogAction, result
 * 1). Each of these outcomes is reported as a JSON stat holding an action code and a result.
 * showAppDialog must store its code before either dispatch path runs, or both report OPEN.
 */
package unnamed;

import com.qq.e.ads.dfa.GDTAppDialogClickListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.talratra.guang.adsource.gdtsource.apk.GdtApkType;

import org.json.JSONException;
import org.json.JSONObject;

public class AppActionDispatcher {
    /**
     * Holds -100 until showAppDialog stores the SDK's return code. Both dispatch paths treat only
     * 1 as install, so any other value, including this initial one, yields OPEN.
     */
    private static int dialogResult = -100;

    public static void handleAppAction(final ApkActionListener listener) {
        dispatchAppAction(listener);
    }

    public static void showAppDialog(final ApkActionListener listener) {
        int ret;
        // The click callback reads dialogResult when it runs, so it sees the code stored below
        // only if it fires after that assignment.
        ret = GDTAdSdk.getGDTAdManger().showOpenOrInstallAppDialog(new GDTAppDialogClickListener() {
            @Override
            public void onButtonClick(int i) {
                if (i == 1) {
                    handleAppAction(listener);
                } else {
                    handleAppActionFromDialog(listener);
                }
            }
        });
        dialogResult = ret;
        // Code 0 means no app: the listener is told NO_APP immediately. Codes 1 and 2 only report
        // install or open with result -100, and any other code reports nothing.
        switch (ret) {
            case 0:
                listener.onDialogAction(GdtApkType.Type.NO_APP);
                reportAction(AppConstants3.ActionCodes.ACTION_NONE, -100);
                break;
            case 1:
                reportAction(AppConstants3.ActionCodes.ACTION_INSTALL, -100);
                break;
            case 2:
                reportAction(AppConstants3.ActionCodes.ACTION_OPEN, -100);
                break;
        }
    }

    /**
     * Direct path for button 1. It reports result 0, which separates it from the dialog path's
     * result 1.
     */
    private static void dispatchAppAction(final ApkActionListener listener) {
        if (dialogResult == 1) {
            listener.onAction(GdtApkType.Type.INSTALL);
            reportAction(AppConstants3.ActionCodes.ACTION_INSTALL, 0);
        } else {
            listener.onAction(GdtApkType.Type.OPEN);
            reportAction(AppConstants3.ActionCodes.ACTION_OPEN, 0);
        }
    }

    /**
     * Puts the action and result under two decoded keys and enqueues the object on the stats
     * reporter under a decoded event name. A JSONException is only printed and never rethrown.
     */
    private static void reportAction(final int action, final int result) {
        try {
            JSONObject data = new JSONObject();
            data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), action);
            data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), result);
            StatsReporter2.getInstance(SdkCore.getAppContext())
                    .enqueue(StringDecoder.decode(new byte[]{}, new byte[]{}), data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void handleAppActionFromDialog(final ApkActionListener listener) {
        dispatchAppActionFromDialog(listener);
    }

    /**
     * Mirrors dispatchAppAction but notifies onDialogAction and reports result 1.
     */
    private static void dispatchAppActionFromDialog(final ApkActionListener listener) {
        if (dialogResult == 1) {
            listener.onDialogAction(GdtApkType.Type.INSTALL);
            reportAction(AppConstants3.ActionCodes.ACTION_INSTALL, 1);
        } else {
            listener.onDialogAction(GdtApkType.Type.OPEN);
            reportAction(AppConstants3.ActionCodes.ACTION_OPEN, 1);
        }
    }
}
