/*
 * Picks a strategy rule from the cached ad configuration for a page and a score. findItem chooses
 * a section by network level when the page type is 5 and by page name otherwise. resolveRule then
 * scans that section's reports for one whose tags hold the scheme-derived key and whose range
 * holds the score, falling back to reports tagged with the default key only when no report carries
 * that key. matchSegment then finds a metric band within the chosen rule, offset by the stored
 * score. Whenever a found section has no reports, reportMissing logs it and asks the strategy
 * manager to sync it.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 策略解析器
 *
 */
public class RuleResolver {

    /**
     * Returned by normalizeType for unsupported network codes, so those codes match only a section
     * whose level is -1.
     */
    private static final int NO_MATCH = -1;

    private static final String defaultKey = StringDecoder.decode(
            new byte[]{}, new byte[]{});

    /**
     * Filled lazily by getConfigCache.
     */
    private static AdStrategyManager configCache;

    //获取适用的分层
    public static RuleResult resolveRule(int pageType, @Nullable String systemPageName, int networkStatus, double extraScore,
                                         String scheme) {
        // Returns null when no section is found, the section has no reports, or no tagged report's
        // range holds extraScore.
        ReportData.Section sectionExtra = findItem(pageType, AdConfigCache.getAdConfig(), systemPageName, networkStatus);
        if(null != sectionExtra){
            reportMissing(sectionExtra);
        }
        // When scheme equals one particular value, the default key is matched instead of the
        // scheme itself.
        String matchKey = StringDecoder.decode(new byte[]{}, new byte[]{}).equals(scheme) ? defaultKey : scheme;
        if (hasRules(sectionExtra)) {
            boolean flag = false;
            for (ReportData.Report rule : sectionExtra.getReports()) {
                if (rule.getTags()!=null && rule.getTags().size() > 0
                        && rule.getTags().contains(matchKey)) {
                    // Set once the key appears on any report, even one out of range; the
                    // default-tag fallback is then skipped. For example, a report tagged with the
                    // key spanning 0 to 10 and a score of 15 sets the flag, returns nothing, and
                    // the method ends with null.
                    flag = true;
                    if(inRange(extraScore,rule.getPageCount(),rule.getFlags())){
                        return buildResult(sectionExtra.getBody(), scheme, rule, extraScore);
                    }
                }
            }
            if(!flag){
                //没有匹配的标签时使用默认标签
                for (ReportData.Report rule : sectionExtra.getReports()) {
                    if (rule.getTags()!=null && rule.getTags().size() > 0
                            && rule.getTags().contains(defaultKey)) {
                        if(inRange(extraScore,rule.getPageCount(),rule.getFlags())){
                            return buildResult(sectionExtra.getBody(), scheme, rule, extraScore);
                        }
                    }
                }
            }
        }
        return null;
    }

