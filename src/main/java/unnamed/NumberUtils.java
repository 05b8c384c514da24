/*
 * Static numeric helpers: the maximum of an int array, a digit-only string check, half-up rounding
 * and pattern formatting of doubles, and scaling a byte count by steps of 1024 to the first unit
 * in which it is below 1024.
 */
package unnamed;

import java.math.BigDecimal;

public class NumberUtils {

    /**
     * 求最大值
     */
    public static int getMax(int[] array) {
        // Starts from the first element, so an empty array throws ArrayIndexOutOfBoundsException
        // and a null array NullPointerException; for {3, 9, 2} the loop ends with 9.
        int max = array[0];
        for (int value : array) {
            if (value > max) {
                max = value;
            }
        }

        return max;
    }

    /**
     * 判断传进来的字符串是不是数字
     */
    public static boolean isNumeric(String str) {
        if (str == null) {
            return false;
        }
        // Character.isDigit accepts any Unicode digit, not only ASCII; an empty string has nothing
        // to reject and returns true, while a sign or decimal point returns false.
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 保留一位小数 四舍五入
     */
    public static double roundToOneDecimal(double number) {
        // new BigDecimal(double) keeps the exact binary value, so 0.25 rounds up to 0.3 but 0.15,
        // stored slightly below, gives 0.1.
        BigDecimal bd = new BigDecimal(number);
        BigDecimal result = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
        return result.doubleValue();
    }

    public static String formatDouble(double source) {
        return String.format(i11I1i1.II1i(new byte[]{}, new byte[]{}), source);
    }

    public static String formatDecimal(double source) {
        return String.format(i11I1i1.II1i(new byte[]{}, new byte[]{}), source);
    }

    /**
     * 文件大小格式化
     *
     * @param value:要格式化的文件大小字节
     * @param decimal:保留小数位
     */
    public static String formatFileSize(double value, int decimal) {
        // Each step divides by 1024 and returns at the first unit where the quotient stays below
        // 1; for 1536 bytes kb is 1.5 and mb below 1, so 1.5 is rounded to decimal places.
        double kb = value / 1024.0;
        if (kb < 1) {
            // Below 1024 the raw double is concatenated without rounding, so 512 bytes prints as
            // 512.0 plus the unit text.
            return value + i11I1i1.II1i(new byte[]{}, new byte[]{});
        }
        double mb = kb / 1024.0;
        if (mb < 1) {
            BigDecimal bigDecimal = new BigDecimal(Double.toString(kb));
            return bigDecimal.setScale(decimal, BigDecimal.ROUND_HALF_UP).toPlainString() + i11I1i1.II1i(new byte[]{}, new byte[]{});
        }
        double gb = mb / 1024.0;
        if (gb < 1) {
            BigDecimal bigDecimal = new BigDecimal(Double.toString(mb));
            return bigDecimal.setScale(decimal, BigDecimal.ROUND_HALF_UP).toPlainString() + i11I1i1.II1i(new byte[]{}, new byte[]{});
        }
        double tb = gb / 1024.0;
        if (tb < 1) {
            BigDecimal bigDecimal = new BigDecimal(Double.toString(gb));
            return bigDecimal.setScale(decimal, BigDecimal.ROUND_HALF_UP).toPlainString() + i11I1i1.II1i(new byte[]{}, new byte[]{});
        }
        // Here tb goes straight into BigDecimal rather than through Double.toString as in the
        // earlier branches, so its exact binary expansion is what gets rounded.
        BigDecimal bigDecimal = new BigDecimal(tb);
        return bigDecimal.setScale(decimal, BigDecimal.ROUND_HALF_UP).toPlainString() + i11I1i1.II1i(new byte[]{}, new byte[]{});
    }

    public static String formatValue(double value) {
        return String.format(i11I1i1.II1i(new byte[]{}, new byte[]{}), value);
    }

}
