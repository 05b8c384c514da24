/*
 * Holds two string constants, each built at class load by StringDecoder.decode.
 */
package unnamed;

@SuppressWarnings("unused")
public interface Keys {
    String FIRST_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
    String SECOND_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
}
