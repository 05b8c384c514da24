/*
 * Groups preference and event key strings as interface constants, each produced by
 * StringDecoder.decode at initialization rather than written as a literal. The top level holds a
 * prefix and a suffix key, EventKeys holds 27 numbered keys and ShortKeys holds one name key.
 * Interface fields are implicitly public, static and final, so callers read them as
 * PrefKeys2.EventKeys.KEY_01 and so on.
 */
package unnamed;

public interface PrefKeys2 {
    String PREFIX_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
    String SUFFIX_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Nested interfaces initialize separately, and these fields are not compile-time constants, so
     * these 27 values are decoded only when an EventKeys field is first read, not when PrefKeys2
     * itself loads.
     */
    interface EventKeys {
        String KEY_01 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String KEY_02 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String KEY_03 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String KEY_04 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String KEY_05 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String KEY_06 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String KEY_07 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String KEY_08 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String KEY_09 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String KEY_10 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String KEY_11 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String KEY_12 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String KEY_13 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String KEY_14 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String KEY_15 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String KEY_16 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String KEY_17 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String KEY_18 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String KEY_19 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String KEY_20 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String KEY_21 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String KEY_22 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String KEY_23 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String KEY_24 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String KEY_25 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String KEY_26 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String KEY_27 = StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * ShortKeys likewise initializes on its own and decodes its single key on first access.
     */
    interface ShortKeys {
        String NAME_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
    }

}
