/*
 * Holds a recent count and a percent string, bound by fastjson to JSON keys of the same names;
 * toString wraps them in decoded labels and ends with "'}".
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

public class ViewStats {
    
    @JSONField(name = "recentTimes")
    public int recentTimes;
    
    @JSONField(name = "beyondPercent")
    public String beyondPercent;

    @Override
    public String toString() {
        return DrivingEncoder.decode(new byte[]{},
                new byte[]{})
                + recentTimes
                + DrivingEncoder.decode(new byte[]{},
                new byte[]{})
                + beyondPercent
                + "'}";
    }
}
