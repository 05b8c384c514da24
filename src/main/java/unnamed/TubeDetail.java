/*
 * Data holder for one tube's details, such as episode counts, play count, author and cover.
 * fastjson fills its public fields by the JSON key named in each field's JSONField annotation.
 * copy makes a field-by-field duplicate, and toString joins StringDecoder output with the field
 * values.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

public class TubeDetail {
   @JSONField(
      name = "tubeId"
   )
   public long tubeId;
   @JSONField(
      name = "tubeName"
   )
   public String tubeName;
   @JSONField(
      name = "totalEpisodeCount"
   )
   public int totalEpisodeCount;
   @JSONField(
      name = "freeEpisodeCount"
   )
   public int freeEpisodeCount;
   @JSONField(
      name = "unlockEpisodeCount"
   )
   public int unlockEpisodeCount;
   @JSONField(
      name = "playCount"
   )
   public long playCount;
   @JSONField(
      name = "authorId"
   )
   public String authorId;
   @JSONField(
      name = "authorName"
   )
   public String authorName;
   @JSONField(
      name = "coverUrl"
   )
   public String coverUrl;
   /**
    * The JSON key "isFinished" maps to the field finished.
    */
   @JSONField(
      name = "isFinished"
   )
   public boolean finished;
   @JSONField(
      name = "kSTubeDetailParam"
   )
   public Object tubeDetailParam;

   // Copies every field except tubeDetailParam.
   public static TubeDetail copy(TubeDetail source) {
      // The copy is shallow. The string fields refer to the same immutable objects, and a null
      // source throws NullPointerException on the first read.
      TubeDetail result = new TubeDetail();
      result.authorId = source.authorId;
      result.authorName = source.authorName;
      result.tubeId = source.tubeId;
      result.tubeName = source.tubeName;
      result.totalEpisodeCount = source.totalEpisodeCount;
      result.playCount = source.playCount;
      result.coverUrl = source.coverUrl;
      result.finished = source.finished;
      result.freeEpisodeCount = source.freeEpisodeCount;
      result.unlockEpisodeCount = source.unlockEpisodeCount;
      return result;
   }

   @Override
   public String toString() {
      // Fields are concatenated in a fixed order, and null references print as "null". authorId,
      // authorName, tubeName and coverUrl are each followed by a single quote, and the text ends
      // with a closing brace.
      return StringDecoder.decode(new byte[]{}, new byte[]{}) + this.authorId + '\'' + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.authorName + '\'' + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.tubeId + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.tubeName + '\'' + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.totalEpisodeCount + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.playCount + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.coverUrl + '\'' + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.finished + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.freeEpisodeCount + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.unlockEpisodeCount + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.tubeDetailParam + '}';
   }
}
