/*
 * Shows a one-button dialog of SDK facts: the version name, version code and restricted flag come
 * from the SDK module, and the custom channel and device id come from SdkCore.
 */
package com.syvetor.main.debug;

import android.app.Activity;
import android.app.AlertDialog;

import com.syvetor.basis.componentprovider.ComponentManager;
import com.syvetor.basis.componentprovider.SdkModule;

import unnamed.SdkCore;

/**
 * Shows the SDK's facts: its version, whether it runs restricted, its channel and device id.
 */
public final class SdkInformationDisplay {

    private SdkInformationDisplay() {
    }

    public static void open(Activity activity) {
        SdkModule sdk = ComponentManager.getInstance().getSdkModule();
        // Values are read again on every open and joined with newlines, one fact per line.
        String text = "version: " + sdk.getSdkVersionName() + " (" + sdk.getSDKVersionCode() + ")"
                + "\nrestricted: " + sdk.isRestricted()
                + "\nchannel: " + SdkCore.getCustomChannel()
                + "\ndevice id: " + SdkCore.getDeviceId();
        new AlertDialog.Builder(activity)
                .setTitle("SDK")
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
