/*
 * Ties the platform-block switch to the SDK's debug flag, which is read afresh on every call.
 */
package unnamed;

/**
 * Debug switches of ad loading: the per-network blocks kept by the debug panel (read by
 * PlatformBlockFilter) only count while the SDK runs in debug mode.
 */
public class AdDebugSwitch {

    public static boolean isPlatformBlockEnabled() {
        return SdkCore.isDebugEnabled();
    }
}
