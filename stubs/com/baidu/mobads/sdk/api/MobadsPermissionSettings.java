// Stand-in for the Baidu mobads SDK's MobadsPermissionSettings: remembers what the app allows.
package com.baidu.mobads.sdk.api;

public class MobadsPermissionSettings {

    /**
     * Only stored; nothing in this stub reads these flags, unlike the SDK, which follows them when
     * collecting data.
     */
    private static boolean readDeviceId;
    private static boolean storage;
    private static boolean location;
    private static boolean appList;

    public static void setPermissionReadDeviceID(boolean allowed) {
        readDeviceId = allowed;
    }

    public static void setPermissionStorage(boolean allowed) {
        storage = allowed;
    }

    public static void setPermissionLocation(boolean allowed) {
        location = allowed;
    }

    public static void setPermissionAppList(boolean allowed) {
        appList = allowed;
    }
}
