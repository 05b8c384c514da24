/*
 * Public static constants: three text values decoded once when the class loads, a disabled flag
 * and an integer version code.
 */
package unnamed;

public final class AppConstants6 {

    public static final String prefixText = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String suffixText = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String separatorText = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final boolean enabled = false;
    public static final int versionCode = 30002;
}
