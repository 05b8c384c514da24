/*
 * Holds one test-match record that fastjson fills from the JSON keys isMatch, owner and testName;
 * toString joins the values with decoded labels.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

public class TestMatchInfo {
    /**
     * The JSON key differs from the field name, so renaming the field keeps the JSON format.
     */
    @JSONField(name = "isMatch")
    public int match;
    @JSONField(name = "owner")
    public String owner;
    @JSONField(name = "testName")
    public String testName;

    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, new byte[]{}) + this.match + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.owner + '\'' + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.testName + '\'' + '}';
    }
}
