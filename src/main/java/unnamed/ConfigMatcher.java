/*
 * Turns the last characters of a device identifier into small bucket numbers and matches them
 * against delimited code lists. charToValue folds one character into 1 to 8 and is the basis of
 * getCheckDigit, currentCheckDigit and the buildToken search. computeSegment reads the last three
 * characters as hex and puts them in blocks of 41. buildToken goes the other way.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public class ConfigMatcher {
    public static final int INVALID_VALUE = -1;

    /**
     * triggerId is a bucket and a 1-based block number joined by a delimiter. For example, with
     * bucket 2 and block 2, it scans 41 to 81. At 41, hex "29" ends in '9', which maps to 2, so it
     * returns the current milliseconds followed by "29". Bad input or no hit gives an empty
     * string.
     */
    public static String buildToken(String triggerId) {
        String result = "";
        try {
            String[] items = triggerId.split(ST.decrypt(new byte[]{}, new byte[]{}));
            int endDigit = Integer.parseInt(items[0]);
            int groupNum = Integer.parseInt(items[1]);
            int startValue = (groupNum - 1) * 41;
            int finalValue = (startValue + 41 - 1);
            for (int k = startValue; k <= finalValue; k++) {
                String hexString = Integer.toHexString(k);
                int lastDigit = charToValue(hexString.charAt(hexString.length() - 1));
                if (lastDigit == endDigit) {
                    return System.currentTimeMillis() + hexString;
                }
            }
        } catch (Exception e) {
            return result;
        }
        return result;
    }


    public static int getCheckDigit(String deviceId) {
        // 777 lies outside the 1 to 8 range of real digits, so an empty id never equals a real
        // bucket.
        if (TextUtils.isEmpty(deviceId) || deviceId.length() < 1) {
            return 777;
        }
        return charToValue(deviceId.charAt(deviceId.length() - 1));
    }

    public static boolean containsCurrentId(String codes) {
        if (TextUtils.isEmpty(codes)) {
            return false;
        }
        // Without an OAID the target string is "-1", which no charToValue result can produce.
        String targetStr = String.valueOf(currentCheckDigit());
        try {
            String[] splits = codes.split(ST.decrypt(new byte[]{}, new byte[]{}));
            for (String code : splits) {
                if (targetStr.equals(code)) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static int currentCheckDigit() {
        Context context = AppUtils3.getApplication();
        String oaid = DeviceInfoCollector.getOaidForContext(context);
        if (TextUtils.isEmpty(oaid) || oaid.length() < 1) {
            return -1;
        }
        return charToValue(oaid.charAt(oaid.length() - 1));
    }

    public static int charToValue(char c) {
        // Lowercase letters shift down by 87, so 'a' becomes 10, while digits keep their char
        // code. For example, '5' is 53, giving 53 % 8 + 1 = 6, and 'a' gives 10 % 8 + 1 = 3. The
        // result always lies in 1 to 8.
        int value = c;
        if (value >= 97) {
            value -= 87;
        }
        try {
            return (value % 8) + 1;
        } catch (Exception exception) {
            return 1;
        }
    }

    public static String buildTag(String deviceId) {
        // Returns a tag string made from deviceId-derived digit and segment
        return getCheckDigit(deviceId) + ST.decrypt(new byte[]{}, new byte[]{}) + computeSegment(deviceId);
    }

    /**
     * The digits '0' to '9' map to their own value because 48 % 16 is 0, and 'a' to 'f' map to 10
     * to 15. Uppercase 'A' gives 65 % 16 = 1.
     */
    public static int hexDigitValue(char c) {
        int value = c;
        if (value >= 97) {
            value -= 87;
        }
        try {
            return value % 16;
        } catch (Exception exception) {
            return 1;
        }
    }

    public static int computeSegment(String deviceId) {
        try {
            if (TextUtils.isEmpty(deviceId) || deviceId.length() < 3) {
                return 1;
            }
            char d0 = deviceId.charAt(deviceId.length() - 3);
            char d1 = deviceId.charAt(deviceId.length() - 2);
            char d2 = deviceId.charAt(deviceId.length() - 1);
            // The last three characters are read as a hex number from 0 to 4095 and cut into
            // blocks of 41 numbered from 1. For example, "0ff" is 255, and 255 / 41 = 6, so the
            // segment is 7. The largest segment is 100.
            return (hexDigitValue(d0) * 256 + hexDigitValue(d1) * 16 + hexDigitValue(d2)) / 41 + 1;
        } catch (Exception e) {
            return 1;
        }
    }

}
