/*
 * Builds and shows a confirm dialog for withdrawing privacy consent and returns it. The cancel
 * button runs onCancel and the confirm button runs onConfirm, and a null runnable makes that
 * button only close the dialog.
 */
package com.talratra.guang.pack.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.talratra.guang.R;

/**
 * Asks whether the user really withdraws the privacy consent (which signs out and closes the app).
 */
public final class RevokePrivacyPolicyDialog {

    private RevokePrivacyPolicyDialog() {
    }

    public static AlertDialog show(Activity activity, Runnable onCancel, Runnable onConfirm) {
        // Unlike the consent dialog, this one stays cancellable, so the back key or an outside
        // touch closes it without running either runnable.
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.privacy_revoke_title)
                .setMessage(R.string.privacy_revoke_message)
                .setNegativeButton(android.R.string.cancel, (d, w) -> {
                    if (onCancel != null) {
                        onCancel.run();
                    }
                })
                .setPositiveButton(R.string.privacy_revoke_confirm, (d, w) -> {
                    if (onConfirm != null) {
                        onConfirm.run();
                    }
                })
                .show();
    }
}
