/*
 * Holds the process-wide run mode and the price bounds in volatile statics, so a write on one
 * thread is seen by the next read on any other. At most one mode check is true at a time, because
 * each compares the single mode value. Setting MODE_NONE turns every check off.
 */
package unnamed;

/**
 * The ad chains' run mode, set once by the host: which of the four modes the waterfalls run in (their
 * log prefixes name it) and the price floor/ceiling that the price-compare and bid modes check.
 */
public class AdConfigSwitch {

    public static final int MODE_NONE = 0;
    public static final int MODE_PRIMARY = 1;
    public static final int MODE_PRICE_COMPARE = 2;
    public static final int MODE_WATERFALL = 3;
    public static final int MODE_BID = 4;

    /**
     * Starts at MODE_NONE, so isEnabled is false until the host calls setMode. Any int is
     * accepted; for example 7 makes isEnabled true and every named-mode check false.
     */
    private static volatile int mode = MODE_NONE;
    /**
     * Boxed, so null can mean no bound.
     */
    private static volatile Double priceThreshold;
    private static volatile Double priceCeiling;

    private AdConfigSwitch() {
    }

    public static void setMode(int newMode) {
        mode = newMode;
    }

    public static int getMode() {
        return mode;
    }

    /** whether any mode is set */
    public static boolean isEnabled() {
        return mode != MODE_NONE;
    }

    public static boolean isPrimaryEnabled() {
        return mode == MODE_PRIMARY;
    }

    public static boolean isPriceCompareEnabled() {
        return mode == MODE_PRICE_COMPARE;
    }

    public static boolean isWaterfallEnabled() {
        return mode == MODE_WATERFALL;
    }

    public static boolean isBidEnabled() {
        return mode == MODE_BID;
    }

    /** the price at or below which a loader passes in price-compare mode (null: none set) */
    public static Double getPriceThreshold() {
        return priceThreshold;
    }

    public static void setPriceThreshold(Double threshold) {
        priceThreshold = threshold;
    }

    /** the price a loader must stay under in bid mode (null: none set) */
    public static Double getPriceCeiling() {
        return priceCeiling;
    }

    public static void setPriceCeiling(Double ceiling) {
        priceCeiling = ceiling;
    }
}
