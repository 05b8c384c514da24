/*
 * Small stateless helpers for digit counts, clamping, null-tolerant close and equality,
 * fixed-pattern number formatting, and abbreviating integers that exceed a digit budget.
 */
package unnamed;

import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.IOException;
import java.util.Locale;

/**
 * <pre>
 *     desc   : 常用函数
 * </pre>
 */
public class CommonUtils {

    /**
     * 计算long类型正数的十进制位数。如0,10,100,1000的位数分别为0,2,3,4
     */
    public static int longDigitCount(long num){
        if (num <= 0){
            return 0;
        }
        // Floor of log10 plus one gives the count: 1000 gives 3 + 1 = 4, while 999 gives about
        // 2.9996 + 1, truncated to 3.
        return (int)(Math.log10(num) + 1);
    }

    public static int intDigitCount(int num){
        if (num <= 0){
            return 0;
        }
        return (int)(Math.log10(num) + 1);
    }

    /**
     * limit to [a, b]
     */
    public static int clampInt(int value, int a, int b){
        if (value < a){
            value = a;
        } else if (value > b){
            value = b;
        }
        return value;
    }

    public static float clampFloat(float value, float a, float b){
        if (value < a){
            value = a;
        } else if (value > b){
            value = b;
        }
        return value;
    }

    /**
     * Null is ignored, and an IOException from close is printed rather than thrown.
     */
    public static void closeQuietly(Closeable closeable){
        if (closeable != null){
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean equalsSafe(Object a, Object b) {
        // True for two nulls or the same reference; otherwise a.equals decides, so a null a with a
        // non-null b gives false.
        return a == b || (a != null && a.equals(b));
    }

    public static String formatFloat(float value){
        return String.format(Locale.CHINESE, StringDecoder.decode(
                new byte[]{}, new byte[]{}), value);
    }

    public static String formatDouble(double value){
        return String.format(Locale.CHINESE, StringDecoder.decode(
                new byte[]{}, new byte[]{}), value);
    }


    public static String abbreviateInt(int value, int maxDigits){
        int digits = intDigitCount(value);
        // Example: 12345 with maxDigits 3 has 5 digits, so the loop appends the repeated piece
        // three times and then one closing piece; values of zero or below count as 0 digits and
        // are returned as plain text.
        if (digits > maxDigits){
            StringBuilder sb = new StringBuilder();
            for (int i = 1; i <= maxDigits; i++){
                sb.append(StringDecoder.decode(
                        new byte[]{}, new byte[]{}));
            }
            sb.append(StringDecoder.decode(
                    new byte[]{}, new byte[]{}));
            return sb.toString();
        }
        return String.valueOf(value);
    }

    public static boolean isEmpty(@Nullable CharSequence cs){
        return cs == null || cs.length() == 0;
    }
}
