/*
 * Shows a consent dialog with the privacy title and message and two buttons, calling onAgree or
 * onCancel. Either runnable may be null, in which case that button only closes the dialog. The
 * dialog it built is kept so that callers can reach it later through getDialog.
 */
package com.talratra.guang.pack.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.talratra.guang.R;

/**
 * The SDK's privacy-policy consent dialog: agree or decline, not cancellable otherwise.
 */
public class PrivacyPolicyDialog {

    private final Activity activity;
    /**
     * Null until show is first called; each further call replaces it with the newly built dialog.
     */
    private AlertDialog dialog;

    public PrivacyPolicyDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(Runnable onAgree, Runnable onCancel) {
        // setCancelable(false) stops the back key and outside touches from closing it, so the
        // dialog ends only through one of the two buttons.
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.privacy_title)
                .setMessage(R.string.privacy_message)
                .setCancelable(false)
                .setPositiveButton(R.string.privacy_agree, (d, w) -> {
                    if (onAgree != null) {
                        onAgree.run();
                    }
                })
                .setNegativeButton(R.string.privacy_disagree, (d, w) -> {
                    if (onCancel != null) {
                        onCancel.run();
                    }
                })
                .show();
    }

    public AlertDialog getDialog() {
        return dialog;
    }
}
