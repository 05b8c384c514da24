/*
 * Holds video ad start and end counts and an ecpm string, with JSONField pinning the fastjson key
 * names; toString joins the values with decoded labels.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 视频广告统计
 *
 */

public class VideoAdStat {

    @JSONField(name = "startVideoTimes")
    public long startVideoTimes;

    @JSONField(name = "endVideoTimes")
    public long endVideoTimes;

    @JSONField(name = "ecpm")
    public String ecpm;

    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, new byte[]{}) + startVideoTimes + StringDecoder.decode(new byte[]{}, new byte[]{}) + endVideoTimes + StringDecoder.decode(new byte[]{}, new byte[]{}) + ecpm + '\'' +
                '}';
    }
}
