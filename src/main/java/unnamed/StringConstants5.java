/*
 * Holds two string constants, each decoded once when the class loads.
 */
package unnamed;

public class StringConstants5 {

    public static final String firstValue = StringDecoder.decode(
            new byte[]{}, new byte[]{});

    public static final String secondValue = StringDecoder.decode(
            new byte[]{}, new byte[]{});
}
