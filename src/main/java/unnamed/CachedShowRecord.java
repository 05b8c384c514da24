/*
 * Maps three JSON keys onto public fields through fastjson's JSONField names; the two numbers are
 * boxed, so a missing key leaves them null.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One record of the saved show rules (fastjson): the last character of the device id it applies
 * to, and the position type and order that {@link AdFrequencyChecker#isEligible} checks.
 */
public class CachedShowRecord {

    @JSONField(name = "key")
    public String key;

    @JSONField(name = "positionType")
    public Integer positionType;

    @JSONField(name = "sizeType")
    public Integer sizeType;
}
