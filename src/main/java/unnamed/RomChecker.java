/*
 * Static device checks that compare SdkCore.getDeviceId() with values from SdkCore.getAppConfig()
 * (getExtra, getCoverUrl) or with a decoded constant. Every equals call runs on the device id, so
 * getDeviceId must not return null.
 */
package unnamed;

public class RomChecker {

    public static class VersionChecker {

        public static boolean matchesSecondaryRoms() {
            String deviceId = SdkCore.getDeviceId();
            AdConfig3 appConfig = SdkCore.getAppConfig();
            // Same result as isSecondaryRom() || isTertiaryRom().
            return deviceId.equals(appConfig.getExtra())
                    || deviceId.equals(appConfig.getCoverUrl());
        }

        public static boolean isAlwaysSupported() {
            return true;
        }

        public static boolean isModelOutOfRange() {
            String deviceId = SdkCore.getDeviceId();
            int modelNumber = 0;
            try {
                // An unparsable id leaves modelNumber at 0, which counts as out of range: "abc"
                // gives true, while "65" gives false unless the id is tertiary.
                modelNumber = Integer.parseInt(deviceId);
            } catch (Exception ignored) {
            }
            if (isTertiaryRom()) {
                return true;
            } else {
                return modelNumber < 61 || modelNumber > 72;
            }
        }

        public static boolean matchesPrimaryOrSecondary() {
            String deviceId = SdkCore.getDeviceId();
            return deviceId.equals(SdkCore.getAppConfig().getCoverUrl())
                    || deviceId.equals(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    public static boolean isSecondaryRom() {
        return SdkCore.getDeviceId().equals(SdkCore.getAppConfig().getExtra());
    }

    public static boolean isTertiaryRom() {
        return SdkCore.getDeviceId().equals(SdkCore.getAppConfig().getCoverUrl());
    }

    public static boolean isPrimaryRom() {
        return SdkCore.getDeviceId().equals(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }
}
