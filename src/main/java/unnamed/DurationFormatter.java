/*
 * Splits a span of milliseconds into days, hours, minutes and seconds and joins the numbers with
 * decoded separator strings.
 */
package unnamed;

import java.util.Date;

public class DurationFormatter {

    private DurationFormatter() {
    }

    public static String formatDuration(long durationInMillis) {
        // For example, 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second, and leftover
        // milliseconds are dropped. Integer division truncates toward zero, so a negative input
        // gives negative or zero parts.
        long days = durationInMillis / 86400000L;
        long hours = (durationInMillis % 86400000L) / 3600000L;
        long minutes = (durationInMillis % 3600000L) / 60000L;
        long seconds = (durationInMillis % 60000L) / 1000L;

        return days + StringDecoder.decode(
                new byte[]{}, new byte[]{}
        ) + hours + StringDecoder.decode(
                new byte[]{}, new byte[]{}
        ) + minutes + StringDecoder.decode(
                new byte[]{}, new byte[]{}
        ) + seconds + StringDecoder.decode(
                new byte[]{}, new byte[]{}
        );
    }

    public static String formatDurationBetween(Date startDate, Date endDate) {
        // If endDate is before startDate, the difference is negative and is formatted as such. A
        // null date throws NullPointerException.
        long durationInMillis = endDate.getTime() - startDate.getTime();
        return formatDuration(durationInMillis);
    }
}