    @Nullable
    private static ReportData.Section findItem(int type, ReportData adConfig, @Nullable String viewGridKey, int networkType) {
        //网络类型转化
        networkType = normalizeType(networkType);
        // Type 5 matches sections by network level and ignores the name; every other type matches
        // the name against the section body.
        if (type == 5) {
            //按层级匹配
            if(null != adConfig
                    && null != adConfig.getExtras()
                    && adConfig.getExtras().size() > 0){
                LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{},
                                new byte[]{})
                );
                for(ReportData.Section section : adConfig.getExtras()){
                    if(networkType == section.getLevel()){
                        return section;
                    }
                }
            }
            return null;
        }
        //按名称匹配
        if(!TextUtils.isEmpty(viewGridKey)
                && null != adConfig
                && null != adConfig.getExtras()){
            for(ReportData.Section section : adConfig.getExtras()){
                if(viewGridKey.equals(section.getBody())){
                    return section;
                }
            }
        }
        return null;
    }


    /**
     * Bounds may come in either order and the range is half-open. For (5, 10, 0), min is 0 and max
     * is 10, so the result is true; a score of 10 gives false, and equal bounds never match.
     */
    private static boolean inRange(double score, double epsLimit, double epsExposureCount) {
        double min = Math.min(epsLimit, epsExposureCount);
        double max = Math.max(epsLimit, epsExposureCount);
        return score >= min && score < max;
    }

    //结果实体类
    public static final class RuleResult {
        public String type;
        public String key;
        public String label;
        public double score;
        public double minValue;
        public double maxValue;
        public String name;
        public ReportData.Report rule;
        public double averageValue;
        public String maxKey;
        public String fallbackKey;

        /**
         * Key takes the type argument; type, label and name all take label, and maxValue takes
         * score. Rule stays null, so matchSegment returns null for such a result.
         */
        public static RuleResult create(String type, double score, double minValue, String label) {
            RuleResult result = new RuleResult();
            result.key = type;
            result.score = score;
            result.minValue = minValue;
            result.label = label;
            result.name = label;
            result.type = label;
            result.maxValue = score;
            return result;
        }

        /**
         * Page count and flags appear as null when no rule is set, and the rule's own string form
         * ends the text.
         */
        public String describe() {
            return StringDecoder.decode(new byte[]{}, new byte[]{}) + score + StringDecoder.decode(new byte[]{},
                    new byte[]{}) + (rule == null ? null : rule.getPageCount())
                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + (rule == null ? null : rule.getFlags())
                    + StringDecoder.decode(new byte[]{},
                    new byte[]{}) + rule;
        }
    }

    @Nullable
    public static ReportData.Metric matchSegment(double value, RuleResult result) {
        // A negative value or a missing rule or metric list gives null.
        if(null == result
                || null == result.rule
                || null == result.rule.getMetrics()
                || value < 0){
            return null;
        }
        //归整的数值
        double _value = result.score;
        //获取对应的规则下面的分层
        for(ReportData.Metric metric : result.rule.getMetrics()){
            //值在区间内
            if(inRange(value, _value + metric.getLimit(), _value + metric.getCount())){
                return metric;
            }
        }
        return null;
    }

    private static boolean hasRules(ReportData.Section section) {
        // True only for a non-null section with at least one report.
        return null != section && section.getReports()!=null && section.getReports().size() > 0;
    }

    private static RuleResult buildResult(String type, String rewriteTrackParams, ReportData.Report item, double originalScore) {
        RuleResult result = new RuleResult();
        // Key holds the section body, the same text findItem compares page names against; type is
        // the scheme, swapped for a fixed value when the scheme equals one particular value.
        result.key = type;
        result.type = StringDecoder.decode(new byte[]{},
                new byte[]{}).equals(rewriteTrackParams)
                ? StringDecoder.decode(new byte[]{}, new byte[]{})
                : rewriteTrackParams;
        result.rule = item;
        result.score = originalScore;
        return result;

    }

    /**
     * Acts only when the report list is null or empty. Every lookup that finds such a section
     * triggers another sync with its body and title.
     */
    private static void reportMissing(ReportData.Section sectionExtra) {
        if(null != sectionExtra
                && (null == sectionExtra.getReports()
                || sectionExtra.getReports().size() == 0)){
            LogUtil.logWarn(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{},
                            new byte[]{}) + sectionExtra.getBody() + StringDecoder.decode(
                            new byte[]{}, new byte[]{})
            );
            getConfigCache().syncStrategy(sectionExtra.getBody(),sectionExtra.getTitle());
        }
    }

    /**
     * Synchronized so that concurrent first calls assign the field only once.
     */
    private static synchronized AdStrategyManager getConfigCache() {
        if(null == configCache){
            configCache = AdStrategyManager.getInstance();
        }
        return configCache;
    }

    @NonNull
    public static RuleResult resolveOrDefault(int type, @Nullable String info, int viewGridDefaultConfMax, double i, String UTDID) {
        // Never returns null: the fallback has no rule, with key set to info and score set to i.
        RuleResult result = resolveRule(type, info, viewGridDefaultConfMax, i, UTDID);
        return result != null ? result
                : buildResult(info, UTDID, null, i);
    }

    /**
     * Codes 1 to 6 and 8 pass through unchanged; 7 and every other code become NO_MATCH.
     */
    private static int normalizeType(int networkType) {
        switch (networkType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
                return networkType;
            default:
                break;
        }
        return NO_MATCH;
    }

    /**
     * True when the section found has at least one report; tags and score are not checked here.
     */
    public static boolean hasMatch(int type, String info, int viewGridDefaultConfMax) {
        ReportData.Section section = findItem(type, AdConfigCache.getAdConfig(), info, viewGridDefaultConfMax);
        if(null != section){
            reportMissing(section);
        }
        //检测是否有命中的策略
        return hasRules(section);
    }
}
