/*
 * Holds one set of ad statistics that fastjson reads from or writes to JSON, each public field
 * bound by @JSONField to a key of the same name; toString joins the values into one line of text.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

public class AdStats {
    @JSONField(name = "dataTime")
    public long dataTime;

    @JSONField(name = "realtimeAllArpu")
    public String realtimeAllArpu;

    /**
     * Held as a String, so turning it into a number is left to the caller.
     */
    @JSONField(name = "lastRewardVideoEcpms")
    public String lastRewardVideoEcpms;

    @JSONField(name = "rewardVideoFinishCount")
    public long rewardVideoFinishCount;

    @JSONField(name = "todayRewardVideoFinishCount")
    public long todayRewardVideoFinishCount;

    @JSONField(name = "splashShowCount")
    public long splashShowCount;

    @JSONField(name = "firstRewardVideoEcpm")
    public String firstRewardVideoEcpm;

    @Override
    public String toString() {
        // Each value follows a label from StringDecoder.decode, the three String values get a
        // closing quote, and a closing brace ends the text.
        return StringDecoder.decode(new byte[]{}, new byte[]{}) + dataTime +
                StringDecoder.decode(new byte[]{}, new byte[]{}) + realtimeAllArpu + '\'' +
                StringDecoder.decode(new byte[]{}, new byte[]{}) + rewardVideoFinishCount +
                StringDecoder.decode(new byte[]{}, new byte[]{}) + todayRewardVideoFinishCount +
                StringDecoder.decode(new byte[]{}, new byte[]{}) + splashShowCount +
                StringDecoder.decode(new byte[]{}, new byte[]{}) + firstRewardVideoEcpm + '\'' +
                StringDecoder.decode(new byte[]{}, new byte[]{}) + lastRewardVideoEcpms + '\'' +
                '}';
    }
}
