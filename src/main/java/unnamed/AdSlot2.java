/*
 * Pairs a slot ID with a manager and a price, and exposes four string keys that are decoded once
 * when the class loads.
 */
package unnamed;

public class AdSlot2 {

    public final String slotId;
    public static final String KEY_PRIMARY;
    public static final String KEY_SECONDARY;
    public static final String KEY_TERTIARY;
    public static final String KEY_QUATERNARY;
    public BaseAdManager manager;
    /**
     * Set by callers after construction; only slotId is fixed at creation.
     */
    public double price;

    public AdSlot2(String slotId) {
        this.slotId = slotId;
    }

    static {
        KEY_PRIMARY = StringDecoder.decode(new byte[]{}, new byte[]{});
        KEY_SECONDARY = StringDecoder.decode(new byte[]{}, new byte[]{});
        KEY_TERTIARY = StringDecoder.decode(new byte[]{}, new byte[]{});
        KEY_QUATERNARY = StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
