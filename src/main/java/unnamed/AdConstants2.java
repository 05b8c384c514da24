/*
 * Groups shared constants into nested interfaces: four int state codes and three sets of String
 * keys, each key produced by StringDecoder.decode. Interface fields are implicitly public static
 * final, so every caller reads the same unchangeable values.
 */
package unnamed;

public interface AdConstants2 {

    /**
     * Ad state codes.
     */
    interface StateCodes {

        /**
         * These ints are compile-time constants, so javac copies the values into calling classes;
         * after changing one, recompile every user or it keeps the old number.
         */
        int STATE_1 = 1;

        int STATE_2 = 2;

        int STATE_3 = 3;

        int STATE_4 = 4;

    }

    interface StringKeysA {

        /**
         * These keys come from a method call, so they are not compile-time constants: each nested
         * interface computes its keys once, when it is first initialized, and they cannot serve as
         * switch case labels.
         */
        String KEY_1 = StringDecoder.decode(new byte[]{}, new byte[]{});

        String KEY_2 = StringDecoder.decode(new byte[]{}, new byte[]{});

        String KEY_3 = StringDecoder.decode(new byte[]{}, new byte[]{});


    }

    interface StringKeysB {

        String KEY_1 = StringDecoder.decode(new byte[]{}, new byte[]{});

        String KEY_2 = StringDecoder.decode(new byte[]{}, new byte[]{});

        String KEY_3 = StringDecoder.decode(new byte[]{}, new byte[]{});

        String KEY_4 = StringDecoder.decode(new byte[]{}, new byte[]{});

        String KEY_5 = StringDecoder.decode(new byte[]{}, new byte[]{});

        String KEY_6 = StringDecoder.decode(new byte[]{}, new byte[]{});

        String KEY_7 = StringDecoder.decode(new byte[]{}, new byte[]{});

        String KEY_8 = StringDecoder.decode(new byte[]{}, new byte[]{});

        String KEY_9 = StringDecoder.decode(new byte[]{}, new byte[]{});

        String KEY_10 = StringDecoder.decode(new byte[]{}, new byte[]{});

        String KEY_11 = StringDecoder.decode(new byte[]{}, new byte[]{});

        String KEY_12 = StringDecoder.decode(new byte[]{}, new byte[]{});

        String KEY_13 = StringDecoder.decode(new byte[]{}, new byte[]{});

        String KEY_14 = StringDecoder.decode(new byte[]{}, new byte[]{});

        String KEY_15 = StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    interface StringKeysC {

        String KEY_1 = StringDecoder.decode(new byte[]{}, new byte[]{});

        String KEY_2 = StringDecoder.decode(new byte[]{}, new byte[]{});

        String KEY_3 = StringDecoder.decode(new byte[]{}, new byte[]{});

    }

}
