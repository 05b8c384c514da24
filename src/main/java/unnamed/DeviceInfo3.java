/*
 * Keeps one offset between the device clock and the last server time given, and adds it to
 * System.currentTimeMillis.
 */
package unnamed;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * The device clock corrected by the last server time seen, and day checks on it.
 */
public class DeviceInfo3 {

    private static final long SYNC_DURATION = TimeUnit.DAYS.toMillis(1);

    private static volatile long serverOffset = 0;

    // Records the server's time so that currentTimeMillis follows the server clock.
    public static void updateTimestamp(long serverTime) {
        if (serverTime > 0) {
            // Example: server time 1,000,500 read while the device says 1,000,000 stores 500, so
            // later readings run 500 ms ahead of the device clock. Non-positive times leave the
            // offset as it was.
            serverOffset = serverTime - System.currentTimeMillis();
        }
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis() + serverOffset;
    }

    public static boolean isSameDay(long time, long otherTime) {
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(time);
        Calendar second = Calendar.getInstance();
        second.setTimeInMillis(otherTime);
        // Compares calendar year and day-of-year in the device's default time zone.
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    // True while less than a day lies between the two times.
    public static boolean isWithinDuration(long now, long time) {
        return Math.abs(now - time) < SYNC_DURATION;
    }
}
