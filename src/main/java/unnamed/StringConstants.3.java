package unnamed;

public interface StringConstants {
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
