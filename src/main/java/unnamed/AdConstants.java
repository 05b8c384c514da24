/*
 * Groups shared constants into four nested interfaces: configuration keys, status codes, report
 * keys and error keys. Interface fields are implicitly public, static and final. The string keys
 * come from StringDecoder.decode at run time, so they are not compile-time constants. They are
 * filled in when their nested interface is first initialized and are read from it on each use. The
 * int status codes are compile-time constants, so the compiler copies them into callers, and any
 * code using them must be recompiled after a change.
 */
package unnamed;

public interface AdConstants {


    /**
     * Each key is computed by a separate decode call during class initialization. An exception
     * thrown by any of these calls fails initialization of the whole nested interface, and every
     * later access to it then fails too.
     */
    interface ConfigKeys {

        /**
         * All 25 keys follow one pattern: a decode call with two byte arrays, and no literal
         * string is stored here.
         */
        String configKey01 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String configKey02 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String configKey03 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String configKey04 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String configKey05 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String configKey06 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String configKey07 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String configKey08 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String configKey09 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String configKey10 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String configKey11 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String configKey12 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String configKey13 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String configKey14 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String configKey15 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String configKey16 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String configKey17 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String configKey18 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String configKey19 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String configKey20 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String configKey21 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String configKey22 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String configKey23 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String configKey24 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String configKey25 = StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Plain int constants with values one to four; each value differs from the others, so callers
     * can compare codes with ==.
     */
    interface StatusCodes {
        int valueOne = 1;
        int valueTwo = 2;
        int valueThree = 3;
        int valueFour = 4;
    }

    /**
     * Report keys are decoded the same way as the configuration keys, and the same initialization
     * rules apply.
     */
    interface ReportKeys {

        String reportKey01 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String reportKey02 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String reportKey03 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String reportKey04 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String reportKey05 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String reportKey06 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String reportKey07 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String reportKey08 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String reportKey09 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String reportKey10 = StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Error keys are decoded like the other string groups.
     */
    interface ErrorKeys {

        String errorKey01 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String errorKey02 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String errorKey03 = StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
