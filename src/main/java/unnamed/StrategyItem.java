/*
 * Value object for one strategy entry made of ad id, source, tag, weight and timestamp, with
 * equality and hashing over all five fields. equals compares the primitives first, then the three
 * strings, where two nulls count as equal. canEqual lets a subclass that overrides it refuse
 * equality with a plain instance, which keeps the relation symmetric. hashCode mixes the same
 * fields, so equal items hash alike.
 */
package unnamed;

public class StrategyItem {
    private String adId;
    private String source;
    private String tag;
    private double weight;
    private long timestamp;

    /**
     * A subclass that adds fields should override this to accept only its own type.
     */
    public boolean canEqual(final Object other) {
        return other instanceof StrategyItem;
    }


    public long getTimestamp() {
        return this.timestamp;
    }

    public void setAdId(final String adId) {
        this.adId = adId;
    }

    public void setWeight(final double weight) {
        this.weight = weight;
    }

    public String getAdId() {
        return this.adId;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof StrategyItem)) return false;
        final StrategyItem other = (StrategyItem)o;
        if (!other.canEqual((Object)this)) return false;
        // Double.compare counts NaN as equal to NaN and 0.0 as different from -0.0, unlike ==,
        // which matches the bit-based hash below.
        if (Double.compare(this.getWeight(), other.getWeight()) != 0) return false;
        if (this.getTimestamp() != other.getTimestamp()) return false;
        final Object this$adId = this.getAdId();
        final Object other$adId = other.getAdId();
        // Labeled block: a break means the ad ids match and checking continues. Falling through to
        // return false means exactly one id is null or the two differ.
        adIdMatches: {
            if (this$adId == null) {
                if (other$adId == null) {
                    break adIdMatches;
                }
            }
            else if (this$adId.equals(other$adId)) {
                break adIdMatches;
            }
            return false;
        }
        final Object this$source = this.getSource();
        final Object other$source = other.getSource();
        sourceMatches: {
            if (this$source == null) {
                if (other$source == null) {
                    break sourceMatches;
                }
            }
            else if (this$source.equals(other$source)) {
                break sourceMatches;
            }
            return false;
        }
        final Object this$tag = this.getTag();
        final Object other$tag = other.getTag();
        // Tag is the last field, so a match returns true directly instead of breaking.
        if (this$tag == null) {
            if (other$tag == null) {
                return true;
            }
        }
        else if (this$tag.equals(other$tag)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit value into an int by XORing its high and low halves. For example, bits
        // 0x0000000100000002 give 1 ^ 2 = 3.
        final long $weight = Double.doubleToLongBits(this.getWeight());
        int result = 1;
        // Each field multiplies the running value by the prime 59 and adds its own hash. A null
        // string adds 43, so nulls still shift the result.
        result = result * 59 + (int)($weight >>> 32 ^ $weight);
        final long $timestamp = this.getTimestamp();
        result = result * 59 + (int)($timestamp >>> 32 ^ $timestamp);
        final Object $adId = this.getAdId();
        result = result * 59 + (($adId == null) ? 43 : $adId.hashCode());
        final Object $source = this.getSource();
        result = result * 59 + (($source == null) ? 43 : $source.hashCode());
        final Object $tag = this.getTag();
        result = result * 59 + (($tag == null) ? 43 : $tag.hashCode());
        return result;
    }

    public void setTag(final String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return this.tag;
    }

    public double getWeight() {
        return this.weight;
    }

    public void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSource(final String source) {
        this.source = source;
    }

    public String getSource() {
        return this.source;
    }

    /**
     * Joins fixed labels with each field value, in the order adId, source, weight, tag, timestamp.
     */
    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, new byte[]{}) + this.getAdId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.getSource() + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.getWeight() + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.getTag() + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.getTimestamp() + StringDecoder.decode(new byte[]{}, new byte[]{});
    }

}
