/*
 * Formats dates and millisecond timestamps as strings and compares times against a reference date
 * parsed from a built-in string, all through SimpleDateFormat instances handed out by
 * getFormatter. The cache maps the pattern concatenated with the locale to a ThreadLocal, so each
 * thread gets its own formatter for each pattern and locale pair. The formatting methods fall back
 * to DEFAULT_PATTERN when the pattern is empty. They return an empty string when no formatter can
 * be built or formatting throws IllegalArgumentException.
 */
package unnamed;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DateUtil {
   public static final String FALLBACK_PATTERN = StringDecoder.decode(new byte[]{}, new byte[]{});
   public static final String DEFAULT_PATTERN = StringDecoder.decode(new byte[]{}, new byte[]{});
   private static Map<String, ThreadLocal<SimpleDateFormat>> formatCache = new HashMap<>();

   // One formatter per thread, pattern and locale; a pattern is cached only if it yields a formatter.
   private static synchronized SimpleDateFormat getFormatter(String pattern, final Locale locale) {
      // A null locale makes a key ending in "null", separate from the default locale's key; its
      // formatter takes Locale.getDefault() when each thread first builds it.
      ThreadLocal<SimpleDateFormat> tlDateFormat = formatCache.get(pattern + locale);
      if (tlDateFormat == null) {
         tlDateFormat = new ThreadLocal<SimpleDateFormat>() {
            @Override
            public SimpleDateFormat initialValue() {
               SimpleDateFormat sdf = null;

               try {
                  if (locale == null) {
                     sdf = new SimpleDateFormat(pattern, Locale.getDefault());
                  } else {
                     sdf = new SimpleDateFormat(pattern, locale);
                  }
               } catch (Exception ignored) {
               }

               return sdf;
            }
         };
         // get() builds the formatter for the calling thread now; if construction threw, for
         // example on an invalid pattern, nothing is cached and the next call tries again.
         if (tlDateFormat.get() != null) {
            formatCache.put(pattern + locale, tlDateFormat);
         }
      }

      // The lock only guards the map; the returned formatter belongs to the calling thread, so
      // callers may use it after the lock is released.
      return tlDateFormat.get();
   }

   public static String formatDefault(Date date) {
      return formatDate(date, DEFAULT_PATTERN);
   }

   public static boolean isAfterFixedDate(Date date) {
      boolean after = false;

      try {
         // A reference string that fails to parse leaves the result false.
         after = date.after(getFormatter(DEFAULT_PATTERN, Locale.getDefault()).parse(StringDecoder.decode(new byte[]{}, new byte[]{})));
      } catch (ParseException ignored) {
      }

      return after;
   }

   public static boolean isBeforeTime(long time) {
      boolean before = false;

      try {
         SimpleDateFormat formatter = getFormatter(DEFAULT_PATTERN, Locale.getDefault());
         Date limitedDate = formatter.parse(StringDecoder.decode(new byte[]{}, new byte[]{}));
         if (limitedDate == null) {
            return false;
         }

         // The comparison is strict, so a time equal to the reference millis returns false.
         if (limitedDate.getTime() < time) {
            before = true;
         }
      } catch (ParseException ignored) {
      }

      return before;
   }

   public static String formatDateWithPattern(Date date, String pattern, Locale curLocale) {
      String outputDate = "";
      if (TextUtils.isEmpty(pattern)) {
         pattern = DEFAULT_PATTERN;
      }

      // A null curLocale is passed on, and getFormatter resolves it to the default locale.
      SimpleDateFormat sdf = getFormatter(pattern, curLocale);
      if (sdf == null) {
         return "";
      } else {
         try {
            outputDate = sdf.format(date);
         } catch (IllegalArgumentException ignored) {
         }

         return outputDate;
      }
   }

   public static String formatWithLocale(Date date, Locale curLocale) {
      return formatDateWithPattern(date, DEFAULT_PATTERN, curLocale);
   }

   public static String formatDate(Date date, String pattern) {
      return formatDateWithPattern(date, pattern, Locale.getDefault());
   }

   public static String formatMillis(long time, String pattern) {
      String outputDate = "";
      if (TextUtils.isEmpty(pattern)) {
         pattern = DEFAULT_PATTERN;
      }

      SimpleDateFormat sdf = getFormatter(pattern, Locale.getDefault());
      if (sdf == null) {
         return "";
      } else {
         try {
            // format(long) goes through Format.format(Object), which accepts a Number as epoch
            // millis, so 0 formats the epoch in the formatter's time zone.
            outputDate = sdf.format(time);
         } catch (IllegalArgumentException ignored) {
         }

         return outputDate;
      }
   }
}
