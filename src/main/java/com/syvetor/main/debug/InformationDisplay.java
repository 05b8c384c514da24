/*
 * Builds an App info debug menu of install facts and copies a tapped line to the clipboard.
 * createDebugModel reads each value once and formats one labelled line. add registers that line
 * with a tap that copies the same string, so the clipboard gets exactly the text shown, label
 * included. copy is package-visible, and the route menu reuses it for its own copy item.
 */
package com.syvetor.main.debug;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.syvetor.basis.componentprovider.ComponentManager;
import com.talratra.guang.debugtools.model.DebugModel;

import unnamed.AppPreferences;
import unnamed.AppUtils2;
import unnamed.DeviceInfoCollector;

/**
 * Debug page with the facts of this install: package, version, channel, device id and OAID;
 * an item copies its line.
 */
public final class InformationDisplay {

    private InformationDisplay() {
    }

    public static DebugModel createDebugModel(Activity activity) {
        String pkg = activity.getPackageName();
        DebugModel model = DebugModel.newDebugModel(activity, "App info");
        add(model, activity, "package: " + pkg);
        // Name and code are joined as, for example, "version: 2.3.1 (231)" for name 2.3.1 and code
        // 231.
        add(model, activity, "version: " + AppUtils2.getPackageVersionName(activity, pkg)
                + " (" + AppUtils2.getVersionCode(activity, pkg) + ")");
        add(model, activity, "channel: " + ComponentManager.getInstance().getAppProvider().getChannel());
        add(model, activity, "device id: " + AppPreferences.getInstance().getDeviceId());
        add(model, activity, "oaid: " + DeviceInfoCollector.getOaidForContext(activity));
        return model;
    }

    private static void add(DebugModel model, Activity activity, String line) {
        model.appendItem(line, () -> copy(activity, line));
    }

    static void copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a clipboard service, the copy is a silent no-op.
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("debug", text));
        }
    }
}
