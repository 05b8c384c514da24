/*
 * Groups numeric codes and text constants. The integers are compile-time constants, so Java copies
 * their values into each caller at compile time. The eighteen strings are instead computed by
 * StringDecoder when the class is first initialized.
 */
package unnamed;

public class ErrorCodes {

    /**
     * This is the only negative value here; the other codes are positive, so a sign check alone
     * tells this code apart from the rest.
     */
    public static final int CODE_500 = -500;
    public static final int CODE_503 = 503;
    public static final int CODE_506 = 506;
    public static final int CODE_507 = 507;
    public static final int CODE_515 = 515;
    public static final int CODE_701 = 701;
    /**
     * These strings are not compile-time constants, so every read goes through the field. If
     * StringDecoder throws during class initialization, the class fails to load and every later
     * use of it fails too.
     */
    public static final String TEXT_CONST_01 = StringDecoder.decode(new byte[] { }, new byte[] { });
    public static final String TEXT_CONST_02 = StringDecoder.decode(new byte[] { }, new byte[] { });
    public static final String TEXT_CONST_03 = StringDecoder.decode(new byte[] { }, new byte[] { });
    public static final String TEXT_CONST_04 = StringDecoder.decode(new byte[] { }, new byte[] { });
    public static final String TEXT_CONST_05 = StringDecoder.decode(new byte[] { }, new byte[] { });
    public static final String TEXT_CONST_06 = StringDecoder.decode(new byte[] { }, new byte[] { });
    public static final String TEXT_CONST_07 = StringDecoder.decode(new byte[] { }, new byte[] { });
    public static final String TEXT_CONST_08 = StringDecoder.decode(new byte[] { }, new byte[] { });
    public static final String TEXT_CONST_09 = StringDecoder.decode(new byte[] { }, new byte[] { });
    public static final String TEXT_CONST_10 = StringDecoder.decode(new byte[] { }, new byte[] { });
    public static final String TEXT_CONST_11 = StringDecoder.decode(new byte[] { }, new byte[] { });
    public static final String TEXT_CONST_12 = StringDecoder.decode(new byte[] { }, new byte[] { });
    public static final String TEXT_CONST_13 = StringDecoder.decode(new byte[] { }, new byte[] { });
    public static final String TEXT_CONST_14 = StringDecoder.decode(new byte[] { }, new byte[] { });
    public static final String TEXT_CONST_15 = StringDecoder.decode(new byte[] { }, new byte[] { });
    public static final String TEXT_CONST_16 = StringDecoder.decode(new byte[] { }, new byte[] { });
    public static final String TEXT_CONST_17 = StringDecoder.decode(new byte[] { }, new byte[] { });
    public static final String TEXT_CONST_18 = StringDecoder.decode(new byte[] { }, new byte[] { });

}
