/*
 * Stateless helpers for number checks and text: the largest value in an int array, a digits-only
 * test, one-decimal rounding, byte counts scaled by 1024 into size units, and three String.format
 * wrappers whose patterns come from StringDecoder. The wrappers pass no locale, so String.format
 * uses the default one and the decimal separator follows the device setting.
 */
package unnamed;

import java.math.BigDecimal;

public class NumberFormatUtils {
    public static int max(int[] nums) {
        // An empty array throws ArrayIndexOutOfBoundsException here, and a null array throws
        // NullPointerException.
        int max = nums[0];
        for (int temp : nums) {
            if (temp > max) {
                max = temp;
            }
        }
        return max;
    }

    public static boolean isNumeric(String str) {//判断是否为数字
        if (str == null) {
            return false;
        } else {
            // An empty string returns true because the loop never runs. Signs, decimal points and
            // spaces return false, while Character.isDigit also accepts non-ASCII digits.
            for (int i = 0; i < str.length(); i++) {
                if (!Character.isDigit(str.charAt(i))) {
                    return false;
                }
            }
            return true;
        }
    }

    public static double roundOneDecimal(double value) {
        // new BigDecimal(double) keeps the exact binary value, so 0.15, stored just below 0.15,
        // rounds to 0.1 rather than 0.2.
        BigDecimal decimal = new BigDecimal(value);
        double rounded = decimal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
        return rounded;
    }

    public static String formatDouble(double number) {
        return String.format(StringDecoder.decode(
                 new byte[]{}, new byte[]{}), number);
    }


    public static String formatDecimal(double value) {
        return String.format(StringDecoder.decode(
                 new byte[]{}, new byte[]{}), value);
    }

    public static String formatFileSize(double fileS, int scale) {
        String fileSizeString;
        // Each step divides by 1024, and below 1024 the raw double is returned with its suffix,
        // such as 512.0. For 1536 with scale 2, kbs is 1.5 and the result is 1.50 plus the second
        // branch's suffix.
        double kbs = fileS / 1024;
        if (kbs < 1) {
            return fileS + StringDecoder.decode(
                     new byte[]{}, new byte[]{});
        }
        double mbs = kbs / 1024;
        if (mbs < 1) {
            // Double.toString gives the short printed digits, so rounding works on those. The last
            // branch passes tbs directly and rounds its exact binary value instead.
            BigDecimal temp = new BigDecimal(Double.toString(kbs));
            fileSizeString = temp.setScale(scale, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + StringDecoder.decode(
                            new byte[]{}, new byte[]{});
            return fileSizeString;
        }
        double gbs = mbs / 1024;
        if (gbs < 1) {
            BigDecimal temp = new BigDecimal(Double.toString(mbs));
            fileSizeString = temp.setScale(scale, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + StringDecoder.decode(
                            new byte[]{}, new byte[]{});
            return fileSizeString;
        }
        double tbs = gbs / 1024;
        if (tbs < 1) {
            BigDecimal temp = new BigDecimal(Double.toString(gbs));
            fileSizeString = temp.setScale(scale, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + StringDecoder.decode(
                            new byte[]{}, new byte[]{});
            return fileSizeString;
        }
        BigDecimal temp = new BigDecimal(tbs);
        fileSizeString = temp.setScale(scale, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + StringDecoder.decode(
                        new byte[]{}, new byte[]{});
        return fileSizeString;
    }

    public static String formatFloat(double value) {
        return String.format(StringDecoder.decode(
                new byte[]{}, new byte[]{}), value);
    }
}
