/*
 * Holds one fixed false flag and two text values decoded when the class initializes.
 */
package unnamed;

public final class AdConstants5 {
    public static final boolean enabledFlag = false;
    public static final String textConstantA = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String textConstantB = StringDecoder.decode(new byte[]{},
            new byte[]{});
}
