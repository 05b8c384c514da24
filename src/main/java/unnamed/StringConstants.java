/*
 * Holds decoded string constants for this package, each filled by one StringDecoder.decode call
 * when the interface is initialized. The values come from a method call, so they are not
 * compile-time constants. Code that reads them gets the field at run time rather than a copy
 * inlined at compile time, and changing a value here does not require recompiling its users.
 */
package unnamed;

/**
 * Fields can be read directly as StringConstants.value01; a class does not need to implement the
 * interface to use them.
 */
public interface StringConstants {

    /**
     * Initialized separately from the outer interface, so reading label does not run the outer
     * forty-three decode calls, and reading an outer field does not run this one.
     */
    interface Keys {
        /**
         * Like every interface field, this is implicitly public, static and final.
         */
        String label = StringDecoder.decode(new byte[] {}, new byte[] {});
    }
    /**
     * Initializers run in declaration order on the first read of any field, so that first read
     * pays for all forty-three decode calls. If any call throws, initialization fails and later
     * accesses throw NoClassDefFoundError.
     */
    public static final String value01 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String value02 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String value03 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String value04 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String value05 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String value06 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String value07 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String value08 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String value09 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String value10 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String value11 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String value12 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String value13 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String value14 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String value15 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String value16 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String value17 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String value18 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String value19 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String value20 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String value21 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String value22 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String value23 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String value24 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String value25 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String value26 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String value27 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String value28 = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * This series is initialized after value28, in the same single pass.
     */
    public static final String stringConstant01 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String stringConstant02 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String stringConstant03 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String stringConstant04 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String stringConstant05 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String stringConstant06 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String stringConstant07 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String stringConstant08 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String stringConstant09 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String stringConstant10 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String stringConstant11 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String stringConstant12 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String stringConstant13 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String stringConstant14 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String stringConstant15 = StringDecoder.decode(new byte[]{}, new byte[]{});
}
