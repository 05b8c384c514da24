/*
 * Decides whether an ad placement may be shown, based on per-placement rules kept as a JSON array.
 * Rules arrive through updateRules, which parses them at once and persists the raw JSON to MMKV on
 * a background task. getRuleMap lazily re-parses the stored JSON while no rules are in memory.
 * Parsing keeps only rules whose user groups match the current id, keyed by placement. shouldShow
 * then compares the matched rule's day and count limits with the days since the user registered
 * and a stored counter.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.syvetor.basis.componentprovider.ComponentManager;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrequencyLimitCache {

    private final static String TAG = StringDecoder.decode(new byte[]{}, new byte[]{})
            + FrequencyLimitCache.class.getSimpleName();

    private final static String CONFIG_KEY_PREFIX = StringDecoder.decode(new byte[]{}, new byte[]{});

    private final static String RULES_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});

    // 当前生效的规则，只有userGroup能匹配上才会解析出规则
    private Map<String, AdFrequencyRule> ruleMap = null;


    /**
     * Backing store for the raw rules JSON under RULES_KEY; it is read only while ruleMap is still
     * null.
     */
    private final MMKV kvStore = MmkvProvider.openMmkv(StringDecoder.decode(new byte[]{}, new byte[]{}));

    /**
     * Holder idiom: the JVM initialises mInstance only when this class is first touched, giving
     * one lazily created instance without explicit locking.
     */
    public static final class InstanceHolder {
        private static final FrequencyLimitCache mInstance = new FrequencyLimitCache();

        private InstanceHolder() {
        }

        public static FrequencyLimitCache getInstance() {
            return mInstance;
        }
    }

    public static FrequencyLimitCache getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Rebuilds ruleMap from a JSON array, leaving the previous map untouched when the device has
     * no OAID, the input is null, or parsing yields null. When several matching rules name the
     * same adPlacement, the last one in the array wins. Exceptions are swallowed, so ruleMap keeps
     * whatever was built before the failure.
     */
    private void parseRules(String json) {
        // With no OAID nothing is parsed, so ruleMap can stay null and shouldShow keeps answering
        // false.
        if (TextUtils.isEmpty(DeviceInfoCollector.getOaidForContext(AppUtils3.getApplication()))) {
            return;
        }
        if (json == null) {
            return;
        }
        try {
            List<AdFrequencyRule> ruleList = JSON.parseArray(json, AdFrequencyRule.class);
            if (ruleList != null) {
                // A fresh map is made on each successful parse, so a rule list with no matching
                // group replaces older rules with an empty map.
                ruleMap = new HashMap<>();
                for (AdFrequencyRule rule : ruleList) {
                    String[] userGroups = rule.getUserGroups();
                    for (String userGroup : userGroups) {
                        // 匹配用户分组
                        if (ConfigMatcher.containsCurrentId(userGroup)) {
                            ruleMap.put(rule.adPlacement, rule);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * While ruleMap is null every call retries parsing from storage, so stored rules take effect
     * as soon as parsing can succeed, for example once an OAID becomes available.
     */
    private Map<String, AdFrequencyRule> getRuleMap() {
        if (ruleMap == null) {
            parseRules(kvStore.decodeString(RULES_KEY, ""));
        }
        return ruleMap;
    }

    private void saveRules(String json) {
        try {
            kvStore.encode(RULES_KEY, json);
        } catch (Exception e) {

        }
    }

    /**
     * Empty input is ignored so stored rules are not overwritten with nothing. Parsing runs on the
     * calling thread so the next shouldShow sees the new rules, while the MMKV write is handed to
     * TaskExecutor.
     */
    public void updateRules(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        parseRules(json);
        TaskExecutor.getInstance().execute(() -> {
            saveRules(json);
        });
    }

    /**
     * Returns true only when a rule exists for placementId, the user is still inside the rule's
     * day window, and the count limit is either unlimited or not exceeded. Every other path
     * returns false, including any exception while reading the limits.
     */
    public boolean shouldShow(String placementId) {
        StringDecoder.decode(new byte[]{}, new byte[]{});
        String logPrefix = placementId + StringDecoder.decode(new byte[]{}, new byte[]{});
        Map<String, AdFrequencyRule> ruleMap = getRuleMap();

        if (ruleMap == null) {
            String reasonMessage = placementId + StringDecoder.decode(new byte[]{}, new byte[]{});
            String resultMessage = placementId + StringDecoder.decode(new byte[]{}, new byte[]{});
            StringDecoder.decode(new byte[]{}, new byte[]{});
            return false;
        } else if (ruleMap.isEmpty()) {
            String reasonMessage = placementId + StringDecoder.decode(new byte[]{}, new byte[]{});
            String resultMessage = placementId + StringDecoder.decode(new byte[]{}, new byte[]{});
            StringDecoder.decode(new byte[]{}, new byte[]{});
            return false;
        }

        if (ruleMap.containsKey(placementId)) {
            AdFrequencyRule demoProgressConfig;
            demoProgressConfig = ruleMap.get(placementId);
            if (null != demoProgressConfig) {
                String foundMessage = placementId + StringDecoder.decode(new byte[]{}, new byte[]{});
                try {
                    String dayAndTimes = demoProgressConfig.dayAndTimes;

                    // dayAndTimes holds two integers joined by a decoded separator: the first is a
                    // day window, the second a maximum count where -1 means no cap. A missing
                    // second part, a non-number or a null dayAndTimes throws and lands in the
                    // catch, returning false.
                    String[] times = dayAndTimes.split(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    int i = Integer.parseInt(times[0]);
                    int j = Integer.parseInt(times[1]);
                    String dayLimitMessage = placementId + StringDecoder.decode(new byte[]{}, new byte[]{}) + i;
                    String timesLimitMessage = placementId + StringDecoder.decode(new byte[]{}, new byte[]{}) + j;
                    UserInfo2 userInfo =
                            ComponentManager.Companion.getInstance().getUserProvider().getUserInfo();
                    // Without user info the current time stands in for the registration time, so
                    // the user is measured as if registering now.
                    long userRegisterTime =
                            userInfo != null ? userInfo.registerTime : System.currentTimeMillis();
                    long dayBetweenNow = DateFormatUtil.daysBetween(userRegisterTime,
                            System.currentTimeMillis());
                    String daysMessage = placementId + StringDecoder.decode(new byte[]{}, new byte[]{})
                            + dayBetweenNow + StringDecoder.decode(new byte[]{}, new byte[]{});
                    // Example: with limits 7 and 3, a user two days past registration with a
                    // counter of 3 is shown, a counter of 4 is not, and on day 7 or later the day
                    // check fails regardless of the counter.
                    if (dayBetweenNow < i) {
                        String withinDaysMessage = placementId
                                + StringDecoder.decode(new byte[]{}, new byte[]{}) + dayBetweenNow;
                        if (j == -1) {
                            String unlimitedMessage = placementId
                                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + j;
                            String resultMessage = placementId + StringDecoder.decode(new byte[]{}, new byte[]{});
                            StringDecoder.decode(new byte[]{}, new byte[]{});
                            return true;
                        }
                        // The cap is inclusive against AppPreferences.getCounter(), so a counter
                        // equal to j still allows showing.
                        long counter = AppPreferences.getCounter();
                        String counterMessage = placementId + StringDecoder.decode(new byte[]{}, new byte[]{})
                                + counter + StringDecoder.decode(new byte[]{}, new byte[]{});
                        if (counter <= j) {
                            String withinTimesMessage = placementId
                                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + j;
                            String resultMessage = placementId + StringDecoder.decode(new byte[]{}, new byte[]{});
                            StringDecoder.decode(new byte[]{}, new byte[]{});
                            return true;
                        }

                        String overTimesMessage = placementId
                                + StringDecoder.decode(new byte[]{}, new byte[]{}) + dayBetweenNow;
                        String resultMessage = placementId + StringDecoder.decode(new byte[]{}, new byte[]{});
                        StringDecoder.decode(new byte[]{}, new byte[]{});
                        return false;
                    }
                    String overDaysMessage = placementId
                            + StringDecoder.decode(new byte[]{}, new byte[]{}) + dayBetweenNow;
                    String resultMessage = placementId + StringDecoder.decode(new byte[]{}, new byte[]{});
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    return false;
                } catch (Exception e) {
                    String errorMessage = placementId
                            + StringDecoder.decode(new byte[]{}, new byte[]{}) + e.toString();
                    String resultMessage = placementId + StringDecoder.decode(new byte[]{}, new byte[]{});
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    return false;
                }
            } else {
                // Reached when the placement key is present but maps to a null rule.
                String reasonMessage = placementId + StringDecoder.decode(new byte[]{}, new byte[]{});
                String resultMessage = placementId + StringDecoder.decode(new byte[]{}, new byte[]{});
                StringDecoder.decode(new byte[]{}, new byte[]{});
                return false;
            }
        } else {
            String reasonMessage = placementId + StringDecoder.decode(new byte[]{}, new byte[]{});
            String resultMessage = placementId + StringDecoder.decode(new byte[]{}, new byte[]{});
            StringDecoder.decode(new byte[]{}, new byte[]{});
            return false;
        }
    }

    /**
     * One rule as parsed by fastjson; each field binds to the JSON key named in its annotation.
     */
    public static class AdFrequencyRule {
        @JSONField(name = "adPlacement")
        public String adPlacement;

        @JSONField(name = "userGroup")
        public String userGroup;

        @JSONField(name = "dayAndTimes")
        public String dayAndTimes;

        /**
         * Splits userGroup by a decoded separator into the groups matched in parseRules; returns
         * null when userGroup is absent.
         */
        public String[] getUserGroups() {
            String[] result = null;
            if (userGroup != null) {
                result = userGroup.split(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            return result;
        }
    }

    /**
     * Private so the only instance is the one created by InstanceHolder.
     */
    private FrequencyLimitCache() {
    }
}
