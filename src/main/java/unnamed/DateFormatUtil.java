/*
 * Formats dates through DateUtil with a DateStyle pattern and counts whole days between two days
 * or between two millisecond times. Both counts ignore argument order by taking the absolute gap.
 */
package unnamed;

import com.syvetor.basis.utils.date.DateStyle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateFormatUtil {

    public static String format(Date date, DateStyle style) {
        return DateUtil.formatDate(date, style.getValue());
    }

    // The day of the date, as yyyy-MM-dd.
    public static String formatDate(Date date) {
        return format(date, DateStyle.YYYY_MM_DD);
    }

    public static String formatNow() {
        return format(new Date(), DateStyle.YYYY_MM_DD_HH_MM_SS);
    }

    // Whole days between two yyyy-MM-dd days, -1 when either can't be read.
    public static int daysBetween(String day, String otherDay) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe; it
        // parses in the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat(DateStyle.YYYY_MM_DD.getValue(), Locale.getDefault());
        try {
            Date first = sdf.parse(day);
            Date second = sdf.parse(otherDay);
            // rounded, so that a daylight-saving day still counts as one
            return (int) Math.round(Math.abs(second.getTime() - first.getTime()) / (double) TimeUnit.DAYS.toMillis(1));
        } catch (ParseException e) {
            return -1;
        }
    }

    // Whole days between two times in milliseconds.
    public static long daysBetween(long time, long otherTime) {
        // Truncates instead of rounding: 36 hours apart gives 1, and 23 hours gives 0.
        return Math.abs(otherTime - time) / TimeUnit.DAYS.toMillis(1);
    }
}
