/*
 * Holds shared static values: a debug switch fixed off, a default numeric error code, and three
 * tag strings that StringDecoder.decode builds once when the class loads.
 */
package unnamed;

public final class BiddingConstants {
    public static final boolean DEBUG_ENABLED = false;

    public static final int DEFAULT_ERROR_CODE = 30001;

    public static final String TAG_PRIMARY = StringDecoder.decode(new byte[]{

                    },
            new byte[]{

            });

    public static final String TAG_SECONDARY = StringDecoder.decode(new byte[]{

                    },
            new byte[]{

            });

    public static final String TAG_TERTIARY = StringDecoder.decode(new byte[]{

                    },
            new byte[]{

            });

}
