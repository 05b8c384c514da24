/*
 * Static text helpers. They round numbers to two decimals and drop a decoded suffix, shorten large
 * number strings with decoded formats, and build color, size and strikethrough spans. They also
 * hard-wrap text to a TextView's width by inserting newlines. wrapTextToWidth first runs the input
 * through cleanText and then measures characters with the view's Paint. setWrappedText calls it
 * with width 0 so the width is measured from the view.
 */
package unnamed;

import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextFormatUtils {
    /**
     * 【只适用于<b>不含图文混排<b>】自动换行的文本处理
     */
    public static void setWrappedText(TextView textView, String originText) {
        wrapTextToWidth(textView, originText, 0);
    }

    /**
     * 保留两位小数（四舍五入）后转为文本
     */
    public static CharSequence formatDecimal(double originDecimal) {
        // new BigDecimal(double) keeps the exact binary value. So 2.675, stored slightly below
        // 2.675, rounds half-up to 2.67 and not 2.68.
        BigDecimal decimal = new BigDecimal(originDecimal);
        double rounded = decimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return doubleToStringTrimmed(rounded);
    }

    /**
     * Applies four regex replacements in sequence, then deletes every match of a decoded pattern
     * and trims. A null text throws NullPointerException.
     */
    public static String cleanText(String text) {
        return Pattern.compile(StringDecoder.decode(
                new byte[]{},
                new byte[]{}))
                .matcher(text
                        .replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}))
                        .replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}))
                        .replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}))
                        .replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})))
                .replaceAll("").trim();
    }

    public static CharSequence formatNonNegative(double originDecimal) {
        // Zero, negative values and NaN all become 0, because NaN > 0 is false.
        BigDecimal decimal = new BigDecimal(originDecimal > 0 ? originDecimal : 0);
        double rounded = decimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return doubleToStringTrimmed(rounded);
    }

    public static String doubleToStringTrimmed(double value) {
        // String.valueOf(double) always prints a fractional part, for example "5.0". When the text
        // ends with the decoded suffix, it is replaced by the int cast, which truncates toward
        // zero.
        String text = String.valueOf(value);
        final String suffix = StringDecoder.decode(new byte[]{}, new byte[]{});
        if (text.endsWith(suffix)) {
            text = String.valueOf((int) value);
        }
        return text;
    }

    public static String formatLargeNumber(String numberText) {
        try {
            // Text that is not an int, including values beyond int range, is caught and returns
            // "". Negative numbers and numbers below 10000 come back unchanged.
            int number = Integer.parseInt(numberText);
            if (number >= 1000000) {
                return String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), (double) number / 1000000);
            }
            if (number >= 10000) {
                // For example "25000" passes 2.5 to the decoded format, and "2500000" matches the
                // first branch and passes 2.5 there.
                return String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), (double) number / 10000.0);
            }
            return numberText;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static SpannableStringBuilder applyTwoColorSpans(CharSequence text, int index, int firstColor, int secondColor) {
        SpannableStringBuilder spannableString = SpannableStringBuilder.valueOf(text);
        // Text of length 0 or 1 gets no spans. Otherwise index must lie between 0 and the length,
        // or setSpan throws IndexOutOfBoundsException.
        if (text.length() > 1) {
            ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(firstColor);
            ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(secondColor);
            spannableString.setSpan(colorSpan1, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(colorSpan2, index, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    public static String formatTenThousands(String number) {
        try {
            int value = Integer.parseInt(number);
            // Has only the ten-thousand tier: for example "1500000" passes 150.0 to the decoded
            // format.
            if (value >= 10000) {
                return String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), (double) value / 10000);
            }
            return number;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 文本字符串自动换行
     *
     * @param textView     要设置换行
     * @param originString 需要自动换行的文字
     */
    public static void wrapTextToWidth(TextView textView, String originString, int lineWidth) {
        String cleanedString = cleanText(originString);

        Paint paint = textView.getPaint();

        int max_line_width;
        // With width 0 the original text is set and measured with UNSPECIFIED, which gives its
        // natural unwrapped width. The padding is then subtracted to get the usable width.
        if (lineWidth == 0) {
            textView.setText(originString);
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            textView.measure(widthMeasureSpec, widthMeasureSpec);
            max_line_width = textView.getMeasuredWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        } else {
            max_line_width = lineWidth;
        }
        // When there is no usable width, the original uncleaned text is shown as it is.
        if (max_line_width <= 0) {
            textView.setText(originString);
            return;
        }

        // The rows are built from the cleaned text, while a width of 0 was measured from the
        // original text.
        String[] lines = cleanedString.replaceAll("\r", "").split("\n");
        StringBuilder stringBuilder = new StringBuilder();
        for (String line : lines) {
            if (paint.measureText(line) <= max_line_width) {
                stringBuilder.append(line);
            } else {
                float advance = 0;
                for (int i = 0; i != line.length(); i++) {
                    String ch = String.valueOf(line.charAt(i));
                    float width = paint.measureText(ch);
                    advance += width;
                    // The advance > width test breaks only after at least one character on the
                    // row, so a character wider than the row is still placed alone. For example,
                    // with width 100 and 30-pixel characters: after three characters the total is
                    // 90, the fourth makes 120, a newline is added, and the i-- retries that
                    // character at 30 on the new row.
                    if (advance > max_line_width && advance > width) {
                        stringBuilder.append("\n");
                        i--;
                        advance = 0;
                    } else {
                        stringBuilder.append(line.charAt(i));
                    }
                }
            }
            stringBuilder.append("\n");
        }

        //去掉多余的“\n”
        if (!cleanedString.endsWith("\n")) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        textView.setText(stringBuilder.toString());
    }

    public static SpannableStringBuilder joinWithSizes(CharSequence text1, int size1, CharSequence text2, int size2) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        // Both parts keep their order. AbsoluteSizeSpan(int) reads the sizes as pixels: size1
        // covers text1 and size2 covers the rest.
        spannableString.append(SpannableString.valueOf(text1)).append(SpannableString.valueOf(text2));
        if (spannableString.length() > 1) {
            AbsoluteSizeSpan sizeSpan1 = new AbsoluteSizeSpan(size1);
            AbsoluteSizeSpan sizeSpan2 = new AbsoluteSizeSpan(size2);
            spannableString.setSpan(sizeSpan1, 0, text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(sizeSpan2, text1.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    public static CharSequence joinWithStrikethrough(CharSequence text1, CharSequence text2) {
        // String concatenation drops any spans already on the inputs, and a null input appears as
        // the text "null".
        String combinedText = text1 + "" + text2;
        // Only text2's range is struck through. A combined length of 0 or 1 returns the plain
        // String.
        if (combinedText.length() > 1) {
            SpannableString spannableString = new SpannableString(combinedText);
            int startIndex = text1.length();
            int endIndex = combinedText.length();

            StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
            spannableString.setSpan(strikethroughSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        } else {
            return combinedText;
        }
    }

    public static SpannableStringBuilder applySizeSpan(CharSequence text, int size) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(SpannableString.valueOf(text));
        // Text of length 0 or 1 gets no size span.
        if (spannableString.length() > 1) {
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(size);
            spannableString.setSpan(sizeSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    public static boolean matchesPattern(String str) {
        Pattern pattern = Pattern.compile(StringDecoder.decode(new byte[]{}, new byte[]{}));
        Matcher matcher = pattern.matcher(str);

        // matches() requires the whole string to fit the decoded pattern, unlike find(). The
        // pattern is compiled again on every call.
        return matcher.matches();
    }
}
