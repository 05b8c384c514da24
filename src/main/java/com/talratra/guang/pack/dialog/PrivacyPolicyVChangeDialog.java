/*
 * Shows a one-button notice that the privacy policy changed, with the given text as its message.
 * The OK button only closes it.
 */
package com.talratra.guang.pack.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.talratra.guang.R;

/**
 * Tells the user that the privacy policy changed, with the server's notice.
 */
public final class PrivacyPolicyVChangeDialog {

    private PrivacyPolicyVChangeDialog() {
    }

    public static AlertDialog show(Activity activity, String notice) {
        // Returns null, with nothing shown, when there is no activity or it is finishing, so
        // callers must null-check the returned dialog.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.privacy_changed_title)
                .setMessage(notice)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
