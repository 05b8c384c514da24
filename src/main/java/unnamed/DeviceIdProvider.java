/*
 * Makes ids from random UUIDs with the dashes removed, giving 32 hex characters.
 */
package unnamed;

import java.util.UUID;

/**
 * 标识生成：本进程内固定的会话标识，以及每次新建的随机标识。
 */
public class DeviceIdProvider {

    /**
     * Made once when the class loads, so every call in this process returns the same id.
     */
    private static final String SESSION_ID = newId();

    private DeviceIdProvider() {
    }

    /** 本进程（一次运行）的会话标识 */
    public static String getId() {
        return SESSION_ID;
    }

    /** 新建一个随机标识 */
    public static String getDeviceId() {
        return newId();
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
