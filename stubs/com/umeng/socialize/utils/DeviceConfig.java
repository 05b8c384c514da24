// Stand-in for com.umeng.socialize.utils.DeviceConfig (Umeng share SDK): answers the device id
// (the Android id) and the Wi-Fi MAC address read from the device's network interfaces (null when
// the device has none).
package com.umeng.socialize.utils;

import android.content.Context;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class DeviceConfig {
    private DeviceConfig() {
    }

    public static String getDeviceId(Context context) {
        if (context == null) {
            return null;
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMac(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] address = nif.getHardwareAddress();
                if (address == null) {
                    return null;
                }
                StringBuilder mac = new StringBuilder();
                for (byte b : address) {
                    if (mac.length() > 0) {
                        mac.append(':');
                    }
                    mac.append(String.format("%02x", b));
                }
                return mac.toString();
            }
        } catch (SocketException e) {
            return null;
        }
        return null;
    }
}
