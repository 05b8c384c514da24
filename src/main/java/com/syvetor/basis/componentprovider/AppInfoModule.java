/*
 * Reports install and device facts, each read afresh on every call: the channel and device id from
 * helpers given the application, and the build fingerprint straight from android.os.Build.
 */
package com.syvetor.basis.componentprovider;

import android.os.Build;

import unnamed.AppUtils3;
import unnamed.ChannelHelper;
import unnamed.DeviceInfo2;

/**
 * Facts of the installed app: its channel, the device's Android id and the system build it runs on.
 */
public class AppInfoModule {

    public String getChannel() {
        return ChannelHelper.getChannel(AppUtils3.getApplication());
    }

    public String getIdentifier() {
        return DeviceInfo2.getSecureDeviceId(AppUtils3.getApplication());
    }

    public String getBuildIdentifier() {
        return Build.FINGERPRINT;
    }
}
