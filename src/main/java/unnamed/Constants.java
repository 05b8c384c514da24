/*
 * Holds the program's shared values: two top-level strings, a path separator, and groups of
 * numeric codes and string pools, each group nested as its own interface. Each string field gets
 * its value from StringDecoder.decode, called with two byte arrays when its enclosing interface is
 * initialized. The value is computed once and then read as an ordinary static field. The int
 * fields are compile-time constants, so the compiler copies their values into every class that
 * reads them; a changed number here reaches other classes only after they are recompiled. Each
 * nested interface is initialized on its own, on the first read of one of its string fields.
 */
package unnamed;

import java.io.File;

/**
 * Every field is implicitly public static final and there are no methods, so implementing this
 * interface only brings these names into scope.
 */
public interface Constants {

    /**
     * This is not a constant expression, so the first read of primaryKey, secondaryKey or
     * fileSeparator initializes Constants and runs both decode calls in declaration order. An
     * exception from decode would surface as ExceptionInInitializerError, and later reads would
     * then fail as well.
     */
    String primaryKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    String secondaryKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Copies File.separator, which depends on the platform the program runs on rather than the one
     * it was built on: a backslash on Windows and a slash elsewhere.
     */
    String fileSeparator = File.separator;

    /**
     * Reading a field here initializes only StringPoolOne, so its decode calls run without
     * initializing the outer interface's string fields.
     */
    interface StringPoolOne {
        String VALUE_A = StringDecoder.decode(new byte[]{}, new byte[]{});
        String VALUE_B = StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    interface StringPoolTwo {
        String VALUE_A = StringDecoder.decode(new byte[]{}, new byte[]{});
        String VALUE_B = StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * These codes are plain ints with no type of their own, so a code from one group can be passed
     * where another group's code is expected. For example, 2 is VALUE_B in IntCodesOne and in most
     * groups below.
     */
    interface IntCodesOne {
        int VALUE_A = 1;
        int VALUE_B = 2;
    }

    interface IntCodesTwo {
        int VALUE_A = 1;
        int VALUE_C = 3;
        int VALUE_B = 2;
    }

    interface IntCodesThree {
        int VALUE_A = 1;
    }

    interface IntCodesFour {
        int VALUE_A = 1;
        int VALUE_C = 3;
        int VALUE_B = 2;
    }

    interface IntCodesFive {
        int VALUE_A = 1;
        /**
         * IntCodesFive uses 1 to 6 and then 9, so a range check such as value <= 7 would accept
         * VALUE_F but reject VALUE_G.
         */
        int VALUE_F = 6;
        int VALUE_G = 9;
        int VALUE_C = 3;
        int VALUE_D = 4;
        int VALUE_B = 2;
        int VALUE_E = 5;
    }

    interface IntCodesSix {
        int VALUE_A = 1;
        /**
         * IntCodesSix skips 5 to 7 and 9 to 11, with VALUE_E at 8 and VALUE_F at 12, so an array
         * indexed by these codes needs 13 slots, not 6.
         */
        int VALUE_F = 12;
        int VALUE_C = 3;
        int VALUE_D = 4;
        int VALUE_B = 2;
        int VALUE_E = 8;
    }

    interface IntCodesSeven {
        int VALUE_A = 1;
        int VALUE_F = 6;
        int VALUE_G = 12;
        int VALUE_C = 3;
        int VALUE_D = 4;
        int VALUE_B = 2;
        int VALUE_E = 5;
    }

    interface IntCodesEight {
        int VALUE_A = 1;
        int VALUE_F = 10;
        int VALUE_G = 8;
        int VALUE_C = 3;
        int VALUE_D = 4;
        int VALUE_B = 2;
        int VALUE_E = 9;
    }

    interface IntCodesNine {
        int VALUE_A = 1;
        int VALUE_C = 4;
        int VALUE_B = 2;
    }

    interface IntCodesTen {
        int VALUE_A = 1;
        int VALUE_F = 12;
        int VALUE_C = 4;
        int VALUE_D = 8;
        int VALUE_B = 2;
        int VALUE_E = 9;
    }

    interface IntCodesEleven {
        int VALUE_A = 1;
        int VALUE_C = 5;
        int VALUE_D = 2;
        /**
         * At -1, VALUE_B is the only negative code in this file. It falls outside any range
         * starting at 0 or 1, so indexing an array with it would throw
         * ArrayIndexOutOfBoundsException.
         */
        @Deprecated
        int VALUE_B = -1;
    }

    interface IntCodesTwelve {
        int VALUE_A = 1;
        int VALUE_F = 9;
        int VALUE_G = 12;
        int VALUE_C = 4;
        int VALUE_D = 5;
        int VALUE_B = 2;
        int VALUE_E = 8;
    }

    interface IntCodesThirteen {
        int VALUE_A = 1;
        /**
         * IntCodesThirteen uses only 1, 6 and 8, leaving 2 to 5 and 7 unassigned.
         */
        int VALUE_C = 8;
        int VALUE_B = 6;
    }

    interface IntCodesFourteen {
        int VALUE_A = 1;
        int VALUE_C = 4;
        int VALUE_B = 2;
    }

    interface IntCodesFifteen {
        int VALUE_A = 1;
        int VALUE_F = 6;
        int VALUE_G = 7;
        int VALUE_C = 3;
        int VALUE_D = 4;
        int VALUE_B = 2;
        int VALUE_E = 5;
    }

    interface StringPoolThree {
        /**
         * StringPoolThree's four decode calls all run when any one of its fields is first read, in
         * order from VALUE_A to VALUE_D.
         */
        String VALUE_A = StringDecoder.decode(new byte[]{}, new byte[]{});
        String VALUE_B = StringDecoder.decode(new byte[]{}, new byte[]{});
        String VALUE_C = StringDecoder.decode(new byte[]{}, new byte[]{});
        String VALUE_D = StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    interface StringPoolFour {
        String VALUE_A = StringDecoder.decode(new byte[]{}, new byte[]{});
        String VALUE_B = StringDecoder.decode(new byte[]{}, new byte[]{});
        String VALUE_C = StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    interface IntCodesSixteen {
        int VALUE_A = 1;
        int VALUE_C = 3;
        int VALUE_D = 4;
        int VALUE_B = 2;
    }

    interface IntCodesSeventeen {
        /**
         * IntCodesSeventeen starts at 0, unlike the groups around it, so code that treats 0 as
         * unset would misread VALUE_A here.
         */
        int VALUE_A = 0;
        int VALUE_B = 1;
    }

    interface IntCodesEighteen {
        int VALUE_A = 1;
    }

    /**
     * IntCodesEighteen also defines VALUE_A as 1, so a reader must name the interface to say which
     * one it means.
     */
    interface IntCodesEighteenSecond {
        int VALUE_A = 1;
    }

    interface IntCodesNineteen {
        int VALUE_A = 1;
        int VALUE_C = 3;
        int VALUE_D = 4;
        int VALUE_B = 2;
    }

    interface IntCodesTwenty {
        int VALUE_A = 1;
        int VALUE_C = 3;
        int VALUE_D = 4;
        int VALUE_B = 2;
        int VALUE_E = 5;
    }

    interface IntCodesTwentyOne {
        int VALUE_A = 1;
        int VALUE_C = 3;
        int VALUE_D = 4;
        int VALUE_B = 2;
    }

    interface IntCodesTwentyTwo {
        int VALUE_A = 1;
        int VALUE_F = 6;
        int VALUE_C = 3;
        int VALUE_D = 4;
        int VALUE_B = 2;
        int VALUE_E = 5;
    }

    interface IntCodesTwentyThree {
        int VALUE_A = 1;
        int VALUE_C = 3;
        int VALUE_D = 4;
        int VALUE_B = 2;
    }

    interface IntCodesTwentyFour {
        int VALUE_A = 1;
        int VALUE_F = 6;
        /**
         * IntCodesTwentyFour runs from 1 to 11 with no 8, and the letters do not follow the
         * numbers: VALUE_H is 9 while VALUE_G is 7.
         */
        int VALUE_H = 9;
        int VALUE_G = 7;
        int VALUE_C = 3;
        int VALUE_I = 10;
        int VALUE_D = 4;
        int VALUE_B = 2;
        int VALUE_J = 11;
        int VALUE_E = 5;
    }

    interface IntCodesTwentyFive {
        int VALUE_A = 1;
        int VALUE_C = 3;
        int VALUE_B = 2;
    }

    interface IntCodesTwentySix {
        int VALUE_A = 1;
        int VALUE_F = 7;
        int VALUE_G = 6;
        int VALUE_C = 3;
        int VALUE_D = 4;
        int VALUE_B = 2;
        int VALUE_E = 5;
    }

    interface IntCodesTwentySeven {
        int VALUE_A = 1;
        int VALUE_F = 6;
        int VALUE_C = 3;
        int VALUE_D = 4;
        int VALUE_B = 2;
        int VALUE_E = 5;
    }

    interface IntCodesTwentyEight {
        int VALUE_A = 1;
        int VALUE_F = 6;
        int VALUE_C = 3;
        int VALUE_D = 4;
        int VALUE_B = 2;
        int VALUE_E = 5;
    }

    interface IntCodesTwentyNine {
        int VALUE_A = 1;
        int VALUE_F = 6;
        int VALUE_C = 3;
        int VALUE_D = 4;
        int VALUE_B = 2;
        int VALUE_E = 5;
    }

    interface IntCodesThirty {
        int VALUE_A = 1;
        int VALUE_C = 3;
        int VALUE_B = 2;
    }

    interface IntCodesThirtyOne {
        int VALUE_A = 1;
        int VALUE_B = 2;
    }

    interface IntCodesThirtyTwo {
        int VALUE_A = 1;
        int VALUE_C = 3;
        int VALUE_D = 4;
        int VALUE_B = 2;
        int VALUE_E = 5;
    }

    interface IntCodesThirtyThree {
        int VALUE_A = 1;
        int VALUE_F = 5;
        @Deprecated
        int VALUE_H = 7;
        int VALUE_G = 6;
        @Deprecated
        int VALUE_C = 3;
        int VALUE_I = 8;
        int VALUE_D = 4;
        int VALUE_B = 2;
        int VALUE_K = 10;
        int VALUE_L = 11;
        int VALUE_J = 9;
        /**
         * VALUE_E and VALUE_F are both 5, so one switch cannot use both as case labels (a
         * duplicate label fails to compile). A lookup from number to name also cannot tell them
         * apart.
         */
        @Deprecated
        int VALUE_E = 5;
    }

    interface IntCodesThirtyFour {
        /**
         * IntCodesThirtyFour starts at 2 and covers every value from 2 to 15 exactly once. Its
         * deprecated VALUE_G (7) and VALUE_C (9) still sit inside that range.
         */
        int VALUE_A = 2;
        int VALUE_F = 6;
        int VALUE_H = 8;
        @Deprecated
        int VALUE_G = 7;
        int VALUE_M = 14;
        @Deprecated
        int VALUE_C = 9;
        int VALUE_I = 10;
        int VALUE_D = 4;
        int VALUE_B = 3;
        int VALUE_K = 12;
        int VALUE_L = 13;
        int VALUE_J = 11;
        int VALUE_E = 5;
        int VALUE_N = 15;
    }

    interface IntCodesThirtyFive {
        int VALUE_A = 1;
        int VALUE_F = 7;
        int VALUE_H = 8;
        /**
         * IntCodesThirtyFive has 18 codes reaching 27, with 3, 9 to 11, 13, 14, 18, 19 and 24
         * unused. The letters do not track the numbers: VALUE_G is 22 while VALUE_H is 8.
         */
        int VALUE_G = 22;
        int VALUE_M = 20;
        int VALUE_C = 4;
        int VALUE_I = 12;
        int VALUE_P = 26;
        int VALUE_D = 5;
        int VALUE_B = 2;
        int VALUE_R = 27;
        int VALUE_O = 23;
        int VALUE_Q = 25;
        int VALUE_K = 16;
        int VALUE_L = 17;
        int VALUE_J = 15;
        int VALUE_E = 6;
        int VALUE_N = 21;
    }

    interface IntCodesThirtySix {
        /**
         * IntCodesThirtySix starts at 3, skips 4, and jumps from 13 to 22 and 23 for VALUE_F and
         * VALUE_L, so its values lie between 3 and 23.
         */
        int VALUE_A = 3;
        int VALUE_F = 22;
        int VALUE_H = 10;
        int VALUE_G = 9;
        int VALUE_C = 6;
        int VALUE_I = 11;
        int VALUE_D = 7;
        int VALUE_B = 5;
        int VALUE_K = 13;
        int VALUE_L = 23;
        int VALUE_J = 12;
        int VALUE_E = 8;
    }

    interface StringPoolFive {
        String VALUE_A = StringDecoder.decode(new byte[]{}, new byte[]{});
        String VALUE_B = StringDecoder.decode(new byte[]{}, new byte[]{});
        /**
         * Though deprecated, VALUE_C is still decoded whenever StringPoolFive is initialized,
         * because all 24 of its initializers run together.
         */
        @Deprecated
        String VALUE_C = StringDecoder.decode(new byte[]{}, new byte[]{});
        String VALUE_D = StringDecoder.decode(new byte[]{}, new byte[]{});
        String VALUE_E = StringDecoder.decode(new byte[]{}, new byte[]{});
        String VALUE_F = StringDecoder.decode(new byte[]{}, new byte[]{});
        String VALUE_G = StringDecoder.decode(new byte[]{}, new byte[]{});
        String VALUE_H = StringDecoder.decode(new byte[]{}, new byte[]{});
        String VALUE_I = StringDecoder.decode(new byte[]{}, new byte[]{});
        String VALUE_J = StringDecoder.decode(new byte[]{}, new byte[]{});
        String VALUE_K = StringDecoder.decode(new byte[]{}, new byte[]{});
        String VALUE_L = StringDecoder.decode(new byte[]{}, new byte[]{});
        String VALUE_M = StringDecoder.decode(new byte[]{}, new byte[]{});
        String VALUE_N = StringDecoder.decode(new byte[]{}, new byte[]{});
        String VALUE_O = StringDecoder.decode(new byte[]{}, new byte[]{});
        String VALUE_P = StringDecoder.decode(new byte[]{}, new byte[]{});
        String VALUE_Q = StringDecoder.decode(new byte[]{}, new byte[]{});
        String VALUE_R = StringDecoder.decode(new byte[]{}, new byte[]{});
        String VALUE_S = StringDecoder.decode(new byte[]{}, new byte[]{});
        String VALUE_T = StringDecoder.decode(new byte[]{}, new byte[]{});
        String VALUE_U = StringDecoder.decode(new byte[]{}, new byte[]{});
        String VALUE_V = StringDecoder.decode(new byte[]{}, new byte[]{});
        String VALUE_W = StringDecoder.decode(new byte[]{}, new byte[]{});
        String VALUE_X = StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    interface StringPoolSix {
        /**
         * StringPoolSix and StringPoolSeven use the same field names, so a reference must name the
         * interface. A class implementing both would get an ambiguous-reference compile error on a
         * bare VALUE_A.
         */
        String VALUE_A = StringDecoder.decode(new byte[]{}, new byte[]{});
        String VALUE_B = StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    interface StringPoolSeven {
        String VALUE_A = StringDecoder.decode(new byte[]{}, new byte[]{});
        String VALUE_B = StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * StringPoolEight's 18 strings, VALUE_A to VALUE_R, are all decoded in one pass the first time
     * any of them is read.
     */
    interface StringPoolEight {
        String VALUE_A = StringDecoder.decode(new byte[]{}, new byte[]{});
        String VALUE_B = StringDecoder.decode(new byte[]{}, new byte[]{});
        String VALUE_C = StringDecoder.decode(new byte[]{}, new byte[]{});
        String VALUE_D = StringDecoder.decode(new byte[]{}, new byte[]{});
        String VALUE_E = StringDecoder.decode(new byte[]{}, new byte[]{});
        String VALUE_F = StringDecoder.decode(new byte[]{}, new byte[]{});
        String VALUE_G = StringDecoder.decode(new byte[]{}, new byte[]{});
        String VALUE_H = StringDecoder.decode(new byte[]{}, new byte[]{});
        String VALUE_I = StringDecoder.decode(new byte[]{}, new byte[]{});
        String VALUE_J = StringDecoder.decode(new byte[]{}, new byte[]{});
        String VALUE_K = StringDecoder.decode(new byte[]{}, new byte[]{});
        String VALUE_L = StringDecoder.decode(new byte[]{}, new byte[]{});
        String VALUE_M = StringDecoder.decode(new byte[]{}, new byte[]{});
        String VALUE_N = StringDecoder.decode(new byte[]{}, new byte[]{});
        String VALUE_O = StringDecoder.decode(new byte[]{}, new byte[]{});
        String VALUE_P = StringDecoder.decode(new byte[]{}, new byte[]{});
        String VALUE_Q = StringDecoder.decode(new byte[]{}, new byte[]{});
        String VALUE_R = StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
