/*
 * Builds an Edit info debug menu with one item that edits the SDK's custom channel through a text
 * dialog. createDebugItem is public, so the same item can be placed in other menus.
 */
package com.syvetor.main.debug;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;

import com.talratra.guang.debugtools.model.DebugModel;

import unnamed.SdkCore;

/**
 * Debug page to change what the app reports about itself: the channel the SDK uses.
 */
public final class InformationEdit {

    private InformationEdit() {
    }

    public static DebugModel createDebugModel(Activity activity) {
        return DebugModel.newDebugModel(activity, "Edit info").appendItem(createDebugItem(activity));
    }

    /** The item that edits the SDK's channel. */
    public static DebugModel.DebugItem createDebugItem(Activity activity) {
        // The label holds the channel as read at build time, while the dialog is prefilled with
        // the value current at tap time.
        return new DebugModel.DebugItem("channel: " + SdkCore.getCustomChannel(), () -> {
            EditText input = new EditText(activity);
            input.setText(SdkCore.getCustomChannel());
            new AlertDialog.Builder(activity)
                    .setTitle("channel")
                    .setView(input)
                    .setPositiveButton(android.R.string.ok, (d, w) -> {
                        // Input is trimmed, and blank input is ignored, so the channel can't be
                        // cleared here: "  " keeps the old value, while " ab " stores "ab".
                        String value = input.getText().toString().trim();
                        if (!TextUtils.isEmpty(value)) {
                            SdkCore.setCustomChannel(value);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        });
    }
}
