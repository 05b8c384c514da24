/*
 * Shows a message with an OK button on the given activity. It does nothing when the activity is
 * missing or finishing.
 */
package com.talratra.guang.standard;

import android.app.Activity;
import android.app.AlertDialog;

/** 自检（调试）结果的对话框：在页面上显示检查出的问题 */
public class CheckStandardDialog {

    private final Activity activity;

    public CheckStandardDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(String message) {
        // Skipping a finishing activity avoids attaching a dialog to a window that is going away.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
