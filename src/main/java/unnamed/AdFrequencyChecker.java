/*
 * Decides whether an ad show is allowed by combining values kept in the settings store with a
 * configuration record chosen by the last character of the device OAID. tryRecordShow reads a
 * stored day number, a per-day show count, a reference day and a JSON list of records, and finds
 * the record whose key equals that character. It then optionally updates the day and count and
 * passes both to isEligible, whose rule is picked by the record's positionType and sizeType. Any
 * missing setting, absent match, unusable date gap or exception yields false.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.Date;
import java.util.List;

/**
 * 读取本地保存的天数/次数，并按设备标识末位匹配配置记录，判断是否满足条件
 */
public class AdFrequencyChecker {

    public static final String KEY_PREFIX = StringDecoder.decode(
            new byte[]{},
            new byte[]{}
    );


    /**
     * positionType picks the test on the third argument and order picks the test on the fourth: 0
     * requires a value above 1, 1 requires exactly 1, 2 accepts anything, and both tests must
     * pass. For example positionType 1 with order 0 passes for (1, 3) but fails for (2, 3) or (1,
     * 1).
     */
    public static boolean isEligible(int positionType,
                                     int order,
                                     int totalImpressions,
                                     int totalClicks) {
        if (positionType == 0 && order == 0) {
            StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            );
            StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            );
            return totalImpressions > 1 && totalClicks > 1;

        } else if (positionType == 0 && order == 1) {
            StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            );
            StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            );
            return totalImpressions > 1 && totalClicks == 1;

        } else if (positionType == 0 && order == 2) {
            StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            );
            StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            );
            return totalImpressions > 1;

        } else if (positionType == 1 && order == 0) {
            StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            );
            StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            );
            return totalImpressions == 1 && totalClicks > 1;

        } else if (positionType == 1 && order == 1) {
            StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            );
            StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            );
            return totalImpressions == 1 && totalClicks == 1;

        } else if (positionType == 1 && order == 2) {
            StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            );
            StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            );
            return totalImpressions == 1;

        } else if (positionType == 2 && order == 0) {
            StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            );
            StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            );
            return totalClicks > 1;

        } else if (positionType == 2 && order == 1) {
            StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            );
            StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            );
            return totalClicks == 1;

        } else if (positionType == 2 && order == 2) {
            StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            );
            StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            );
            // Both tests accept anything, so the counts are not consulted.
            return true;

        } else {
            // Any pair outside 0 to 2, including negative values, is refused.
            return false;
        }
    }

    /**
     * savePos controls whether this call counts a show: when true the day and count are updated
     * and committed before the check, when false the stored values are judged as they are.
     */
    public static boolean tryRecordShow(boolean savePos) {
        PrefsStore sp = PrefsStore.openSettings(AppUtils3.getApplication());

        // Integers default to -1 and strings to empty so the test below can tell unset values
        // apart; a stored -1 counts as unset.
        int oldDay = sp.getInt(StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        ), -1);
        int totalShow = sp.getInt(StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        ), -1);
        String lastShowDay = sp.getString(StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        ), "");

        String recordsJson = sp.getString(StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        ), "");

        StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        );

        String logState = StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        ) + oldDay + StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        ) + totalShow + StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        ) + lastShowDay;
        StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        );


        String logRecords = StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        ) + recordsJson;

        // All four values must already exist; nothing here seeds them, so until they are written
        // elsewhere every call returns false.
        if (TextUtils.isEmpty(lastShowDay) || oldDay == -1 || totalShow == -1 || TextUtils.isEmpty(recordsJson)) {
            StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            );
            StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            );
            return false;
        }

        try {
            // Malformed JSON makes fastjson throw, which reaches the catch below and yields false.
            List<CachedShowRecord> arr = JSON.parseArray(recordsJson, CachedShowRecord.class);
            if (arr == null) {
                StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                );
                StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                );
                return false;
            }
            String oaid = DeviceInfoCollector.getOaidForContext(AppUtils3.getApplication());
            if (TextUtils.isEmpty(oaid)) {
                StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                );
                StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                );
                return false;
            }

            // Only the final character of the OAID is matched against record keys; the empty check
            // above guarantees a length of at least 1.
            String idStr = oaid.substring(oaid.length() - 1);

            Integer positionType = null;
            Integer order = null;
            // The first matching record wins and later duplicates are ignored. A match whose
            // positionType or sizeType is null leaves the value null, so the method returns false
            // below.
            for (CachedShowRecord record : arr) {
                if (idStr.equals(record.key)) {
                    positionType = record.positionType;
                    order = record.sizeType;

                    StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    );

                    String logOk = StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    ) + record.key + StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    ) + positionType + StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    ) + order;
                    break;
                }
            }

            if (positionType == null || order == null) {
                return false;
            }

            String today = DateFormatUtil.formatDate(new Date());
            // The gap between today and the stored reference day drives the day number; a result
            // of -1 refuses the show.
            int days = DateFormatUtil.daysBetween(today, lastShowDay);

            StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            );

            String logInfo = StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ) + today + StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ) + lastShowDay + StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ) + days;

            if (days == -1) {
                StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                );
                StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                );
                return false;
            }

            if (savePos) {
                // days + 1 gives a day number starting at 1. If it equals the stored day, this is
                // another show that day and the count grows; otherwise the new day number is
                // stored and the count restarts at 1. Example: days is 2, so the day number is 3;
                // a stored day of 3 with count 4 becomes count 5, while a stored day of 1 becomes
                // day 3 with count 1.
                if (oldDay == days + 1) {
                    totalShow++;
                } else {
                    sp.putInt(StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    ), days + 1);
                    oldDay = days + 1;
                    totalShow = 1;
                }
                sp.putInt(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                ), totalShow);
                // The update is committed before the eligibility check, so the show stays counted
                // even when the check returns false.
                sp.commit2();

                StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                );

                String logRecord = StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                ) + totalShow + StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                ) + oldDay;
            }

            // The day number fills the totalImpressions slot and the per-day count fills
            // totalClicks, so positionType constrains the day and sizeType the count. With savePos
            // false these are the stored values, not recomputed from days.
            boolean eligible = isEligible(positionType, order, oldDay, totalShow);
            StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            );

            String res = StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ) + eligible;

            return eligible;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
