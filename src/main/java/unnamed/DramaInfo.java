/*
 * Holds one short drama's metadata as public fields that fastjson maps to the JSON keys named in
 * each @JSONField annotation. copy builds a new instance that shares the source's values but
 * starts again from the first episode. toString joins the field values with labels produced by
 * StringDecoder.decode, and csjDrama is left out of that text.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

public class DramaInfo {
        // 状态常量定义
        public static final int STATUS_ENABLED = 1;
        public static final int STATUS_DISABLED = 0;

        // 基本字段
        @JSONField(name = "id")
        public long dramaId;

        @JSONField(name = "title")
        public String title;

        @JSONField(name = "coverImage")
        public String coverImage;

        @JSONField(name = "status")
        public int status = STATUS_DISABLED;

        @JSONField(name = "total")
        public int totalCount;

        @JSONField(name = "current")
        public int currentIndex = 1;

        // 扩展信息
        @JSONField(name = "type")
        public String dramaType;

        @JSONField(name = "desc")
        public String description;

        @JSONField(name = "scriptName")
        public String scriptName;

        @JSONField(name = "scriptAuthor")
        public String scriptAuthor;

        // 穿山甲短剧数据，以对象形式持有
        @JSONField(name = "csjDPDrama")
        public Object csjDrama;

        /**
         * 复制一份短剧信息，当前集数重置为1。
         */
        public static DramaInfo copy(DramaInfo src) {
            // The copy is shallow: the strings and csjDrama are shared references, not duplicated.
            // A null src throws NullPointerException at the first field read.
            DramaInfo other = new DramaInfo();
            other.dramaId = src.dramaId;
            other.title = src.title;
            other.coverImage = src.coverImage;
            other.status = src.status;
            other.totalCount = src.totalCount;
            // Set to 1 whatever src holds, so a source at episode 5 yields a copy at episode 1.
            other.currentIndex = 1;
            other.dramaType = src.dramaType;
            other.description = src.description;
            other.scriptName = src.scriptName;
            other.scriptAuthor = src.scriptAuthor;
            // Both objects hold the same csjDrama instance, so a change made to it through one
            // shows through the other.
            other.csjDrama = src.csjDrama;
            return other;
        }

        @Override
        public String toString() {
            // Each label comes from StringDecoder.decode. The string fields get a closing quote
            // after their value, and the text ends with "'}".
            return StringDecoder.decode(new byte[]{}, new byte[]{}) + dramaId +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + title + '\'' +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + coverImage + '\'' +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + status +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + totalCount +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + currentIndex +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + dramaType + '\'' +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + description + '\'' +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + scriptName + '\'' +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + scriptAuthor + "'}";
        }
    }
