/*
 * Decides whether an ad's ecpm string qualifies, using cached statistics from
 * ConfigCache.readConfig(). It passes if either of two rules holds. First, a tier from
 * videoAdStats, chosen by rewardVideoFinishCount, sets a minimum ecpm. Second, the ecpm reaches a
 * multiple of the average of the last recentTimes reward-video ecpms. A null input, no matching
 * tier or a parse failure inside the guarded blocks makes that rule fail, and the result is false
 * when neither rule passes.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.List;

public class PriceThresholdChecker {

    private static final String TAG = StringDecoder.decode(new byte[]{},
            new byte[]{});

    public static boolean isPriceEligible(List<VideoAdStat> videoAdStats,
                                          ViewStats viewStats,
                                          String ecpm) {
        if (DebugConfig.isDebug()) {
            StringDecoder.decode(new byte[]{},
                    new byte[]{});

            if (videoAdStats != null) {
                videoAdStats.toString();
            }
            if (viewStats != null) {
                viewStats.toString();
            }

        }

        // With no cached config neither rule is tried, and the method falls through to false.
        var statRlt = ConfigCache.readConfig();
        if (statRlt != null) {
            var localLogBuf = new StringBuilder();
            localLogBuf.append(StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            localLogBuf.append(statRlt.toString());

            // 服务器配置条件
            if (videoAdStats != null) {
                long startTimes = statRlt.rewardVideoFinishCount;
                VideoAdStat hitStat = null;
                // The first tier whose inclusive range holds the count wins, so list order settles
                // overlaps. For example, a count of 5 against [0,3] then [4,10] picks the second
                // tier.
                for (VideoAdStat videoAdStat : videoAdStats) {
                    if (videoAdStat.startVideoTimes <= startTimes
                            && startTimes <= videoAdStat.endVideoTimes) {
                        hitStat = videoAdStat;
                        break;
                    }
                }
                if (hitStat != null) {
                    if (DebugConfig.isDebug()) {
                        localLogBuf.append(StringDecoder.decode(new byte[]{},
                                new byte[]{}));
                        localLogBuf.append(hitStat.toString());
                    }
                    try {
                        // BigDecimal compareTo ignores scale, so 1.5 and 1.50 tie, and a tie
                        // passes. A null or unparsable ecpm on either side is caught, and control
                        // moves on to the average rule.
                        if (new BigDecimal(ecpm).compareTo(new BigDecimal(hitStat.ecpm)) >= 0) {
                            if (DebugConfig.isDebug()) {
                                localLogBuf.append(StringDecoder.decode(new byte[]{},
                                        new byte[]{}));
                            }
                            return true;
                        }
                    } catch (Exception e) {
                    }
                }
            }
            if (DebugConfig.isDebug()) {
                localLogBuf.append(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            }
            // 服务器配置条件-end

            // 近期曝光均值条件
            if (viewStats != null) {
                var lastRwEcpmsStr = statRlt.lastRewardVideoEcpms;
                if (lastRwEcpmsStr != null) {
                    // The stored recent ecpms are one string split on a decoded separator into
                    // entries, of which only the last recentTimes are used.
                    List<String> list = Arrays.asList(lastRwEcpmsStr.split(StringDecoder.decode(new byte[]{},
                            new byte[]{})));
                    var beyondRecentPercent = viewStats.beyondPercent;
                    int recentTimes = viewStats.recentTimes;

                    if (DebugConfig.isDebug()) {
                        localLogBuf.append(StringDecoder.decode(new byte[]{},
                                new byte[]{}));
                        localLogBuf.append(list.size());
                    }
                    // Too few stored entries skip the rule entirely. With recentTimes 0 the
                    // trimmed list is empty, and the division below throws inside the try, so this
                    // rule fails.
                    if (list.size() >= recentTimes) {
                        if (DebugConfig.isDebug()) {
                            localLogBuf.append(StringDecoder.decode(new byte[]{},
                                    new byte[]{}));
                        }
                        if (list.size() > recentTimes) {
                            // Keeps the tail: 5 entries with recentTimes 3 leave entries 3 to 5.
                            list = list.subList(list.size() - recentTimes, list.size());
                        }
                        var ecpmSum = new BigDecimal(0);
                        // Every entry must parse as a decimal. This loop sits outside the try, so
                        // a bad entry throws NumberFormatException out of the method.
                        for (String ecpmStr : list)
                            ecpmSum = ecpmSum.add(new BigDecimal(ecpmStr));

                        try {
                            // The mean keeps the sum's scale and rounds HALF_UP. For example,
                            // entries 1.2, 2.35 and 3 sum to 6.55, and 6.55 / 3 gives 2.18.
                            var ecpmAvg = ecpmSum.divide(new BigDecimal(list.size()),
                                    RoundingMode.HALF_UP);
                            // The threshold is the mean times beyondPercent times a decoded
                            // constant factor. A value here that fails to parse is caught, and
                            // this rule fails.
                            var ecpmThreshold = ecpmAvg.multiply
                                    (new BigDecimal(beyondRecentPercent)
                                            .multiply(new BigDecimal(StringDecoder.decode(new byte[]{},
                                                    new byte[]{}))));

                            if (DebugConfig.isDebug()) {
                                localLogBuf.append(StringDecoder.decode(new byte[]{},
                                        new byte[]{}));
                                localLogBuf.append(ecpmThreshold.toString());
                            }

                            if (new BigDecimal(ecpm).compareTo(ecpmThreshold) >= 0) {
                                if (DebugConfig.isDebug()) {
                                    localLogBuf.append(StringDecoder.decode(new byte[]{},
                                            new byte[]{}));
                                }
                                return true;
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
            // 近期曝光均值条件-end
        }

        if (DebugConfig.isDebug()) {
            StringDecoder.decode(new byte[]{},
                    new byte[]{});
        }
        // 未满足任一条件时默认不展示
        return false;
    }
}
