/*
 * Declares one shared string constant, decoded once when the interface initializes.
 */
package unnamed;

public interface AdConstants6 {
   String DEFAULT_TEXT = StringDecoder.decode(new byte[]{}, new byte[]{});
}
