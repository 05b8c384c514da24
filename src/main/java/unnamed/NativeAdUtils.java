/*
 * Formats values for native ad views. It turns counts into a short form grouped by ten-thousands
 * and turns a timestamp string into a rough "time ago" label. It also checks whether a Baidu
 * native ad response carries all the fields needed to show it as an app download.
 */
package unnamed;

import android.text.TextUtils;

import com.baidu.mobads.sdk.api.NativeResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 *  工具类
 *
 */
public class NativeAdUtils {
    private static final long SECONDS_PER_MINUTE = 60;
    private static final long SECONDS_PER_HOUR = SECONDS_PER_MINUTE * 60;
    private static final long SECONDS_PER_DAY = SECONDS_PER_HOUR * 24;
    /**
     * A month is counted as 30 days and a year as 365 days, so the labels are approximate.
     */
    private static final long SECONDS_PER_MONTH = SECONDS_PER_DAY * 30;
    private static final long SECONDS_PER_YEAR = SECONDS_PER_DAY * 365;

    /**
     * Negative counts print 0 after the prefix. From 10000 up, the count shows whole ten-thousands
     * plus one truncated decimal digit when there is a remainder. For example, 12345 gives 1, then
     * the separator, then 2, then the suffix, and 10000 gives just 1 and the suffix. A remainder
     * under 1000 still adds the separator and a 0, so 10500 comes out as 1, separator, 0.
     */
    public static String formatCount(int c) {
        StringBuilder sb = new StringBuilder(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (c < 0) {
            sb.append(0);
        } else {
            if (c < 10000) {
                sb.append(c);
            } else {
                int i = c / 10000;
                sb.append(i);
                int f = c % 10000;
                if (f > 0) {
                    sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    sb.append(f / 1000);
                }
                sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
        return sb.toString();
    }

    public static boolean isAppDownloadAd(NativeResponse ad) {
        // The action type must be 2, and the version, publisher, permission link and privacy link
        // must all be non-empty. If any one is missing, the result is false.
        return ad.getAdActionType() == 2
                && !TextUtils.isEmpty(ad.getAppVersion())
                && !TextUtils.isEmpty(ad.getPublisher())
                && !TextUtils.isEmpty(ad.getAppPermissionLink())
                && !TextUtils.isEmpty(ad.getAppPrivacyLink());
    }

    /**
     * 根据指定的时间距离当前的时间返回大概的时间距离
     */
    public static String formatTimeAgo(String createTimeStamp) {
        // Parse failures, null dates and future times return the input string unchanged.
        String defResultStr = createTimeStamp;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, new byte[]{}), Locale.US);
            Date date = simpleDateFormat.parse(createTimeStamp);
            if (date == null) return defResultStr;
            long createdTime = date.getTime();
            long now = System.currentTimeMillis();
            if (now < createdTime) {
                return defResultStr;
            }
            // The difference is whole seconds, and each unit below is truncated with integer
            // division. So 90000 s gives 1 day, and 364 days gives 12 months.
            long between = (now - createdTime) / 1000;
            if (between < SECONDS_PER_MINUTE) {
                // 小于 1m
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            }
            String result;
            if (between < SECONDS_PER_HOUR) {
                // 小于 1h
                result = (int) (between / SECONDS_PER_MINUTE) + StringDecoder.decode(new byte[]{}, new byte[]{});
            } else if (between < SECONDS_PER_DAY) {
                // 小于 1d
                result = (int) (between / SECONDS_PER_HOUR) + StringDecoder.decode(new byte[]{}, new byte[]{});
            } else if (between < SECONDS_PER_MONTH) {
                // 小于 1M
                result = (int) (between / SECONDS_PER_DAY) + StringDecoder.decode(new byte[]{}, new byte[]{});
            } else if (between < SECONDS_PER_YEAR) {
                // 小于 1Y
                result = (int) (between / SECONDS_PER_MONTH) + StringDecoder.decode(new byte[]{}, new byte[]{});
            } else {
                // 大于 1Y
                result = (int) (between / SECONDS_PER_YEAR) + StringDecoder.decode(new byte[]{}, new byte[]{});
            }
            return result;
        } catch (Throwable e) {
            //ignore
        }
        // Any Throwable from parsing or formatting is caught, and the raw input comes back
        // instead.
        return defResultStr;
    }
}
