/*
 * Holds a single constant, key, computed by StringDecoder when the interface initializes.
 */
package unnamed;

public interface StringKeys {

    String key = StringDecoder.decode(new byte[]{}, new byte[]{});
}
